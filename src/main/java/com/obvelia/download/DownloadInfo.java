/*
 * A mutable record of one download. The source, folder and file name are fixed; size, progress,
 * state, message and retry count are updated by the download code.
 */
package com.obvelia.download;

/**
 * One file download: where from, where to, and how far it has come.
 */
public final class DownloadInfo {

	private final String url;
	private final String savePath;
	private final String fileName;
	/**
	 * The sizes, message and retry count start at zero or null until they are set.
	 */
	private long fileSize;
	private long downloadedSize;
	/**
	 * Marked volatile so that a state set on a download thread is visible to other threads, such
	 * as a handler reading it; it is null until the first setState call.
	 */
	private volatile DownloadState state;
	private String message;
	private int retryCount;

	/**
	 * @param savePath the folder, ending with a separator
	 */
	public DownloadInfo(String url, String savePath, String fileName) {
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSavePath() {
		return savePath;
	}

	public final String getFileName() {
		return fileName;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}

	public final void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public final DownloadState getState() {
		return state;
	}

	public final void setState(DownloadState state) {
		this.state = state;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final int getRetryCount() {
		return retryCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
}
