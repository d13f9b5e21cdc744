package com.peltavio.app.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CostomDialogHelper {

	/** The loading dialog shown while a request runs, with the message it is given. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
