package com.mellario.pay;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URI;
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
        if (last != null && send(last)) {
            prefs.edit().remove("last").commit();
        }
        if (!send(url)) {
            prefs.edit().putString("last", url).commit();
        }
    }

    private static boolean send(String url) {
        try {
            URL u = new URL(url);
            // 对空格与非ASCII字符编码，保留查询串的分隔符
            String ascii = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(),
                    u.getPath(), u.getQuery(), null).toASCIIString();
            HttpURLConnection conn = (HttpURLConnection) new URL(ascii).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }
}
