// Stand-in for the live-push SDK (camera, encoder and RTMP push): a plain pusher with no camera,
// no encoder and no network. It keeps what it was asked, calls the listeners in the SDK's order
// (on the caller's thread; BGM progress on the main looper) and draws snapshots from the overlays.
package com.alivc.live.pusher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Camera preview, push to a URL, overlay images ("dynamics addons"), background music and
 * snapshots. Preview needs init, push needs the preview.
 */
public class AlivcLivePusher {

    /** Length given to music whose duration cannot be read. */
    private static final long DEFAULT_BGM_DURATION = 3000;

    private AlivcLivePushInfoListener mInfoListener;
    private AlivcLivePushErrorListener mErrorListener;
    private AlivcLivePushNetworkListener mNetworkListener;
    private AlivcLivePushBGMListener mBGMListener;

    private Context mContext;
    private SurfaceView mPreviewView;
    private boolean mPreviewing = false;
    private boolean mPushing = false;
    private String mPushUrl;
    private AlivcLivePushError mLastError;

    private int mZoom = 0;
    private boolean mFlash = false;
    private boolean mMute = false;
    private AlivcLivePushCameraTypeEnum mCamera = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;

    /** Overlays by id: the folder and {x, y, w, h} (centre and size as fractions of the frame). */
    private final Map<Integer, String> mAddonDirs = new LinkedHashMap<>();
    private final Map<Integer, float[]> mAddonRects = new LinkedHashMap<>();
    private int mNextAddonId = 1;

    private final Handler mBGMHandler = new Handler(Looper.getMainLooper());
    private String mBGMPath;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Starts the preview on the view, then reports onPreviewStarted and onFirstFramePreviewed.
     */
    public void startPreview(SurfaceView view) {
        if (mContext == null) {
            throw new IllegalStateException("init first");
        }
        mPreviewView = view;
        mPreviewing = true;
        if (mInfoListener != null) {
            mInfoListener.onPreviewStarted(this);
            mInfoListener.onFirstFramePreviewed(this);
        }
    }

    public void stopPreview() {
        mPreviewing = false;
        if (mInfoListener != null) {
            mInfoListener.onPreviewStoped(this);
        }
    }

    public void startPush(String url) {
        if (!mPreviewing) {
            throw new IllegalStateException("start the preview first");
        }
        if (url == null || url.isEmpty()) {
            mLastError = new AlivcLivePushError(-1, "invalid push url: " + url);
            throw new IllegalArgumentException(mLastError.toString());
        }
        mPushUrl = url;
        mPushing = true;
        if (mInfoListener != null) {
            mInfoListener.onPushStarted(this);
        }
    }

    public void startPushAysnc(String url) {
        startPush(url);
    }

    public void stopPush() {
        mPushing = false;
        if (mInfoListener != null) {
            mInfoListener.onPushStoped(this);
        }
    }

    /**
     * Reconnects to the given URL, or to the current one when url is null.
     */
    public void reconnectPushAsync(String url) {
        if (url != null) {
            mPushUrl = url;
        }
        mPushing = mPushUrl != null;
        if (mNetworkListener != null) {
            mNetworkListener.onReconnectStart(this);
            if (mPushing) {
                mNetworkListener.onReconnectSucceed(this);
            } else {
                mNetworkListener.onReconnectFail(this);
            }
        }
    }

    public boolean isNetworkPushing() {
        return mPushing;
    }

    public AlivcLivePushError getLastError() {
        return mLastError;
    }

    /**
     * Stops music and push, drops overlays and listeners.
     */
    public void destroy() {
        mBGMHandler.removeCallbacksAndMessages(null);
        mBGMPath = null;
        mPushing = false;
        mPreviewing = false;
        synchronized (this) {
            mAddonDirs.clear();
            mAddonRects.clear();
        }
        mInfoListener = null;
        mErrorListener = null;
        mNetworkListener = null;
        mBGMListener = null;
    }

