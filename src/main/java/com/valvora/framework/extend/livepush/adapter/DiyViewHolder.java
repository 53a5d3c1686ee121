/*
 * Holds one row of the content list; DiyAdapter assigns its package-private views right after
 * inflation, so binding can reuse them.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DiyViewHolder extends RecyclerView.ViewHolder {

    public DiyViewHolder(View itemView) {
        super(itemView);
    }

    TextView tvDiyContent;
    TextView tvDiyStateLabel;
    ImageView tvDiyCheck;
}
