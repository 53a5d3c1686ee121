// Stand-in for the live-push SDK (camera, encoder and RTMP push): no camera, no network.
package com.alivc.live.pusher;

/**
 * Error callbacks of {@link AlivcLivePusher}.
 */
public interface AlivcLivePushErrorListener {
    void onSystemError(AlivcLivePusher livePusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher livePusher, AlivcLivePushError error);
}
