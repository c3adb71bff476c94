package com.obvelia.cs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.pay.support.PayConfig;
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

/** Runs the stand-in server on the settings' port, launches the game and waits for its work. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected StandInServer server;
	protected File serverFiles;

	@Before
	public void startServer() throws Exception {
		java.lang.reflect.Field device = DeviceUtil.class.getDeclaredField("instance");
		device.setAccessible(true);
		device.set(null, null);
		CFbtw.videoState = -1;
		com.obvelia.pay.PayConfig.ispay = false;
		TPADPaySDK.setResult(TPADPaySDK.UNPAID);
		SMSPurchase.setPaid(false);
		ShadowNativeInterface.clear();
		serverFiles = Files.createTempDirectory("server").toFile();
		server = new StandInServer(settingsPort(), serverFiles);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static int settingsPort() throws Exception {
		String order = (String) PayConfig.getInstance(RuntimeEnvironment.getApplication())
				.getConfigMap().get("orderurl");
		return new URL(order).getPort();
	}

	protected static CFbtw launch() {
		return Robolectric.buildActivity(CFbtw.class).setup().get();
	}

	/** Idles the main looper until the condition holds, for up to 20 s. */
	protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The requests to the given path, once at least count have come. */
	protected List<StandInServer.Request> requestsTo(String path, int count) throws InterruptedException {
		idleUntil(() -> to(path).size() >= count);
		return to(path);
	}

	private List<StandInServer.Request> to(String path) {
		return server.requests().stream().filter(r -> r.path.equals(path))
				.collect(Collectors.toList());
	}

	/** The game's callbacks, once at least count have come. */
	protected static List<String> gameCalls(int count) throws InterruptedException {
		idleUntil(() -> ShadowNativeInterface.calls().size() >= count);
		return ShadowNativeInterface.calls();
	}
}
