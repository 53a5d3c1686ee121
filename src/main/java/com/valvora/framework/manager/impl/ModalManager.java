package com.valvora.framework.manager.impl;

import android.app.Activity;

import com.valvora.widget.view.BMGridDialog;

import java.util.List;

/**
 * The app's modal dialogs.
 */
public class ModalManager {

    /**
     * A sheet of icon + title items to pick from (maps, share targets).
     */
    public static class BmShareDialog {

        public static void show(Activity activity, List<BMGridDialog.GridItem> items,
                                BMGridDialog.OnItemClickListener listener) {
            new BMGridDialog(activity, items, listener).show();
        }
    }
}
