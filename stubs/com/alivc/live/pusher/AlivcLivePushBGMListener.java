// Stand-in for the live-push SDK (camera, encoder and RTMP push): no camera, no network.
package com.alivc.live.pusher;

/**
 * Background music callbacks of {@link AlivcLivePusher}; times in milliseconds.
 */
public interface AlivcLivePushBGMListener {
    void onStarted();

    void onStoped();

    void onPaused();

    void onResumed();

    void onProgress(long progress, long duration);

    void onCompleted();

    void onDownloadTimeout();

    void onOpenFailed();
}
