/*
 * Renders a chat line whose text may be led by a CP tag and a new-sister badge, with the sender's
 * name as a clickable span. bind lets the base class parse the message JSON, then sets the badge
 * visibility. It shortens the name when any badge shows and indents the text's first line by the
 * width the visible badges take. Any exception is printed, and the views keep whatever state they
 * had reached.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.wockaihei.R;

public class ChatAuditionMsgHolder extends ChatBaseMsgHolder {


    protected ImageView userIcon;
    private TextView cpTag;
    private ImageView sisterIcon;


    public ChatAuditionMsgHolder(View itemView) {
        super(itemView);
        userIcon = itemView.findViewById(R.id.iv_user_icon);
        // The avatar is hidden from construction, although bind still attaches a click listener to
        // it.
        userIcon.setVisibility(View.GONE);

        cpTag = itemView.findViewById(R.id.tv_cp_tag);
        sisterIcon = itemView.findViewById(R.id.im_new_sister);

    }

    public static ChatAuditionMsgHolder create(View itemView) {
        return new ChatAuditionMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            //聊天内容
            contentText.setTextColor(Color.parseColor("#FFFFFF"));
            String content = msgData.optString("content");//消息内容

            //用户信息
            String userName = sendUserInfo.optString("nickName");//用户名
            String accid = sendUserInfo.optString("accid");//用户accid

            String cpNick = sendUserInfo.optString("cpNick");
            sendUserInfo.optString("");
            int cpType = sendUserInfo.optInt("cpType");

            if (!TextUtils.isEmpty(cpNick)) {
                // setCpTag can still hide the tag when the CP type has no drawable, so the
                // visibility checks below read its outcome.
                setCpTag(cpTag, cpNick, cpType);
            } else {
                cpTag.setVisibility(View.GONE);
            }

            //点击事件
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // accid is captured for this bind; because holders are reused, every bind
                    // replaces the listener.
                    openUserCard(v.getContext(), accid, roomId);
                }
            });

            String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
            if (TextUtils.equals(cuteSisterTag, "1")) {
                sisterIcon.setVisibility(View.VISIBLE);

            } else {
                sisterIcon.setVisibility(View.GONE);
            }

            SpannableStringBuilder style = new SpannableStringBuilder(content);
            //userName处理
            if (userName != null) {
                int start;
                // start is found in the unshortened content, and the shortened name begins at the
                // same index because replace only alters text from there on. E.g. "abcdefgh" at 0
                // becomes "abcdef..." and the span covers 0 to 9.
                start = content.indexOf(userName);
                // Names of six characters or fewer are never shortened, and longer ones only when
                // a badge takes first-line room.
                if (userName.length() > 6 && (cpTag.getVisibility() == View.VISIBLE || sisterIcon.getVisibility() == View.VISIBLE)) {
                    String shortName = userName.substring(0, 6) + "...";
                    style = new SpannableStringBuilder(content.replace(userName, shortName));
                    userName = shortName;
                }
                if (start >= 0) {
                    //可点击名字
                    style.setSpan(new ActionTextSpan(roomId, accid, Color.parseColor("#FEB822")), start, start + userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // E.g. at density 2, a visible badge and a tag text measuring 60px give 144 + 60 + 70
            // = 274px of first-line indent.
            int firstLineMarginLeft = 0;//第一行的左缩进，如果用户有cp或者萌新时，第一行需要右移
            if (sisterIcon.getVisibility() == View.VISIBLE) {
                firstLineMarginLeft = firstLineMarginLeft + DimenUtils.dp2px(72);
            }

            if (cpTag.getVisibility() == View.VISIBLE) {
                firstLineMarginLeft = firstLineMarginLeft + (int) cpTag.getPaint().measureText(cpTag.getText().toString()) + DimenUtils.dp2px(35);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();

            if (firstLineMarginLeft > 0) {
                // Indented text is positioned by top margin instead of being centered; the margin
                // depends on whether the sister badge shows.
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                if (sisterIcon.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = DimenUtils.dp2px(-1.5F);
                } else {
                    layoutParams.topMargin = DimenUtils.dp2px(2);
                }

                contentText.setLineSpacing(0, 1.1f);
                LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(firstLineMarginLeft, 0);
                // LeadingMarginSpan.Standard(first, 0) moves only the first line, and wrapped
                // lines start at the left edge.
                style.setSpan(leadingMarginSpan, 0, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                contentText.setLineSpacing(0, 1f);
                // Holders are reused, so each branch resets the line spacing and centering rule
                // that the other branch changes.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }


            //重新设置一次
            contentText.setText(style);
            contentText.setMovementMethod(SpanMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
