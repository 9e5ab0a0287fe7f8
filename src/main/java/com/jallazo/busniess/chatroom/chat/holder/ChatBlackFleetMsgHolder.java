/*
 * Renders a chat line where the sender's and the target's nicknames become clickable spans and an
 * optional highlight phrase is recoloured. A start button appears only for viewers other than the
 * sender, and only when gameStatus is 1 or 2; tapping it posts an app event. Any exception is
 * printed, and binding stops where it failed.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class ChatBlackFleetMsgHolder extends ChatBaseMsgHolder {


    protected MediumBoldTextView startText;


    public ChatBlackFleetMsgHolder(View itemView) {
        super(itemView);
        startText = itemView.findViewById(R.id.tv_start);
    }

    public static ChatBlackFleetMsgHolder create(View itemView) {
        return new ChatBlackFleetMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            String content = msgData.optString("content");//消息内容
            SpannableStringBuilder style = new SpannableStringBuilder(content);

            String userName = sendUserInfo.optString("nickName");//用户名
            String accid = sendUserInfo.optString("accid");//用户accid

            String highLight = msgData.optString("highLight");
            String highColor = msgData.optString("highColor");


            // gameStatus decides how the sender's span is placed and whether the start button
            // shows; it is 0 when the key is absent.
            int gameStatus = msgData.optInt("gameStatus");

            //点击事件 userName处理
            if (gameStatus == 2) {
                int startPos = content.indexOf("");
                if (startPos >= 0) {
                    ActionTextSpan span = new ActionTextSpan(roomId, accid, Color.parseColor("#FEB822"));
                    style.setSpan(span, startPos, startPos + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Only the first occurrence gets a span; e.g. content "Amy joined" with name "Amy"
                // gives a span over 0 to 3.
                int startPos = content.indexOf(userName);
                if (startPos >= 0) {
                    ActionTextSpan span = new ActionTextSpan(roomId, accid, Color.parseColor("#FEB822"));
                    style.setSpan(span, startPos, startPos + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }


            //userName处理
            String secondName = targetUserInfo.optString("nickName");//用户名
            String secondaccid = targetUserInfo.optString("accid");//用户accid

            // The target's name is searched on its own, so if both names are the same text, the
            // two spans cover the same range.
            int start = content.indexOf(secondName);
            //可点击名字
            if (start >= 0) {
                ActionTextSpan span = new ActionTextSpan(roomId, secondaccid, Color.parseColor("#FEB822"));
                style.setSpan(span, start, start + secondName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // highColor is parsed into a color, and StringUtils.highlight applies it to highLight
            // inside style.
            if (!StringUtils.isEmpty(highLight)) {
                int ind = ResourceUtils.parseColor(highColor, "");
                StringUtils.highlight(style, highLight, ind);

            }
            CharSequence charSequence = StringUtils.highlight(style, "", -8415551);
            //设置文字
            contentText.setText(charSequence);
            // A movement method is needed for the text view to pass touches to its spans.
            contentText.setMovementMethod(SpanMovementMethod.getInstance());


            if (StringUtils.isEmpty(highLight) && StringUtils.isEmpty(userName)
                    && StringUtils.isEmpty(secondName)) {

                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // Compares the signed-in user's accid with the sender's, so the sender's own line
            // never shows the start button.
            if (TextUtils.equals(UserSession.getAccid(), accid)) {
                startText.setVisibility(View.GONE);
            } else {
                if (gameStatus == 1 || gameStatus == 2) {
                    startText.setVisibility(View.VISIBLE);
                } else {
                    startText.setVisibility(View.GONE);
                }

            }


            // The listener checks the gameStatus captured for this bind; each bind replaces it
            // because holders are reused.
            startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameStatus == 1 || gameStatus == 2) {
                        EventBus.getInstance().postEvent(127);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
