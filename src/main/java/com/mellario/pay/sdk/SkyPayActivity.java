/*
 * Shows a progress text while a background PluginLoadTask loads the payment plugin, then launches
 * the plugin's activity with the caller's params. The loader thread reports back through the
 * main-looper handler. Message 1 shows arg1 as a percentage, 2 starts the plugin, and 3 fails with
 * arg1 as the code and obj as the text. On failure the activity reports the error on a new thread,
 * sends message 1000 to the registered result handler, and closes.
 */
package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.mellario.pay.ErrorReportTask;
import com.mellario.pay.PayDexLoader;
import com.mellario.pay.PluginLoadTask;
import com.obvelia.pay.support.PayConfig;

/**
 * 支付界面：加载支付插件，再把参数交给插件。
 */
public class SkyPayActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                progress.setText(msg.arg1 + "%");
                break;
            case 2:
                startPlugin();
                break;
            case 3:
                fail(msg.arg1, (String) msg.obj);
                break;
            }
        }
    };

    private TextView progress;

    private String params;

    /**
     * Lets code that holds the activity post progress, ready and failure messages to it.
     */
    public static Handler getHandler(SkyPayActivity activity) {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new TextView(this);
        setContentView(progress);
        params = getIntent().getStringExtra("params");
        new Thread(new PluginLoadTask(this, false)).start();
    }

    private void startPlugin() {
        try {
            Class<?> plugin = PayDexLoader.loadPluginClass("com.mellario.pay.opplugin.PayActivity");
            Intent intent = new Intent(this, plugin);
            intent.putExtra("params", params);
            startActivity(intent);
            finish();
        } catch (Throwable e) {
            // Any error while loading or starting the plugin class is reported with code 8.
            fail(8, String.valueOf(e));
        }
    }

    private void fail(int code, String message) {
        String url = (String) PayConfig.getInstance(this).getConfigMap().get("errorurl");
        new Thread(new ErrorReportTask(getApplicationContext(), url, code, message,
                getPackageName())).start();
        Handler result = a.a().resultHandler;
        if (result != null) {
            // For code 8 the result text is msg_code=101&error_code=8; nothing is sent if no
            // handler was registered.
            result.obtainMessage(1000, "msg_code=101&error_code=" + code).sendToTarget();
        }
        finish();
    }
}
