package com.valvora.framework.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.taobao.weex.bridge.JSCallback;
import com.valvora.framework.adapter.DefaultLiveAdapter;
import com.valvora.framework.adapter.DefaultMapAdapter;
import com.valvora.framework.extend.livepush.utils.MPConstant;

/**
 * The start: hands the JSON its intent carries to the adapter it names, under the extra "live"
 * (the live screen) or "map" (map navigation).
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String live = intent.getStringExtra("live");
        if (live != null) {
            DefaultLiveAdapter.getInstance().startLive(this, live);
        }
        String map = intent.getStringExtra("map");
        if (map != null) {
            new DefaultMapAdapter().navigate(this, map, show("map success"), show("map failed"));
        }
    }

    /**
     * The answer to startLive's permission request (code 1): once all are granted, the live screen
     * opens with the same JSON; a refusal asks nothing again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1 || grantResults.length == 0) {
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        DefaultLiveAdapter.getInstance().startLive(this, getIntent().getStringExtra("live"));
    }

    /**
     * The live screen (started for result with REQ_CODE_PUSH) ended: leaving it leaves the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MPConstant.AlivcLive.REQ_CODE_PUSH) {
            finish();
        }
    }

    /**
     * A callback that shows what it gets in a toast and the log.
     */
    private JSCallback show(final String what) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                Log.i(TAG, what + ": " + data);
                Toast.makeText(MainActivity.this, String.valueOf(data), Toast.LENGTH_LONG).show();
            }
        };
    }
}
