/*
 * Shows a message about a target user, whose nickname is coloured and made clickable inside the
 * white content text. It reads the target user info rather than the sender info, and binding
 * errors are only logged.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;

public class ChatPowerMsgHolder extends ChatBaseMsgHolder {


    public ChatPowerMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatPowerMsgHolder create(View itemView) {
        return new ChatPowerMsgHolder(itemView);
    }


    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);

        try {

            contentText.setTextColor(Color.parseColor("#FFFFFF"));

            String content = msgData.optString("content");
            // The nickname and account come from targetUserInfo, so the clickable span opens the
            // target user, not the sender.
            String nickName = targetUserInfo.optString("nickName");
            String accountId = targetUserInfo.optString("accid");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // Only the first occurrence is linked. If the nickname is missing from the content,
            // indexOf returns -1 and no span is set.
            int startIndex = content.indexOf(nickName);
            if (startIndex >= 0) {
                int endIndex = startIndex + nickName.length();

                ActionTextSpan actionSpan = new ActionTextSpan(roomId, accountId, Color.parseColor("#FEB822"));
                spannableStringBuilder.setSpan(actionSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentText.setText(spannableStringBuilder);
            // The custom movement method is needed for the ActionTextSpan to react to taps.
            contentText.setMovementMethod(SpanMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
