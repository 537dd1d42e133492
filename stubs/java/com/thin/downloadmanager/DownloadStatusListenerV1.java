// Stand-in for ThinDownloadManager (not served here): our own small HTTP downloader.
package com.thin.downloadmanager;

/**
 * Events of a download, delivered on the main thread.
 */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
