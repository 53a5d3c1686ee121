/*
 * Builds its rows once, in the constructor, and then only tracks which row is playing and that
 * row's times. A tap decides play or stop from mPosition, tells the listener (MusicDialog's
 * ItemClick, set through setOnItemClick), then moves the mark and redraws every row. setProgress
 * is the other way in: it stores the times and redraws just the playing row, whose played / total
 * time onBindViewHolder formats.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.fragment.MusicDialog;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.model.MusicModel;
import com.valvora.framework.extend.livepush.utils.ResourceUitls;

import java.util.ArrayList;

/**
 * Music list: the server's music, then the mp3s in the resource folder. The playing row shows the
 * check mark and its played / total time.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

    private Context mContext;
    private ArrayList<MusicModel> musicList = new ArrayList<>();
    private MusicDialog.ItemClick mItemClick = null;
    /**
     * Index of the playing row, -1 for none.
     */
    private int mPosition = RecyclerView.NO_POSITION;
    /**
     * Both are in ms. Each tap zeroes them, so the newly playing row shows 00:00 / 00:00 until the
     * first setProgress call arrives.
     */
    private long mProgress = 0, mDuration = 0;

    public MusicAdapter(Context context) {
        mContext = context;
        // Copied once, like the other pickers: music fetched later shows in a new adapter.
        musicList.addAll(GameLiveModel.getInstance().getBgmList());
        musicList.addAll(ResourceUitls.getResource());
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_music_info, parent, false);
        MusicViewHolder musicViewHolder = new MusicViewHolder(itemView);
        musicViewHolder.tvMusicName = (TextView) itemView.findViewById(R.id.music_name);
        musicViewHolder.tvMusicCheck = (ImageView) itemView.findViewById(R.id.music_check);
        musicViewHolder.tvTime = (LinearLayout) itemView.findViewById(R.id.music_time);
        musicViewHolder.tvPlayTime = (TextView) itemView.findViewById(R.id.music_play_time);
        musicViewHolder.tvTotalTime = (TextView) itemView.findViewById(R.id.music_total_time);
        return musicViewHolder;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The click listener keeps this bind-time position. musicList is only filled in the
        // constructor, so that index keeps naming the same music.
        final MusicModel musicModel = musicList.get(position);
        holder.tvMusicName.setText(musicModel.getMusicName());
        if (mPosition == position) {
            holder.tvMusicCheck.setVisibility(View.VISIBLE);
            holder.tvMusicName.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvPlayTime.setText(formatTime(mProgress));
            holder.tvTotalTime.setText(formatTime(mDuration));
        } else {
            // A recycled holder may come from the playing row, so every view that row changed is
            // reset here. INVISIBLE rather than GONE keeps each row the same height.
            holder.tvMusicCheck.setVisibility(View.INVISIBLE);
            holder.tvMusicName.setTextColor(mContext.getResources().getColor(R.color.white_text));
            holder.tvTime.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the playing row stops it, any other row plays.
                boolean play = mPosition != position;
                if (mItemClick != null) {
                    // The listener is called before mPosition changes, so it gets the play flag
                    // worked out from the old state.
                    mItemClick.onItemClick(musicModel, play);
                }
                mPosition = play ? position : RecyclerView.NO_POSITION;
                mProgress = 0;
                mDuration = 0;
                // Both the old and the new playing row change, so the whole list is redrawn and
                // not one item.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public void setOnItemClick(MusicDialog.ItemClick onItemClick) {
        mItemClick = onItemClick;
    }

    /**
     * Played and total time (ms) of the playing row.
     */
    public void setProgress(long progress, long duration) {
        mProgress = progress;
        mDuration = duration;
        // With no playing row (-1), the times are stored but no row is redrawn.
        if (mPosition >= 0) {
            notifyItemChanged(mPosition);
        }
    }

    /**
     * "mm:ss" of a time in ms.
     */
    private static String formatTime(long ms) {
        // Integer division drops the leftover ms, and minutes are not wrapped at 60. 125000 ms
        // gives "02:05", and 3725000 ms gives "62:05".
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
