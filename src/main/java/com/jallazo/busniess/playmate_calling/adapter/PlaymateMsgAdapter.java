/*
 * Picks a chat message holder and layout from each ChatMessage's message type and binds the
 * messages that BaseDiffAdapter's getItem supplies. getItemViewType returns the raw message type,
 * createHolder maps that type to a holder class and layout, and bindHolder passes the message and
 * its position to that holder. Types without their own branch fall back to the text holder.
 */
package com.jallazo.busniess.playmate_calling.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatCommonTipsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGameCardPlaymateMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGiftPlaymateMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextPlaymateMsgHolder;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

public class PlaymateMsgAdapter extends BaseDiffAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatBaseMsgHolder) holder, position);
    }

    public ChatBaseMsgHolder createHolder(ViewGroup parent, int viewType) {
        // Type 102 pairs the gift holder with the text-message layout, so that holder looks for
        // its views in item_playmate_chat_text_msg.
        if (viewType == 102) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_playmate_chat_text_msg, parent, false);
            return ChatGiftPlaymateMsgHolder.create(layout);
        } else if (viewType == 108 || viewType == 111) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_chat_common_tips_msg, parent, false);
            return ChatCommonTipsMsgHolder.create(layout);
        } else if (viewType == 113) {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_playmate_chat_game_card_msg, parent, false);
            return ChatGameCardPlaymateMsgHolder.create(layout);
        } else {
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_playmate_chat_text_msg, parent, false);
            return ChatTextPlaymateMsgHolder.create(layout);
        }
    }

    public void bindHolder(ChatBaseMsgHolder holder, int position) {
        // Each item is cast to ChatMessage; an item of any other type would throw
        // ClassCastException.
        holder.bind((ChatMessage) getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage item = (ChatMessage) getItem(position);
        // Because the message type itself is the view type, RecyclerView pools and recycles
        // holders separately for each message type.
        return item.getMsgType();
    }

}
