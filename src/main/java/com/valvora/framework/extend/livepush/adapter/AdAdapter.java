/*
 * Lists ads in a RecyclerView in which one row is selectable. The constructor builds the rows
 * once: a fixed entry made from a string resource, then the ads GameLiveModel holds at that
 * moment. onCreateViewHolder inflates the row layout and caches its views in an AdViewHolder.
 * onBindViewHolder paints the selected row differently, shows the name and a review-state label,
 * and attaches a click handler that reports the row to the ItemClick callback and moves the
 * selection.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.fragment.AdDialog;
import com.valvora.framework.extend.livepush.model.AdModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;

import java.util.ArrayList;

public class AdAdapter extends RecyclerView.Adapter<AdViewHolder> {

    private Context mContext;
    private ArrayList<AdModel> adList = new ArrayList<>();
    private AdDialog.ItemClick mItemClick = null;
    /**
     * Index of the highlighted row; starting at 0 selects the fixed first entry until a row is
     * clicked.
     */
    private int mPosition = 0;

    public AdAdapter(Context context) {
        mContext = context;
        AdModel info = new AdModel(mContext.getResources().getString(R.string.back_ad_no), "", "");
        adList.add(info);
        // Copied into adList once, so ads added to GameLiveModel later do not show until a new
        // adapter is built.
        ArrayList<AdModel> list = GameLiveModel.getInstance().getAdList();
        if (list.size() > 0) {
            adList.addAll(list);
        }
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_ad_info, parent, false);
        AdViewHolder tagViewHolder = new AdViewHolder(itemView);
        tagViewHolder.tvAdName = (TextView) itemView.findViewById(R.id.ad_name);
        tagViewHolder.tvAdStateLabel = (TextView) itemView.findViewById(R.id.ad_state_label);
        tagViewHolder.tvAdCheck = (ImageView) itemView.findViewById(R.id.ad_check);
        tagViewHolder.tvAdPic = (ImageView) itemView.findViewById(R.id.ad_pic);
        return tagViewHolder;
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AdModel adModel = adList.get(position);
        // Both branches set every styled view, because a recycled holder still carries the look of
        // the row it last showed.
        if (mPosition == position) {
            holder.tvAdCheck.setVisibility(View.VISIBLE);
            holder.tvAdName.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            holder.tvAdPic.setImageResource(R.mipmap.showad);
        } else {
            holder.tvAdCheck.setVisibility(View.INVISIBLE);
            holder.tvAdName.setTextColor(mContext.getResources().getColor(R.color.white_text));
            holder.tvAdPic.setImageResource(R.mipmap.ad_none);
        }
        if (adModel != null) {
            holder.tvAdName.setText(adModel.getName());
            // Only states 0 and 2 have their own labels; 1 or any other state shows the normal
            // label.
            if (adModel.getState() == 0) { // 待审核
                holder.tvAdStateLabel.setText(mContext.getString(R.string.state_waiting));
            } else if (adModel.getState() == 2) { // 拒绝
                holder.tvAdStateLabel.setText(mContext.getString(R.string.state_reject));
            } else {
                holder.tvAdStateLabel.setText(mContext.getString(R.string.state_normal));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClick != null) {
                        // Clicking row 2 while row 0 is selected sends adList.get(2) and 2 to the
                        // callback, then sets mPosition to 2 and rebinds every row so the check
                        // moves.
                        mItemClick.onItemClick(adList.get(position), position);
                    }
                    mPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    public void setOnItemClick(AdDialog.ItemClick onItemClick) {
        mItemClick = onItemClick;
    }
}
