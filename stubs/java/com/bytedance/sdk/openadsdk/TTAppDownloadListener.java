/*
 * Plain stand-in written for this project for the Pangle (ByteDance CSJ) ad SDK, which no registry
 * serves. It has no ads: loading a reward video reports an error at once. Only the members the app
 * names are here.
 */
package com.bytedance.sdk.openadsdk;

/** Progress of the app download an ad offers. */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
