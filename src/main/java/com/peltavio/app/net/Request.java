package com.peltavio.app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs an IRequest: doLoading on the calling (main) thread, doCall off it, then on the main thread
 * doComplete with the result (null for HessianVoid), doError when doCall returned an Exception,
 * or doTimeout when no result came within TIMEOUT milliseconds.
 */
public class Request {
	private static final long TIMEOUT = 60000;

	public void query(final IRequest request) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		request.doLoading();
		new Thread() {
			@Override
			public void run() {
				FutureTask<Object> call = new FutureTask<Object>(new Callable<Object>() {
					public Object call() {
						return request.doCall();
					}
				});
				new Thread(call).start();
				Object result;
				boolean timedOut = false;
				try {
					result = call.get(TIMEOUT, TimeUnit.MILLISECONDS);
				} catch (TimeoutException e) {
					call.cancel(true);
					result = null;
					timedOut = true;
				} catch (Exception e) {
					result = e;
				}
				final Object answer = IRequest.HessianVoid.equals(result) ? null : result;
				final boolean timeout = timedOut;
				mainHandler.post(new Runnable() {
					public void run() {
						if (timeout) {
							request.doTimeout();
						} else if (answer instanceof Exception) {
							request.doError((Exception) answer);
						} else {
							request.doComplete(answer);
						}
					}
				});
			}
		}.start();
	}
}
