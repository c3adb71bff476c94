/*
 * Static entry points called from the cocos2d-x game. They play videos and forward payment results
 * through CFbtw, vibrate the device, keep a video id, and log game events to Umeng through
 * MobclickAgent.
 */
package com.mm.jni;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.obvelia.cs.CFbtw;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCallJava {
	private static final String TAG = "NativeCallJava";
	private static Cocos2dxActivity sActivity;
	/**
	 * -1 stands for no video id set so far.
	 */
	private static int sVideoId = -1;

	/**
	 * 播放视频
	 * @param videoType 视频类型
	 */
	public static void playVideo(int videoType) {
		CFbtw.playVideo(videoType);
	}

	public static int showAd() {
		return 2; 
	}

	public static void cocos2dLoaded() {
		Log.e("", "cocos2dLoaded!!");
	}

	
	public static void setVideoId(int videoId) {
		sVideoId = videoId;
	}
	public static int getVideoId() {
		return sVideoId;
	}

	public static void payFor(int payId, int reqcode) {
		Log.e("", "payFor :" + payId);
		CFbtw.sendPayResult(payId, reqcode);
	}

	public static void vibrate(int milliseconds) {
		Vibrator vibrator = (Vibrator) CFbtw.getContext().getSystemService(Context.VIBRATOR_SERVICE);

		vibrator.vibrate(milliseconds);
	}
	public static void setActivity(Cocos2dxActivity activity) {
		sActivity = activity;
	}
	/**
	 * dateId indexes the DateId enum constants in declaration order. Ids at or beyond the count
	 * are logged and ignored.
	 */
	public static void dateRec(int dateId, int task) {
		if (dateId >= DateId.values().length) {
			Log.i("", "invalid dateID: " + dateId);
			return;
		} else {
			Log.i("", "dateID :" + dateId + ", " + 
					DateId.values()[dateId].name() + 
					", task: " + task);
		}

		// Task -1 records a plain event. Tasks 1 to 8 add the labels "11" to "18", so task 3 sends
		// "13". Any other task sends nothing. Both calls use sActivity, so setActivity must be
		// called first.
		if (task == -1) {
			MobclickAgent.onEvent(sActivity, DateId.values()[dateId].name()); 
		} else {
			String[] levelItems = {"11", "12", "13", "14", "15", "16", "17", "18"};
			if ((task - 1) < levelItems.length && (task-1) >= 0) {
				MobclickAgent.onEvent(sActivity, DateId.values()[dateId].name(), levelItems[task-1]); 
			}
		}
	}
}
