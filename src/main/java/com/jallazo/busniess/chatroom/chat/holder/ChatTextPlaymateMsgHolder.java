/*
 * Shows a chat bubble that flips sides depending on whether the current user sent the message. Its
 * own messages put the avatar frame at the end edge with the text before it, and received messages
 * put the text after the avatar. Each branch also sets a different bubble background. The avatar
 * and frame come from the sender info, the text comes from the message content, and a long press
 * opens the copy menu.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.view.View;
import android.widget.RelativeLayout;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.wockaihei.R;

/**
 * 消息-普通文本
 */
public class ChatTextPlaymateMsgHolder extends ChatBaseMsgHolder {

    /**
     * The avatar frame view shares the iv_user_icon id that the content text's layout rules are
     * anchored to.
     */
    private final HeadFrameView headFrameView;

    public ChatTextPlaymateMsgHolder(View itemView) {
        super(itemView);
        headFrameView = itemView.findViewById(R.id.iv_user_icon);
    }

    public static ChatTextPlaymateMsgHolder create(View itemView) {
        return new ChatTextPlaymateMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {
            // Both casts assume the text and the avatar sit directly in a RelativeLayout; any
            // other parent throws, and the catch below only logs it.
            RelativeLayout.LayoutParams contentTextParam = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            RelativeLayout.LayoutParams headFrameViewParam = (RelativeLayout.LayoutParams) headFrameView.getLayoutParams();
            if (item.isSelf()) { // 自己发送的消息
                // Rows are recycled, so each branch removes the rule the other branch adds;
                // otherwise a reused row could hold START_OF and END_OF together.
                headFrameViewParam.addRule(RelativeLayout.ALIGN_PARENT_END);

                contentTextParam.removeRule(RelativeLayout.END_OF);
                contentTextParam.addRule(RelativeLayout.START_OF, R.id.iv_user_icon);

                contentText.setBackgroundResource(R.drawable.bg_im_self_1ad9e7ff_radius_12);
            } else { // 收到的消息
                headFrameViewParam.removeRule(RelativeLayout.ALIGN_PARENT_END);

                contentTextParam.removeRule(RelativeLayout.START_OF);
                contentTextParam.addRule(RelativeLayout.END_OF, R.id.iv_user_icon);

                contentText.setBackgroundResource(R.drawable.bg_im_other_1ad9e7ff_radius_12);
            }

            String headImage = sendUserInfo.optString("headImage");
            String headFrame = sendUserInfo.optString("headFrame");
            // The avatar and frame are reset on every bind from sender fields; a missing key
            // yields an optString default rather than an exception.
            headFrameView.setFrameStyle(headImage, headFrame, 33);

            final String content = msgData.optString("content");
            contentText.setText(content);

            // The long press hands the menu the exact content shown and consumes the event.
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
