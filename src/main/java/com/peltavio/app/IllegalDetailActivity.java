/*
 * Shows one vehicle's violations in three swipeable tabs: untreated, treated and all. onCreate
 * reads the plate type and number from the intent extras and builds the three fragments. When both
 * values are non-empty, it starts a remote query through Request. On a status-100 response,
 * doComplete splits the records by CLBJ, sums fines and points over the untreated ones, and stores
 * the totals in Constants.carMap and the database. It then passes each list to its fragment.
 * Timeouts, errors and other status codes go through requestMoreTimes, which uses requestTime to
 * cap the number of retries.
 */
package com.peltavio.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;
import com.peltavio.app.database.DBHelper;
import com.peltavio.app.net.JgywServiceOpenAPI;
import com.peltavio.app.net.Request;
import com.peltavio.app.net.RequestImpl;
import com.peltavio.app.widget.Constants;
import com.peltavio.app.widget.FragmentpaperViewAdapater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IllegalDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager pager;
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private IllegalDetailAdapter adapter;
	private ArrayList<String> titleList = new ArrayList<String>();

	/**
	 * Tab titles follow the order of the fragments added in onCreate: index 0 untreated, 1
	 * treated, 2 all.
	 */
	private static final String[] CONTENT = new String[] { "未处理","已处理","所有违章"};

	private TextView tv_title;
	private ImageView im_left;
	private TabPageIndicator indicator;
	
	private String hpzl = "";
	private String hphm = "";
	
	/**
	 * Counts the retries made since the last status-100 response; requestMoreTimes raises it, up
	 * to 4.
	 */
	private int requestTime = 0;
	
	private boolean isRefreshAllIlleagal = true;
	
	private List<Map> allList;
	private List<Map> untreatedList;
	private List<Map> treatedList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_illegaldetail);
		
		Intent it = this.getIntent();
		// getExtras() must be non-null. A missing hpzl or hphm becomes an empty string below, and
		// the query is then skipped.
		hpzl = it.getExtras().getString("hpzl");
		hphm = it.getExtras().getString("hphm");
		
		if(hpzl == null){
			hpzl = "";
		}
		if(hphm == null){
			hphm = "";
		}
		
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("违章信息");
		
		im_left = (ImageView) this.findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		UntreatedIllegalFragment untreadtedIllegalFragment = new UntreatedIllegalFragment();
		AllIllegalFragment allIllegalFragment = new AllIllegalFragment();
		fragmentList.add(untreadtedIllegalFragment);
		fragmentList.add(new TreatedIllegalFragment());
		fragmentList.add(allIllegalFragment);
		
		titleList.add(CONTENT[0]);
		titleList.add(CONTENT[1]);
		titleList.add(CONTENT[2]);
		
		adapter = new IllegalDetailAdapter(getSupportFragmentManager(), fragmentList, titleList);
		
		pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every page within reach of the current one, so from
		// the first tab all three fragments are created and kept.
		pager.setOffscreenPageLimit(2);
		
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		untreatedList = new ArrayList<Map>();
		allList = new ArrayList<Map>();
		treatedList = new ArrayList<Map>();
		
		if(!hphm.equals("") && !hpzl.equals("")){
			Request request =new Request();
			request.query(new QueryCarIllegalInfo_callback(this));
		}
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_title_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	} 

	class IllegalDetailAdapter extends FragmentpaperViewAdapater {
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;
		private ArrayList<String> titleList;

		public IllegalDetailAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments, ArrayList<String> titleList) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
			this.titleList = titleList;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE marks every page as changed, so the notifyDataSetChanged
			// call in doComplete makes the pager rebuild the page views.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

	}
	
	//////////////////////////////////////////////////////////请求数据
	class QueryCarIllegalInfo_callback extends RequestImpl {

		public QueryCarIllegalInfo_callback(Context context) {
			super(context);
		}

		@Override
		public Object doCall(){
			String url = "https://jgyw.example/hessian/jgywServiceOpenAPI";
			Object res;
			try {
				JgywServiceOpenAPI jgywAPI = (JgywServiceOpenAPI)factory.create(
						JgywServiceOpenAPI.class, url, mContext.getClassLoader());
				res = jgywAPI.findJdcwfxx("API_USERNAME", 
							"API_PASSWORD",
							url, new String[]{hpzl}, new String[]{hphm}, 
							null, null, null, null, -1, 5);
					
			} catch ( Exception e) {
				res = e;
			}
			return res;
		}
		
		@Override
		public void doLoading() {
			super.doLoading();
		}

		@Override
		public void doComplete(Object result) {
			super.doComplete(result);
			
			// Assumes the result is a Map with a "status" entry whose text parses as an int.
			Map map = (Map) result;
			System.out.println("map" + map);
			int status = Integer.parseInt(map.get("status").toString());
			// 100 is the only status handled as success. Every other code prints a message and
			// retries.
			if(status == 100){
				List<Map> list = (List<Map>) map.get("jdcwfxxList");
				if (list == null || list.isEmpty()) {
					Toast.makeText(getApplicationContext(),"无违法信息！",500).show();
					// Resetting the counter gives later failures a full retry budget again.
					requestTime = 0;
				}else{
					Toast.makeText(getApplicationContext(), "查询成功！", 500).show();
					requestTime = 0;
					
					// allList is reassigned on the next line, so this clear empties the previous
					// list object.
					allList.clear();
					treatedList.clear();
					untreatedList.clear();
					
					allList = list;
					
					if (allList.size() > 0) {
						int wcl = 0;//未处理
						int ycl = 0;//已处理
						int fkje = 0;
						int kf = 0;
						for (int i = 0; i < allList.size(); i++) {
							Map m = allList.get(i);
							// A record goes into a tab list only when CLBJ is exactly "已处理" or
							// "未处理"; any other value stays only in allList. Fines and points are
							// summed over untreated records only, and FKJE_DUT and WFJFS must be
							// integer text or Integer.valueOf throws. Example: two untreated
							// records with FKJE_DUT "200" and "50" and WFJFS "3" and null give
							// fkje 250 and kf 3.
							if (m.get("CLBJ") != null
									&& m.get("CLBJ").toString()
											.equals("已处理")) {
								treatedList.add(m);
								ycl++;
								if (m.get("JKBJ") != null) {
									if (m.get("JKBJ").toString()
											.endsWith("未交款")) {
									}
								}
							} else if (m.get("CLBJ") != null
									&& m.get("CLBJ").equals("未处理")) {
								untreatedList.add(m);
								wcl++;
								if (m.get("FKJE_DUT") != null) {
									fkje += Integer.valueOf(m.get(
											"FKJE_DUT").toString());
								}
								if (m.get("WFJFS") != null) {
									kf += Integer.valueOf(m.get(
											"WFJFS").toString());
								}
							}
						}
						
						// carMap receives only the plate and the totals; the wcl and ycl counts go
						// only to the database row.
						Constants.carMap.put("hphm", hphm);
						Constants.carMap.put("fkje", String.valueOf(fkje));
						Constants.carMap.put("kf", String.valueOf(kf));
						
						DBHelper helper = new DBHelper(IllegalDetailActivity.this);
						ContentValues cv = new ContentValues();
						cv.put("hphm", hphm);
						cv.put("hpzl", hpzl);
						cv.put("wcl", String.valueOf(wcl));
						cv.put("ycl", String.valueOf(ycl));
						cv.put("fkje", String.valueOf(fkje));
						cv.put("kf", String.valueOf(kf));
						// The row to update is picked by the plate number and type.
						helper.UpDate(cv, hphm, hpzl);
						
					}else{
						return;
					}
					
					// The casts depend on the fragment order set in onCreate: untreated, treated,
					// all.
					isRefreshAllIlleagal = true;
					((UntreatedIllegalFragment)fragmentList.get(0)).setUntreatedillegallist(untreatedList);
					((TreatedIllegalFragment)fragmentList.get(1)).setTreatedillegallist(treatedList);
					((AllIllegalFragment)fragmentList.get(2)).setAllillegallist(allList);
					
					adapter.notifyDataSetChanged();
				}
			}else if (status == 101){
				System.out.println("内部，用户名或密码错误");
				super.doComplete(result);
				requestMoreTimes();
			}else if (status == 102){
				System.out.println("没有接口权限或接口不存在");
				super.doComplete(result);
				requestMoreTimes();
			}else if(status == 103){
				System.out.println("用户对该接口的当日访问量用完");
				super.doComplete(result);
				requestMoreTimes();
			}else{
				System.out.println("验证程序异常 稍后重试");
				super.doComplete(result);
				requestMoreTimes();
			}
		}

		@Override
		public void doTimeout() {
			super.doTimeout();
			// Timeouts and errors use the same retry path as non-100 status codes.
			requestMoreTimes();
		}

		@Override
		public void doError(Exception ex) {
			super.doError(ex);
			requestMoreTimes();
		}

	}
	
	private void requestMoreTimes(){
		// requestTime starts at 0, so up to four retries follow the first request, five attempts
		// in all, before the "通讯异常！" toast. Each retry uses a new Request and a new callback.
		if (this.requestTime < 4) {
			this.requestTime++;
			Request request = new Request();
			request.query(new QueryCarIllegalInfo_callback(this));
		}else {
			Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			return;
		}
	}
}
