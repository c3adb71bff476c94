/*
 * Two conversion helpers. One turns density-independent pixels into device pixels. The other
 * splits an "&"-separated query string into a map whose repeated keys collect comma-joined values.
 */
package com.mellario.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 转换器。
 */
public final class FormObjectConverter {

    /**
     * 日志。
     */
    private static Logger log = Logger.create("[FormObjectConverter]");

    /**
     * 转换分辨率。
     * 
     * @param context
     *            上下文
     * @param dp
     *            dp数字
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * 转化参数列表。
     * 
     * @param param
     *            参数或者查询串。querystring
     * @return Map 返回Map，如果相同key，会实现拼串。split(",");
     */
    public static Map parseQuery(String param) {
        // Null or empty input returns null, not an empty map, so callers must check for null.
        if (param == null || param.length() == 0) {
            return null;
        }

        Map simpleMap = new HashMap();

        int start = 0;
        int index = 0;
        // Each pass takes the text up to the next "&", or to the end. Items without "=" are
        // skipped; keys are trimmed but values are not. For "a=1&b=null&a=2" the result is
        // {a="1,2", b=""}. A trailing "&" produces one empty item, which is ignored.
        do {
            index = param.indexOf("&", start);
            if (-1 == index) {
                index = param.length();
            }

            // 取得一组Key-Value
            String oneItem = param.substring(start, index);
            start = index + 1;

            int equalIndex = oneItem.indexOf("=");
            if (-1 != equalIndex) {
                String key = oneItem.substring(0, equalIndex);
                String value = oneItem.substring(equalIndex + 1);
                // 切除空格
                key = key.trim();
                String valObject = (String) simpleMap.get(key);
                if (valObject == null) {
                    // 值为"null"时按空串处理
                    simpleMap.put(key, ("null".equals(value)) ? "" : value);
                } else {
                    // The "null" to empty-string mapping applies only to the first value of a key.
                    // Later values are joined raw, so "b=null&b=x" gives ",x".
                    simpleMap.put(key, valObject + "," + value);
                }
            }
        } while (index < param.length());
        return simpleMap;
    }
}
