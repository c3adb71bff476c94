/*
 * Sets a static flag once this process has created its Application.
 */
package com.mellario.pay.app;

import android.app.Application;

public class PayApplication extends Application {

	public static boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		initialized = true;
	}
}
