/*
 * Checks what the game posts to /order once it launches, and what DeviceUtil's two posting helpers
 * return for a good reply, for a failed connection and for a 404.
 */
package com.obvelia.cs;

import static org.junit.Assert.assertEquals;

import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.server.StandInServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class OrderTest extends GameTestBase {

	@Test
	public void ordersCarryTheFieldsOfInfoBuilder() throws Exception {
		launch();
		List<StandInServer.Request> orders = requestsTo("/order", 2);
		assertEquals("4", orders.get(0).form.get("type"));
		Map<String, String> form = orders.get(1).form;
		// The second record carries the install data, the combined charge type tpad_sky and the
		// app and channel fields. Comparing two lists reports every differing field in one
		// failure.
		assertEquals(Arrays.asList("3", "cs_install", "tpad_sky", "cs", "1", "fm0010000000000", "1.0",
				"00000000"), Arrays.asList(form.get("type"), form.get("data"), form.get("chargeType"),
				form.get("appName"), form.get("clientType"), form.get("fm"), form.get("versionName"),
				form.get("channelId")));
		// postData sends a missing value as the text "null"
		assertEquals("null", form.get("operatorType"));
	}

	@Test
	public void postingAnswersByTheServer() throws Exception {
		// Takes the port from the configured order URL, so these posts reach the server whose
		// requests requestsTo reads.
		String base = "http://127.0.0.1:" + new java.net.URL((String) com.obvelia.pay.support.PayConfig
				.getInstance(app).getConfigMap().get("orderurl")).getPort();
		Map<String, String> data = Collections.singletonMap("a", "1");
		// The server answers each POST with sdk.order=<running number>, and postData returns that
		// number. With no launch before these posts, the first post gives 1 and the second gives
		// 2.
		assertEquals("1", DeviceUtil.postData(base + "/order", data));
		assertEquals("2", DeviceUtil.postData(base + "/order", Collections.singletonMap("a", "1 & b=2 中")));
		// The value, with an ampersand, an equals sign and non-ASCII text, arrives whole as one
		// form field, so postData must encode it.
		assertEquals("1 & b=2 中", requestsTo("/order", 2).get(1).form.get("a"));
		// A post that can't connect gives the empty string instead of throwing.
		assertEquals("", DeviceUtil.postData("http://127.0.0.1:1/order", data));
		List<BasicNameValuePair> pairs = Arrays.asList(new BasicNameValuePair("a", "1"));
		// postForm reduces the reply to success or error: /order answers 200, and a file the
		// server lacks answers 404.
		assertEquals("success", DeviceUtil.postForm(base + "/order", pairs));
		assertEquals("error", DeviceUtil.postForm(base + "/files/none", pairs));
	}
}
