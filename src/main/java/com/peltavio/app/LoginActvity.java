/*
 * Runs the login screen: it reads credentials, sends them over a socket thread and acts on the
 * server's reply. onCreate restores saved settings from the "config" preferences and may log in at
 * once. login starts a SocThread and, after a three second pause, the handler sends the request
 * through it. The thread reports back through mhandler and mhandlerSend, which dismiss the
 * progress dialog, save the remember and auto-login choices, check the app version and membership
 * expiry, and then open the query screen or a payment prompt.
 */
package com.peltavio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.peltavio.app.net.SocThread;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LoginActvity extends Activity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; only REGIST_CODE is handled in onActivityResult.
	 */
	private static final int REGIST_CODE = 1000;
	private static final int PAY_CODE = 2000;
	private ProgressDialog pd = null;
	private EditText tv_user,tv_pass;
	private Button bt_login, bt_regist;
	private CheckBox cb_zddl, cb_jzmm;
	/**
	 * The trimmed values from the last login call; mhandler saves them to preferences and the
	 * handler puts them in the request.
	 */
	private String username = "";
	private String password = "";
	private SharedPreferences config = null;
	private SharedPreferences.Editor editor = null;
	private TelephonyManager telManager = null;
	public static final String SERVERIP = "203.0.113.125";
	public static final int SERVERPORT = 8888;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The same editor is shared by onClick and mhandler, and its changes are only written when
		// mhandler calls commit after a successful login.
		config = getSharedPreferences("config", MODE_PRIVATE);
		editor = config.edit();
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
		tv_user = (EditText) findViewById(R.id.tv_user);
		tv_pass = (EditText) findViewById(R.id.tv_pass);
		cb_zddl = (CheckBox) findViewById(R.id.cb_zddl);
		cb_jzmm = (CheckBox) findViewById(R.id.cb_jzmm);
		cb_zddl.setOnClickListener(this);
		cb_jzmm.setOnClickListener(this);

		// Checks for app updates on any network, not just Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// Auto-login is only honoured when remember-password is also stored, so the fields are
		// filled before login reads them.
		if (config.getBoolean("isremeberpass", false)) {
			tv_user.setText(config.getString("username", ""));
			tv_pass.setText(config.getString("password", ""));
			cb_jzmm.setChecked(true);
			if (config.getBoolean("isautologin", false)) {
				cb_zddl.setChecked(true);
				login();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_zddl:
			// Turning on auto-login also turns on remember-password, because auto-login needs the
			// saved credentials.
			if (cb_zddl.isChecked()) {
				editor.putBoolean("isautologin", true);
				editor.putBoolean("isremeberpass", true);
				cb_jzmm.setChecked(true);
			} else {
				editor.putBoolean("isautologin", false);
			}

			break;
		case R.id.cb_jzmm:
			if (!cb_jzmm.isChecked()) {
			}

			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.bt_regist:
			Intent it = new Intent(this, RegistActivity.class);
			startActivityForResult(it, REGIST_CODE);
			// Closes any socket left from an earlier login attempt; a later login opens a new one.
			stopSocket();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REGIST_CODE:
			// The register screen's success result; its extras fill in the fields but do not log
			// in.
			if (resultCode == 1001) {
				String user = data.getStringExtra("username");
				String pass = data.getStringExtra("password");
				tv_user.setText(user);
				tv_pass.setText(pass);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("1234", "login  ---------onDestroy()");
		stopSocket();
	}

	/**
	 * Empty input only shows a toast; otherwise it shows the progress dialog, starts a new socket
	 * thread and, after a 3000 ms pause, posts message 1 so the handler sends the request on the
	 * main thread.
	 */
	private void login() {
		username = tv_user.getText().toString().trim();
		password = tv_pass.getText().toString().trim();
		if (username == null || username.equals("") || password == null || password.equals("")) {
			showToast("用户名密码不能为空");
		} else {
			pd = new ProgressDialog(this);
			pd.setMessage("正在登录...");
			pd.setTitle("");
			pd.show();
			startSocket();
			new Thread() {
				public void run() {
					super.run();
					try {
						Thread.currentThread().sleep(3000);// 暂停连续发送间隔
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	SocThread socketThread;

	public void startSocket() {

		socketThread = new SocThread(mhandler, mhandlerSend, this);

		socketThread.start();
	}

	/**
	 * Closes on a background thread, so socketThread may still be set just after this returns; the
	 * handler copies the field before using it.
	 */
	private void stopSocket() {
		new Thread() {
			@Override
			public void run() {
				if (socketThread != null) {
					socketThread.isRun = false;
					socketThread.close();
					socketThread = null;
					Log.e("1234", "Socket已终止");
				}
			}

		}.start();
	}

	/**
	 * Any message other than what 1 dismisses the progress dialog; a null obj throws at toString
	 * and the catch dismisses it too.
	 */
	Handler mhandlerSend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Log.e("1234", "mhandlerSend接收到msg.what=" + msg.what);
				msg.obj.toString();

				if (msg.what != 1) {// 有数据返回则不用等待了
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
						pd = null;
					}
				}
			} catch (Exception ee) {
				Log.e("1234", "加载过程出现异常");
				ee.printStackTrace();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}

			}
		}

	};
	/**
	 * Reads the server reply in msg.obj; empty text only dismisses the dialog, and any exception
	 * dismisses it and shows a network error toast.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Log.e("1234", "mhandler接收到msg=" + msg.what);

				if (msg.obj != null) {
					String obj = msg.obj.toString();
					obj = toUTF_8(obj);
					if (obj.trim().length() > 0) {

						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
						String[] msgs = obj.split("\u0011");
						Log.e("1234", "mhandler接收到obj=" + obj);
						Log.d("1234", "msgs.l===" + msgs.length);
						Log.d("1234", "msgs[1]=" + msgs[1]);
						if (msgs != null && msgs.length == 7) {
							if (msgs[1].equals("1")) {
								// Stores or clears the credentials to match the checkboxes as they
								// are now, not as they were when login began.
								if (cb_jzmm.isChecked()) {

									editor.putBoolean("isremeberpass", true);
									editor.putString("username", username);
									editor.putString("password", password);
								} else {
									editor.putBoolean("isremeberpass", false);
									editor.putString("username", "");
									editor.putString("password", "");
								}
								if (cb_zddl.isChecked()) {
									editor.putBoolean("isautologin", true);
								} else {
									editor.putBoolean("isautologin", false);
								}
								editor.commit();
								// If the server reports version 12 and the installed versionCode
								// is 11, only the update toast is shown and the screen stays open.
								int sversion = Integer.valueOf(msgs[5]);
								PackageManager pm = getPackageManager();
								PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
								int lversion = pi.versionCode;
								if (sversion > lversion) {
									// 强制更新
									showToast("请更新最新版本");
								} else {
									String viptime = msgs[4];
									boolean isvip = compareVipDate(viptime);
									// True means the end time has passed, so the payment prompt
									// appears instead of the query screen.
									if (isvip) {
										showPayDialog();
									} else {
										Intent intent = new Intent(LoginActvity.this, IllegalQueryActivity.class);
										startActivity(intent);
										finish();
									}

								}

							} else if (msgs[1].equals("0")) {
								showToast("非该机器注册用户或用户名密码不正确！");
							}
						}

					} else {
						Log.e("1234", "没有数据返回不更新");
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
							pd = null;
						}
					}
				}
			} catch (Exception ee) {
				Log.e("1234", "加载过程出现异常");
				ee.printStackTrace();
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
				showToast("网络异常");
			}
		}

	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String spost = "*001" + "\u0011" + username + "\u0011" + password + "\u0011" + telManager.getDeviceId() + "\u0011" + getLsh();

			SocThread thread = socketThread; // null once stopSocket has run
			if (thread != null) {
				thread.Send(spost);
			}

		}

	};

	/**
	 * UTF-8
	 * 
	 * @param src
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String toUTF_8(String src) throws UnsupportedEncodingException {
		return changeCharset(src, "UTF-8");
	}

	/**
	 * Encodes with the platform default charset and decodes with newCharset; when the default is
	 * already UTF-8, toUTF_8 gives back the same text, and null input returns null.
	 */
	public String changeCharset(String str, String newCharset) throws UnsupportedEncodingException {
		if (str != null) {
			// 用默认字符编码将字符串编码为字节。
			byte[] bs = str.getBytes();
			// 用新的字符编码生成字符串
			return new String(bs, newCharset);
		}
		return null;
	}

	/**
	 * The current time in epoch milliseconds as a decimal string, used as the request's last
	 * field.
	 */
	private String getLsh() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis() + "";
	}

	/**
	 * GBK
	 * 
	 * @param src
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String toGBK(String src) throws UnsupportedEncodingException {
		return changeCharset(src, "GBK");
	}

	/**
	 * 日期比较
	 * 
	 * @param vipstr
	 * @return
	 */
	private boolean compareVipDate(String vipstr) {
		// Starts as true, so an end time that cannot be parsed counts as expired.
		boolean isless = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {

			Date vipdate = sdf.parse(vipstr);
			Date curdate = new Date();
			// diff is now minus the end time: if the end time is one hour ahead, diff is -3600000,
			// and only a negative diff makes the result false.
			long diff = curdate.getTime() - vipdate.getTime();
			Log.d("1234", "---------------------vip left time =" + diff);
			if (diff < 0) {
				isless = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return isless;
	}

	/**
	 * 提示充值界面
	 */
	private void showPayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActvity.this);
		builder.setMessage("您的会员已到期，请续费!");
		builder.setTitle("提示");
		builder.setCancelable(false);
		// Confirm opens PayActivity with PAY_CODE; onActivityResult has no case for PAY_CODE, so
		// its result is ignored.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it = new Intent();
				it.setClass(LoginActvity.this, PayActivity.class);
				startActivityForResult(it, PAY_CODE);
			}
		});

		// Cancel closes the login screen, and the dialog cannot be dismissed by the back button
		// because it is not cancelable.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

}
