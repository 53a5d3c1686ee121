// Stand-in for the live-push SDK (camera, encoder and RTMP push): no camera, no network.
package com.alivc.live.pusher;

/**
 * An error of the pusher: a code and a message.
 */
public class AlivcLivePushError {
    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "[" + code + "] " + msg;
    }
}
