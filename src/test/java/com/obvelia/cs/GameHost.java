package com.obvelia.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mm.jni.NativeCallJava;
import com.obvelia.push.PushService;

import java.lang.reflect.Method;

import libgame.ShadowNativeInterface;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start. The Android host here is Robolectric: this launches CFbtw as the launcher would,
 * runs what it starts, makes the calls that libgame makes to NativeCallJava, given as
 * -Dcalls="payFor 3 0;playVideo 1;dateRec 5 2;vibrate 100", and prints what comes back to the
 * game and what the stand-in server received. Left out of the plain test run:
 * mvn -q test -Dtest=GameHost -Dcalls="..."
 */
public class GameHost extends GameTestBase {

	@Test
	public void run() throws Exception {
		CFbtw game = launch();
		host(0);
		int answers = 0;
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty()) continue;
			Class<?>[] types = new Class<?>[words.length - 1];
			Object[] args = new Object[words.length - 1];
			for (int i = 1; i < words.length; i++) {
				types[i - 1] = int.class;
				args[i - 1] = Integer.parseInt(words[i]);
			}
			Method method = NativeCallJava.class.getMethod(words[0], types);
			Object back = method.invoke(null, args);
			System.out.println("libgame -> " + call.trim()
					+ (method.getReturnType() == void.class ? "" : " = " + back));
			if (words[0].equals("payFor") || words[0].equals("playVideo")) answers++;
			host(answers);
		}
		for (String callback : ShadowNativeInterface.calls()) {
			System.out.println("game <- " + callback);
		}
		Thread.sleep(500);
		server.requests().forEach(r -> System.out.println("server <- " + r));
	}

	/** Does the Android host's part until the game has had the given number of answers. */
	private void host(int answers) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		idleUntil(() -> {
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
			return ShadowNativeInterface.calls().size() >= answers;
		});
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
