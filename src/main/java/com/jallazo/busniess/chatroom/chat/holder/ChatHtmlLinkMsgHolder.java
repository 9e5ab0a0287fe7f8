/*
 * Shows a chat-room message whose content is HTML, turning it into styled text in the base
 * holder's content view with tappable links.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * 消息-链接: a room notice whose content is HTML with links; links open on tap.
 */
public class ChatHtmlLinkMsgHolder extends ChatBaseMsgHolder {

    public ChatHtmlLinkMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatHtmlLinkMsgHolder create(View itemView) {
        return new ChatHtmlLinkMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {
            String content = msgData.optString("content");
            // The content field is parsed as HTML into styled text.
            contentText.setText(Html.fromHtml(content));
            // Link spans react to taps only when the view has LinkMovementMethod.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // On any failure the text stays as the base binding left it.
            e.printStackTrace();
        }
    }
}
