/*
 * Carries the error code and message of a failed local APK check.
 */
package com.mellario.pay;

/**
 * 本地apk检测异常。
 */
public final class ApkCheckException extends PluginException {

    public ApkCheckException(int code, String msg) {
        super(code, msg);
    }
}
