/*
 * Lists content entries in a RecyclerView, with one row marked as selected. At construction it
 * puts a fixed entry built from a string resource first, then appends the entries GameLiveModel
 * holds at that moment. Binding colors and checks the row at mPosition and fills in the content
 * and a review-state label. It also gives each row a click handler that notifies the
 * DiyDialog.ItemClick callback, then moves the selection and rebinds all rows.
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
import com.valvora.framework.extend.livepush.fragment.DiyDialog;
import com.valvora.framework.extend.livepush.model.DiyModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;

import java.util.ArrayList;

public class DiyAdapter extends RecyclerView.Adapter<DiyViewHolder> {

    private Context mContext;
    private ArrayList<DiyModel> diyList = new ArrayList<>();
    private DiyDialog.ItemClick mItemClick = null;
    /**
     * Selected row index; 0 means the fixed first entry, which stays selected until any click.
     */
    private int mPosition = 0;

    public DiyAdapter(Context context) {
        mContext = context;
        // The fixed entry has the resource string as content and an empty second argument, and
        // always stays at index 0.
        DiyModel info = new DiyModel(mContext.getResources().getString(R.string.back_vs), "");
        diyList.add(info);
        ArrayList<DiyModel> list = GameLiveModel.getInstance().getDiyList();
        // A one-time copy: later changes to GameLiveModel's list are not seen by this adapter.
        if (list.size() > 0) {
            diyList.addAll(list);
        }
    }

    @Override
    public DiyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_diy_info, parent, false);
        DiyViewHolder diyViewHolder = new DiyViewHolder(itemView);
        diyViewHolder.tvDiyContent = (TextView) itemView.findViewById(R.id.diy_content);
        diyViewHolder.tvDiyStateLabel = (TextView) itemView.findViewById(R.id.diy_state_label);
        diyViewHolder.tvDiyCheck = (ImageView) itemView.findViewById(R.id.diy_check);
        return diyViewHolder;
    }

    @Override
    public void onBindViewHolder(DiyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final DiyModel diyModel = diyList.get(position);
        if (mPosition == position) {
            holder.tvDiyCheck.setVisibility(View.VISIBLE);
            holder.tvDiyContent.setTextColor(mContext.getResources().getColor(R.color.blue_text));
        } else {
            holder.tvDiyCheck.setVisibility(View.INVISIBLE);
            holder.tvDiyContent.setTextColor(mContext.getResources().getColor(R.color.white_text));
        }
        if (diyModel != null) {
            holder.tvDiyContent.setText(diyModel.getContent());
            // States 0 and 2 get their own labels; every other value falls back to the normal
            // label.
            if (diyModel.getState() == 0) { // 待审核
                holder.tvDiyStateLabel.setText(mContext.getString(R.string.state_waiting));
            } else if (diyModel.getState() == 2) { // 拒绝
                holder.tvDiyStateLabel.setText(mContext.getString(R.string.state_reject));
            } else {
                holder.tvDiyStateLabel.setText(mContext.getString(R.string.state_normal));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClick != null) {
                        mItemClick.onItemClick(diyList.get(position), position);
                    }
                    mPosition = position;
                    // Rebinding every row is what clears the check and blue text from the
                    // previously selected row.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return diyList.size();
    }

    /**
     * Passing null leaves clicks working, but they then only move the selection.
     */
    public void setOnItemClick(DiyDialog.ItemClick onItemClick) {
        mItemClick = onItemClick;
    }
}
