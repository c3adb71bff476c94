/*
 * Runs in the background to check a remote version number and, when it is newer than the one
 * stored in the "tpadpay" preferences, download a new APK to apkPath. checkAndUpdate first reads
 * the first line of config.txt under the configured update URL, then compares it with the stored
 * CurrVersion. If it is newer, it downloads "<version>.apk" and records the version. The handler
 * receives message -100 when the work ends, whether or not anything was downloaded.
 */
package com.obvelia.jar.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.obvelia.pay.support.PayConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateTask extends AsyncTask {

	private Handler handler;

	private String apkPath;

	private Context context;

	public UpdateTask(Context context, Handler handler, String apkPath) {
		this.context = context;
		this.handler = handler;
		this.apkPath = apkPath;
	}

	private String checkAndUpdate() {
		InputStream ins = null;
		BufferedReader br = null;
		int newVersion = 0;
		// The "updateurl" value is joined directly to file names, so it must already end with its
		// own path separator.
		String updateUrl = (String) PayConfig.getInstance(context).getConfigMap().get("updateurl");
		try {
			ins = new URL(updateUrl + "config.txt").openStream();
			br = new BufferedReader(new InputStreamReader(ins));
			String line = br.readLine();

			// If the first line is missing or not a number, this throws; the catch below leaves
			// newVersion at 0.
			newVersion = Integer.valueOf(line);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					br.close();
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ins = null;
		FileOutputStream fos = null;
		try {
			/**
			 * 对比版本 判断是否下载
			 */
			SharedPreferences sp = context.getSharedPreferences(
					"tpadpay", Context.MODE_PRIVATE);
			// Without a stored value the baseline is 20140319, so a remote version of 20140401
			// would trigger a download.
			int oldVersion = sp.getInt("CurrVersion", 20140319);
			if (newVersion > oldVersion) {

				if(TPADPaySDK.debug) Log.e("UpdateSDK", "New Version:" + newVersion);

				ins = new URL(updateUrl + newVersion + ".apk")
						.openStream();
				// The download goes to a sibling file ending in "data", and the existing APK is
				// replaced only after the whole stream has been written.
				File destFile = new File(apkPath + "data");
				File saveFile = new File(apkPath);
				if (destFile.exists()) {
					destFile.delete();
				}
				byte[] buf = new byte[8024];
				int readCount = 0;
				fos = new FileOutputStream(destFile);
				while ((readCount = ins.read(buf)) != -1) {
					fos.write(buf, 0, readCount);

					if(TPADPaySDK.debug) Log.e("UpdateSDK", "----------down----------");
				}
				fos.close();
				if (saveFile.exists())
					saveFile.delete();
				destFile.renameTo(saveFile);

				// The version is saved only after the rename, so a download that throws leaves the
				// older version stored and is tried again on the next run.
				saveVersion(newVersion);

			} else if (newVersion != 0) {
				// 0: the version could not be read, and the stored one stays
				saveVersion(newVersion);
				if(TPADPaySDK.debug) Log.e("UpdateSDK", "NO NEED UPDATE:"+newVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ins != null)
				try {
					ins.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
		}

		// Every exception above is caught, so this message is sent on success and on failure
		// alike.
		handler.sendEmptyMessage(-100);

		return null;
	}

	private void saveVersion(int newVersion){
		Editor ed = context
				.getSharedPreferences("tpadpay", Context.MODE_PRIVATE).edit();
		ed.putInt("CurrVersion", newVersion);
		ed.commit();
	}

	/**
	 * Creates missing parent directories, deletes any existing target and copies the asset in 1 KB
	 * chunks. Exceptions are printed and swallowed, so the caller cannot tell whether the copy
	 * finished.
	 */
	public static void copyAssetToFile(Context context, String fileName, File destFile) {
		
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		if (destFile.exists()) {
			destFile.delete();
		}
		
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			is = context.getAssets().open(fileName);
			fos = new FileOutputStream(destFile);
			int readLen = 0;
			byte[] readBuf = new byte[1024];
			while((readLen = is.read(readBuf)) > 0){
				fos.write(readBuf, 0, readLen);
			}
			
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected final Object doInBackground(Object... params) {
		return checkAndUpdate();
	}

}
