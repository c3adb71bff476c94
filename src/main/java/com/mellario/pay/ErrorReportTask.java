/*
 * A Runnable that reports an error to a server. It collects the device brand and model, the SDK
 * level, and the telephony subscriber ID and device ID. It appends these, together with the error
 * code, message and package name, as query parameters to the given url and sends the result
 * through ReportSender.sendWithLast. Because every parameter starts with "&", url must already
 * contain a query part.
 */
package com.mellario.pay;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 错误上报，上报到服务器。
 */
public final class ErrorReportTask implements Runnable {

    /**
     * 服务器地址。
     */
    private final String url;

    /**
     * 错误代码。
     */
    private final int errCode;

    /**
     * 错误描述。
     */
    private final String errMsg;

    /**
     * 包名。
     */
    private final String packageName;

    /**
     * 上下文。
     */
    private final Context context;

    /**
     * 构造函数。
     * 
     * @param context
     *            上下文
     * @param url
     *            服务器地址
     * @param errCode
     *            错误代码
     * @param errMsg
     *            错误描述
     * @param packageName
     *            包名
     */
    public ErrorReportTask(Context context, String url, int errCode,
            String errMsg, String packageName) {
        super();
        this.context = context;
        this.url = url;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // 设备品牌
        String brand = (Build.BRAND.length() > 20) ? Build.BRAND.substring(0,
                20) : Build.BRAND;

        // 设备型号
        String model = (Build.MODEL.length() > 20) ? Build.MODEL.substring(0,
                20) : Build.MODEL;

        // 操作系统版本号
        String sdk = Build.VERSION.SDK;

        // SIM卡的国际码
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Both TelephonyManager calls need the phone-state permission. A null result is written
        // into the URL as the text "null" by string concatenation.
        String imsi = telMgr.getSubscriberId();
        // 设备码
        String imei = telMgr.getDeviceId();

        // Only errMsg, brand and model are Uri-encoded. imsi, imei, sdk and packageName are
        // appended as they are. The parameter names are the exact names the server receives.
        String reportUrl = url + "&uplaodSrc=sdk" + "&errCode=" + errCode + "&errMsg="
                + Uri.encode(errMsg) + "&imsi=" + imsi + "&imei=" + imei + "&haman="
                + Uri.encode(brand) + "&hstype=" + Uri.encode(model) + "&sdk=" + sdk
                + "&packageName=" + packageName + "&paySdkVersion=" + "1100";
        new ReportSender(context).sendWithLast(reportUrl);
    }
}
