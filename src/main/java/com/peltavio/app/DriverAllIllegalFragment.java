/*
 * Shows one tab of a driver's violations: a header with the jszh value and the fkje and kf totals
 * taken from Constants.driverMap, above a list with one row per violation map. onCreateView must
 * run first, because it looks up the header views and binds an adapter to an empty list.
 * setAllillegallist later fills the header, swaps the adapter's list and redraws it. Each row
 * shows place, behaviour, time, plate number, a status and fine and points, read from upper-case
 * keys of the row map.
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

public class DriverAllIllegalFragment extends Fragment {
	
	private ListView lv_allillegal;
	private AllIllegalListAdapter adapter;
	/**
	 * Same list object the adapter holds; it starts empty, so getCount is 0 until
	 * setAllillegallist replaces it.
	 */
	private List<Map> allillegallist;
	private TextView tv_jszh,tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alldriverillegal,container,false);
		lv_allillegal = (ListView) view.findViewById(R.id.lv_treated_illegal);
		tv_jszh = (TextView) view.findViewById(R.id.tv_jszh);
		tv_fkkf = (TextView) view.findViewById(R.id.tv_fkkf);
		
		allillegallist = new ArrayList<Map>();
		// Binding to an empty list lets the ListView get its adapter before the query result comes
		// in.
		adapter = new AllIllegalListAdapter(getActivity(), allillegallist);
		lv_allillegal.setAdapter(adapter);
		
		return view;
	}
	
	public List<Map> getAllillegallist() {
		return allillegallist;
	}

	public void setAllillegallist(List<Map> allillegallist) {
		
		// The header reads jszh, fkje and kf from the shared Constants.driverMap, so the caller
		// must put them there first; the TextViews exist only after onCreateView has run.
		tv_jszh.setText(Constants.driverMap.get("jszh"));
		tv_fkkf.setText("罚款："+Constants.driverMap.get("fkje")+"     扣分："+Constants.driverMap.get("kf"));
		
		// The field and the adapter hold the same list reference, so what is shown matches
		// getAllillegallist.
		this.allillegallist = allillegallist;
		adapter.setList(this.allillegallist);
		
	}

	class AllIllegalListAdapter extends BaseAdapter{
		
		private List<Map> list;
		private LayoutInflater mInflater;
		private Context context;
		
		/**
		 * Swaps the backing list and calls notifyDataSetChanged so the ListView asks for getCount
		 * and getView again.
		 */
		public void setList(List<Map> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public AllIllegalListAdapter(Context context, List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			
			// setList must be given a non-null list, because the row count is read straight from
			// it.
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
			
			ViewHolder holder ;
			// Only new rows inflate the layout and look up the six TextViews; a recycled row gets
			// its ViewHolder back from the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_illegal_listview, null);
				holder = new ViewHolder();
				holder.tv_wfdd = (TextView) convertView
						.findViewById(R.id.tv_wfdd);
				holder.tv_wfxw = (TextView) convertView
						.findViewById(R.id.tv_wfxw);
				holder.tv_wfsj = (TextView) convertView
						.findViewById(R.id.tv_wfsj);
				holder.tv_cjjg = (TextView) convertView
						.findViewById(R.id.tv_cjjg);
				holder.tv_clbj = (TextView) convertView
						.findViewById(R.id.tv_clbj);
				holder.tv_fkkf = (TextView) convertView
						.findViewById(R.id.tv_fkkf);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbering is 1-based, e.g. position 0 shows "1.地点:...". WFDZ, WFNR, WFSJ and HPHM go
			// through toString, so every row must carry them, while JKBJ, FKJE_DUT and WFJFS may
			// be absent and then show as empty.
			holder.tv_wfdd.setText((position+1)+ ".地点:" + list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:" + list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:" + list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("号牌号码:" + list.get(position).get("HPHM").toString());
			holder.tv_clbj.setText("状态:已处理" + (list.get(position).get("JKBJ") == null ? "" : list.get(position).get("JKBJ").toString()));
			// The colour follows the final text: JKBJ "未交款" gives "状态:已处理未交款" and the orange
			// colour, and any other JKBJ, or none, gives grey. Both branches set a colour, so a
			// recycled row never keeps the previous row's colour.
			if (holder.tv_clbj.getText().toString().equals("状态:已处理未交款")) {
				holder.tv_clbj.setTextColor(0xFFD17D19);
			}else{
				holder.tv_clbj.setTextColor(0xFF696969);
			}
			// The per-row fine comes from FKJE_DUT, not from the FKJE key that the activity sums
			// for the header total.
			holder.tv_fkkf.setText("罚款:" + (list.get(position).get("FKJE_DUT") == null ? "" : list.get(position).get("FKJE_DUT").toString())
							+ "    扣分:" + (list.get(position).get("WFJFS") == null ? "" : list.get(position).get("WFJFS").toString()));
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_wfdd; // 违法地点
			TextView tv_wfxw; // 违法行为
			TextView tv_wfsj; // 违法时间
			TextView tv_cjjg; // 号牌号码
			TextView tv_clbj; // 处理标记
			TextView tv_fkkf; // 罚款扣分
		}
	}
}
