/*
 * Wraps android.util.Log with a fixed tag. create and getLogger both build a new instance, and d
 * writes one debug line under that tag.
 */
package com.mellario.pay;

import android.util.Log;

/**
 * 日志。
 */
public final class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public static Logger getLogger(String tag) {
        return create(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }
}
