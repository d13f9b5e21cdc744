/*
 * Shows a driver's outstanding violation records as a list, under a header with the license number
 * and totals taken from Constants.driverMap. onCreateView inflates the layout, finds the views and
 * attaches the adapter to an empty list. setUnpaidillegallist later refreshes the header and hands
 * a new list to the adapter. It must run only after onCreateView, because it writes to the views
 * and the adapter created there. Each row is one Map, read by the upper-case keys used in getView.
 */
package com.peltavio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.app.widget.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriverNoPaidFragment extends Fragment{
	
	private ListView lv_unpaidillegal;
	/**
	 * Starts empty in onCreateView; setUnpaidillegallist replaces it with the caller's list.
	 */
	private List<Map> unpaidillegallist;
	private UnpaidIllegalListAdapter adapter;
	
	private TextView tv_jszh;
	private TextView tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_unpaidillegal, container, false);
		lv_unpaidillegal = (ListView) v.findViewById(R.id.lv_treated_illegal);
		
		tv_jszh = (TextView) v.findViewById(R.id.tv_jszh);
		tv_fkkf = (TextView) v.findViewById(R.id.tv_fkkf);
				
		unpaidillegallist = new ArrayList<Map>();
		
		adapter = new UnpaidIllegalListAdapter(getActivity(), unpaidillegallist);
		lv_unpaidillegal.setAdapter(adapter);
		
		return v;
	}


	public List<Map> getUnpaidillegallist() {
		return unpaidillegallist;
	}


	public void setUnpaidillegallist(List<Map> unpaidillegallist) {
		
		// The header is filled from the shared driverMap keys jszh, fkje and kf, not from the
		// passed list, so it shows whatever that map holds at the time of the call.
		tv_jszh.setText(Constants.driverMap.get("jszh"));
		tv_fkkf.setText("罚款："+Constants.driverMap.get("fkje")+"     扣分："+Constants.driverMap.get("kf"));
		
		
		this.unpaidillegallist = unpaidillegallist;
		// setList also calls notifyDataSetChanged, so the ListView redraws with the new rows.
		adapter.setList(this.unpaidillegallist);
	}

	
	class UnpaidIllegalListAdapter extends BaseAdapter{
		private Context context;
		private List<Map> list;
		private LayoutInflater mInflater;

		public UnpaidIllegalListAdapter(Context context, List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}

		/**
		 * Keeps the caller's list reference rather than a copy, so later changes to that list show
		 * on the next redraw.
		 */
		public void setList(List<Map> list){
			this.list = list;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// On first inflation the six TextViews are looked up once and stored as the row's tag;
			// recycled rows reuse them through getTag.
			if(convertView == null){
				
				convertView = mInflater.inflate(R.layout.item_illegal_listview, null);

				holder = new ViewHolder();
				
				holder.tv_wfdd = (TextView) convertView.findViewById(R.id.tv_wfdd);
				holder.tv_wfxw = (TextView) convertView.findViewById(R.id.tv_wfxw);
				holder.tv_wfsj = (TextView) convertView.findViewById(R.id.tv_wfsj);
				holder.tv_cjjg = (TextView) convertView.findViewById(R.id.tv_cjjg);
				holder.tv_clbj = (TextView) convertView.findViewById(R.id.tv_clbj);
				holder.tv_fkkf = (TextView) convertView.findViewById(R.id.tv_fkkf);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Numbering is 1-based, so position 0 shows "1.". WFDZ, WFNR, WFSJ, HPHM and CLBJ are
			// read with toString and no null check, so each row map needs them. JKBJ, FKJE_DUT and
			// WFJFS show empty text when absent.
			holder.tv_wfdd.setText(String.valueOf(position+1)+".地点:"+list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:"+list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:"+list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("号牌号码:"+list.get(position).get("HPHM").toString());
			// The status joins CLBJ and the optional JKBJ with no separator: CLBJ "已处理" with JKBJ
			// "未交款" gives "状态:已处理未交款".
			holder.tv_clbj.setText("状态:"+list.get(position).get("CLBJ").toString()
					+(list.get(position).get("JKBJ")==null?"":list.get(position).get("JKBJ").toString()));
			
			holder.tv_fkkf.setText("罚款:"+(list.get(position).get("FKJE_DUT")==null?"":list.get(position).get("FKJE_DUT").toString())
					+"    扣分:"+(list.get(position).get("WFJFS")==null?"":list.get(position).get("WFJFS").toString()));
						
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_wfdd;
			TextView tv_wfxw;
			TextView tv_wfsj;
			TextView tv_cjjg;
			TextView tv_clbj;
			TextView tv_fkkf;
		}
		
	}
}
