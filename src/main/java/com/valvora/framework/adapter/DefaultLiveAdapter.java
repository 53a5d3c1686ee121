/*
 * Starts a live-push screen from a JSON string. startLive first checks six runtime permissions; if
 * any is denied it requests them on API 23 and up, or shows a toast naming one missing permission
 * on older versions, then posts an empty LiveResultBean on the dispatch bus. If all are granted it
 * copies resources, parses the string into a LiveDataBean, fills the shared GameLiveModel
 * singleton and starts LivePushActivity for a result. permissionCheck and startLive share
 * mNoPermissionIndex, which is valid only right after a check.
 */
package com.valvora.framework.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.activity.LivePushActivity;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.MPConstant;
import com.valvora.framework.extend.livepush.utils.PushAuthUtils;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;
import com.valvora.framework.manager.ManagerFactory;
import com.valvora.framework.manager.impl.ParseManager;
import com.valvora.framework.manager.impl.dispatcher.DispatchEventManager;
import com.valvora.framework.model.LiveDataBean;
import com.valvora.framework.model.LiveResultBean;

public class DefaultLiveAdapter {
    /**
     * Created eagerly, but the constructor is public, so other instances with their own
     * mNoPermissionIndex can also exist.
     */
    private static DefaultLiveAdapter mInstance = new DefaultLiveAdapter();

    public DefaultLiveAdapter() {

    }

    public static DefaultLiveAdapter getInstance() {
        return mInstance;
    }

    public void startLive(Context context, String result) {
        if (!permissionCheck(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // context is cast to Activity, so callers must pass an Activity; the user's answer
                // arrives later in that activity's permission callback under request code 1, not
                // in this method.
                ActivityCompat.requestPermissions((Activity) context, permissionManifest, PERMISSION_REQUEST_CODE);
            } else {
                // Below API 23 permissions are granted at install, so this only shows a tip,
                // naming the last denied permission in manifest order.
                showNoPermissionTip(context, context.getString(noPermissionTip[mNoPermissionIndex]));
            }
            // Posted in both denied branches right after the request or tip, before the user
            // answers, with the bean's default field values.
            LiveResultBean liveResultBean = new LiveResultBean();
            DispatchEventManager dispatchEventManager = ManagerFactory.getManagerService(DispatchEventManager.class);
            dispatchEventManager.getBus().post(liveResultBean);
        } else {
            // Runs before parsing, so resources are copied even when the string later fails to
            // parse.
            ResourceUitls.copyAll(context);
            ParseManager parseManager = ManagerFactory.getManagerService(ParseManager.class);
            LiveDataBean liveDataBean = null;
            try {
                liveDataBean = parseManager.parseObject(result, LiveDataBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parse exceptions are swallowed above, so a malformed string and one that parses to
            // null both end here and show the raw input as a toast.
            if (liveDataBean == null) {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, LivePushActivity.class);
                Bundle bundle = new Bundle();
                GameLiveModel gameLiveModel = GameLiveModel.getInstance();
                // Clearing first matters because the colors below are set only when non-empty;
                // without it a color from an earlier session would carry over.
                gameLiveModel.reset();
                gameLiveModel.setGameId(liveDataBean.getGameId());
                gameLiveModel.setHostId(liveDataBean.getHostId());
                gameLiveModel.setGuestId(liveDataBean.getGuestId());
                gameLiveModel.setHostName(liveDataBean.getHostName());
                gameLiveModel.setGuestName(liveDataBean.getGuestName());
                gameLiveModel.setDomain(liveDataBean.getDomain());
                gameLiveModel.setLeagueName(liveDataBean.getLeagueName());
                gameLiveModel.setLeagueLogo(liveDataBean.getLeagueLogo());
                // Color.parseColor throws IllegalArgumentException for a value it cannot parse,
                // and nothing here catches it, so it leaves startLive before the activity starts.
                if (liveDataBean.getHostColor() != null && !"".equals(liveDataBean.getHostColor())) {
                    gameLiveModel.setHostColor(Color.parseColor(liveDataBean.getHostColor()));
                }
                if (liveDataBean.getGuestColor() != null && !"".equals(liveDataBean.getGuestColor())) {
                    gameLiveModel.setGuestColor(Color.parseColor(liveDataBean.getGuestColor()));
                }
                gameLiveModel.setPushUrl(liveDataBean.getPushUrl());
                gameLiveModel.setShareUrl(liveDataBean.getShareUrl());
                gameLiveModel.setShareAbstract(liveDataBean.getShareAbstract());
                gameLiveModel.setShareImg(liveDataBean.getShareImg());
                gameLiveModel.setMid(liveDataBean.getMid());
                gameLiveModel.setStoken(liveDataBean.getStoken());
                gameLiveModel.setTimediff(liveDataBean.getTimediff());
                gameLiveModel.setMaster(liveDataBean.isMaster());
                gameLiveModel.setControllable(liveDataBean.isControllable());
                gameLiveModel.setGoTrial(liveDataBean.isGoTrial());
                // The URL comes from PushAuthUtils, not from the bean's push URL, while the
                // quality mode is taken from the bean.
                bundle.putString("url_key", PushAuthUtils.wrapAuthUrl());
                bundle.putInt("quality_mode", liveDataBean.getQualityMode());
                // The activity then starts for result with request code REQ_CODE_PUSH, so the result
                // handler must check that same code.
                intent.putExtras(bundle);

                ((Activity) context).startActivityForResult(intent, MPConstant.AlivcLive.REQ_CODE_PUSH);
            }
        }
    }


    /**
     * Request code handed to requestPermissions; the activity's permission callback sees this
     * value.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Parallel to noPermissionTip: entry i there describes entry i here, so both arrays must keep
     * the same length and order.
     */
    private final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private final int[] noPermissionTip = {
            R.string.no_camera_permission,
            R.string.no_record_bluetooth_permission,
            R.string.no_record_audio_permission,
            R.string.no_read_phone_state_permission,
            R.string.no_write_external_storage_permission,
            R.string.no_read_external_storage_permission
    };

    /**
     * Index of the last denied permission found by the latest permissionCheck; it stays 0 or keeps
     * its old value when nothing is denied.
     */
    private int mNoPermissionIndex = 0;

    /**
     * The loop never exits early, so the index ends on the last denied entry. For example, if
     * camera (0) and record audio (2) are denied, it ends at 2. Returns true only when all six are
     * granted.
     */
    private boolean permissionCheck(Context context) {
        boolean hasSomePermissionDenied = false;
        for (int i = 0; i < permissionManifest.length; i++) {
            String permission = permissionManifest[i];
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                mNoPermissionIndex = i;
                hasSomePermissionDenied = true;
            }

        }
        return !hasSomePermissionDenied;
    }

    private void showNoPermissionTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

}
