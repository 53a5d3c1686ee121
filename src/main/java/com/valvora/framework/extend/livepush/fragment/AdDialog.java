package com.valvora.framework.extend.livepush.fragment;

import android.support.v7.widget.RecyclerView;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.adapter.AdAdapter;
import com.valvora.framework.extend.livepush.model.AdModel;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

/**
 * Side panel listing the ads (AdModel) through AdAdapter, the twin of DiyDialog. A tap on an
 * approved ad shows it on the stream, the "no ad" row removes it.
 */
public class AdDialog extends ListPanelDialog {

    public static AdDialog newInstance() {
        return new AdDialog();
    }

    private GameInfoListener mGameInfoListener = null;

    /**
     * 接口，用于处理广告点击
     */
    public interface ItemClick {
        void onItemClick(AdModel adModel, int position);
    }

    /**
     * Only approved items (state 1) reach the listener: an id shows that ad, an empty id (the
     * "no ad" row) removes the shown one.
     */
    private ItemClick mItemClick = new ItemClick() {
        @Override
        public void onItemClick(AdModel adModel, int position) {
            if (adModel.getState() == 1 && mGameInfoListener != null) {
                boolean show = adModel.getId() != null && !adModel.getId().isEmpty();
                mGameInfoListener.showAdWatermark(show, adModel.getPicture(), adModel.getId(),
                        adModel.getWidth(), adModel.getHeight());
            }
        }
    };

    public AdDialog() {
        super(R.layout.fragment_ad_dialog, R.id.ad_list);
    }

    @Override
    RecyclerView.Adapter createAdapter() {
        AdAdapter adAdapter = new AdAdapter(getActivity());
        adAdapter.setOnItemClick(mItemClick);
        return adAdapter;
    }

    /**
     * Read at click time, so it can be set after the dialog is shown.
     */
    public void setGameInfoListener(GameInfoListener listener) {
        mGameInfoListener = listener;
    }
}
