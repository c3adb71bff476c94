/*
 * Reads device, package and network facts from Android system services, keeps flags and counters
 * in a private SharedPreferences file, and posts form data over HTTP. Instance methods work
 * through the Context given at construction, while the static postForm, postData and log need
 * none. getInstance returns one shared object, but other classes may also construct their own, and
 * those use the same preferences file. The XML and text readers load bundled files and fall back
 * to empty results when reading fails.
 */
package com.obvelia.pay.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

public final class DeviceUtil {
	/**
	 * Created on the first getInstance call and kept for the life of the process. Later calls
	 * ignore their context argument and reuse the one from that first call.
	 */
	private static DeviceUtil instance;
	private Context context;
	private ContentResolver resolver;
	/**
	 * Controls whether log prints anything; it starts out false.
	 */
	private static boolean logEnabled = false;
	private SharedPreferences prefs;
	/**
	 * One editor is reused for every write. Each put calls commit, so the value is on disk when
	 * the call returns.
	 */
	private SharedPreferences.Editor prefsEditor;
	
	public DeviceUtil(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
		prefs = this.context.getSharedPreferences("push_shared_file",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}
	
	public static DeviceUtil getInstance(Context context) {
		if (instance == null) instance = new DeviceUtil(context);
		return instance;
	}
	
	/** 以POST表单方式发送数据给服务器 */
	public final static String postForm(String url, List pairs) throws IOException {
		// Returns success only for HTTP 200. Any other status yields error and is logged, while
		// network failures escape as IOException.
		String result = "error";
		// The 15000 ms value is used as both the connect timeout and the socket read timeout.
		int timeout = 15000;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpClient httpClient = new DefaultHttpClient(params);
		HttpEntityEnclosingRequestBase request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpResponse response = httpClient.execute(request);
		if (response.getStatusLine().getStatusCode() == 200)
			result = "success";
		else
			log("Utils", "sendMessageToServerByPostFun() Error Response is : "
					+ response.getStatusLine().toString());
		httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	/** POST数据到服务器，返回响应中的sdk.order */
	public final static String postData(String sendUrlString, Map dataArray) {
		// Builds key=value pairs joined by &, encoding only the values. For example, {a=1, b=x y}
		// gives a=1&b=x%20y&, and the trailing & is cut off before use. Pair order follows the
		// map's iterator. An empty map makes substring(0, -1) throw, so callers must pass at least
		// one entry.
		StringBuffer buffer = new StringBuffer();
		Iterator iter = dataArray.entrySet().iterator();
		while(iter.hasNext()){ 
			Map.Entry entry = (Map.Entry)iter.next();
			buffer.append(entry.getKey());
			buffer.append("=");
			buffer.append(Uri.encode(String.valueOf(entry.getValue())));
			buffer.append("&");
		}
		log("Utils", "send_url:"+sendUrlString);
		log("Utils", "send_data:"+buffer.substring(0, buffer.length()-1));
		HttpURLConnection connection = null;
		// Write failures are only printed, and execution still goes on to read the response.
		try {
			URL url = new URL(sendUrlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream(), "UTF-8");
			writer.write(buffer.substring(0, buffer.length()-1));
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The response body is parsed as Properties key=value lines. The result is the sdk.order
		// value, or null if that key is missing. It is empty when reading fails, including when
		// connection is still null because the URL could not be opened.
		String order = "";
		try {
			Properties props = new Properties();
			props.load(connection.getInputStream());
			Set<String> set = (Set<String>) (Set) props.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				String key = it.next();
				log("Utils", key+":"+props.get(key));
			}
			order = (String)props.get("sdk.order");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (connection != null) {
			connection.disconnect();
		}
		return order;
	}
	
	public static void log(String tag, String msg) {
		if (logEnabled)
			Log.e(tag, msg);
	}
	
	/**
	 * 获取手机的IMEI串号
	 */
	public final  String getImei() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	/**
	 * 获取手机的IMSI
	 */
	public final  String getImsi() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSubscriberId();
	}
	
	/**
	 * 获取当前语种
	 */
	public final  String getLanguage() {
		Locale locale = context.getResources()
				.getConfiguration().locale;
		return locale.getLanguage();
	}
	
	/**
	 * 获取软件版本名称
	 */
	public final String getVersionName() {
		// Returns null when context is null or the package lookup throws.
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			try {
				return manager
						.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 读取assets下面的文本文件
	 * 
	 * @param filename
	 */
	public final String readAssetText(String filename) {
		// Returns an empty string when the asset cannot be opened.
		AssetManager assets = context.getAssets();
		StringBuffer sb = new StringBuffer("");
		InputStream in = null;
		BufferedReader reader = null;
		try {
			in = assets.open(filename);
		} catch (IOException e1) {
			return sb.toString();
		}
		InputStreamReader r = null;
		try {
			// The bytes are decoded as GBK, not with the platform default charset.
			r = new InputStreamReader(in, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		reader = new BufferedReader(r);
		String line = "";
		try {
			// readLine drops line breaks and the lines are joined directly, so a file holding ab
			// and cd on two lines yields abcd.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}
		return sb.toString();
	}
	
	/**
	 * 获取软件版本号
	 */
	public final  int getVersionCode() {
		// Returns 0 when context is null or the package lookup throws.
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			try {
				return manager
						.getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public final void putFlag(String name){
		// Only true is ever stored; getFlag reports false for any name never set.
		prefsEditor.putBoolean(name, true).commit();
	}
	
	public final void putInt(String name, int value){
		prefsEditor.putInt(name, value).commit();
	}
	
	public final boolean getFlag(String name){
		return prefs.getBoolean(name, false);
	}

	public final int getIntValue(String name){
		// Unknown names read as 0, so the first increment in PayManager stores 1.
		return prefs.getInt(name, 0);
	}
	
	/**
	 * 解析XML文件获取Map的方法
	 * 
	 * @param file
	 */
	public final  HashMap readXmlMap(String file) {
		InputStream is = null;
		HashMap map = new HashMap();
		String tagName = "";
		is = context.getClass().getClassLoader().getResourceAsStream(file);
		// The file comes through the class loader, not from assets, so the path is resolved
		// against the classpath root.
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				// Remembers the latest opening tag. The first non-empty text after it becomes that
				// tag's value, then tagName is cleared so later text is not stored under it. For
				// example, <key>abc</key> stores key=abc, and a repeated tag name overwrites the
				// earlier value.
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					break;
				case XmlPullParser.TEXT:
					if (tagName != null && !tagName.equals("")
							&& parser.getText() != null
							&& !parser.getText().equals("")) {
						map.put(tagName, parser.getText());
						tagName = null;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return map;
		} finally {
			close(is);
		}
		return map;
	}

	public final DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * 获取运营商类型，有SIM运营商时均返回YD
	 */
	public final  String getOperatorType() {
		// Stays null when the SIM operator string is empty.
		String operatorName = null;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to a service named phone2 when the standard telephony service is absent. If
		// both are missing, the getSimOperator call throws.
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) context
					.getSystemService("phone2");
		String simOperator = telephonyManager.getSimOperator();
		// Both branches assign YD, so the result depends only on whether the operator string is
		// empty.
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000"))
				operatorName = "YD";
			else
				operatorName = "YD";
		}
		return operatorName;
	}
	
	public final String getNetworkTypeName() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = telephonyManager.getNetworkType();
		// Listed types map to their names, and NETWORK_TYPE_UNKNOWN maps to the string UNKNOW. Any
		// other type, such as NETWORK_TYPE_LTE, returns null.
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "EVDO_0";
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "EVDO_A";
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "UNKNOW";
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "IDEN";
		default:
			return null;
		}

	}

	/**
	 * 判断Wifi连接状态
	 * 
	 * @return true 已连接 false 没有连接
	 */
	public final  boolean isWifiConnected() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null;
		// An exception from getConnectionInfo is treated as having no connection rather than being
		// thrown.
		try {
			info = manager.getConnectionInfo();
		} catch (Exception e) {
		}
		int ipAddress = info == null ? 0 : info.getIpAddress();
		// Connected means Wi-Fi is enabled and an IP address is assigned; an address of 0 means
		// none.
		return manager.isWifiEnabled() && ipAddress != 0;
	}
	
	/**
	 * 获取安卓渠道标识
	 */
	public final String getChannel() {
		InputStream is = null;
		is = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		// Parses mmiap.xml from the class loader and returns the text of the first channel
		// element. It returns an empty string when the file or element is missing or parsing
		// fails. The finally block closes the stream even on the early return.
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("channel")) {
						return parser.nextText();
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		return "";
	}

	/**
	 * Accepts null and swallows close errors, so callers can use it in finally blocks without
	 * further checks.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final String getMacAddress(){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

}
