/*
 * Lists the drivers the user has bound, one row per map holding jszh, the wjk and yjk counts, and
 * fine and points. Tapping a row starts DriverIllegalDetailActivity with that row's jszh and dabh.
 * Tapping the jszh text inside a row instead reports the row's id through
 * OnDeleteDriverClickListener, which the host sets. onCreateView binds an adapter to an empty
 * list, and setDriverlist later swaps in the real list.
 */
package com.peltavio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class DriverBindFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private DriverBindAdapter adapter;
	private ListView lv_binddriver;
	/**
	 * The same list the adapter displays, so positions in onItemClick index the rows on screen.
	 */
	private List<Map<String, Object>> driverlist;
	
	private OnDeleteDriverClickListener onDeleteDriverClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_binddriver,container,false);
		
		lv_binddriver = (ListView) view.findViewById(R.id.lv_bind_driver);
		
		// An empty list first, so the ListView has an adapter before setDriverlist is called.
		driverlist = new ArrayList<Map<String,Object>>();
		adapter = new DriverBindAdapter(getActivity(), driverlist);
		
		lv_binddriver.setAdapter(adapter);

		lv_binddriver.setOnItemClickListener(this);

		return view;
	}
	
	public List<Map<String, Object>> getDriverlist() {
		return driverlist;
	}

	/**
	 * Must run after onCreateView, where the adapter is created. The field and the adapter share
	 * one list so that row clicks and the displayed rows stay in step.
	 */
	public void setDriverlist(List<Map<String, Object>> driverlist) {
		this.driverlist = driverlist;
		adapter.setList(this.driverlist);
	}
	
	class DriverBindAdapter extends BaseAdapter {
		
		private List<Map<String, Object>> list;
		private LayoutInflater mInflater;
		private Context context;
		
		public DriverBindAdapter(Context context,List<Map<String, Object>> list) {
			this.context=context;
			this.list=list;
			mInflater = LayoutInflater.from(this.context);
		}
		
		public void setList(List<Map<String, Object>> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			
			// setList must be given a non-null list; its size is the row count.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// Only new rows inflate item_bind_listview; recycled rows reuse the ViewHolder kept in
			// the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_bind_listview, null);
				holder = new ViewHolder();
				holder.tv_hphm = (TextView) convertView.findViewById(R.id.tv_hphm);
				holder.tv_wfcl = (TextView) convertView.findViewById(R.id.tv_wfcl);
				holder.tv_fkkf = (TextView) convertView.findViewById(R.id.tv_fkkf);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// jszh, wjk, yjk and kf go through toString and must be present, while fkje is joined
			// by plain concatenation. Example: wjk 2 and yjk 5 give "未处理2条已处理5条".
			holder.tv_hphm.setText(list.get(position).get("jszh").toString());
			holder.tv_wfcl.setText("未处理"+list.get(position).get("wjk").toString()+"条"+"已处理"+list.get(position).get("yjk").toString()+"条");
			holder.tv_fkkf.setText("罚款: "+list.get(position).get("fkje")+" 扣分: "
			+ list.get(position).get("kf").toString());
			
			// A fresh listener is set on every getView call, so a recycled row reports the id of
			// the row it now shows. The id must be numeric text for Integer.valueOf, and the
			// listener must be set before the first tap.
			holder.tv_hphm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onDeleteDriverClickListener.onDeleteClick(Integer.valueOf(list.get(position).get("id").toString()));
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_hphm; // 驾驶证号
			TextView tv_wfcl; // 未处理和已处理
			TextView tv_fkkf; // 罚款和扣分
		}
		
	}
	
	
	
	/**
	 * 设置点击列表中的删除车辆的监听器
	 */
	public void setOnDeleteDriverClickListener(OnDeleteDriverClickListener listener) {
		// Only one listener is kept; a later call replaces it.
		this.onDeleteDriverClickListener = listener;
	}
	public interface OnDeleteDriverClickListener {
		void onDeleteClick(int id);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Both jszh and dabh must be present in the row. They go to the detail activity as string
		// extras under the same names, and that activity skips its query if either is empty.
		String jszh = driverlist.get(position).get("jszh").toString();
		String dabh = driverlist.get(position).get("dabh").toString();
		
		Intent it=new Intent();
		it.setClass(getActivity(), DriverIllegalDetailActivity.class);
		it.putExtra("jszh",jszh);
		it.putExtra("dabh", dabh);
		startActivity(it);
		
	}
}
