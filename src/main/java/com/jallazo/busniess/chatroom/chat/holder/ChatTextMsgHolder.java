/*
 * Shows a plain text message on top of the avatar, nickname and bubble binding done by the parent
 * holder. A long press opens the copy menu with the raw content.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * 消息-普通文本
 */
public class ChatTextMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextMsgHolder create(View itemView) {
        return new ChatTextMsgHolder(itemView);
    }


    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {
            final String content = msgData.optString("content");

            contentText.setText(content);

            // Returning true consumes the long press, so no other long-click handling runs after
            // the menu is shown.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMenu(contentText, content);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
