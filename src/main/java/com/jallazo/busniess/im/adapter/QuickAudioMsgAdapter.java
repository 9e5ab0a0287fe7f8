/*
 * Lists recorded audio quick messages with play, edit, delete and select actions. togglePlay keeps
 * one clip playing at a time through the shared AudioPlayerManager; each item's playing flag,
 * together with playingPosition, decides which row shows the pause icon and animated wave. The
 * item, edit and popup delete actions are forwarded to an OnQuickMsgListener set through
 * setListener. Through ChatAdapterCallback, a move closes any popup and cancels its pending
 * auto-dismiss, and a data change is forwarded to the listener before the list is refreshed.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.callback.ChatAdapterCallback;
import com.jallazo.busniess.im.component.ItemActionPopup;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class QuickAudioMsgAdapter extends RecyclerView.Adapter implements ChatAdapterCallback {
    private Context context;
    private ArrayList<QuickMsgInfo> messages;
    private ItemActionPopup popup;
    private QuickMsgAdapter.OnQuickMsgListener listener;

    /**
     * Position whose clip was last started; -1 means none.
     */
    private int playingPosition = -1;

    /**
     * Dismisses whichever popup was created last; it is posted 5000 ms after a popup opens and
     * cancelled in onItemMoved.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            popup.dismiss();
        }
    };

    public QuickAudioMsgAdapter(Context activity, ArrayList<QuickMsgInfo> messages) {
        context = activity;
        this.messages = messages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindHolder((QuickAudioMsgHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Unlike the other list adapters here, this one assumes the list is never null.
        return messages.size();
    }

    /**
     * 创建holder
     *
     * @param parent   父布局
     * @param viewType 类型
     * @return holder
     */
    public QuickAudioMsgHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickAudioMsgHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_quick_audio_msg, parent, false));
    }

    /**
     * 绑定数据
     *
     * @param holder   holder
     * @param position 位置
     */
    public void bindHolder(@NonNull QuickAudioMsgHolder holder, final int position) {
        final QuickMsgInfo info = messages.get(position);
        // Integer division gives whole seconds when the parsed value is in milliseconds; 12500
        // becomes 12.
        final int duration = StringUtils.parseDuration(info.getAudioDuration()) / 1000;

        // Both branches give the 1-based index, so position 0 shows "1".
        holder.indexText.setText(position < 9 ? ("" + (position + 1)) : String.valueOf(position + 1));
        holder.durationText.setText(duration + "");
        // Left padding grows 5dp for each full 10 seconds: 0–9 s gives (0+1)*5+5 = 10dp, and 25 s
        // gives (2+1)*5+5 = 20dp.
        holder.durationText.setPadding(DimenUtils.dpToPx((duration / 10 + 1) * 5 + 5), 0, 0, 0);
        holder.remarkText.setText(info.getAudioRemark());
        if (info.isAudioExamining()) {
            holder.examineText.setVisibility(View.VISIBLE);
        } else {
            holder.examineText.setVisibility(View.GONE);
        }

        // Both branches set the icons, so recycled rows do not keep the playing look of an earlier
        // row.
        if (info.isPlaying()) {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_pause);
            ImageUtils.loadResourceIntoView(holder.waveIcon, R.drawable.anim_audio_msg_wave);
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_play);
            holder.waveIcon.setImageResource(R.drawable.ic_audio_msg_wave);
        }

        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay(position, info);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemAction(info);
                }
                EventTracker.trackClick("");
            }
        });
        // While the audio is under examination, a tap shows a toast and does not select the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isAudioExamining()) {
                    MessageToast.showMessage("");
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
        // Returning true consumes the long press, so the item's click action does not also run.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, info);
                return true;
            }
        });

        EventTracker.trackEvent("");
        EventTracker.trackEvent("");
    }

    private void showPopupMenu(View v, final QuickMsgInfo info) {
        // A new popup is created on every long press; the field keeps only the latest one.
        popup = new ItemActionPopup(context);
        final List<String> texts = new ArrayList<>();
        texts.add("");
        popup.show(v, texts, new ItemActionPopup.OnPopupItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, View v, int position) {
                return true;
            }

            @Override
            public void onItemClick(View view, int i, int position) {
                // The bounds check and text match make sure only the single menu entry triggers a
                // delete.
                if (position >= 0 && position < texts.size() && TextUtils.equals(texts.get(position), "")) {
                    if (listener != null) {
                        listener.onItemDelete(info);
                    }
                }
            }
        });

        MainThreadExecutor.getInstance().postDelayed(dismissTask, 5000);
    }

    /**
     * 切换播放
     */
    private void togglePlay(int position, final QuickMsgInfo info) {
        // Anything already playing is stopped first, and every item's flag is cleared, so only one
        // row shows as playing.
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();

            for (QuickMsgInfo item : messages) {
                item.setPlaying(false);
            }

            notifyDataSetChanged();
        }

        // Tapping the row that is playing stops it and resets the position. Tapping another row
        // starts its clip. For example, tapping row 2 while idle plays it; tapping row 2 again
        // stops it; tapping row 3 while row 2 plays switches to row 3.
        if (position != playingPosition) {
            AudioPlayerManager.getInstance().play(info.getAudioUrl(), new AudioPlayerManager.PlayStateCallback() {
                @Override
                public void onPlayStateChanged(Boolean finished) {
                    // Only a finished clip resets the state here; other state changes leave the
                    // flags as they are.
                    if (finished) {
                        playingPosition = -1;
                        info.setPlaying(false);

                        //更新ui
                        notifyDataSetChanged();
                    }
                }
            });
            playingPosition = position;
            info.setPlaying(true);

            //更新ui
            notifyDataSetChanged();

            EventTracker.trackClick("");
        } else {
            playingPosition = -1;
        }
    }

    public void setListener(QuickMsgAdapter.OnQuickMsgListener l) {
        listener = l;
    }

    public static class QuickAudioMsgHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private LinearLayout audioLayout;
        private ImageView playIcon;
        private ImageView waveIcon;
        private TextView durationText;
        private TextView remarkText;
        private ImageView editButton;
        private TextView examineText;

        public QuickAudioMsgHolder(View itemView) {
            super(itemView);

            indexText = itemView.findViewById(R.id.tv_index);
            audioLayout = itemView.findViewById(R.id.ll_audio);
            playIcon = itemView.findViewById(R.id.iv_play);
            waveIcon = itemView.findViewById(R.id.iv_wave);
            durationText = itemView.findViewById(R.id.tv_duration);
            remarkText = itemView.findViewById(R.id.tv_remark);
            editButton = itemView.findViewById(R.id.iv_edit);
            examineText = itemView.findViewById(R.id.tv_examine);
        }
    }


    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // A move hides the open popup and cancels its pending auto-dismiss, so the timer does not
        // later dismiss a popup that is already closed.
        if (popup != null) {
            popup.dismiss();
        }

        MainThreadExecutor.getInstance().removeCallbacks(dismissTask);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDataChanged(List<QuickMsgInfo> messageInfos) {
        // The listener gets the new list first, then every row is redrawn.
        if (listener != null) {
            listener.onDataUpdated(messageInfos);
        }

        notifyDataSetChanged();
    }
}
