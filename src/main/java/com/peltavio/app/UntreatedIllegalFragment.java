/*
 * Shows a list of unhandled violation records under a header with the plate and the fine and
 * points from Constants.carMap. onCreateView creates the views and an adapter over an empty list;
 * setUntreatedillegallist, which needs those views, must be called after it to fill the header and
 * hand new records to the adapter. Each row shows place, act, time and issuing office, plus a
 * status line and the record's own fine and points.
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

public class UntreatedIllegalFragment extends Fragment {
	private ListView lv_untreatedillegal;
	private List<Map> untreatedillegallist;
	private UntreatedIllegalListAdapter adapter;
	private TextView tv_hphm,tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_untreatedillegal,
				container, false);
		lv_untreatedillegal = (ListView) view.findViewById(R.id.lv_untreated_illegal);
		
		// Starts empty so the adapter's getCount is 0 until records are set.
		untreatedillegallist=new ArrayList<Map>();
		tv_hphm=(TextView) view.findViewById(R.id.tv_hphm);
		tv_fkkf=(TextView) view.findViewById(R.id.tv_fkkf);

		adapter = new UntreatedIllegalListAdapter(getActivity(), untreatedillegallist);
		lv_untreatedillegal.setAdapter(adapter);
		return view;
	}
	
	public List<Map> getUntreatedillegallist() {
		return untreatedillegallist;
	}

	/**
	 * Header reads the "hphm", "fkje" and "kf" keys; fkje 200 and kf 3 show "罚款：200     扣分：3".
	 */
	public void setUntreatedillegallist(List<Map> untreatedillegallist) {
		
		tv_hphm.setText(Constants.carMap.get("hphm"));
		tv_fkkf.setText("罚款："+Constants.carMap.get("fkje")+"     扣分："+Constants.carMap.get("kf"));
		this.untreatedillegallist = untreatedillegallist;
		adapter.setList(this.untreatedillegallist);
	}

	// 违法记录listview adapter
	class UntreatedIllegalListAdapter extends BaseAdapter {

		private List<Map> list;
		private LayoutInflater mInflater;
		private Context context;

		public UntreatedIllegalListAdapter(Context context, List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}

		/**
		 * notifyDataSetChanged makes the ListView call getCount and getView again with the new
		 * list.
		 */
		public void setList(List<Map> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getView reads list directly, so this and getItemId are not used to find records.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Rows are inflated only when no view is given for reuse; recycled rows get their holder
		 * back from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_illegal_listview,
						null);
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
			// WFDZ, WFNR, WFSJ, CJJGMC and CLBJ must be present, since toString is called on them
			// with no null check; numbering starts at 1 for position 0.
			holder.tv_wfdd.setText( (position+1)+".地点:"+list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:"+list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:"+list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("采集机关:"+list.get(position).get("CJJGMC").toString());
			// JKBJ is appended right after CLBJ with no separator: CLBJ "0" and JKBJ "1" show
			// "状态:01", and without JKBJ it shows "状态:0".
			holder.tv_clbj.setText("状态:"+list.get(position).get("CLBJ").toString()+(list.get(position).get("JKBJ")==null?"":list.get(position).get("JKBJ").toString()));
			// A record without JKBJ, FKJE_DUT or WFJFS shows that field empty.
			holder.tv_fkkf.setText("罚款:"+(list.get(position).get("FKJE_DUT")==null?"":list.get(position).get("FKJE_DUT").toString())+"    扣分:"+(list.get(position).get("WFJFS")==null?"":list.get(position).get("WFJFS").toString()));
			return convertView;
		}

		/**
		 * Kept as the row's tag so the six lookups run once per inflated row.
		 */
		class ViewHolder {
			TextView tv_wfdd;
			TextView tv_wfxw;
			TextView tv_wfsj;
			TextView tv_cjjg;
			TextView tv_clbj;
			TextView tv_fkkf;
		}
	}
}
