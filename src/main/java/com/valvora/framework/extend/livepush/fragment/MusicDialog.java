package com.valvora.framework.extend.livepush.fragment;

import android.support.v7.widget.RecyclerView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.adapter.MusicAdapter;
import com.valvora.framework.extend.livepush.model.MusicModel;

/**
 * Side panel listing the music through MusicAdapter: a tap plays it as the pusher's background
 * music, a tap on the playing row stops it.
 */
public class MusicDialog extends ListPanelDialog {

    public static MusicDialog newInstance() {
        return new MusicDialog();
    }

    private AlivcLivePusher mAlivcLivePusher = null;

    private MusicAdapter mMusicAdapter;

    /**
     * 接口，用于处理音乐点击
     */
    public interface ItemClick {
        void onItemClick(MusicModel musicModel, boolean play);
    }

    private ItemClick mItemClick = new ItemClick() {
        @Override
        public void onItemClick(MusicModel musicModel, boolean play) {
            if (mAlivcLivePusher == null) {
                return;
            }
            try {
                if (play) {
                    mAlivcLivePusher.startBGMAsync(musicModel.getPath());
                } else {
                    mAlivcLivePusher.stopBGMAsync();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public MusicDialog() {
        super(R.layout.fragment_music_dialog, R.id.music_list);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        mMusicAdapter = new MusicAdapter(getActivity());
        mMusicAdapter.setOnItemClick(mItemClick);
        return mMusicAdapter;
    }

    public void setAlivcLivePusher(AlivcLivePusher alivcLivePusher) {
        mAlivcLivePusher = alivcLivePusher;
    }

    /**
     * Played and total time (ms) of the playing music, from the pusher's BGM listener.
     */
    public void updateProgress(long progress, long duration) {
        if (mMusicAdapter != null) {
            mMusicAdapter.setProgress(progress, duration);
        }
    }
}
