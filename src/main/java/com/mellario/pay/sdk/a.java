/*
 * The process-wide entry point for payment. The caller first registers a result handler, then
 * passes an order query string, which launches SkyPayActivity.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

/**
 * 支付入口。
 */
public final class a {

    private static a instance;

    /**
     * 接收支付结果（消息1000）的处理程序。
     */
    Handler resultHandler;

    /**
     * Creates the single instance on first use; synchronized so that concurrent first calls share
     * one instance.
     */
    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(Handler handler) {
        resultHandler = handler;
    }

    /**
     * 订单字段的查询串。
     */
    public static String a(b order) {
        return order.toString();
    }

    /**
     * 发起支付。
     * 
     * @return 0 已启动支付界面，1 未设置结果处理程序，2 参数为空
     */
    public int a(Activity activity, String params) {
        // The handler must be set first, because SkyPayActivity reports failures to it.
        if (resultHandler == null) {
            return 1;
        }
        if (params == null || params.length() == 0) {
            return 2;
        }
        Intent intent = new Intent(activity, SkyPayActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        return 0;
    }
}
