/*
 * Stand-in for the MM billing SDK, which is not rebuilt here. It sends no SMS: init answers
 * INIT_OK and every order answers UNPAID on the main thread, unless a test has called
 * setPaid(true).
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {

	public static final int INIT_OK = 100;
	public static final int PAID = 102;
	public static final int UNPAID = 103;

	private static SMSPurchase instance;

	private static boolean paid;

	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) instance = new SMSPurchase();
		return instance;
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey, int type) {
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
		final int status = paid ? PAID : UNPAID;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(status, new HashMap());
			}
		});
	}
}
