/*
 * Base class for payment channels. Subclasses report outcomes through notifyResult or notifyError,
 * which store them on the instance and post a PayResultRunnable to the Activity's UI thread.
 */
package com.obvelia.pay;

import android.app.Activity;
import android.content.Context;

import com.obvelia.pay.support.OrderTask;

public abstract class PayChannel{

	/**
	 * This field is static, so it is shared by every channel; whichever pay call ran last decides
	 * who is notified.
	 */
	public static PayListener listener;
	OrderTask task;
	boolean success;
	String message;

	Context context;

	public PayChannel(Activity context) {
		
		this.context = context;
	}

	protected final void notifyResult(boolean success, String message) {
		this.success = success;
		this.message = message;

		try {
			((Activity)context).runOnUiThread(new PayResultRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void notifyError(int errorCode){
		notifyResult(false, errorCode+"");
	}
}
