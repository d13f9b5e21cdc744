/*
 * Shows a driver's violations in three tabs (unpaid, paid and all) and fills them from one remote
 * query. onCreate reads jszh and dabh from the starting Intent, builds the three fragments in a
 * fixed order, and starts the query only when both values are non-empty. On a success status, the
 * callback splits the returned rows by their JKBJ flag and sums fine and points over the unpaid
 * rows. It stores the totals in Constants.driverMap and the local database, then hands each
 * fragment its list. Other statuses, timeouts and errors retry through requestMoreTimes, which
 * gives up with a toast after four retries.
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

public class DriverIllegalDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager pager;
	private TabPageIndicator indicator;
	private IllegalDetailAdapter adapter;
	/**
	 * The order matters: the callback casts indexes 0, 1 and 2 to the unpaid, paid and all
	 * fragments.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private ArrayList<String> titleList = new ArrayList<String>();
	private TextView tv_title;
	private ImageView im_left;

	/**
	 * Tab titles, in the same order as fragmentList.
	 */
	private static final String[] CONTENT = new String[] { "未交款", "已交款", "所有违章" };

	private String jszh = "";
	private String dabh = "";
	/**
	 * Retries made so far; a success status resets it to 0.
	 */
	private int requestTime = 0; // 请求次数

	private List<Map> paidedList; // 已交款的违法
	private List<Map> allList; // 所有违法
	private List<Map> nopaidList; // 未交款的违法

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverillegaldetail);
		
		Intent it = getIntent();
		jszh = it.getExtras().getString("jszh");
		dabh = it.getExtras().getString("dabh");
		
		// Missing values become "", so the equals checks below cannot throw and the query is
		// simply skipped.
		if (jszh == null) {
			jszh = "";
		}
		if (dabh == null) {
			dabh = "";
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("违章信息");
		im_left = (ImageView) findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.viewpager);
		
		DriverNoPaidFragment noPaidFragment = new DriverNoPaidFragment();
		DriverAllIllegalFragment allFragment = new DriverAllIllegalFragment();

		fragmentList.add(noPaidFragment);
		fragmentList.add(new DriverAlreadyPaidFragment());
		fragmentList.add(allFragment);

		titleList.add(CONTENT[0]);
		titleList.add(CONTENT[1]);
		titleList.add(CONTENT[2]);

		adapter = new IllegalDetailAdapter(getSupportFragmentManager(),
				fragmentList, titleList);

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every fragment alive whichever tab is shown, so
		// their views exist when the callback calls their setters.
		pager.setOffscreenPageLimit(2);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		
		// These start empty; the callback clears and refills paidedList and nopaidList and
		// replaces allList.
		paidedList = new ArrayList<Map>();
		allList = new ArrayList<Map>();
		nopaidList = new ArrayList<Map>();
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
				
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			public void onPageSelected(int index) {
				
			}
		});
		
		// doCall also sends the first four characters of dabh, so dabh must be at least that long.
		if (!jszh.equals("") && !dabh.equals("")) {
			Request request = new Request();
			request.query(new QueryDriverIllegalInfo_callback(this));
		}
	}
	
	private void requestMoreTimes() {
		// Allows four retries after the first attempt: requestTime goes 0, 1, 2, 3, 4, and the
		// fifth failure shows the toast instead of querying again.
		if (requestTime < 4) {
			requestTime++;
			Request request = new Request();
			// Each retry uses a new Request and a new callback bound to this activity.
			request.query(new QueryDriverIllegalInfo_callback(this));
		} else {
			Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
		}
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.im_title_left:
			onBackPressed();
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

		/**
		 * 返回 POSITION_NONE，刷新数据时重建页面
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int i) {
			return fragments.get(i);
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

	/**
	 * 查询驾驶人违法信息，更新全部罚款和扣分的信息
	 */
	class QueryDriverIllegalInfo_callback extends RequestImpl {

		public QueryDriverIllegalInfo_callback(Context context) {
			super(context);
		}

		@Override
		public Object doCall() {
			String url = "https://service.example/hessian/jgywServiceOpenAPI";
			Object result;
			try {
				JgywServiceOpenAPI service = (JgywServiceOpenAPI) factory
						.create(JgywServiceOpenAPI.class, url,
								mContext.getClassLoader());
				// Queries with jszh and the first four characters of dabh as the only filters; the
				// remaining arguments are null, -1 and 1.
				result = service.findJszwfxx("userManagerService",
						"YOUR_PASSWORD", url, new String[] { jszh },
						new String[] { dabh.substring(0, 4) }, null, null,
						null, -1, 1);
			} catch (Exception e) {
				// Any exception is returned as the result instead of being thrown.
				result = e;
			}
			return result;

		}

		@Override
		public void doComplete(Object result) {
			super.doComplete(result);
			// Expects a Map with a status entry. 100 is handled as success, and every other value
			// leads to a retry.
			Map map = (Map) result;
			System.out.println("map驾驶人违法信息" + map);
			int status = Integer.parseInt(map.get("status").toString());

			if (status == 100) {
				List<Map> list = (List<Map>) map.get("jszwfxxList");
				// An empty or missing list counts as success with nothing to show: the counter is
				// reset and the tabs keep their current lists.
				if (list == null || list.isEmpty()) {
					Toast.makeText(getApplicationContext(), "无违法信息！", 500).show();
					requestTime = 0;
				} else {
					Toast.makeText(getApplicationContext(), "查询成功！", 500).show();

					requestTime = 0;
					// The old lists are cleared before allList is replaced by the returned list.
					// paidedList and nopaidList are then rebuilt from it.
					allList.clear();
					paidedList.clear();
					nopaidList.clear();
					allList = list;

					if (null == allList || allList.size() <= 0) {

					} else {

						int wjk = 0;// 未交款
						int yjk = 0;// 已交款
						int fkje = 0; // 罚款
						int kf = 0; // 扣分

						for (int i = 0; i < allList.size(); i++) {

							Map m = allList.get(i);
							// Only a JKBJ of exactly "已交款" marks a row as paid; null or any other
							// value makes it unpaid, and only unpaid rows add to the totals.
							// Example: unpaid rows with FKJE 200 and 50 and WFJFS 3 and missing
							// give fkje 250 and kf 3. When present, FKJE and WFJFS must be
							// whole-number text.
							if (null != m.get("JKBJ")
									&& m.get("JKBJ").toString()
											.equals("已交款")) {
								yjk++;
								paidedList.add(m);
							} else {
								wjk++;
								nopaidList.add(m);
								
								if (m.get("FKJE") != null) {
									fkje += Integer.valueOf(m.get("FKJE")
											.toString());
								}
								if (m.get("WFJFS") != null) {
									kf += Integer.valueOf(m.get("WFJFS")
											.toString());
								}
							}
						}
						
						// These are written before the fragment setters run, because the fragment
						// headers read these entries.
						Constants.driverMap.put("jszh", jszh);
						Constants.driverMap.put("fkje", fkje+"");
						Constants.driverMap.put("kf", kf+"");

						// 更新本地未交款数据库
						DBHelper helper = new DBHelper(
								DriverIllegalDetailActivity.this);
						// The counts and totals are stored for this jszh through
						// DBHelper.UpDateIllegalDriver.
						ContentValues cv = new ContentValues();
						cv.put("jszh", jszh);
						cv.put("dabh", dabh);
						cv.put("wjk", wjk + "");
						cv.put("yjk", yjk + "");
						cv.put("fkje", fkje + "");
						cv.put("kf", kf + "");
						helper.UpDateIllegalDriver(cv, jszh);
						
						((DriverNoPaidFragment) fragmentList.get(0))
						.setUnpaidillegallist(nopaidList);
						
						((DriverAlreadyPaidFragment) fragmentList.get(1))
								.setPaidedillegallist(paidedList);
						
						((DriverAllIllegalFragment) fragmentList.get(2))
								.setAllillegallist(allList);
						
						adapter.notifyDataSetChanged();
					}
					super.doComplete(result);
				}
			} else if (status == 101) {
				// Statuses 101, 102, 103 and any other non-100 value are only printed to standard
				// output, then retried the same way.
				System.out.println("内部，用户名或密码错误");
				super.doComplete(result);
				requestMoreTimes();
			} else if (status == 102) {
				System.out.println("没有接口权限或接口不存在");
				super.doComplete(result);
				requestMoreTimes();
			} else if (status == 103) {
				System.out.println("用户对该接口的当日访问量用完");
				super.doComplete(result);
				requestMoreTimes();
			} else {
				System.out.println("验证程序异常 稍后重试");
				super.doComplete(result);
				requestMoreTimes();
			}

		}

		@Override
		public void doTimeout() {
			// Timeouts and errors draw on the same requestTime retry budget as bad statuses.
			super.doTimeout();
			requestMoreTimes();
		}

		@Override
		public void doError(Exception e) {
			super.doError(e);
			requestMoreTimes();
		}
	}

}
