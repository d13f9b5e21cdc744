/*
 * Shows one vehicle's violation records in a ListView, under a header with the plate and the fine
 * and points totals. The header values come from the shared Constants.carMap, not from the list.
 * onCreateView builds an empty list and binds it to the adapter. setAllillegallist later fills the
 * header and hands the new list to the adapter, which redraws every row. setAllillegallist writes
 * to header TextViews that onCreateView looks up, so the view must be created before it is called.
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

public class AllIllegalFragment extends Fragment {
	private ListView lv_allillegal;
	private ALLIllegalListAdapter adapter;
	private List<Map> allillegallist;
	private TextView tv_hphm;
	private TextView tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_allillegal, container,false);
		lv_allillegal = (ListView) view.findViewById(R.id.lv_all_illegal);
		// Starts with an empty list so the adapter reports zero rows until real data is passed in.
		allillegallist = new ArrayList<Map>();
		tv_hphm = (TextView) view.findViewById(R.id.tv_hphm);
		tv_fkkf = (TextView) view.findViewById(R.id.tv_fkkf);
		adapter  = new ALLIllegalListAdapter(getActivity(), allillegallist);
		lv_allillegal.setAdapter(adapter);
		return view;
	}
	public List<Map> getAllillegallist() {
		return allillegallist;
	}
	public void setAllillegallist(List<Map> allillegallist) {
		// Header text is read from Constants.carMap under the keys hphm, fkje and kf, whatever
		// list is passed in.
		tv_hphm.setText(Constants.carMap.get("hphm"));
		tv_fkkf.setText("罚款："+Constants.carMap.get("fkje")+"     扣分："+Constants.carMap.get("kf"));
		this.allillegallist = allillegallist;
		// setList swaps the adapter's list reference and notifies the ListView, so the new rows
		// are drawn without rebuilding the adapter.
		if(adapter != null)
		adapter.setList(this.allillegallist);
	}
	/**
	 * 全部违章信息数据适配器
	 * */
	class ALLIllegalListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private Context context;
		private List<Map> list;
		public ALLIllegalListAdapter(Context context,List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater =LayoutInflater.from(this.context);

		}
		public void setList(List<Map> list) {
			this.list = list;
			notifyDataSetChanged();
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
			ViewHolder holder = null;
			// Each row layout is inflated once and its TextViews are cached in a ViewHolder stored
			// as the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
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
				holder = (ViewHolder)convertView.getTag();
			}
			
			// position + 1 is added as numbers before the string join, so row 0 shows "1.地点:…".
			// WFDZ, WFNR, WFSJ and CJJGMC are read without null checks, so each map must contain
			// them.
			holder.tv_wfdd.setText(position + 1 + ".地点:" + list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:" + list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:" + list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("采集机关:" + list.get(position).get("CJJGMC").toString());
			// Joins CLBJ and JKBJ, and a missing key becomes empty text. For example, CLBJ "已处理"
			// and JKBJ "未交款" give "状态:已处理未交款".
			holder.tv_clbj.setText("状态:" + (list.get(position).get("CLBJ") == null ? "" : list.get(position).get("CLBJ").toString()) + (list.get(position).get("JKBJ") == null ? "" : list.get(position).get("JKBJ").toString()));
			// Only these two exact status texts get the first colour. Any other combination,
			// including one with a missing part, gets the second.
			if(holder.tv_clbj.getText().toString().equals("状态:未处理未交款") || holder.tv_clbj.getText().toString().equals("状态:已处理未交款")){
				holder.tv_clbj.setTextColor(0xffD17D19);
			}else{
				holder.tv_clbj.setTextColor(0xff696969);
			}
			// A missing FKJE_DUT or WFJFS leaves the space after its label empty.
			holder.tv_fkkf.setText("罚款:" + (list.get(position).get("FKJE_DUT") == null ? "" : list.get(position).get("FKJE_DUT").toString()) + "    扣分:" + (list.get(position).get("WFJFS") == null ? "" : list.get(position).get("WFJFS").toString()));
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
