/*
 * Listener told of each url/path pair's success or failure exception.
 */
package com.talnebex.go.util.downloader;

public interface CommonSimpleFileDownloaderCompletion {
    public void downloadCompleted(String url, String fileName);
    public void downloadFailed(String url, Exception e);
}
