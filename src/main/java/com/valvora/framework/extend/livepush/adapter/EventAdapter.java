/*
 * Shows the match events from GameLiveModel as rows with a time, a description, and edit and
 * delete actions. The list is the object returned by GameLiveModel.getEventList, kept as is and
 * not copied here. Editing is handed to the GameInfoListener. Deleting asks for confirmation
 * first. When isGoTrial is true, it then changes the model locally: it removes the row, lowers the
 * score, drops the penalty entry and tells the listener. Otherwise it asks FetchUtils to delete on
 * the server and rebinds when that finishes. Both collaborators are optional and are injected
 * through setters.
 */
package com.valvora.framework.extend.livepush.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvora.framework.R;
import com.valvora.framework.extend.livepush.model.EventModel;
import com.valvora.framework.extend.livepush.model.GameLiveModel;
import com.valvora.framework.extend.livepush.utils.FetchUtils;
import com.valvora.framework.extend.livepush.utils.GameInfoListener;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private List<EventModel> mEventList;
    private Context mContext;
    /**
     * Optional; when null, edit taps show a toast and deletes in trial mode skip the change
     * notification.
     */
    private GameInfoListener mGameInfoListener = null;
    /**
     * Optional; when null, confirming a delete outside trial mode does nothing.
     */
    private FetchUtils mFetchUtils;

    public EventAdapter(Context context) {
        mContext = context;
        mEventList = GameLiveModel.getInstance().getEventList();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_event_info, parent, false);
        EventViewHolder eventViewHolder = new EventViewHolder(itemView);
        eventViewHolder.eventTimestamp = (TextView) itemView.findViewById(R.id.event_timestamp);
        eventViewHolder.eventInfo = (TextView) itemView.findViewById(R.id.event_info);
        eventViewHolder.editEvent = (TextView) itemView.findViewById(R.id.edit_event);
        eventViewHolder.delEvent = (TextView) itemView.findViewById(R.id.del_event);
        return eventViewHolder;
    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final EventModel eventModel = mEventList.get(position);
        if (eventModel != null) {
            // Minute and second are joined with an apostrophe and no padding, so minute 12 second
            // 5 shows as 12'5.
            holder.eventTimestamp.setText(eventModel.getMinute() + "'" + eventModel.getSecond());
            final GameLiveModel gameLiveModel = GameLiveModel.getInstance();
            // Only goal and penalty events set a description; any other event string leaves
            // eventInfo as it was.
            switch (eventModel.getEvent()) {
                case "goal":
                    // A team id equal to the host id reads as a home-team event, and any other id
                    // as a guest-team one.
                    if (eventModel.getTeamId() == gameLiveModel.getHostId()) {
                        holder.eventInfo.setText("主队进球");
                    } else {
                        holder.eventInfo.setText("客队进球");
                    }
                    break;
                case "penalty":
                    if (eventModel.getTeamId() == gameLiveModel.getHostId()) {
                        // A penalty counts as scored only when its state is the string true; null
                        // or any other value is shown as missed.
                        if ("true".equals(eventModel.getState())) {
                            holder.eventInfo.setText("主队点战进");
                        } else {
                            holder.eventInfo.setText("主队点战失");
                        }
                    } else {
                        if ("true".equals(eventModel.getState())) {
                            holder.eventInfo.setText("客队点战进");
                        } else {
                            holder.eventInfo.setText("客队点战失");
                        }
                    }
                    break;
            }

            holder.editEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mGameInfoListener != null) {
                        mGameInfoListener.showPicker(eventModel);
                    } else {
                        Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Deleting always goes through a confirmation dialog; nothing changes unless the
            // positive button is pressed.
            holder.delEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 构建Builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // 设置标题
                    builder.setTitle("确认");
                    // 设置内容
                    builder.setMessage("请确认是否删除事件？");
                    // 添加确认按钮并监听
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String eid = eventModel.getId();
                            // In trial mode the change is made only in memory; otherwise the
                            // server delete path is used and the local list is not touched here.
                            if (gameLiveModel.isGoTrial()) {
                                mEventList.remove(position);
                                notifyDataSetChanged();
                                switch (eventModel.getEvent()) {
                                    case "goal":
                                        if (eventModel.getTeamId() == gameLiveModel.getHostId()) {
                                            // Removing a goal takes one point off the team that
                                            // scored it, then the listener gets true as the first
                                            // argument.
                                            gameLiveModel.plusHostGoal(-1);
                                        } else {
                                            gameLiveModel.plusGuestGoal(-1);
                                        }
                                        if (mGameInfoListener != null) {
                                            mGameInfoListener.onGameInfoChanged(true, false);
                                        }
                                        break;
                                    case "penalty":
                                        // A missed penalty changed no score, so only a scored one
                                        // is subtracted; either kind is still removed from the
                                        // penalty list below.
                                        if ("true".equals(eventModel.getState())) {
                                            if (eventModel.getTeamId() == gameLiveModel.getHostId()) {
                                                gameLiveModel.plusHostPenaltyGoal(-1);
                                            } else {
                                                gameLiveModel.plusGuestPenaltyGoal(-1);
                                            }
                                        }
                                        // A linear search by id removes the first match and stops,
                                        // so the shifted indexes are never read; with ids a, b, c
                                        // and eid b, index 1 is removed.
                                        int len = gameLiveModel.getPenaltyEventList().size();
                                        for (int i = 0; i < len; i++) {
                                            if (gameLiveModel.getPenaltyEventList().get(i).getId().equals(eid)) {
                                                gameLiveModel.getPenaltyEventList().remove(i);
                                                break;
                                            }
                                        }
                                        if (mGameInfoListener != null) {
                                            // Penalty deletes report false as the first argument,
                                            // unlike goal deletes.
                                            mGameInfoListener.onGameInfoChanged(false, false);
                                        }
                                        break;
                                }
                            } else {
                                if (mFetchUtils != null) {
                                    // The query is id= followed by the event id, so event 42 sends
                                    // id=42. The Runnable only rebinds rows; this branch does not
                                    // remove the row itself.
                                    mFetchUtils.deleteGameFetch("id=" + eid, eid, new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // 取消事件监听
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击取消后关闭Dialog
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Posts to the main looper so the toast is shown on the UI thread even when called from
     * another thread.
     */
    private void showToast(final String text) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Inner class holding the four views found in onCreateViewHolder.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {

        TextView eventTimestamp;
        TextView eventInfo;
        TextView editEvent;
        TextView delEvent;

        public EventViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setFetchUtils(FetchUtils fetchUtils) {
        mFetchUtils = fetchUtils;
    }

    public void setGameInfoListener(GameInfoListener listener) {
        mGameInfoListener = listener;
    }

    /**
     * Public hook that lets outside code rebind every row after the event data changes.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }
}
