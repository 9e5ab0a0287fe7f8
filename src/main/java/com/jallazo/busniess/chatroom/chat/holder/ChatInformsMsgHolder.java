/*
 * Shows an announcement message: after the base holder binds the item, the content field of the
 * message data is set as plain white text.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * 消息-公告
 */
public class ChatInformsMsgHolder extends ChatBaseMsgHolder {

    public ChatInformsMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatInformsMsgHolder create(View itemView) {
        return new ChatInformsMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        contentText.setTextColor(Color.parseColor("#FFFFFF"));
        // optString returns a default instead of throwing when the key is absent, so a message
        // without content binds as blank text.
        String content = msgData.optString("content");
        contentText.setText(content);
    }
}
