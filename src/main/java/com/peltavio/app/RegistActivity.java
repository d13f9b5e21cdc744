package com.peltavio.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.app.net.SocThread;

import java.util.Calendar;

/**
 * 用户注册
 * 
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	private Button bt_regist;
	private EditText et_pass;
	private EditText et_user;

	private TextView tv_title;
	private ImageView im_left;

	private String username = "";
	private String password = "";
	/**
	 * Created in regist; set back to null once dismissed, so each dismiss is guarded by a null and
	 * isShowing check.
	 */
	private ProgressDialog pd=null;

	private TelephonyManager telManager = null;

	/**
	 * Assigned by startSocket and set to null by stopSocket on a separate thread.
	 */
	SocThread socketThread;
	
	/**
	 * Any message whose what is not 1 dismisses the dialog; with a null obj the toString call
	 * throws and the catch dismisses it too.
	 */
	Handler mhandlerSend=new Handler() {
		public void handleMessage(Message msg) {
			try {
				Log.e("1234", "mhandlerSend接收到msg.what="+msg.what);
				msg.obj.toString();
				if(msg.what!=1){
					if(pd!=null&&pd.isShowing()){
						pd.dismiss();
						pd=null;
					}
				}
				
			} catch (Exception ee) {
				Log.e("1234", "加载过程出现异常");
				ee.printStackTrace();
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
					pd=null;
				}
				
			}
		};
	};
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				Log.e("1234", "mhandler接收到msg="+msg.what);
				
				if(msg.obj!=null){
					String dataServer=msg.obj.toString();
					if(dataServer.trim().length()>0){
						
						String[] ms= dataServer.split("\u0011");
						
						Log.e("1234","mhandler接收到obj="+dataServer);
						Log.d("1234","msgs.l==="+ms.length);
						Log.d("1234","msgs[1]="+ms[1]);
						// Replies with any other field count, or with a result other than "1" or
						// "0", do nothing except dismiss the dialog below.
						if(ms!=null&&ms.length==4){
							//ms[1] 结果
							if(ms[1].equals("1")){
								//成功
								showToast("注册成功");
								Intent it=new Intent();
								it.putExtra("username", username);
								it.putExtra("password", password);
								// The caller receives the trimmed username and password under
								// these two extra keys.
								setResult(1001, it);
								finish();
							}else if(ms[1].equals("0")){
								//失败,该用户已经注册
								showToast("该用户名已存在或该终端已经注册!");
								
							}
						}
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
							pd=null;
						}
						
					}else{
						Log.e("1234","没有数据返回不更新");
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
							pd=null;
						}
					}
				}
				
				
			} catch (Exception ee) {
				Log.e("1234", "加载过程出现异常");
				ee.printStackTrace();
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
					pd=null;
				}
				showToast("网络异常");
			}
		};
	};
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the field once so the null check and the Send call use the same reference even
			// if stopSocket clears the field in between.
			SocThread thread=socketThread;// null once stopSocket has run
			if(thread!=null){
				thread.Send("*002"+"\u0011"+username+"\u0011"+password+"\u0011"+telManager.getDeviceId()+"\u0011"+getLsh());
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("用户注册");
		im_left = (ImageView) findViewById(R.id.im_title_left);
		im_left.setVisibility(View.VISIBLE);
		im_left.setOnClickListener(this);
		et_user = (EditText) findViewById(R.id.et_reuser);
		et_pass = (EditText) findViewById(R.id.et_repass);

		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_regist:
			regist();
			break;

		case R.id.im_title_left:
			onBackPressed();
			break;

		}

	}

	/**
	 * Both fields are trimmed first, so input made only of spaces counts as empty; each must then
	 * be at least 6 characters, so "abc" with "abcdefg" gets the length toast.
	 */
	private void regist() {
		username = et_user.getText().toString().trim();
		password = et_pass.getText().toString().trim();
		if (username == null || username.equals("") || password == null
				|| password.equals("")) {
			showToast("用户名或密码不能为空");
		} else {
			if (username.length() < 6 || password.length() < 6) {
				showToast("用户名或密码最少不能少于6位");
			} else {
				// The dialog exists before the socket starts, so any reply can dismiss it.
				pd = new ProgressDialog(this);
				pd.setMessage("正在注册...");
				pd.setTitle("");
				pd.show();
				startSocket();
				// The request is not sent here: this thread waits 3000 ms, then posts to handler,
				// which sends on the main thread.
				new Thread(){
					public void run() {
						super.run();
						try {
							Thread.currentThread().sleep(3000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					};
				}.start();
			}

		}
	}
	
	public void startSocket(){
		 socketThread=new SocThread(mhandler,mhandlerSend,this);
		 socketThread.start();
	}
	
	/**
	 * Returns the current epoch time in milliseconds as a decimal string.
	 */
	private String getLsh(){
		Calendar calendar=Calendar.getInstance();
		return calendar.getTimeInMillis()+"";
	}
	
	/**
	 * Stopping runs off the main thread: the run flag is cleared before close, then the field is
	 * set to null so handler skips sending.
	 */
	private void stopSocket(){
		new Thread(){
			public void run() {
				if(socketThread!=null){
					socketThread.isRun=false;
					socketThread.close();
					socketThread=null;
					Log.e("1234", "Socket已终止");
				}
			};
		}.start();
	}
	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("1234", "regist ------------onDestroy");
		stopSocket();
	}

}
