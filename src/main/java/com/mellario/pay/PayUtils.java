/*
 * Manages the payment plugin APK kept in the app's files directory: it finds, deletes, inspects
 * and downloads the file, and drives its loading. loadPlugin is the entry point. It requires a
 * network, then asks PayChecker about the local APK. On a nonzero result, or when forced, it
 * deletes every file with the shared name prefix, downloads again from the configured pluginurl,
 * and checks again. It then hands the APK path to PayDexLoader and marks it ready. File matching
 * relies only on the name prefix, so leftovers that are not .apk files are deleted along with the
 * APK.
 */
package com.mellario.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.obvelia.pay.support.PayConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

/**
 * 支付插件的本地文件、下载与加载。
 */
public final class PayUtils {

    private static Logger log = Logger.create("[PayUtils]");

    private static final String APK_PREFIX = "com.mellario.pay.opplugin";

    /**
     * 应用文件目录下的插件文件（含下载中的临时文件）。
     */
    private static File[] pluginFiles(Context context) {
        File[] files = context.getFilesDir().listFiles(
                (dir, name) -> name.startsWith(APK_PREFIX));
        // listFiles returns null when the directory cannot be listed; the empty array lets callers
        // loop without a null check.
        return files == null ? new File[0] : files;
    }

    /**
     * 本地已下载的插件apk路径，没有则返回null。
     */
    public static String getLocalApkPath(Context context) {
        for (File file : pluginFiles(context)) {
            // Only a name ending in .apk counts, and the first match in listing order wins; that
            // order is not specified.
            if (file.getName().endsWith(".apk")) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public static void deleteLocalApk(Context context) {
        for (File file : pluginFiles(context)) {
            file.delete();
        }
    }

    /**
     * 读取apk的签名与版本号，无法解析时返回null。
     */
    public static PluginInfo readPluginInfo(Context context, String path) {
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null for a file that is missing or cannot be parsed as a
        // package.
        if (pkg == null) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.signatures = pkg.signatures;
        info.version = pkg.versionCode;
        return info;
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Any text that does not parse, null included, maps to 0; for example "12a" gives 0.
            return 0;
        }
    }

    public static String md5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                digest.update(b, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the result is 32 characters;
            // byte 0x0a appends "0a".
            for (byte x : digest.digest()) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read or digest failure, such as a missing file, returns the empty string instead
            // of throwing.
            return "";
        }
    }

    /**
     * 检测并在需要时下载插件，然后载入。
     */
    public static void loadPlugin(Context context, Handler handler, boolean forceReload)
            throws PluginException {
        if (!PayChecker.isNetworkAvailable(context)) {
            throw new PluginException(1, "network unavailable");
        }
        // A nonzero result from checkLocalApk counts as not usable and forces a fresh download.
        boolean reload = forceReload || PayChecker.checkLocalApk(context) != 0;
        if (reload) {
            // Deleting first means the next getLocalApkPath call can only find the newly
            // downloaded file.
            deleteLocalApk(context);
            download(context, handler);
            // The second check's return value is ignored, so only an exception from it stops
            // loading.
            PayChecker.checkLocalApk(context);
        }
        PayDexLoader.initialize(context, getLocalApkPath(context), reload);
        PayDexLoader.markReady();
    }

    private static void download(Context context, Handler handler) throws PluginException {
        String url = (String) PayConfig.getInstance(context).getConfigMap().get("pluginurl");
        String dir = context.getFilesDir().getAbsolutePath() + "/";
        String name = url.substring(url.lastIndexOf('/') + 1);
        log.d("download " + url);
        InputStream in = null;
        long size = 0;
        try {
            URLConnection conn = new URL(url).openConnection();
            // getContentLength is -1 when the server sends no length, and that value is passed on
            // as the expected size.
            size = conn.getContentLength();
            in = conn.getInputStream();
        } catch (IOException e) {
            // in stays null: downloadFile reports the failure
        }
        try {
            DownloadUtil.downloadFile(context, dir, false, name, in, size, handler);
        } finally {
            try {
                // The stream is closed whether or not downloadFile throws; errors from close are
                // swallowed.
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
        // Verification uses the same folder and name given to downloadFile, checked against the
        // size the connection reported.
        DownloadUtil.verifyFile(dir + name, size, null);
    }
}
