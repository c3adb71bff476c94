/*
 * Buys products through NativeCallJava.payFor and checks two things: the result that reaches the
 * game's native side, and the records posted to /order. The stub TPAD SDK answers 2001 (unpaid)
 * until a test calls setResult, so each test picks the outcome of the following payments. Channel
 * choice depends on whether the emulated phone has a SIM operator and on what ChangePaySDK was
 * given. The file also runs the TPAD updater against the server's billing folder.
 */
package com.obvelia.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mm.jni.NativeCallJava;
import com.obvelia.jar.pay.TPADPaySDK;
import com.obvelia.jar.pay.UpdateTask;
import com.obvelia.pay.PayConfig;
import com.obvelia.pay.support.DeviceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class PayTest extends GameTestBase {

	/**
	 * Reduces each /order post to "type data payId" so a test can match a whole record as one
	 * string.
	 */
	private List<String> orders(int count) throws InterruptedException {
		return requestsTo("/order", count).stream().map(r -> r.form.get("type") + " "
				+ r.form.get("data") + " " + r.form.get("payId")).collect(Collectors.toList());
	}

	@Test
	public void noSimBuysThroughTpadThenSky() throws Exception {
		launch();
		NativeCallJava.payFor(3, 0);
		// With the default 2001 answer the purchase fails on both channels. The error record then
		// joins the Sky and TPAD failures for payId 3.
		assertEquals(Arrays.asList("payResult 3 false"), gameCalls(1));
		assertTrue(orders(4).contains("2 error_sky_3_error_tpad_2001 3"));

		TPADPaySDK.setResult(2000);
		NativeCallJava.payFor(4, 0);
		// gameCalls returns every call so far, so the newest answer is at index count-1.
		assertEquals("payResult 4 true", gameCalls(2).get(1));
		assertTrue(orders(5).contains("1 success_tpad 4"));

		// TPAD's 2100 fails over to Sky, and the order's error counts as paid
		TPADPaySDK.setResult(2100);
		NativeCallJava.payFor(5, 0);
		assertEquals("payResult 5 true", gameCalls(3).get(2));
	}

	@Test
	public void simBuysThroughSmsAndCountsAttempts() throws Exception {
		// A SIM operator sends payments down the SMS path instead of TPAD and Sky.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		launch();
		NativeCallJava.payFor(0, 0);
		NativeCallJava.payFor(0, 0);
		assertEquals(Arrays.asList("payResult 0 true", "payResult 0 true"), gameCalls(2));
		// Two purchases give one start record but two success records, and pay_shoulei counts both
		// attempts.
		List<String> orders = orders(5);
		assertEquals(1, orders.stream().filter(o -> o.startsWith("1 start")).count());
		assertEquals(2, orders.stream().filter(o -> o.equals("1 success 0")).count());
		assertEquals(2, DeviceUtil.getInstance(app).getIntValue("pay_shoulei"));
	}

	@Test
	public void tpadAloneAnswersAsTheSdkDoes() throws Exception {
		launch();
		// With tpad alone there is no fallback, so the 2001 answer reaches the game as unpaid and
		// the error record holds only TPAD's code.
		PayConfig.ChangePaySDK("tpad");
		NativeCallJava.payFor(5, 0);
		assertEquals(Arrays.asList("payResult 5 false"), gameCalls(1));
		assertTrue(orders(4).contains("2 error_tpad_2001 5"));
		TPADPaySDK.setResult(2000);
		NativeCallJava.payFor(6, 0);
		assertEquals("payResult 6 true", gameCalls(2).get(1));
	}

	@Test
	public void reqcodeMinusOneFailsAtOnceAndIspayPaysWithoutAChannel() throws Exception {
		launch();
		// A reqcode of -1 ends the purchase as unpaid before any channel is tried.
		NativeCallJava.payFor(3, -1);
		assertEquals(Arrays.asList("payResult 3 false"), gameCalls(1));
		// With ispay set, the purchase after the second launch is paid without any channel.
		PayConfig.ispay = true;
		launch();
		NativeCallJava.payFor(2, 0);
		assertEquals("payResult 2 true", gameCalls(2).get(1));
		requestsTo("/order", 2);
		// The pause gives any late /order post time to arrive before the count is checked.
		Thread.sleep(500);
		// only the first start's startup record and install report
		assertEquals(2, requestsTo("/order", 2).size());
	}

	@Test
	public void changePaySdkSetsTheChargeTypes() {
		// Each row holds the SDK string, the charge type and the error charge type. The combined
		// tpad,sky reports sky for errors, and an unknown, empty or null string falls back to wo.
		String[][] cases = { { "sky", "sky", "sky" }, { "tpad", "tpad", "tpad" },
				{ "tpad,sky", "tpad_sky", "sky" }, { "mmsms", "mmsms", "mmsms" }, { "wo", "wo", "wo" },
				{ "other", "wo", "wo" }, { "", "wo", "wo" }, { null, "wo", "wo" } };
		for (String[] c : cases) {
			PayConfig.ChangePaySDK(c[0]);
			assertEquals(c[1], PayConfig.getChargeType());
			assertEquals(c[2], PayConfig.getErrorChargeType());
		}
	}

	/** Runs the TPAD updater on the given apk path; gives the version it stored. */
	private int update(File apk) throws InterruptedException {
		List<Integer> messages = new ArrayList<>();
		new UpdateTask(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		}, apk.getPath()).execute();
		// The updater's handler gets -100 once its check is over, both when a version is found and
		// when none can be read. The test waits for it before reading CurrVersion.
		assertTrue(idleUntil(20, () -> messages.contains(-100)));
		// -1 means no version was ever stored.
		return app.getSharedPreferences("tpadpay", Context.MODE_PRIVATE).getInt("CurrVersion", -1);
	}

	@Test
	public void updateFetchesANewerPluginOrKeepsNoneAndCopiesAssets() throws Exception {
		File billing = new File(serverFiles, "billing");
		billing.mkdirs();
		File version = new File(billing, "config.txt");
		// config.txt names the newest version and <version>.apk holds it. The updater writes that
		// apk to the given path and stores the version as CurrVersion.
		Files.write(version.toPath(), "20150101\n".getBytes());
		Files.write(new File(billing, "20150101.apk").toPath(), "plugin".getBytes());
		File apk = new File(app.getFilesDir(), "tpadpay.apk");
		assertEquals(20150101, update(apk));
		assertEquals("plugin", new String(Files.readAllBytes(apk.toPath())));

		// Without config.txt the version can't be read, so nothing is written to the new path and
		// the stored version stays.
		version.delete();
		File none = new File(app.getFilesDir(), "none.apk");
		// a version that can't be read keeps the stored one
		assertEquals(20150101, update(none));
		assertFalse(none.exists());

		File copy = new File(app.getFilesDir(), "a/b/fm.txt");
		UpdateTask.copyAssetToFile(app, "fm.txt", copy);
		// The a/b folders don't exist at first, and a second copy leaves the same content, so the
		// file holds just the asset's text.
		UpdateTask.copyAssetToFile(app, "fm.txt", copy);
		assertEquals("fm001", new String(Files.readAllBytes(copy.toPath())));
	}
}
