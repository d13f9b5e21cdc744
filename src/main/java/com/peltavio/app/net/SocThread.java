package com.peltavio.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.peltavio.app.LoginActvity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection to the account server. Each line that it receives goes to the first handler as
 * msg.obj; each Send is reported to the second handler, what 1 when the line went out, what 0 with
 * the reason when it could not. The server is LoginActvity's SERVERIP:SERVERPORT unless the
 * "config" preferences name another (serverip, serverport).
 */
public class SocThread extends Thread {
	public volatile boolean isRun = true;
	private final Handler inHandler;
	private final Handler outHandler;
	private final String ip;
	private final int port;
	private volatile Socket socket;
	private volatile Writer out;

	public SocThread(Handler inHandler, Handler outHandler, Context context) {
		this.inHandler = inHandler;
		this.outHandler = outHandler;
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		ip = config.getString("serverip", LoginActvity.SERVERIP);
		port = config.getInt("serverport", LoginActvity.SERVERPORT);
	}

	@Override
	public void run() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 5000);
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while (isRun && (line = in.readLine()) != null) {
				inHandler.obtainMessage(0, line).sendToTarget();
			}
		} catch (IOException e) {
			Log.e("1234", "socket: " + e);
		}
	}

	/** Sends one line off the calling thread. */
	public void Send(final String msg) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (out == null) {
						throw new IOException("未连接服务器");
					}
					out.write(msg + "\n");
					out.flush();
					outHandler.obtainMessage(1, msg).sendToTarget();
				} catch (IOException e) {
					outHandler.obtainMessage(0, e.toString()).sendToTarget();
				}
			}
		}.start();
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Log.e("1234", "close: " + e);
		}
	}
}
