/*
 * Shows the bound cars as a list in which each row holds hphm, the wcl and ycl counts, and the
 * fkje and kf totals. The list starts empty in onCreateView and is replaced through setCarlist,
 * which passes the same list to the adapter and refreshes it. Tapping a row's hphm text sends that
 * row's id to the OnDeleteCarClickListener. A tap elsewhere in the row opens IllegalDetailActivity
 * with the row's hpzl and hphm.
 */
package com.peltavio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarBindFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "1234";
	private ListView lv_bindcar;//绑定的车辆列表
	private List<Map<String, Object>> carlist;
	private BindCarListAdapter adapter;
	private OnDeleteCarClickListener onDeleteCarClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bindcar, container,false);
		lv_bindcar = (ListView) view.findViewById(R.id.lv_bind_car);
		// Starts empty, so getCount returns 0 until setCarlist supplies data.
		carlist = new ArrayList<Map<String,Object>>();
		adapter = new BindCarListAdapter(getActivity(),carlist);
		lv_bindcar.setAdapter(adapter);
		lv_bindcar.setOnItemClickListener(this);
		Log.d(TAG,"----------onCreateView");
		return view;
	}
	public List<Map<String, Object>> getCarlist() {
		return carlist;
	}
	/**
	 * Must be called after onCreateView, because the adapter is created there. The fragment and
	 * the adapter then share one list object, so onItemClick positions match the rows shown.
	 */
	public void setCarlist(List<Map<String, Object>> carlist) {
		this.carlist = carlist;
		adapter.setList(this.carlist);
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"----------fragment  onStart");
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	 public interface OnActivityCallBackListenter{
	      void onActivityAcllBack();
	 }
	 
	 public interface OnDeleteCarClickListener{
	      void onDeleteCarClick(int i);
	 }
	 /**
	  * Must be set before any hphm is tapped, since the row click handler calls it directly.
	  */
	 public void setonDeleteCarClickListener(OnDeleteCarClickListener onDeleteCarClickListener){
		 this.onDeleteCarClickListener = onDeleteCarClickListener;
	 }
	
	class BindCarListAdapter extends BaseAdapter {
		private List<Map<String, Object>> list;
		private LayoutInflater mInflater;
		private Context context;
		
		public BindCarListAdapter(Context context,
				List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
			mInflater = LayoutInflater.from(this.context);
		}
		public void setList(List<Map<String, Object>> list) {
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

		/**
		 * Reuses convertView and its ViewHolder when one is given, then fills each text from the
		 * row map; every row must contain hphm, wcl, ycl, fkje, kf and id. Example: wcl=2, ycl=1,
		 * fkje=200, kf=3 gives "未处理2条已处理1条" and "罚款: 200 扣分: 3".
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bind_listview,
						null);
				holder = new ViewHolder();
				// 初始化组件
				holder.tv_hphm = (TextView) convertView
						.findViewById(R.id.tv_hphm);
				holder.tv_wfcl = (TextView) convertView
						.findViewById(R.id.tv_wfcl);
				holder.tv_fkkf = (TextView) convertView
						.findViewById(R.id.tv_fkkf);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.d(TAG,"====================list.get(arg0).get(hphm).toString()="+list.get(position).get("hphm").toString());
			holder.tv_hphm.setText(list.get(position).get("hphm").toString());
			holder.tv_wfcl.setText("未处理" + list.get(position).get("wcl").toString()
					+ "条" + "已处理" + list.get(position).get("ycl").toString()
					+ "条");
			holder.tv_fkkf.setText("罚款: " + list.get(position).get("fkje").toString()
					+ " 扣分: " + list.get(position).get("kf").toString());
			// A new listener is attached on every bind, so a recycled view reports the id of the
			// position it now shows.
			holder.tv_hphm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onDeleteCarClickListener.onDeleteCarClick(Integer.valueOf(list.get(position).get("id").toString()));
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_hphm, tv_wfcl, tv_fkkf;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads from carlist, which is the same list the adapter displays once setCarlist has been
		// called.
		String hpzl = carlist.get(position).get("hpzl").toString();
		String hphm = carlist.get(position).get("hphm").toString();
		
		Intent it = new Intent();
		it.setClass(getActivity(), IllegalDetailActivity.class);
		it.putExtra("hpzl", hpzl);
		it.putExtra("hphm", hphm);
		startActivity(it);
		
	}
}
