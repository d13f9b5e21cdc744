/*
 * Looks up a driver by the typed jszh and dabh values through a remote JgywServiceOpenAPI proxy
 * and, when records come back, stores a summary row locally. The query button reads both fields.
 * QueryDriverBaseInfo_callback then runs findJszxx, and on a status-100 result with a non-empty
 * list it starts QueryDriverIllegalInfo_callback. That callback runs findJszwfxx, tallies the
 * returned records and inserts them through DBHelper unless that jszh is already stored. Both
 * callbacks share the jszh and dabh fields set at click time and the requestTime retry counter, so
 * a failure in either step reissues that same step until the counter reaches 4.
 */
package com.peltavio.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.app.database.DBHelper;
import com.peltavio.app.net.JgywServiceOpenAPI;
import com.peltavio.app.net.Request;
import com.peltavio.app.net.RequestImpl;

import java.util.List;
import java.util.Map;

public class BindDriverActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView im_left;
	private EditText et_jszh, et_dabh;
	private String jszh = "", dabh = "";
	private Button bt_query;
	/**
	 * Shared retry counter for both lookups. Each failure seen while it is below 4 increments it
	 * and reissues the same request, so from 0 a step gets at most five attempts before the
	 * "通讯异常！" toast. Only a status-100 response with a non-empty list sets it back to 0, and
	 * pressing the query button does not reset it.
	 */
	private int requestTime = 0;
	private List<Map> driverInfo, driverIllegal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binddriver);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加驾驶人");
		im_left = (ImageView) findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);
		et_jszh = (EditText) findViewById(R.id.et_jszh);
		// Each field gets its own watcher instance, because the watcher writes back into the
		// EditText it was built with.
		et_jszh.addTextChangedListener(new JszhTextWather(et_jszh));
		et_dabh = (EditText) findViewById(R.id.et_dabh);
		et_dabh.addTextChangedListener(new JszhTextWather(et_dabh));
		bt_query = (Button) findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_title_left:
			this.onBackPressed();
			break;
		case R.id.bt_query:
			// These trimmed values are what every doCall and every retry sends; they change only
			// when the button is pressed again.
			jszh = et_jszh.getText().toString().trim();
			dabh = et_dabh.getText().toString().trim();
			Request r = new Request();
			r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));//请求驾驶人信息
			break;
		default:
			break;
		}
	}

	/**
	 * Upper-cases the watched field on each change. It keeps a reference to its EditText because
	 * the TextWatcher callbacks receive only the text.
	 */
	class JszhTextWather implements TextWatcher {
		private EditText editText;
		public JszhTextWather(EditText et) {
			this.editText = et;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Detaching before setText is required: setText fires onTextChanged again, which would
			// re-enter this method without end. The listener is reattached afterwards.
			editText.removeTextChangedListener(this);
			editText.setText(s.toString().toUpperCase());
			// setText moves the cursor, so it is put back at the end of the replaced text to let
			// typing continue normally.
			editText.setSelection(s.toString().length());
			editText.addTextChangedListener(this);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	
		}
		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * 请求驾驶人基本信息接口
	 */
	class QueryDriverBaseInfo_callback extends RequestImpl{

		public QueryDriverBaseInfo_callback(Context context) {
			super(context);
		}

		/**
		 * Builds a proxy with the inherited factory and calls findJszxx with jszh, the first four
		 * characters of dabh and the full dabh. Any exception is returned as the result instead of
		 * being thrown, including the StringIndexOutOfBoundsException raised when dabh has fewer
		 * than four characters.
		 */
		@Override
		public Object doCall() {
			Object o = null;
			String url = "https://www.traffic-api.example/hessian/jgywServiceOpenAPI";
			/******创建代理************/
			try {
				JgywServiceOpenAPI jgywServiceOpenAPI = (JgywServiceOpenAPI) factory.create(JgywServiceOpenAPI.class,
						url, mContext.getClassLoader());
				o =jgywServiceOpenAPI.findJszxx("YOUR_API_USER","YOUR_API_PASSWORD", url,new String[] { jszh },
						new String[] { dabh.substring(0, 4) },
						new String[] { dabh }, -1, 5);
			} catch (Exception e) {
				o = e;
			}
			return o;
		}
		/**
		 * Dispatches on the integer in the result's "status" entry. Status 100 with a non-empty
		 * jszjbxxList stores the list and starts the second lookup. Status 100 with a missing or
		 * empty list shows "数据异常！". Codes 101, 102, 103 and any other value retry this lookup
		 * under the requestTime limit.
		 */
		@Override
		public void doComplete(Object o) {
			super.doComplete(o);
			Map map = (Map) o;
			System.out.println("map驾驶人基本信息" + map);
			int status = Integer.parseInt(map.get("status").toString());
			if (status == 100) { // 接口访问结果：正常——外层status为100
				List<Map> list =(List<Map>) map.get("jszjbxxList");
				if(list!=null&&!list.isEmpty()){
					// Resetting the counter here gives the second lookup its own full retry
					// budget.
					requestTime = 0;
					driverInfo = list;
					//判断是否有驾驶人信息，如果有则查询驾驶人的违法信息
					if (driverInfo.size() > 0) {
						/************************* 驾驶人违法信息 *****************************************************/
						// 查询驾驶人的违法信息
						Request request = new Request();
						// The second lookup reads jszh and dabh from the activity fields, not from
						// this response.
						request.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
					} 
				}else{
					Toast.makeText(getApplicationContext(), "数据异常！", 500).show();
					super.doComplete(o);
					requestTime = 0;
				}
			} else if (status == 101) {
				System.out.println("内部，用户名或密码错误");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500)
							.show();
				}
			} else if (status == 102) {
				System.out.println("没有接口权限或接口不存在");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500)
							.show();
				}
			} else if (status == 103) {
				System.out.println("用户对该接口的当日访问量用完");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500)
							.show();
				}
			} else {
				System.out.println("验证程序异常 稍后重试");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500)
							.show();
				}
			}
		}
		/**
		 * Timeouts and errors follow the same retry rule as the non-100 statuses and reissue only
		 * this first lookup.
		 */
		@Override
		public void doTimeout() {
			super.doTimeout();
			// 重新登陆验证
			if (requestTime < 4) {
				requestTime++;
				Request r = new Request();
				r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
			} else {
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}
		@Override
		public void doError(Exception e) {
			super.doError(e);
			// 重新登陆验证
			if (requestTime < 4) {
				requestTime++;
				Request r = new Request();
				r.query(new QueryDriverBaseInfo_callback(BindDriverActivity.this));
			} else {
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}

	}
	
	
	/**
	 * 驾驶人违法信息，需以驾驶证号为参数
	 */
	class QueryDriverIllegalInfo_callback  extends RequestImpl {
		public QueryDriverIllegalInfo_callback(Context context) {
			super(context);
		}

		/**
		 * Uses the same proxy setup as the first lookup, but findJszwfxx receives only jszh and
		 * the first four characters of dabh. Here too, any exception becomes the returned value.
		 */
		@Override
		public Object doCall() {
			String url = "https://www.traffic-api.example/hessian/jgywServiceOpenAPI";
			Object m = null;
			/******创建代理************/
			try {
				JgywServiceOpenAPI jgywServiceOpenAPI = (JgywServiceOpenAPI) factory.create(JgywServiceOpenAPI.class,
						url, mContext.getClassLoader());
				m = jgywServiceOpenAPI.findJszwfxx("YOUR_API_USER","YOUR_API_PASSWORD", url,
						new String[] { jszh },
						new String[] { dabh.substring(0, 4) }, null, null, null,
						-1, 1);
			} catch (Exception e) {
				m = e;
			}
			return m;

		}

		@Override
		public void doComplete(Object o) {
			super.doComplete(o);
			Map map = (Map) o;
			System.out.println("map驾驶人违法信息" + map);
			int status = Integer.parseInt(map.get("status").toString());
			if (status == 100) { // 接口访问结果：正常——外层status为100
				List<Map> list = (List<Map>) map.get("jszwfxxList");
				//如果有违法记录
				if(list!=null&&!list.isEmpty()){
					requestTime = 0;
					driverIllegal = list;
					if (driverIllegal.size() > 0) {
						// 统计违法信息并保存驾驶人到本地数据库
						Map m;
						int wjk,yjk,fkje,kf;
						wjk = yjk = fkje = kf = 0;
						// Each record whose JKBJ equals "已交款" counts toward yjk. Every other
						// record, including one with no JKBJ, counts toward wjk and adds its FKJE
						// to fkje and its WFJFS to kf; both values must parse as integers.
						// Example: records {JKBJ="已交款"}, {FKJE=200, WFJFS=3} and {FKJE=100,
						// WFJFS=2} give yjk=1, wjk=2, fkje=300, kf=5.
						for (int i = 0; i < driverIllegal.size(); i++) {
							m = driverIllegal.get(i);
							if(m.get("JKBJ")!=null&&m.get("JKBJ").toString().equals("已交款"))
								yjk++;
							else{
								wjk++;
								if(m.get("FKJE")!=null)
									fkje = fkje + Integer.valueOf(m.get("FKJE").toString());
								if(m.get("WFJFS")!=null)
									kf = kf + Integer.valueOf(m.get("WFJFS").toString());
							}
						}
						DBHelper helper = new DBHelper(BindDriverActivity.this);
						// If a row already exists for this jszh, binding the same jszh again only
						// shows a toast and inserts nothing.
						Cursor c = helper.queryIllegalDriver(jszh);
						if(c!=null&&c.getCount()>0){
							Toast.makeText(BindDriverActivity.this, "该驾驶人已经绑定", Toast.LENGTH_LONG).show();
							
						}else{
							// The counts are stored as strings, next to the jszh and dabh that
							// were queried.
							ContentValues cv = new ContentValues();
							cv.put("jszh", jszh);
							cv.put("dabh", dabh);
							cv.put("wjk", wjk+"");
							cv.put("yjk", yjk+"");
							cv.put("fkje", fkje+"");
							cv.put("kf", kf+"");
							helper.insertIllegalDriver(cv);
							Toast.makeText(BindDriverActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
						}
						// After either branch the cursor and helper are closed, and the activity
						// then goes back to the previous screen.
						c.close();
						helper.close();
					}
					//返回上一页
					BindDriverActivity.this.onBackPressed();
					super.doComplete(o);
				}else{
					Toast.makeText(getApplicationContext(), "无违法信息！", 500).show();
					requestTime = 0;
				}
			} else if (status == 101) {
				System.out.println("内部，用户名或密码错误");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			} else if (status == 102) {
				System.out.println("没有接口权限或接口不存在");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			} else if (status == 103) {
				System.out.println("用户对该接口的当日访问量用完");
				super.doComplete(o);
				// 重新登陆验证
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			} else {
				System.out.println("验证程序异常 稍后重试");
				super.doComplete(o);
				if (requestTime < 4) {
					requestTime++;
					Request r = new Request();
					r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}
		}

		/**
		 * Timeouts and errors here reissue only the second lookup, using the same shared counter.
		 */
		@Override
		public void doTimeout() {
			super.doTimeout();
			// 重新登陆验证
			if (requestTime < 4) {
				requestTime++;
				Request r = new Request();
				r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
			} else {
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}

		@Override
		public void doError(Exception e) {
			super.doError(e);
			// 重新登陆验证
			if (requestTime < 4) {
				requestTime++;
				Request r = new Request();
				r.query(new QueryDriverIllegalInfo_callback(BindDriverActivity.this));
			} else {
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}
	}

}
