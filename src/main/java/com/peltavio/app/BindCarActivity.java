/*
 * Binds a vehicle: the user picks a plate type, enters a plate number and cjh, and two remote
 * queries run in a chain before a summary row is stored locally. The query button builds hphm with
 * a fixed prefix and starts QueryCarBaseInfo_callback. If that call returns a non-empty vehicle
 * list, it starts QueryCarIllegalInfo_callback. The second callback totals the violations and
 * inserts hphm, hpzl and the totals through DBHelper, unless that plate is already stored. Both
 * callbacks read the fields hpzl, hphm and cjh and share the requesTime retry counter.
 */
package com.peltavio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class BindCarActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView im_left;
	private TextView tv_hpzl;
	private EditText et_hphm;
	private EditText et_cjh;
	private Button bt_query;
	/**
	 * The default matches the first dialog item, which also sets "02".
	 */
	private String hpzl = "02";
	private String hphm = "";
	private String cjh = "";
	private List<Map> carInfo;
	/**
	 * Counts retries for whichever query step is running. It is reset to 0 when a step gets a
	 * non-empty list, so each step may retry at most four times.
	 */
	private int requesTime = 0;
	private List<Map> illegalData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcar);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("添加车辆");
		im_left = (ImageView) this.findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);
		tv_hpzl = (TextView) this.findViewById(R.id.tv_hpzl);
		tv_hpzl.setOnClickListener(this);
		et_hphm = (EditText) this.findViewById(R.id.et_hphm);
		et_hphm.addTextChangedListener(new CphmTextWather(et_hphm));
		et_cjh = (EditText) this.findViewById(R.id.et_cjh);
		et_cjh.addTextChangedListener(new CphmTextWather(et_cjh));
		bt_query = (Button) this.findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
	}
	/**
	 * Upper-cases each field's text as it is typed.
	 */
	class CphmTextWather implements TextWatcher {
		
		private EditText editText;

		public CphmTextWather(EditText et) {
			editText = et;
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The watcher detaches itself before setText. Otherwise setText would call
			// onTextChanged again and loop.
			editText.removeTextChangedListener(this);
			editText.setText(s.toString().toUpperCase());
			// Puts the cursor at the end, because setText would otherwise move it.
			editText.setSelection(s.toString().length());
			editText.addTextChangedListener(this);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hpzl:
			showHpzlDialog();
			break;
		case R.id.bt_query:
			// The entered plate is trimmed and given a fixed prefix. The same hphm is later used
			// for the remote query and as the database key.
			hphm = "皖" + et_hphm.getText().toString().trim();
			cjh = et_cjh.getText().toString().trim();
			Request request = new Request();
			// The callback is handed to Request, which drives doCall and then the result hooks
			// (doComplete, doTimeout or doError).
			request.query(new QueryCarBaseInfo_callback(this));
			break;
		case R.id.im_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	private void showHpzlDialog() {
		new AlertDialog.Builder(this).setItems(R.array.hpzllist,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into R.array.hpzllist. Only indexes 0 and 1 change
						// hpzl, and any other index leaves it as it was.
						if (which == 0) {
							tv_hpzl.setText(R.string.xxqc);
							hpzl = "02";
						} else if (which == 1) {
							tv_hpzl.setText(R.string.dxqc);
							hpzl = "01";
						}
					}
				}).show();
	}
	/**
	 * 1.查询机动车基本信息
	 * */
	class QueryCarBaseInfo_callback extends RequestImpl {

		public QueryCarBaseInfo_callback(Context context) {
			super(context);
		}

		@Override
		public Object doCall() {
			Object object = null;
			String url = "https://api.example/hessian/jgywServiceOpenAPI";
			try {
				// factory builds a JgywServiceOpenAPI client for the url, using the activity's
				// class loader.
				JgywServiceOpenAPI openApi = (JgywServiceOpenAPI) factory.create(JgywServiceOpenAPI.class, url
						, mContext.getClassLoader());
				// Plate type, plate number and cjh are each sent as a one-element array.
				object = openApi.findJdcxx("API_USER",
						"API_PASSWORD", url, new String[] { hpzl },
						new String[] { hphm }, new String[] { cjh }, -1, 5);
			} catch (Exception e) {
				// A failure is returned as the result object instead of being thrown.
				object = e;
			}
			return object;
		}

		@Override
		public void doLoading() {
			super.doLoading();
		}

		@Override
		public void doComplete(Object object) {
			super.doComplete(object);
			Map map = (Map) object;
			System.out.println("map" + map);
			int status = Integer.parseInt(map.get("status").toString());
			// Only status 100 moves on to the violation query.
			if (status == 100) {
				List<Map> list = (List<Map>) map.get("jdcjbxxList");
				if (list != null && !list.isEmpty()) {
					carInfo = list;
					// Resets the counter so the violation step starts with its full four retries.
					requesTime = 0;
					Request request = new Request();
					request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
				} else {
					Toast.makeText(getApplicationContext(), "数据错误！", 500).show();
					super.doComplete(object);
				}
			}else{
				// Any other status re-sends the same query while requesTime < 4. Starting from 0,
				// up to four more requests are made (counter 1 to 4), and then the toast is shown.
				if(requesTime<4){
					requesTime++;
					Request request = new Request();
					request.query(new QueryCarBaseInfo_callback(BindCarActivity.this));
				}else{
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}
		}

		@Override
		public void doTimeout() {
			super.doTimeout();
			// A timeout retries under the same four-attempt limit as a failed status.
			if(requesTime<4){
				requesTime++;
				Request request = new Request();
				request.query(new QueryCarBaseInfo_callback(BindCarActivity.this));
			}else{
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}

		@Override
		public void doError(Exception e) {
			super.doError(e);
			if(requesTime<4){
				requesTime++;
				Request request = new Request();
				request.query(new QueryCarBaseInfo_callback(BindCarActivity.this));
			}else{
				Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
			}
		}

	}
	/**
	 * 2.查询违章基本信息
	 * */
	class QueryCarIllegalInfo_callback extends RequestImpl {

		public QueryCarIllegalInfo_callback(Context context) {
			super(context);
		}

		@Override
		public Object doCall() {
			Object object = null;
			String url = "https://api.example/hessian/jgywServiceOpenAPI";
			try {
				JgywServiceOpenAPI openApi = (JgywServiceOpenAPI) factory.create(JgywServiceOpenAPI.class,
						url,mContext.getClassLoader());
				object = openApi.findJdcwfxx("API_USER",
						"API_PASSWORD", url, new String[] { hpzl },
						new String[] { hphm }, null, null, null, null, -1, 5);
			} catch (Exception e) {
				object = e;
			}
			return object;
		}

		@Override
		public void doLoading() {
			super.doLoading();
		}

		@Override
		public void doComplete(Object object) {
			super.doComplete(object);
			Map map = (Map) object;
			System.out.println("map" + map);
			int status = Integer.parseInt(map.get("status").toString());
			if (status == 100) {
				// Violation records come back under jdcwfxxList, one Map per record.
				List<Map> list = (List<Map>) map.get("jdcwfxxList");
				if (list != null && !list.isEmpty()) {
					requesTime = 0;
					illegalData = list;
					if(illegalData.size()>0){
						int wcl = 0;//未处理的违章
						int ycl = 0;//已处理的违章
						int fkje = 0;//罚款金额
						int kf = 0;//扣分
						// Records with CLBJ "已处理" only add to ycl. Records with "未处理" add to wcl
						// and add their FKJE_DUT and WFJFS to fkje and kf. For example, two
						// unprocessed records with fines 200 and 100 and points 3 and 0 give wcl
						// 2, fkje 300 and kf 3. Integer.valueOf throws on text that is not a
						// number.
						for(int i = 0;i<illegalData.size(); i++){
							Map m = illegalData.get(i);
							if( m.get("CLBJ")!=null && m.get("CLBJ").toString().equals("已处理")){
								ycl++;
								if(m.get("JKBJ")!=null && m.get("JKBJ").toString().endsWith("未交款"));
							}else if(m.get("CLBJ")!=null && m.get("CLBJ").equals("未处理")){
								wcl++;
								if(m.get("FKJE_DUT")!=null)
									fkje = fkje + Integer.valueOf(m.get("FKJE_DUT").toString());
								if(m.get("WFJFS")!=null)
									kf = kf + Integer.valueOf(m.get("WFJFS").toString());
							}
						}
						DBHelper dbhelper = new DBHelper(BindCarActivity.this);
						// A row already stored for this plate and type means the vehicle is
						// already bound, so nothing is inserted.
						Cursor c = dbhelper.query(hphm, hpzl);
						if(c!=null && c.getCount()>0){
							Toast.makeText(BindCarActivity.this,"该车辆已经绑定" , Toast.LENGTH_LONG).show();
						}else{
							ContentValues cv = new ContentValues();
							cv.put("hphm", hphm);
							cv.put("hpzl", hpzl);
							// The counts are stored as strings built with +"".
							cv.put("wcl", wcl+"");
							cv.put("ycl", ycl+"");
							cv.put("fkje", fkje+"");
							cv.put("kf", kf+"");
							dbhelper.insert(cv);
							Log.d("1234","insert values hphm=" + hphm+"  hpzl =" +hpzl +"wcl="+wcl+"ycl="+ycl+"fkje="+fkje+"kf="+kf);
							Toast.makeText(BindCarActivity.this,"绑定成功" , Toast.LENGTH_LONG).show();
						}
						c.close();
						dbhelper.close();
					}
					// After the check or the insert, the activity returns to the previous screen.
					onBackPressed();
				} else {
					Toast.makeText(getApplicationContext(), "无违法信息！", 500).show();
				}
			}else if(status ==101){
				super.doComplete(object);
				System.out.println("内部，用户名或密码错误");
				if(requesTime<4){
					requesTime++;
					Request request = new Request();
					request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
				}else{
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}else if(status == 102){
				super.doComplete(object);
				System.out.println("没有接口权限或接口不存在");
				if(requesTime<4){
					requesTime++;
					Request request = new Request();
					request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
				}else{
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}else if(status == 103){
				super.doComplete(object);
				System.out.println("用户对该接口的当日访问量用完");
				if(requesTime<4){
					requesTime++;
					Request request = new Request();
					request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
				}else{
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}else{
				super.doComplete(object);
				System.out.println("验证程序异常 稍后重试");
				if(requesTime<4){
					requesTime++;
					Request request = new Request();
					request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
				}else{
					Toast.makeText(getApplicationContext(), "通讯异常！", 500).show();
				}
			}
		}

		@Override
		public void doTimeout() {
			super.doTimeout();
			// Once the limit is reached, a timeout or error here ends the chain without a toast.
			if(requesTime<4){
				requesTime++;
				Request request = new Request();
				request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
			}
		}

		@Override
		public void doError(Exception e) {
			super.doError(e);
			if(requesTime<4){
				requesTime++;
				Request request = new Request();
				request.query(new QueryCarIllegalInfo_callback(BindCarActivity.this));
			}
		}
	}
}
