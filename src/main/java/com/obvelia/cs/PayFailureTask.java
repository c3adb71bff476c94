/*
 * Runnable queued on the GL thread that reports the pay id of its bean to native code as a failed
 * payment.
 */
package com.obvelia.cs;

import com.mm.jni.NativeInterface;
import com.obvelia.pay.PayBean;

final class PayFailureTask implements Runnable {

	private final PayBean	payBean;

	PayFailureTask(PayHandler handler) {
		this.payBean = handler.payBean;
	}

	@Override
	public final void run() {
		NativeInterface
				.payResult(Integer.valueOf(payBean.getPayId()), false);
	}
}
