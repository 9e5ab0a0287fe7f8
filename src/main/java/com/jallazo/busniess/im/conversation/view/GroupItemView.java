/*
 * Renders one group conversation row (avatar, title, type tag, last-message preview, time and
 * unread badge) and opens the group chat when tapped. bindFamilyGroup fills the header from a
 * FamilyGroupInfo and installs the click handler. bindConversation fills the preview, time and
 * badge from a ConversationInfo and keeps that object in the conversation field. The click handler
 * reads that field to zero the unread count, so the two binds share state through it. enterSource
 * is read at tap time, so it must be set before the tap to reach the chat screen.
 */
package com.jallazo.busniess.im.conversation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class GroupItemView extends LinearLayout {

    private RelativeLayout itemLeft;
    private ImageView icon;
    private MediumBoldTextView titleView;
    private ImageView tagIcon;
    private TextView lastMsgView;
    private TextView timeView;
    private TextView unreadView;
    private String enterSource;

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public GroupItemView(Context context) {
        super(context);

        initView(context);
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.conversation_group, this);

        itemLeft = findViewById(R.id.item_left);

        icon = findViewById(R.id.conversation_icon);
        titleView = findViewById(R.id.conversation_title);
        tagIcon = findViewById(R.id.im_tag);

        lastMsgView = findViewById(R.id.conversation_last_msg);
        timeView = findViewById(R.id.conversation_time);
        unreadView = findViewById(R.id.conversation_unread);
    }

    /**
     * Holds the last ConversationInfo given to bindConversation. It stays null until then, and in
     * that case a tap has no count to reset.
     */
    private ConversationInfo conversation;

    public void bindFamilyGroup(FamilyGroupInfo familyGroupInfo) {
        if (familyGroupInfo != null) {
            titleView.setText(familyGroupInfo.getGroupName());
            ImageUtils.loadCircleImageSized(getContext(), icon, familyGroupInfo.getGroupCover(),R.drawable.default_circle_head);
            tagIcon.setVisibility(VISIBLE);
            // A groupType of "1" shows the family tag; anything else, including null, shows the
            // small-group tag. The tag is made visible in both cases.
            if (TextUtils.equals(familyGroupInfo.getGroupType(), "1")) {
                tagIcon.setImageResource(R.drawable.im_family_icon);
            } else {
                tagIcon.setImageResource(R.drawable.im_small_group);
            }

        } else {
            // With no group, the title and avatar keep whatever they showed before; only the badge
            // and preview are cleared.
            unreadView.setVisibility(INVISIBLE);
            unreadView.setText("");
            lastMsgView.setText("");
        }

        // The listener is installed even for a null group, so a tap still clears the badge and
        // unread count but opens no chat. It captures this familyGroupInfo, so each later bind
        // replaces the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (familyGroupInfo != null) {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setType(2);
                    groupInfo.setId(familyGroupInfo.getGroupId());
                    groupInfo.setChatName(familyGroupInfo.getGroupName());
                    groupInfo.setGroupName(familyGroupInfo.getGroupName());
                    groupInfo.setGroupType(familyGroupInfo.getGroupType());
                    groupInfo.setEnterSource(enterSource);
                    // The chat is started from the activity on top of ActivityStack, not from this
                    // view's context.
                    ChatLauncher.startGroupChatActivity(ActivityStack.top(), groupInfo);
                }
                unreadView.setVisibility(INVISIBLE);
                unreadView.setText("");
                if (conversation != null) {
                    // Zeroes the in-memory count, so a later rebind of the same ConversationInfo
                    // shows no badge.
                    conversation.setUnRead(0);
                }
            }
        });

    }

    ;

    public void bindConversation(ConversationInfo conversationInfo) {
        this.conversation = conversationInfo;
        // With no last message, the preview, time and badge keep their previous contents.
        ChatMessage msg = conversationInfo.getLastMessage();
        if (msg != null) {
            // 撤回消息
            if (msg.getMsgType() == 275) {
                if (msg.isRevokedBySender()) {
                    //自己撤回的消息
                    if (msg.isSelf()) {
                        // For your own revokes an empty name is passed into the format string; for
                        // others the sender's nickname is used.
                        msg.setExtra(ResourceUtils.getFormatted(R.string.im_str_withdraw_msg, ""));
                    } else {
                        msg.setExtra(ResourceUtils.getFormatted(R.string.im_str_withdraw_msg, msg.getTimMessage().getNickName()));
                    }
                } else {
                    //管理员撤回的消息
                    msg.setExtra(ResourceUtils.getString(R.string.im_str_admin_withdraw));
                }
            }
            if (msg.getExtra() != null) {
                // Every '#' is removed from the preview text before it is shown.
                String tip = msg.getExtra().toString().replaceAll("#", "");
                // For your own messages a non-zero sender extend type takes precedence; otherwise
                // the message's extend type decides. Example: self with senderExtendType 300 gives
                // 300, which is at least 256, so the tip is truncated. Self with 0 and extendType
                // 5 gives 5, so it is not truncated.
                int extendType = msg.isSelf() && msg.getSenderExtendType() != 0 ? msg.getSenderExtendType() : msg.getExtendType();
                if (extendType >= 256) {
                    tip = StringUtils.truncate(tip);
                }
                // The resend prefix is used when the local custom int is -1 or the message type is
                // 3. Otherwise type 112 gets plain text and every other type gets emoji spans.
                if (msg.getTimMessage().getLocalCustomInt() != -1 && msg.getMsgType() != 3) {
                    if (msg.getExtendType() == 112) {
                        lastMsgView.setText(tip);
                    } else {
                        SpannableStringBuilder tipSsb = new SpannableStringBuilder(tip);
                        lastMsgView.setText(tipSsb);
                        EmojiManager.applyEmojiSpans(lastMsgView, tipSsb, false);
                    }
                } else {
                    SpannableStringBuilder tipSsb = buildResendText(tip);
                    lastMsgView.setText(tipSsb);
                    EmojiManager.applyEmojiSpans(lastMsgView, tipSsb, false);
                }
            }

            // msgTime is in seconds; multiplying by the long 1000 gives milliseconds without int
            // overflow, for example 1700 becomes 1700000.
            timeView.setText(StringUtils.formatTime(msg.getMsgTime() * 1000l));

            if (conversationInfo.getUnRead() > 0) {
                unreadView.setVisibility(VISIBLE);
                // The badge is capped: 150 shows "99+" and 99 shows "99". Zero or a negative count
                // hides it.
                if (conversationInfo.getUnRead() > 99) {
                    unreadView.setText("99+");
                } else {
                    unreadView.setText("" + conversationInfo.getUnRead());
                }
            } else {
                unreadView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Builds the resend label followed by the tip and colors the label red. Because the label is
     * prepended, indexOf finds it at 0 and the span covers [0, label length). Example: a
     * 2-character label and the tip "abc" give 5 characters with red on [0,2).
     */
    public SpannableStringBuilder buildResendText(String tip) {
        String resend = ResourceUtils.getString(R.string.im_str_resend);
        String text = resend + tip;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        try {
            int index = text.indexOf(resend);
            if (index != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red from spreading to text inserted at either
                // edge of the label.
                ssb.setSpan(colorSpan, 0, resend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }
}
