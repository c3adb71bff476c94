package com.obvelia.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.mm.jni.NativeCallJava;
import com.obvelia.pay.PayConfig;
import com.obvelia.push.PushService;
import com.obvelia.push.config.PushConfig;
import com.obvelia.push.util.PushPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Installs the shadow so that umeng stats calls land in the list instead of reaching the real
 * agent.
 */
@Config(shadows = GameTest.ShadowMobclickAgent.class)
public class GameTest extends GameTestBase {

	/** Records the stats events that reach umeng. */
	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		/**
		 * Static, so events pile up across launches and tests until they are cleared.
		 */
		static final List<String> events = new ArrayList<>();

		@Implementation
		protected static void onEvent(Context context, String id) {
			events.add(id);
		}

		@Implementation
		protected static void onEvent(Context context, String id, String label) {
			// A labelled event is recorded as the id, a space, then the label, as in "v3dateID_06
			// 11".
			events.add(id + " " + label);
		}
	}

	@Test
	public void startReportsTheInstallOnceAndStartsPush() throws Exception {
		launch();
		assertEquals(PayConfig.TPAD_SKY, PayConfig.PayType);
		// requestsTo waits for at least two order requests; the second one carries cs_install.
		assertEquals("cs_install", requestsTo("/order", 2).get(1).form.get("data"));
		assertEquals(Arrays.asList("cs", "1", "game", "cs"), Arrays.asList(PushConfig.channel,
				PushConfig.version, PushConfig.attrClient, PushConfig.project));
		PushPreferences prefs = PushPreferences.getInstance(app);
		assertTrue(prefs.getBoolean("is_push_open", false));
		assertEquals("fm001", prefs.getString("fm_value", null));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		assertEquals(1, requestsTo("/push/register", 1).size());

		// the same install started again, now with a SIM operator
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		launch();
		assertEquals(PayConfig.MMSMS, PayConfig.PayType);
		requestsTo("/order", 3);
		// The pause gives any further order requests time to arrive before the test asserts that
		// exactly three came in total.
		Thread.sleep(500);
		assertEquals(3, requestsTo("/order", 3).size());
		// The second launch of the same install does not register with push again.
		assertEquals(1, requestsTo("/push/register", 1).size());
	}

	@Test
	public void videoEndedBySkipReachesTheGameAndHeldTheEngine() throws Exception {
		ActivityController<CFbtw> game = launch();
		NativeCallJava.setVideoId(4);
		ShadowMobclickAgent.events.clear();
		NativeCallJava.playVideo(1);
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		assertEquals("video2", intent.getStringExtra("video_file"));
		assertEquals(Arrays.asList("v3dateID_76"), ShadowMobclickAgent.events);

		game.pause();
		// While the video activity is showing, pausing the game leaves the engine running.
		assertFalse(game.get().isEnginePaused());
		game.resume();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		video.findViewById(R.id.skip).performClick();
		assertTrue(video.isFinishing());
		// Skipping sends playVideoOver with flag 1 to the game and resets the video id to -1.
		assertEquals(Arrays.asList("playVideoOver 1"), gameCalls(1));
		assertEquals(-1, NativeCallJava.getVideoId());

		// Once the video activity's result has come back, pausing pauses the engine again.
		shadowOf(game.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
		game.pause();
		assertTrue(game.get().isEnginePaused());
	}

	@Test
	public void dateRecSendsEventsByTheTaskRules() throws Exception {
		launch();
		ShadowMobclickAgent.events.clear();
		// Per the expected list, id 5 is sent as v3dateID_06, with value 1 as label 11 and value 8
		// as label 18. Values 0 and 9, and id 96, send nothing; id 97 sends v3dateID_97.
		NativeCallJava.dateRec(5, -1);
		NativeCallJava.dateRec(5, 1);
		NativeCallJava.dateRec(5, 8);
		NativeCallJava.dateRec(5, 0);
		NativeCallJava.dateRec(5, 9);
		NativeCallJava.dateRec(96, -1);
		NativeCallJava.dateRec(97, -1);
		assertEquals(Arrays.asList("v3dateID_06", "v3dateID_06 11", "v3dateID_06 18", "v3dateID_97"),
				ShadowMobclickAgent.events);
	}

	@Test
	public void vibrateReachesTheVibrator() throws Exception {
		CFbtw game = launch().get();
		NativeCallJava.vibrate(100);
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		// The launched game is expected to answer showAd with 2.
		assertEquals(2, NativeCallJava.showAd());
	}
}
