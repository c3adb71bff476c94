/*
 * Downloads a URL into a .part file on its own thread, resuming with an HTTP Range header from the
 * bytes already on disk. startDownload connects, settles the total size and hands the stream to
 * writeStream. Failures go to retry, which sleeps 10 s and calls startDownload again, up to three
 * times per DownloadInfo, before fail marks the info ERROR. The shared info carries the state,
 * size and message, and notifyHandler sends it to the handler.
 */
package com.obvelia.download;

import android.os.Handler;
import android.os.Message;

import com.obvelia.push.util.PushLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public final class DownloadTask implements Runnable {

	/**
	 * Shared with the handler's receiver. The write loop checks its state on every read, so
	 * setting the state to anything other than DOWNING from another thread stops the download.
	 */
	private DownloadInfo		info;

	private Handler				handler;

	private Timer				timer;

	private TimerTask			timerTask;

	DownloadTask(DownloadInfo info, Handler handler) {
		super();
		this.info = info;
		this.handler = handler;
	}

	/**
	 * Downloads on a thread of its own into savePath + fileName + ".part"; the handler gets
	 * message 0 with the info as it goes and when it ends.
	 */
	public static void start(DownloadInfo info, Handler handler) {
		new Thread(new DownloadTask(info, handler)).start();
	}

	private void startDownload() {

		// A new Timer and TimerTask are made on each attempt, because a cancelled Timer or
		// TimerTask cannot be scheduled again.
		timer = new Timer();
		timerTask = new DownloadTimerTask(this);

		File file = new File(info.getSavePath() + info.getFileName() + ".part");
		// For example, 4096 bytes already on disk give the header "bytes=4096-".
		long length = 0;
		if (file.exists()) {
			length = file.length();
		}
		long infoLength = info.getFileSize();

		InputStream in = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(info.getUrl());

			info.setState(DownloadState.CONNECT);
			info.setMessage(info.getFileName() + "  Connecting!!");
			notifyHandler();

			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(10000);

			// resume from the bytes already stored in the .part file
			connection.setRequestProperty("Range", "bytes=" + length + "-");

			// Sends the request; the status decides between a fresh start and a resumed download.
			int code = connection.getResponseCode();

			// a server that ignores the range sends the whole file: the .part file starts again
			if (code == HttpURLConnection.HTTP_OK) {
				file.delete();
				length = 0;
			}

			// A file size of 0 means unknown, so it is taken from this response. With 4096 bytes
			// on disk and a 206 answer of 6144 bytes, the total is 10240; after a 200 answer,
			// length is 0 and the total is the full Content-Length.
			if (infoLength == 0) {
				infoLength = connection.getContentLength();

				if (infoLength == -1) {
					throw new Exception("getContentLength : -1 !!");
				} else {
					// a ranged answer's length is what follows the .part file
					infoLength += length;
					info.setFileSize(infoLength);
				}
			}

			// Only 200 and 206 are accepted; any other status, such as 416, goes to retry.
			switch (code) {
			case HttpURLConnection.HTTP_PARTIAL:
			case HttpURLConnection.HTTP_OK:
				in = connection.getInputStream();
				if (in == null) {
					throw new Exception("Get null InputStream !!");
				}
				writeStream(in, file, infoLength);
				break;
			default:
				throw new Exception("Error ResponseCode : " + code);

			}
		} catch (MalformedURLException e) {

			retry(e);

		} catch (IOException e) {

			retry(e);

		} catch (Exception e) {

			retry(e);

		} finally {
			// retry runs nested inside the catch, so this connection is closed only after any
			// retried attempts have returned.
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Reads the file length again, because startDownload may have deleted the file after a 200
	 * answer.
	 */
	private void writeStream(InputStream in, File file, long infoLength) {
		FileOutputStream out = null;
		long length = 0;
		if (file.exists()) {
			length = file.length();
		}

		try {
			// The timer first fires after 1 s and then every second while bytes are written.
			timer.schedule(timerTask, 1000, 1000);

			// Opened in append mode, so new bytes follow the part already saved.
			out = new FileOutputStream(file, true);
			int readnum;
			byte data[] = new byte[1024];

			info.setState(DownloadState.DOWNING);
			info.setMessage(info.getFileName() + "  Loading !!!");
			while (info.getState() == DownloadState.DOWNING) {

				readnum = in.read(data);
				if (readnum != -1) {
					out.write(data, 0, readnum);
					length += readnum;
					info.setMessage(info.getFileName() + "  Loading !!!");
					info.setDownloadedSize(length);
				} else {
					// End of stream counts as finished only when the byte total matches the
					// expected size, such as 10240. A shorter total throws an IOException, and the
					// retry resumes from the larger .part file.
					if (length == infoLength) {
						info.setState(DownloadState.FINISHED);
						info.setMessage("Load " + info.getFileName() + " Finished !!");
					} else {
						throw new IOException(
								"Read Num = -1 !! But Size does not comply with the !!");
					}
					break;
				}
			}
			// The handler is notified once here, whether the loop finished or was stopped from
			// outside.
			cancelTimers();
			notifyHandler();

		} catch (FileNotFoundException e) {

			// A file that cannot be opened fails at once without a retry.
			cancelTimers();
			fail(e);

		} catch (IOException e) {

			cancelTimers();
			retry(e);

		} catch (Exception e) {
			PushLog.log("", "EXCEPTION ------------------>   " + e);
			cancelTimers();
			fail(e);

		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				// A close failure sets ERROR and notifies again, even after a FINISHED
				// notification.
				fail(e);
			}
		}

	}

	private void retry(Exception e) {

		// The count lives on the info and is never reset here, so one info gets at most four
		// attempts in all.
		int retries = info.getRetryCount();
		if (retries < 3) {
			retries++;
			PushLog.log("Download", "reloads is : " + retries);
			info.setRetryCount(retries);
			cancelTimers();
			try {
				Thread.sleep(10000);
				startDownload();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		} else {
			cancelTimers();
			fail(e);
		}

	}

	private void cancelTimers() {
		if (timerTask != null) {
			timerTask.cancel();
		}

		if (timer != null) {
			timer.cancel();
		}

		timer = null;
	}

	private void fail(Exception e) {
		info.setState(DownloadState.ERROR);
		info.setMessage(e.getMessage());
		notifyHandler();
	}

	final void notifyHandler() {
		// Each message carries the same info object, so the receiver sees its state at handling
		// time, not at sending time.
		Message msg = handler.obtainMessage(0, info);
		handler.sendMessage(msg);
	}

	@Override
	public final void run() {
		startDownload();
	}

}
