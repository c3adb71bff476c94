/*
 * A started service. When the push setting is on, it fetches messages from pushmsgurl on a worker
 * thread, with the client identity sent as URL-encoded query parameters. It shows each line as a
 * notification and starts a download for any link. Download updates come back to the main-looper
 * handler, which gives a finished file its final name. The service stops itself for that start id
 * once the fetch ends or fails.
 */
package com.obvelia.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import com.obvelia.download.DownloadInfo;
import com.obvelia.download.DownloadState;
import com.obvelia.download.DownloadTask;
import com.obvelia.pay.support.PayConfig;
import com.obvelia.push.config.PushConfig;
import com.obvelia.push.util.PushLog;
import com.obvelia.push.util.PushPreferences;

/**
 * Fetches the push server's messages, one a line (title, text and an optional file link,
 * tab-separated), shows each as a notification and downloads the linked files.
 */
public class PushService extends Service {

	private static final String CHANNEL = "push";

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			DownloadInfo info = (DownloadInfo) msg.obj;
			if (info.getState() == DownloadState.FINISHED) {
				String path = info.getSavePath() + info.getFileName();
				// The file is expected under its name plus .part while downloading; the rename
				// gives it the plain name once it has finished.
				new File(path + ".part").renameTo(new File(path));
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The service does nothing unless is_push_open is stored as true; a missing setting counts
		// as off.
		if (!PushPreferences.getInstance(this).getBoolean("is_push_open", false)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				fetchMessages();
				// stopSelf with this start id stops the service only if no newer start request has
				// arrived meanwhile.
				stopSelf(startId);
			}
		}.start();
		// START_NOT_STICKY means the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	private void fetchMessages() {
		try {
			String url = PayConfig.getInstance(this).getConfigMap().get("pushmsgurl")
					+ "?channel=" + URLEncoder.encode(PushConfig.channel, "UTF-8")
					+ "&version=" + URLEncoder.encode(PushConfig.version, "UTF-8")
					+ "&attrClient=" + URLEncoder.encode(PushConfig.attrClient, "UTF-8")
					+ "&project=" + URLEncoder.encode(PushConfig.project, "UTF-8");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(url).openStream(), "UTF-8"));
			File folder = new File(getFilesDir(), "push");
			folder.mkdirs();
			String line;
			// Notification ids restart at 1 on each fetch, so a later fetch replaces earlier
			// notifications that have the same ids.
			int id = 0;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\t");
				// Lines with fewer than two tab-separated fields, such as blank lines, are skipped
				// and use no id.
				if (parts.length < 2) {
					continue;
				}
				show(++id, parts[0], parts[1]);
				if (parts.length > 2) {
					String link = parts[2];
					// The saved file name is the last path segment of the link, inside the push
					// folder.
					DownloadTask.start(new DownloadInfo(link, folder + "/",
							link.substring(link.lastIndexOf('/') + 1)), handler);
				}
			}
			reader.close();
		} catch (Exception e) {
			PushLog.log("PushService", "no messages: " + e);
		}
	}

	private void show(int id, String title, String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(text);
		// API 26 and above need a channel; creating one that already exists with the same values
		// changes nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		manager.notify(id, builder.build());
	}
}
