/*
 * Runs on the UI thread after a channel reports. It starts an OrderTask to record the outcome,
 * then tells the listener. Nothing happens when there is no current product or no listener.
 */
package com.obvelia.pay;

import com.obvelia.pay.support.OrderTask;

final class PayResultRunnable implements Runnable {

	private final PayChannel channel;

	PayResultRunnable(PayChannel channel) {
		this.channel = channel;
	}

	@Override
	public final void run() {
		
		if(PayManager.currentProduct == null || PayChannel.listener == null){
			return;
		}
		if (channel.message == null) {
			channel.message = "";
		}

		String[] params = new String[] { "" };

		String errorCode = "";

		if (channel.success) {
			// Type 1 records a success, carrying the channel's message unchanged.
			channel.task = new OrderTask(channel.context, 1, channel.message, PayManager.currentProduct);
			channel.task.execute(params);

			PayChannel.listener.onPaySuccess(PayManager.currentProduct);
		} else {
			errorCode = "error_" + PayConfig.getErrorChargeType() + "_"
					+ channel.message;

			channel.task = new OrderTask(channel.context, 2, errorCode, PayManager.currentProduct);
			channel.task.execute(params);

			// A failure whose code contains error_tpad_2100 is recorded as type 2 but reported to
			// the listener as success. For example, PayType TPAD with message "2100" gives
			// "error_tpad_2100".
			if (errorCode.contains("error_tpad_2100")) {
				PayChannel.listener.onPaySuccess(PayManager.currentProduct);
			} else {
				PayChannel.listener.onPayFailure(PayManager.currentProduct);
			}
		}
	}
}
