/*
 * The states a download passes through: connecting, downloading, finished or failed.
 */
package com.obvelia.download;

public enum DownloadState {
	CONNECT, DOWNING, FINISHED, ERROR
}
