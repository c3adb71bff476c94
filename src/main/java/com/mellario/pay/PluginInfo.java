/*
 * A plain holder that readPluginInfo fills from a parsed APK archive.
 */
package com.mellario.pay;

import android.content.pm.Signature;

/**
 * 插件apk的签名与版本。
 */
public final class PluginInfo {

    public Signature[] signatures;

    public int version;
}
