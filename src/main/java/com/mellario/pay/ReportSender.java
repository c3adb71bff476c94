/*
 * Sends report URLs as GET requests and stores at most one failed URL in private preferences, to
 * retry first.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报发送器：以GET方式发送，保留最近一次失败的上报，下次先补发。
 */
public final class ReportSender {

    private final SharedPreferences prefs;

    public ReportSender(Context context) {
        prefs = context.getSharedPreferences("pay_report", Context.MODE_PRIVATE);
    }

    public void sendWithLast(String url) {
        String last = prefs.getString("last", null);
        // The stored URL is removed only after a retry succeeds; a failed retry leaves it in
        // place.
        if (last != null && send(last)) {
            prefs.edit().remove("last").commit();
        }
        if (!send(url)) {
            // A new failure overwrites any URL still stored, so only the latest failed report is
            // kept.
            prefs.edit().putString("last", url).commit();
        }
    }

    private static boolean send(String url) {
        try {
            // 上报地址的参数值已由调用方编码
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            // Only HTTP 200 counts as sent. Any other status, or any exception such as a 10-second
            // timeout, returns false.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }
}
