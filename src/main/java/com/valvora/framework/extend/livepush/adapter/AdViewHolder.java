/*
 * Caches one ad row's views; AdAdapter sets these package-private fields once after inflating, and
 * every later bind reuses them.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    TextView tvAdName;
    TextView tvAdStateLabel;
    ImageView tvAdCheck;
    ImageView tvAdPic;
}
