package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * 消息-送礼: the gift line sent with a gift (content), under the sender's avatar and name.
 */
public class ChatGiftMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatGiftMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatGiftMsgHolder create(View itemView) {
        return new ChatGiftMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {
            String content = msgData.optString("content");
            contentText.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
