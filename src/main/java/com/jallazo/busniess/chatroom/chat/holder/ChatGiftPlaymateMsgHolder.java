package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;

/**
 * Playmate chat: a Gift message, shown with the sender's avatar on the side of the sender like the
 * playmate text message.
 */
public class ChatGiftPlaymateMsgHolder extends ChatTextPlaymateMsgHolder {

    public ChatGiftPlaymateMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatGiftPlaymateMsgHolder create(View itemView) {
        return new ChatGiftPlaymateMsgHolder(itemView);
    }
}
