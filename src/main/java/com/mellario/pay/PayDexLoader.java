/*
 * Holds one process-wide DexClassLoader for the plugin APK, together with the plugin version taken
 * from the APK file name and a ready flag. initialize builds the loader and parses the version.
 * loadPluginClass maps class names into the versioned package and loads them through that loader.
 * reset clears all three fields. The ready flag is set only by markReady; initialize never sets
 * it.
 */
package com.mellario.pay;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * dex载入器。
 */
public final class PayDexLoader {

    /**
     * 日志。
     */
    private static Logger log = Logger.create("[MellaRioPayDCL]");

    /**
     * 类载入器。
     */
    private static DexClassLoader loader = null;

    /**
     * 支付插件版本。
     */
    private static int pluginVersion = 0;

    /**
     * 是否加载完成。
     */
    private static boolean ready = false;

    /**
     * 载入支付类。
     * 
     * @param className
     *            类名
     * @return Class<?>
     * @throws ClassNotFoundException
     */
    public static Class loadPluginClass(String className)
            throws ClassNotFoundException {
        String realClassName = className;
        // 根据版本号生成支付类名称
        if (pluginVersion > 0) {
            // A positive version moves the class into a versioned package. With version 3,
            // "com.mellario.pay.opplugin.Pay" becomes "com.mellario.pay.opplugin.v3.Pay".
            realClassName = realClassName
                    .replace("com.mellario.pay.opplugin",
                            "com.mellario.pay.opplugin.v" + pluginVersion);
        }

        // If initialize has not created a loader, loader is null here and the call throws a
        // NullPointerException.
        return loader.loadClass(realClassName);
    }

    public static synchronized void reset() {
        loader = null;
        pluginVersion = 0;
        ready = false;
    }

    /**
     * 初始化，加载dex。
     * 
     * @param context
     *            环境
     * @param pluginApkPath
     *            apk路径
     * @param reload
     *            是否重新加载
     */
    public static synchronized void initialize(Context context,
            String pluginApkPath, boolean reload) {
        // Every exception is swallowed, so callers cannot tell from this method whether loading
        // worked.
        try {
            if (reload || loader == null) {
                // Clearing the loader first means that if the DexClassLoader constructor throws,
                // loader stays null.
                loader = null;

                // 优化目录，存放临时文件
                File dexOutputDir = context.getDir("dex", 0);

                // 载入APK
                loader = new DexClassLoader(pluginApkPath,
                        dexOutputDir.getAbsolutePath(), null,
                        context.getClassLoader());

                // 从apk文件名中解析插件版本
                String verTmp = pluginApkPath
                        .substring(pluginApkPath
                                .indexOf("com.mellario.pay.opplugin"));
                // Example: a path ending in "com.mellario.pay.opplugin_v1.2.apk" is cut to the
                // part after the last "_", giving "v1.2.apk". Removing "apk", "v" and the dots
                // leaves "12", which becomes version 12. If the package text is absent, substring
                // throws after the new loader is already set, and pluginVersion keeps its old
                // value.
                verTmp = verTmp.replaceAll(".*_", "").replaceAll("apk", "")
                        .replaceAll("v|V", "").replaceAll("\\.", "");
                pluginVersion = PayUtils.toInt(verTmp);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 获取载入器。
     * 
     * @return DexClassLoader
     */
    public static DexClassLoader getLoader() {
        return loader;
    }

    /**
     * 是否载入完成。
     * 
     * @return true表示是，false表示否
     */
    public static boolean isReady() {
        return ready;
    }

    /**
     * 标识加载完成。
     */
    public static void markReady() {
        ready = true;
    }

    /**
     * 返回支付插件的版本，由apk文件名解析得到。
     * 
     * @return 版本号，等于0代表未加载版本。
     */
    public static int getPluginVersion() {
        return pluginVersion;
    }
}
