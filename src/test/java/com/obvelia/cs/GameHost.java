package com.obvelia.cs;

import com.mm.jni.NativeCallJava;

import java.lang.reflect.Method;

import org.junit.Test;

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
		launch();
		int answers = 0;
		gameCalls(answers);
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
			gameCalls(answers);
		}
		for (String callback : gameCalls(answers)) {
			System.out.println("game <- " + callback);
		}
		Thread.sleep(500);
		server.requests().forEach(r -> System.out.println("server <- " + r));
	}
}
