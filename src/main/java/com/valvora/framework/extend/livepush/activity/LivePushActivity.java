package com.valvora.framework.extend.livepush.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.alivc.live.pusher.AlivcLivePusher;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.fragment.LivePushFragment;
import com.valvora.framework.extend.livepush.utils.MPConstant;

/**
 * The live screen (landscape, full screen): owns the pusher, shows its camera preview and hosts
 * LivePushFragment, the controls and overlays over it. Started by DefaultLiveAdapter.startLive
 * with the push URL (url_key) and the quality (quality_mode).
 */
public class LivePushActivity extends AppCompatActivity {

    private AlivcLivePusher mAlivcLivePusher;

    /**
     * The quality the page asked for; the pusher stand-in has no quality settings to give it to.
     */
    private int mQualityMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which restores the fragment of a recreated screen:
        // onAttachFragment hands it this pusher before its onCreate attaches the listeners.
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(this);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_push);

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String url = extras.getString(MPConstant.AlivcLive.URL_KEY, "");
        mQualityMode = extras.getInt(MPConstant.AlivcLive.QUALITYMODE, 0);
        String authTime = extras.getString(MPConstant.AlivcLive.AUTH_TIME, "");
        String privacyKey = extras.getString(MPConstant.AlivcLive.PRIVACY_KEY, "");

        // The pusher goes in before the fragment is added, so its onCreate attaches the listeners;
        // the preview starts once the fragment exists, so it hears onPreviewStarted.
        if (savedInstanceState == null) {
            LivePushFragment livePushFragment = LivePushFragment.newInstance(url, authTime, privacyKey);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, livePushFragment, LivePushFragment.TAG)
                    .commitNow();
        }
        mAlivcLivePusher.startPreview((SurfaceView) findViewById(R.id.preview_view));
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LivePushFragment) {
            ((LivePushFragment) fragment).setAlivcLivePusher(mAlivcLivePusher);
        }
    }

    public AlivcLivePusher getLivePusher() {
        return mAlivcLivePusher;
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mAlivcLivePusher != null) {
            if (mAlivcLivePusher.isNetworkPushing()) {
                mAlivcLivePusher.stopPush();
            }
            mAlivcLivePusher.stopPreview();
            mAlivcLivePusher.destroy();
        }
        super.onDestroy();
    }
}
