/*
 * Shows the paid-violations tab: a header built from Constants.driverMap above a list of row maps
 * that are passed in later through setPaidedillegallist. onCreateView binds an adapter to an empty
 * list. The setter then fills the header and hands the new list to the adapter, which redraws.
 * Rows show only place, behaviour, time and plate number.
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

public class DriverAlreadyPaidFragment extends Fragment {

	private ListView lv_paidedillegal;
	private PaidedIllegalListAdapter adapter;
	/**
	 * Shared by reference with the adapter; it starts empty so the list can be bound before any
	 * data arrives.
	 */
	private List<Map> paidedillegallist;
	private TextView tv_jszh,tv_fkkf;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paidillegal,container,false);
		lv_paidedillegal = (ListView) view.findViewById(R.id.lv_treated_illegal);
		tv_jszh = (TextView) view.findViewById(R.id.tv_jszh);
		tv_fkkf = (TextView) view.findViewById(R.id.tv_fkkf);
		
		paidedillegallist = new ArrayList<Map>();
		adapter= new PaidedIllegalListAdapter(getActivity(), paidedillegallist);
		
		lv_paidedillegal.setAdapter(adapter);
		return view;
	}

	
	public List<Map> getPaidedillegallist() {
		return paidedillegallist;
	}

	public void setPaidedillegallist(List<Map> paidedillegallist) {
		
		// Reads jszh, fkje and kf from Constants.driverMap, which the caller fills beforehand.
		// This needs onCreateView to have run so that the header TextViews exist.
		tv_jszh.setText(Constants.driverMap.get("jszh"));
		tv_fkkf.setText("罚款："+Constants.driverMap.get("fkje")+" 扣分："+Constants.driverMap.get("kf"));
		
		// The field and the adapter keep the same list, so getPaidedillegallist returns exactly
		// what is displayed.
		this.paidedillegallist = paidedillegallist;
		adapter.setList(this.paidedillegallist);
		
	}
	
	class PaidedIllegalListAdapter extends BaseAdapter{

		private List<Map> list;
		private LayoutInflater mInflater;
		private Context context;

		/**
		 * Swaps the backing list and calls notifyDataSetChanged so the ListView reads it again.
		 */
		public void setList(List<Map> list) {
			this.list = list;
			if (this.list==null) {
				Log.d("1234", "33333333333333333333333333333333333");
			}
			if (list==null) {
				Log.d("1234", "4444444444444444444444444444444444444");
			}
			notifyDataSetChanged();
		}
		
		public PaidedIllegalListAdapter(Context context, List<Map> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount() {
			// setList must be given a non-null list, because the row count is its size.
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
			// Only new rows inflate item_illegal_listview and look up the four TextViews; recycled
			// rows take the ViewHolder back from the view's tag.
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
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Numbering is 1-based, e.g. position 2 shows "3.地点:". All four keys must be present
			// in each row map, because toString is called on them.
			holder.tv_wfdd.setText((position+1)+".地点:" + list.get(position).get("WFDZ").toString());
			holder.tv_wfxw.setText("行为:" + list.get(position).get("WFNR").toString());
			holder.tv_wfsj.setText("时间:" + list.get(position).get("WFSJ").toString());
			holder.tv_cjjg.setText("号牌号码:" + list.get(position).get("HPHM").toString());
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_wfdd; // 违法地点
			TextView tv_wfxw; // 违法行为
			TextView tv_wfsj; // 违法时间
			TextView tv_cjjg; // 号牌号码
		}
		
	}
	
}
