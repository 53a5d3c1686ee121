/*
 * Caches one music row's views as package-private fields assigned from outside: the name, a check
 * image, a LinearLayout for time, and play and total time texts.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MusicViewHolder extends RecyclerView.ViewHolder {
    public MusicViewHolder(View itemView) {
        super(itemView);
    }

    TextView tvMusicName;
    ImageView tvMusicCheck;
    LinearLayout tvTime;
    TextView tvPlayTime;
    TextView tvTotalTime;
}
