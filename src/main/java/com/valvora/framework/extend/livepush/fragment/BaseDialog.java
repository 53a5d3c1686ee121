package com.valvora.framework.extend.livepush.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Base of the live screen's dialogs: a DialogFragment that can show a toast from any thread.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Posted to the main looper like LivePushFragment.showToast; ignored without a host or text.
     */
    public void showToast(final String text) {
        if (getActivity() == null || text == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }
}
