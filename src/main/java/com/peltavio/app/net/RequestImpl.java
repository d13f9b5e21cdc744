/*
 * Base request that shows a loading dialog in doLoading and dismisses it in doComplete, doTimeout
 * or doError; subclasses override doCall, whose default returns the HessianVoid sentinel. All
 * instances share one static Hessian proxy factory.
 */
package com.peltavio.app.net;

import android.app.Dialog;
import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;
import com.peltavio.app.widget.CostomDialogHelper;

public abstract class RequestImpl implements IRequest{

	protected Context mContext;
	protected Dialog loadingDialog;
	protected String loadingMessage = "正在查询数据...";

	// factory对象
	protected static HessianProxyFactory factory = new HessianProxyFactory();

	@Override
	public Object doCall() {
		return HessianVoid;
	}

	public RequestImpl(Context context) {
		this.mContext = context;
		// These settings go on the shared static factory, so every construction resets them for
		// all instances.
		factory.setHessian2Reply(false);
		factory.setReadTimeout(500000);
	}
	
	public RequestImpl(Context context, String message) {
		this(context);
		// An empty message keeps the default text; a null message throws NullPointerException.
		if(!message.equals("")){
			this.loadingMessage = message;
		}
	}

	@Override
	public void doLoading() {

		loadingDialog = CostomDialogHelper.createLoadingDialog(mContext,
				loadingMessage);
		loadingDialog.show();
	}

	@Override
	public void doComplete(Object result) {

		try {
			// The null check and reset make repeated finishing calls harmless, and any exception
			// from dismiss is swallowed.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void doTimeout() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
		
		}

	}

	@Override
	public void doError(Exception error) {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
		}

	}

}
