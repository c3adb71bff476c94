package com.obvelia.cs;

import com.mm.jni.NativeInterface;

final class PaySuccessTask implements Runnable {

	final PayHandler	handler;

	PaySuccessTask(PayHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		NativeInterface
				.payResult(Integer.valueOf(handler.payBean.getPayId()), true);
	}
}
