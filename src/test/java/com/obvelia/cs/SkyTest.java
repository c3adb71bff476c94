/*
 * Tests the Sky payment channel and the helpers around it. A plug-in that fails its check ends the
 * purchase unpaid and sends an error report. The file checks the error codes that PayChecker and
 * DownloadUtil throw, how ResultHandler turns Sky's answers into listener calls, and the query, dp
 * and local-data helpers.
 */
package com.obvelia.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.ApkCheckException;
import com.mellario.pay.DownloadUtil;
import com.mellario.pay.ErrorReportTask;
import com.mellario.pay.FormObjectConverter;
import com.mellario.pay.PayChecker;
import com.mellario.pay.PluginException;
import com.mellario.pay.app.PayApplication;
import com.mellario.pay.localcrypt.LocalDataDecrypt;
import com.mm.jni.NativeCallJava;
import com.obvelia.pay.PayBean;
import com.obvelia.pay.PayChannel;
import com.obvelia.pay.PayConfig;
import com.obvelia.pay.PayListener;
import com.obvelia.pay.PayManager;
import com.obvelia.pay.ResultHandler;
import com.obvelia.pay.SkyPayChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SkyTest extends GameTestBase {

	@Test
	public void skyPaymentEndsUnpaidWithTheErrorReport() throws Exception {
		// the server holds a plug-in, which is no signed apk
		Files.write(new File(serverFiles, "com.mellario.pay.opplugin_v1.apk").toPath(), new byte[300]);
		launch();
		PayConfig.ChangePaySDK("sky");
		NativeCallJava.payFor(7, 0);
		assertEquals(Arrays.asList("payResult 7 false"), gameCalls(1));
		// The bad plug-in gives error code 10, which shows up both in the /error report's query
		// and as error_sky_10 in an /order record.
		assertTrue(requestsTo("/error", 1).get(0).query.contains("&errCode=10&"));
		assertTrue(requestsTo("/order", 4).stream().anyMatch(r -> "error_sky_10".equals(r.form.get("data"))));

		String errorUrl = (String) com.obvelia.pay.support.PayConfig.getInstance(app).getConfigMap()
				.get("errorurl");
		// Run directly, the task encodes its message, so the query decodes back to the same text
		// with its & and =.
		new ErrorReportTask(app, errorUrl, 9, "a & b=c", "p").run();
		Map query = FormObjectConverter.parseQuery(requestsTo("/error", 2).get(1).query);
		assertEquals("a & b=c", Uri.decode((String) query.get("errMsg")));
	}

	@Test
	public void localApkAndFileChecks() throws Exception {
		// Before any plug-in file is written the check gives 1. A v2 file of ten zero bytes then
		// fails with code 10.
		assertEquals(1, PayChecker.checkLocalApk(app));
		Files.write(new File(app.getFilesDir(), "com.mellario.pay.opplugin_v2.apk").toPath(), new byte[10]);
		assertCode(10, () -> PayChecker.checkLocalApk(app));

		File file = new File(app.getFilesDir(), "f");
		Files.write(file.toPath(), "abc".getBytes());
		// verifyFile throws 5 for a missing file, 6 for a size that differs (4 expected, 3 on
		// disk) and 7 for a check value that differs.
		assertCode(5, () -> DownloadUtil.verifyFile(file.getPath() + "x", 0, null));
		assertCode(6, () -> DownloadUtil.verifyFile(file.getPath(), 4, null));
		assertCode(7, () -> DownloadUtil.verifyFile(file.getPath(), 3, "0"));
		// The matching check value for the three bytes passes without throwing.
		DownloadUtil.verifyFile(file.getPath(), 3, "900150983cd24fb0d6963f7d28e17f72");

		// a size that is not known comes as 0; the progress handler gets no share of it
		DownloadUtil.downloadFile(app, app.getFilesDir() + "/", false, "g",
				new ByteArrayInputStream("abc".getBytes()), 0, new Handler(Looper.getMainLooper()));
		// Size 0 here skips the size comparison, so only the check value decides.
		DownloadUtil.verifyFile(app.getFilesDir() + "/g", 0, "900150983cd24fb0d6963f7d28e17f72");
	}

	private interface Check {
		void run() throws Exception;
	}

	/**
	 * Runs the check and requires a PluginException with the given code. Codes of 10 and above
	 * must come as ApkCheckException, and lower ones must not.
	 */
	private static void assertCode(int code, Check check) throws Exception {
		try {
			check.run();
			fail("no PluginException");
		} catch (PluginException e) {
			assertEquals(code, e.getCode());
			assertEquals(code >= 10, e instanceof ApkCheckException);
		}
	}

	@Test
	public void resultHandlerAnswers() throws Exception {
		CFbtw game = launch().get();
		// Product 1 is set as the current purchase, so every listener call names payId 1.
		PayManager.currentProduct = new PayManager(game).getProduct(1);
		PayConfig.PayType = PayConfig.SKY;
		List<String> results = new ArrayList<>();
		ResultHandler handler = new ResultHandler(new SkyPayChannel(game));
		PayChannel.listener = new PayListener() {
			public void onPaySuccess(PayBean bean) {
				results.add("paid " + bean.getPayId());
			}

			public void onPayFailure(PayBean bean) {
				results.add("unpaid " + bean.getPayId());
			}
		};
		// msg_code 101 means failure. msg_code 100 with pay_status 102 means paid, and with 103
		// unpaid, and that failure's error_code 5 reaches /order as error_sky_5.
		for (String answer : new String[] { "msg_code=101&error_code=9",
				"msg_code=100&pay_status=102&pay_price=400",
				"msg_code=100&pay_status=103&pay_price=400&error_code=5" }) {
			// Each answer is the obj of a message whose what is 1000, handled straight away on
			// this thread.
			handler.handleMessage(Message.obtain(handler, 1000, answer));
		}
		assertEquals(Arrays.asList("unpaid 1", "paid 1", "unpaid 1"), results);
		assertTrue(requestsTo("/order", 6).stream().anyMatch(r -> "error_sky_5".equals(r.form.get("data"))));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void queriesDpAndLocalData() {
		Map<String, String> expected = new HashMap<>();
		expected.put("a", "1,2");
		expected.put("b", "");
		// A repeated key joins its values with a comma, the value null becomes empty, and a key
		// without = is dropped. An empty query gives null.
		assertEquals(expected, FormObjectConverter.parseQuery("a=1&b=null&a=2&c"));
		assertNull(FormObjectConverter.parseQuery(""));
		// hdpi has density 1.5, so 10 dp gives 15 px.
		assertEquals(15, FormObjectConverter.dpToPx(app, 10));

		// With initialized cleared, decrypt gives null until the application's onCreate runs
		// again.
		PayApplication.initialized = false;
		assertNull(LocalDataDecrypt.decrypt("YWJj"));
		app.onCreate();
		assertEquals("abc", LocalDataDecrypt.decrypt("YWJj"));
	}
}
