package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update service's client, which can't be had here: it only notes the check,
 * and no update is ever offered.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check for " + context.getPackageName()
				+ (updateOnlyWifi ? " (wifi only)" : "") + ": no update");
	}
}
