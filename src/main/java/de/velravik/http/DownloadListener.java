/*
 * Callbacks for a download's start, its progress against a maximum, the finished response and an
 * error code.
 */
package de.velravik.http;

public interface DownloadListener {
    void downloadStarted();

    void downloadProgress(long progress, long max);

    void downloadFinished(String response, Object obj);

    void downloadError(int responseCode, Object obj);
}
