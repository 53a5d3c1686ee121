// Stand-in for the live-push SDK (camera, encoder and RTMP push): no camera, no network.
package com.alivc.live.pusher;

import android.graphics.Bitmap;

/**
 * Receives each frame taken by {@link AlivcLivePusher#snapshot}.
 */
public interface AlivcSnapshotListener {
    void onSnapshot(Bitmap bmp);
}
