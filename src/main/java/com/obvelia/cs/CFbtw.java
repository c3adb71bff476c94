/*
 * Game activity for the Cocos2d-x engine that connects native game code to full-screen videos,
 * in-app payments, push and analytics. onCreate must run first, because it sets the static
 * instance and payHelper that playVideo, sendPayResult, PayHandler and VideoEndReceiver
 * dereference. playVideo opens VideoActivity and sets the shared videoState to 1. While it is 1,
 * onCocosPause and onCocosResume leave the engine alone, until onActivityResult or a pay result
 * sets it back to -1. Payment requests and results pass through the static PayHandler as messages
 * 0, 1 and 2, and results reach native code on the GL thread.
 */
package com.obvelia.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.analytics.StatsTracker;
import com.mm.jni.DateId;
import com.mm.jni.NativeCallJava;
import com.obvelia.pay.PayBean;
import com.obvelia.pay.PayListener;
import com.obvelia.pay.PayManager;
import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.pay.support.PayConfig;
import com.obvelia.push.PushManager;
import com.obvelia.push.PushService;
import com.obvelia.push.config.PushConfig;
import com.obvelia.push.util.PushPreferences;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * This is game main activity.
 */
public class CFbtw extends Cocos2dxActivity implements PayListener {

	static final String		TAG			= null;

	private DeviceUtil		payStore;

	static PayManager		payHelper;

	/**
	 * One PayHandler is shared by the static sendPayResult and the PayListener callbacks; message
	 * 0 starts a purchase, 1 reports success and 2 reports failure.
	 */
	private static Handler	handler		= new PayHandler();

	/**
	 * A value of -1 means nothing is covering the game; 1 is set by playVideo and by PayHandler
	 * for a pay request, and the pay results and onActivityResult reset it.
	 */
	static int				videoState	= -1;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver videoEndReceiver = new VideoEndReceiver(this);

	Intent					videoIntent;

	/**
	 * Assigned in onCreate; static methods and helper classes reach the activity only through this
	 * field.
	 */
	static CFbtw			instance;

	static {
		// Loads the native game library when the class is initialised, before any native call can
		// be made.
		System.loadLibrary("game"); //$NON-NLS-1$
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * Flags 0 to 3 pick video1 to video4 and log a matching stats event. Flag 4 or above falls
	 * back to video1 with no event, but the raw flag is still passed on.
	 */
	public static void playVideo(int flag) {

		Log.e(TAG, "playVideo :" + flag); //$NON-NLS-1$
		videoState = 1;

		Intent intent = new Intent(instance, VideoActivity.class);

		String[] videoFiles = { "video1", "video2", "video3", "video4" };
		String videoFile = videoFiles[0];
		if (flag < videoFiles.length) {
			videoFile = videoFiles[flag];

			/*** stats event ***/
			switch (flag) {
			case 0:
				MobclickAgent
						.onEvent(instance, DateId.v3dateID_74.name());
				break;
			case 1:
				MobclickAgent
						.onEvent(instance, DateId.v3dateID_76.name());
				break;
			case 2:
				MobclickAgent
						.onEvent(instance, DateId.v3dateID_78.name());
				break;
			case 3:
				MobclickAgent
						.onEvent(instance, DateId.v3dateID_80.name());
				break;
			}
		}
		intent.putExtra("video_file", videoFile);
		intent.putExtra("flag", flag);
		// Request code 0; when VideoActivity finishes, onActivityResult runs and resets
		// videoState.
		instance.startActivityForResult(intent, 0);
	}

	/**
	 * A reqcode of -1 reports failure at once through onPayFailure, which posts message 2. Any
	 * other value posts message 0, with the bean serialized in a Bundle, so that PayHandler starts
	 * the purchase.
	 */
	public static void sendPayResult(int payId, int reqcode) {
		if (reqcode == -1) {
			PayBean bean = payHelper.getProduct(payId);
			instance.onPayFailure(bean);
			return;
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		PayBean bean = payHelper.getProduct(payId);
		bundle.putSerializable("payBean", bean);
		msg.what = 0;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * PayManager calls this on success; the bean is posted as message 1 so that PayHandler
	 * forwards it.
	 */
	@Override
	public final void onPaySuccess(PayBean payBean) {
		Message msg = new Message();

		msg.what = 1;
		msg.obj = payBean;
		handler.sendMessage(msg);
	}

	@Override
	public final void onPayFailure(PayBean payBean) {
		Message msg = new Message();

		msg.what = 2;
		msg.obj = payBean;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		videoState = -1;
	}

	@Override
	protected void onCocosPause() {
		Log.d(TAG, "onCocosPause");
		MobclickAgent.onPause(this);
		// The engine pause is skipped while videoState is 1, but the analytics pause always runs.
		if (videoState == -1) {
			super.onCocosPause();
		}
	}

	@Override
	protected void onCocosResume() {
		MobclickAgent.onResume(this);
		if (videoState == -1) {
			super.onCocosResume();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else, because NativeCallJava and the helper classes read it.
		instance = this;

		NativeCallJava.setActivity(instance);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obvelia.action.ACTION_VIDEO_PLAY_END");
		registerReceiver(videoEndReceiver, filter);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);// 固定声音控制键的音量控制
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);

		payHelper = new PayManager(instance);
		payStore = new DeviceUtil(instance);
		// 第一次安装时上报安装记录
		if (!payStore.getFlag("fir_install_client")) {
			payHelper.reportOrder("cs_install");
			payStore.putFlag("fir_install_client");
		} else {
			DeviceUtil.log(TAG, "NO NEED to record log for fir install!!");
		}

		// push service starts here

		PushManager pushManager = PushManager.getInstance();
		Context appContext = getApplicationContext();
		String fm = PayConfig.getInstance(this).getFmValue();
		String channel = getString(R.string.app_name);
		String version = getString(R.string.clientType);
		String attrClient = "game"; //$NON-NLS-1$
		String project = "cs";
		// The static push settings are filled in before the push service starts and before
		// pushManager.init runs.
		PushConfig.channel = channel;
		PushConfig.version = version;
		PushConfig.attrClient = attrClient;
		PushConfig.project = project;

		Intent service = new Intent(appContext, PushService.class);
		appContext.startService(service);
		PushPreferences.getInstance(appContext).putBoolean(
				"is_push_open", true);
		PushPreferences.getInstance(appContext).putString("fm_value",
				fm);

		pushManager.init(appContext);

		// push service ends
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(videoEndReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
		StatsTracker.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		StatsTracker.onResume(this);
	}

}
