/*
 * Callback that learns, on the UI thread, whether the current product was paid for.
 */
package com.obvelia.pay;

public interface PayListener {

	public void onPaySuccess(PayBean payBean);

	public void onPayFailure(PayBean payBean);
}
