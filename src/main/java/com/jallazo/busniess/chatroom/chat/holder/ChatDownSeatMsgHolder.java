/*
 * Renders a white notice line where the first occurrence of the target user's nickname becomes a
 * clickable span carrying the room id and that user's accid; the sender's details are not used.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;

public class ChatDownSeatMsgHolder extends ChatBaseMsgHolder {


    public ChatDownSeatMsgHolder(View itemView) {
        super(itemView);

    }

    public static ChatDownSeatMsgHolder create(View itemView) {
        return new ChatDownSeatMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            String content;//消息内容
            contentText.setTextColor(Color.parseColor("#FFFFFF"));
            //聊天内容
            content = msgData.optString("content");


            //userName处理
            String secondName = targetUserInfo.optString("nickName");//用户名
            String secondaccid = targetUserInfo.optString("accid");//用户accid


            SpannableStringBuilder style = new SpannableStringBuilder(content);
            //点击事件
            int start = content.indexOf(secondName);
            int end;
            //可点击名字
            if (start >= 0) {
                ActionTextSpan span = new ActionTextSpan(roomId, secondaccid, Color.parseColor("#FEB822"));
                end = secondName.length();
                style.setSpan(span, start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            //设置文字
            contentText.setText(style);
            contentText.setMovementMethod(SpanMovementMethod.getInstance());
        } catch (Exception e) {
            // The exception is only printed, so the text can remain from a previous bind.
            e.printStackTrace();
        }


    }


}