    /**
     * Shows the first PNG of the folder dir centred at (x, y), w by h, all fractions of the frame.
     *
     * @return the overlay's id, above 0
     */
    public synchronized int addDynamicsAddons(String dir, float x, float y, float w, float h) {
        int id = mNextAddonId++;
        mAddonDirs.put(id, dir);
        mAddonRects.put(id, new float[]{x, y, w, h});
        return id;
    }

    public synchronized void removeDynamicsAddons(int id) {
        mAddonDirs.remove(id);
        mAddonRects.remove(id);
    }

    /**
     * Takes count frames, interval ms apart: the preview's size (else 1280x720) with the overlays.
     */
    public void snapshot(int count, int interval, AlivcSnapshotListener listener) {
        for (int i = 0; i < count; i++) {
            if (i > 0 && interval > 0) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
            }
            listener.onSnapshot(drawFrame());
        }
    }

    private synchronized Bitmap drawFrame() {
        int width = mPreviewView != null && mPreviewView.getWidth() > 0 ? mPreviewView.getWidth() : 1280;
        int height = mPreviewView != null && mPreviewView.getHeight() > 0 ? mPreviewView.getHeight() : 720;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        for (Map.Entry<Integer, String> addon : mAddonDirs.entrySet()) {
            File[] pngs = new File(addon.getValue()).listFiles();
            if (pngs == null) {
                continue;
            }
            Arrays.sort(pngs);
            for (File png : pngs) {
                if (png.getName().endsWith(".png")) {
                    Bitmap image = BitmapFactory.decodeFile(png.getPath());
                    float[] r = mAddonRects.get(addon.getKey());
                    if (image != null) {
                        canvas.drawBitmap(image, null, new RectF((r[0] - r[2] / 2) * width, (r[1] - r[3] / 2) * height,
                                (r[0] + r[2] / 2) * width, (r[1] + r[3] / 2) * height), null);
                    }
                    break;
                }
            }
        }
        return frame;
    }

    /**
     * Plays the music at path: onStarted, onProgress about once a second, then onCompleted. The
     * duration is read from the file, else taken as 3 s.
     */
    public void startBGMAsync(String path) {
        mBGMHandler.removeCallbacksAndMessages(null);
        mBGMPath = path;
        long duration = DEFAULT_BGM_DURATION;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                duration = Long.parseLong(ms);
            }
            retriever.release();
        } catch (Exception e) {
            // unreadable or remote: keep the default length
        }
        if (mBGMListener != null) {
            mBGMListener.onStarted();
        }
        postProgress(0, duration);
    }

    private void postProgress(final long progress, final long duration) {
        mBGMHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBGMListener == null) {
                    return;
                }
                mBGMListener.onProgress(Math.min(progress, duration), duration);
                if (progress >= duration) {
                    mBGMListener.onCompleted();
                } else {
                    postProgress(progress + 1000, duration);
                }
            }
        }, progress == 0 ? 0 : 1000);
    }

    public void stopBGMAsync() {
        mBGMHandler.removeCallbacksAndMessages(null);
        mBGMPath = null;
        if (mBGMListener != null) {
            mBGMListener.onStoped();
        }
    }

    public int getMaxZoom() {
        return 10;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
    }

    public void setFlash(boolean flash) {
        mFlash = flash;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void switchCamera() {
        mCamera = mCamera == AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK
                ? AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT : AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        mInfoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        mErrorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        mNetworkListener = listener;
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener listener) {
        mBGMListener = listener;
    }

    // What it was asked, for tests.

    /** Active overlays: id to folder. */
    public synchronized Map<Integer, String> getDynamicsAddons() {
        return new LinkedHashMap<>(mAddonDirs);
    }

    /** {x, y, w, h} of an active overlay, or null. */
    public synchronized float[] getDynamicsAddonRect(int id) {
        return mAddonRects.get(id);
    }

    public String getPushUrl() {
        return mPushUrl;
    }

    public int getZoom() {
        return mZoom;
    }

    public boolean isFlash() {
        return mFlash;
    }

    public boolean isMute() {
        return mMute;
    }

    public AlivcLivePushCameraTypeEnum getCamera() {
        return mCamera;
    }

    /** The music playing, or null once stopped. */
    public String getBGMPath() {
        return mBGMPath;
    }
}
