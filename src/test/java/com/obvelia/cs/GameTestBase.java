package com.obvelia.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.pay.support.PayConfig;
import com.obvelia.push.PushService;
import com.obvelia.server.StandInServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import libgame.ShadowNativeInterface;
import mm.sms.purchasesdk.SMSPurchase;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the stand-in server on the settings' port, launches the game, and does the Android host's
 * part (the activities and services that the game starts) while it waits for the game's work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected StandInServer server;
	protected File serverFiles;
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// a new install: the process-wide state that the game keeps is set back
		java.lang.reflect.Field device = DeviceUtil.class.getDeclaredField("instance");
		device.setAccessible(true);
		device.set(null, null);
		CFbtw.videoState = -1;
		com.obvelia.pay.PayConfig.ispay = false;
		TPADPaySDK.setResult(TPADPaySDK.UNPAID);
		SMSPurchase.setPaid(false);
		ShadowNativeInterface.clear();
		serverFiles = Files.createTempDirectory("server").toFile();
		String order = (String) PayConfig.getInstance(app).getConfigMap().get("orderurl");
		server = new StandInServer(new URL(order).getPort(), serverFiles);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static ActivityController<CFbtw> launch() {
		return Robolectric.buildActivity(CFbtw.class).setup();
	}

	/** Idles the main looper until the condition holds, for up to the given seconds. */
	protected static boolean idleUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < seconds * 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The requests to the given path, once at least count have come. */
	protected List<StandInServer.Request> requestsTo(String path, int count) throws InterruptedException {
		idleUntil(20, () -> to(path).size() >= count);
		return to(path);
	}

	private List<StandInServer.Request> to(String path) {
		return server.requests().stream().filter(r -> r.path.equals(path))
				.collect(Collectors.toList());
	}

	/** Hosts the game until it has had at least count callbacks; gives them. */
	protected List<String> gameCalls(int count) throws InterruptedException {
		idleUntil(20, () -> {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(VideoActivity.class.getName())) {
				VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
				// the player reaches the video's end
				shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
				shadowOf(CFbtw.instance).receiveResult(next, Activity.RESULT_CANCELED, null);
			} else if (next != null) {
				Robolectric.buildActivity(activityClass(next), next).setup();
			}
			return ShadowNativeInterface.calls().size() >= count;
		});
		return ShadowNativeInterface.calls();
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(Intent intent) {
		try {
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
