package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;

/**
 * Playmate chat: a GameCard message, shown with the sender's avatar on the side of the sender like the
 * playmate text message.
 */
public class ChatGameCardPlaymateMsgHolder extends ChatTextPlaymateMsgHolder {

    public ChatGameCardPlaymateMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatGameCardPlaymateMsgHolder create(View itemView) {
        return new ChatGameCardPlaymateMsgHolder(itemView);
    }
}
