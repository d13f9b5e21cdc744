/*
 * Shows a list of handled violation records under a header with the plate and the fine and points
 * read from Constants.carMap. onCreateView builds the views and binds an adapter to an empty list,
 * so the list stays empty until setTreatedillegallist is called. That setter uses views created in
 * onCreateView, so it must run after it. The adapter renders each Map record into a recycled row,
 * numbering rows from 1.
 */
package com.peltavio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

public class TreatedIllegalFragment extends Fragment {

	private ListView lv_treatedillegal;
	/**
	 * Replaced by setTreatedillegallist; the adapter keeps its own reference, which setList
	 * updates.
	 */
	private List<Map> treatedillegallist;
	private TreatedIllegalListAdapter adapter;
	private TextView tv_hphm,tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_treatedillegal,
				container, false);
		lv_treatedillegal = (ListView) view.findViewById(R.id.lv_treated_illegal);
		
		tv_hphm=(TextView) view.findViewById(R.id.tv_hphm);
		tv_fkkf=(TextView) view.findViewById(R.id.tv_fkkf);
		
		treatedillegallist=new ArrayList<Map>();

		// The adapter starts on the empty list, so getCount is 0 until data is set.
		adapter = new TreatedIllegalListAdapter(getActivity(), treatedillegallist);
		Log.d("1234", "-------------------------TreatedIllegalFragment   adapter");
		lv_treatedillegal.setAdapter(adapter);
		return view;
	}
	
	public List<Map> getTreatedillegallist() {
		return treatedillegallist;
	}

	/**
	 * Header values come from the "hphm", "fkje" and "kf" keys; fkje 200 and kf 3 show "罚款：200
	 * 扣分：3".
	 */
	public void setTreatedillegallist(List<Map> treatedillegallist) {
		tv_hphm.setText(Constants.carMap.get("hphm"));
		tv_fkkf.setText("罚款："+Constants.carMap.get("fkje")+" 扣分："+Constants.carMap.get("kf"));
		this.treatedillegallist = treatedillegallist;
		if(adapter==null){
			Log.d("1234", "5555555555555555555555555555");
		}
		adapter.setList(this.treatedillegallist);
	}

	// 违法记录listview adapter
	class TreatedIllegalListAdapter extends BaseAdapter {

		private List<Map> list;
		private LayoutInflater mInflater;
		private Context context;

		public TreatedIllegalListAdapter(Context context, List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}

		/**
		 * Swapping the reference alone would not refresh the ListView; notifyDataSetChanged makes
		 * it call getCount and getView again.
		 */
		public void setList(List<Map> list) {
			this.list = list;
			if(this.list==null){
				Log.d("1234", "33333333333333333333333333333333333");
			}
			if(list==null){
				Log.d("1234", "4444444444444444444444444444444444444");
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getView reads list directly, so neither this nor getItemId is used to look up records.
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
		 * Rows are inflated only when there is no view to reuse; a recycled row gets its holder
		 * back from its tag.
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each record must hold WFDZ, WFNR, WFSJ and CJJGMC, since toString is called on each
			// value with no null check; position 0 shows "1.地点:" followed by WFDZ.
			holder.tv_wfdd.setText( (position+1)+".地点:"+list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:"+list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:"+list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("采集机关:"+list.get(position).get("CJJGMC").toString());
			
			return convertView;
		}

		/**
		 * Stored as the row's tag so findViewById runs once per inflated row rather than on every
		 * bind.
		 */
		class ViewHolder {
			TextView tv_wfdd;
			TextView tv_wfxw;
			TextView tv_wfsj;
			TextView tv_cjjg;
		}
	}

}
