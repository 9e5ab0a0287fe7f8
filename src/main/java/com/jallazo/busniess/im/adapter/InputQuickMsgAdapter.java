/*
 * Lists saved quick messages for the input panel and reports the one the user taps. bindHolder
 * chooses the row layout from the message type. Type "1" is shown as audio, with a wave icon, a
 * duration in whole units of the parsed value divided by 1000, and the audio remark. Every other
 * type shows only the message text. Emoji text is rendered through EmojiManager, and a tap passes
 * the item to the QuickMsgListener supplied at construction.
 */
package com.jallazo.busniess.im.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 常用语列表适配器
 */
public class InputQuickMsgAdapter extends RecyclerView.Adapter {

    private final QuickMsgFragment.QuickMsgListener listener;
    private final List<QuickMsgInfo> messages;

    public InputQuickMsgAdapter(List<QuickMsgInfo> messages, QuickMsgFragment.QuickMsgListener listener) {
        this.messages = messages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuickMsgHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return messages == null ? 0 : messages.size();
    }


    /**
     * 创建holder
     *
     * @param parent   父布局
     * @param viewType 类型
     * @return holder
     */
    public QuickMsgHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickMsgHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_input_quick_msg, parent, false));
    }

    /**
     * 绑定数据
     *
     * @param holder   holder
     * @param position 位置
     */
    public void bindHolder(@NonNull QuickMsgHolder holder, int position) {
        // Visibility is set in both branches, because a recycled holder may still show the audio
        // views from an earlier row.
        QuickMsgInfo info = messages.get(position);

        if (TextUtils.equals(info.getType(), "1")) {
            holder.waveIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);

            // Integer division drops the remainder: a parsed value of 15500 shows as "15".
            holder.durationText.setText(StringUtils.parseDuration(info.getAudioDuration()) / 1000 + "");

            EmojiManager.setEmojiText(holder.messageText, info.getAudioRemark(), false);
        } else {
            holder.waveIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);

            EmojiManager.setEmojiText(holder.messageText, info.getText(), false);
        }

        // The listener is null-checked on each tap, so an adapter built without a listener ignores
        // taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onQuickMsgSelected(info);
                }
            }
        });
    }

    /**
     * Caches the three views a row needs, so binding does not look them up again.
     */
    public static class QuickMsgHolder extends RecyclerView.ViewHolder {
        private final TextView messageText;
        private final ImageView waveIcon;
        private final TextView durationText;

        public QuickMsgHolder(View itemView) {
            super(itemView);

            // The text view's id comes from a different R class than the two other views.
            messageText = itemView.findViewById(com.m7.imkfsdk.R.id.tv_msg);
            waveIcon = itemView.findViewById(R.id.iv_wave);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }
}
