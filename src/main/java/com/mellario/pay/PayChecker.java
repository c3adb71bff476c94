/*
 * Checks whether a network connection is up and whether a usable plugin APK is stored locally.
 * checkLocalApk gets the APK path from PayUtils and, if none is found, clears the local APK and
 * asks once more. It then reads the package info and compares the first signing certificate's text
 * form with a fixed value embedded in the code. A mismatch deletes the file. Otherwise, the APK's
 * version is compared with the version PayDexLoader has loaded, to decide whether a reload is
 * needed.
 */
package com.mellario.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * 支付通道检测。
 * <p>
 * 用于网络的连接检测、本地apk检测。
 */
public final class PayChecker {

    private static Logger log = Logger.create("[SkyPayChecker]");

    /**
     * 检测网络是否可用。
     * 
     * @return 是否可用，true代表可用，false代表不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which is counted
            // as unavailable.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        }
    }

    /**
     * 检查本地是否有下载支付apk文件。
     * 
     * @param context
     *            环境
     * @return 0 无需下载，1 本地无apk，2 本地apk版本高于已加载的插件版本
     */
    public static int checkLocalApk(Context context) throws ApkCheckException {
        String path = PayUtils.getLocalApkPath(context);
        // A null path triggers one cleanup and one retry. Only a second null returns 1, meaning
        // there is no local APK.
        if (path == null) {
            // 清理后重新获取路径
            PayUtils.deleteLocalApk(context);
            path = PayUtils.getLocalApkPath(context);
            if (path == null) {
                return 1;
            }
        }

        File pluginApkFile = new File(path);
        PluginInfo info = PayUtils.readPluginInfo(context, path);
        // A missing info object or signature array raises code 10. The next line reads element 0,
        // so the array is expected to have at least one entry.
        if (info == null || info.signatures == null) {
            throw new ApkCheckException(
                    10,
                    "\u89e3\u6790\u672c\u5730apk\u5931\u8d25\uff01");
        }

        // 检测签名
        String signature = info.signatures[0].toCharsString();
        // On a mismatch the file is deleted before code 11 is thrown. On a match, 2 is returned
        // when the file's version is higher than PayDexLoader's, otherwise 0. While no plugin is
        // loaded that version is 0, so any APK with a positive version gives 2.
        if (!signature
                .equals("3082022930820192a003020102020451402bbb300d06092a864886f70d01010505003058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b793020170d3133303331333037333331355a180f33303132303731343037333331355a3058310f300d06035504061306343330303030310b3009060355040813027a6a310b300906035504071302687a3110300e060355040a1307736b796d6f6269310b3009060355040b1302636e310c300a06035504031303736b7930819f300d06092a864886f70d010101050003818d0030818902818100a78a1319a5e66fdb01fe1f07d311e817848ccd90231e649c56a6ca70a5463d93b5e7cb3118ce0da46a477141b761a856ba308a56fcc2a3097fb14375e019d1973894f42b55a13797b45bd3cf6d11e4fc88f060dff77f3bd8e8303678a82f3acf4fc850ca2ca918d51913eccc67ebcfbf29a5bda912aecf365c9c6861bbb284490203010001300d06092a864886f70d0101050500038181007a9ddf137d54897d06604b8bc27296c8b898204d167f3b98239fbc10f615a3becd8783cf67f1c08daaaa4bcabf42a6a1c98a8bad5d41d334e3a4b82cf1e0369c7eee9fa13f6020b4b0875fc9ef85fd3b1a8d60973d79c05e21655fc4c5ae8e5f9dfd1ef38e29df188c06a2e8f559d05a3d43df8a70cb2b18bbf589149e090a30")) {
            pluginApkFile.delete();
            throw new ApkCheckException(11,
                    "\u672c\u5730apk\u7b7e\u540d\u9519\u8bef\uff01");
        }

        // 有新版本，或者，未成功加载dex
        return (PayDexLoader.getPluginVersion() < info.version) ? 2
                : 0;
    }
}
