/*
 * Listener told, on the UI thread, of each pair's result.
 */
package com.talnebex.go.util.downloader;

public interface SimpleFileDownloaderCompletion {
    public void downloadCompleted(String url, String fileName);
    public void downloadFailed(String url, Exception e);
}
