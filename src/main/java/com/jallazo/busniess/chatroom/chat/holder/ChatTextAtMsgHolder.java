/*
 * Shows a text message that mentions another user, on top of the avatar, nickname and bubble
 * binding done by its parent. The "@nickname" of the mentioned user (targetUserInfo) is turned
 * into a coloured clickable span. When the mentioned account is the logged-in one, that range is
 * first replaced with atYouText. Long-pressing opens the copy menu with every mention of that
 * nickname stripped from the text.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 消息-@文本
 */
public class ChatTextAtMsgHolder extends ChatWithAvatarBaseMsgHolder {

    public ChatTextAtMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatTextAtMsgHolder create(View itemView) {
        return new ChatTextAtMsgHolder(itemView);
    }


    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {

            String content = msgData.optString("content");
            //targetUserInfo就是被@的人
            String nickName = targetUserInfo.optString("nickName");
            String accountId = targetUserInfo.optString("accid");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // The mention counts as the current user's only when the logged-in account id equals
            // the mentioned user's accid.
            boolean isAtYou = TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccountId(), accountId);
            // 被@的是自己时，替换消息中的@昵称
            int startIndex = content.indexOf("@" + nickName);

            if (startIndex >= 0) {
                if (isAtYou) {
                    String atYouText = "";
                    // The whole "@nickname" range is replaced, and the span length then follows
                    // the replacement text, not the original mention.
                    spannableStringBuilder.replace(startIndex, startIndex + ("@" + nickName).length(), atYouText);
                    int endIndex = startIndex + atYouText.length();
                    ActionTextSpan actionSpan = new ActionTextSpan(roomId, accountId, Color.parseColor("#FEB822"));
                    spannableStringBuilder.setSpan(actionSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // The span covers the "@" plus the nickname. For example, "@Tom" found at
                    // index 5 gives endIndex 5 + 1 + 3 = 9.
                    int endIndex = startIndex + "@".length() + nickName.length();

                    ActionTextSpan actionSpan = new ActionTextSpan(roomId, accountId, Color.parseColor("#FEB822"));
                    spannableStringBuilder.setSpan(actionSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            contentText.setText(spannableStringBuilder);
            contentText.setMovementMethod(SpanMovementMethod.getInstance());
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!StringUtils.isEmpty(content)) {
                        // The menu text has every "@nickname" occurrence removed. An empty content
                        // opens no menu, but the long press is still consumed.
                        String msgText = content.replace("@" + nickName, "");
                        showMenu(contentText, msgText);
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            // The nested try keeps printing the stack trace from throwing out of bind.
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
