/*
 * Binds one chat message into a shared row layout. It places the bubble on the left or right of
 * the sender's avatar and, in group chats, fills a row of tags (CP tag, family role, small-group
 * leader, title, name pendant, punishment label, wealth level, sex and age). It also fills the
 * name and avatar frame and shows the send spinner, send-error text, retry button, read status and
 * tips. bindData is the entry point: it sets msgId, calls applyBubbleBackground, does the shared
 * header and status work, and calls the abstract bindMessage last so each subclass fills its own
 * content. msgId is the only state shared with the asynchronous bubble download, which compares it
 * with the id it captured to drop results for a holder that has since been rebound.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.widget.NinePatchUtils;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.im.config.ImConfigManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;

import org.json.JSONObject;

public abstract class MessageContentHolder extends CustomMessageEmptyHolder {
    /**
     * Spacing in pixels between header tags, put only on the side facing the avatar; converted
     * from dp once per holder.
     */
    private final int sideMargin = DimenUtils.dp2px(4);
    /**
     * Base vertical padding for a downloaded bubble frame; applyBubbleBackground adds 2dp to this
     * and to bottomPadding, so the frame gets 7dp on top and 9dp at the bottom.
     */
    private final int topPadding = DimenUtils.dp2px(5);
    private final int bottomPadding = DimenUtils.dp2px(7);
    private final int shadowPadding = DimenUtils.dp2px(9);

    public HeadFrameView leftHeadView;
    public HeadFrameView rightHeadView;
    /**
     * Row container holding the inherited contentLayout; the order of its children decides which
     * side of the row the bubble sits on.
     */
    public LinearLayout contentLayout2;
    public ImageView statusIcon;
    public ProgressBar sendingProgress;
    public TextView readStatusView;
    public TextView audioUnreadView;
    public TextView nameView;
    public TextView retryView;

    public TextView rightInfoView;
    public TextView leftInfoView;
    /**
     * Replaced on every bind by applyBubbleBackground; null means the sender has no bubble frame
     * prop.
     */
    public PropBubbleFrame bubbleFrame;
    public TextView tipsView;
    public LiveSexAgeView sexAgeView;
    public CpTagView cpTagView;
    public ImageView familyRoleView;
    public TextView smallLeaderView;
    public TextView punishmentView;
    public ImageView titleIconView;
    public ImageView namePendantView;
    public FlexboxLayout tagGroup;
    private ImageView wealthLevelView;

    /**
     * Id of the message last bound; the bubble download callback compares it with the id captured
     * when the request started.
     */
    public String msgId = "";

    /**
     * Looks up every view once. bindData calls methods on these fields without null checks, so any
     * layout used with a subclass must contain all of these ids.
     */
    public MessageContentHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        leftHeadView = itemView.findViewById(R.id.left_user_icon_view);
        rightHeadView = itemView.findViewById(R.id.right_user_icon_view);
        nameView = itemView.findViewById(R.id.user_name_tv);
        contentLayout2 = itemView.findViewById(R.id.msg_content_ll);

        statusIcon = itemView.findViewById(R.id.message_status_iv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        readStatusView = itemView.findViewById(R.id.is_read_tv);
        audioUnreadView = itemView.findViewById(R.id.audio_unread);
        retryView = itemView.findViewById(R.id.tv_message_retry);
        rightInfoView = itemView.findViewById(R.id.tvMessageRightInfo);
        leftInfoView = itemView.findViewById(R.id.tvMessageLeftInfo);
        tipsView = itemView.findViewById(R.id.chat_tips_tv);
        sexAgeView = itemView.findViewById(R.id.sexAgeView);
        cpTagView = itemView.findViewById(R.id.cpTag);
        familyRoleView = itemView.findViewById(R.id.iv_family_role);
        smallLeaderView = itemView.findViewById(R.id.tv_small_leader);
        punishmentView = itemView.findViewById(R.id.tv_punishment_title);
        titleIconView = itemView.findViewById(R.id.iv_title);
        namePendantView = itemView.findViewById(R.id.iv_name_pendant);
        tagGroup = itemView.findViewById(R.id.ll_tag_group);
        wealthLevelView = itemView.findViewById(R.id.iv_wealth_level);
    }

    // Whether this holder loads dynamic bubble frames
    public boolean init() {
        // Default false keeps the static left or right drawable; applyBubbleBackground checks this
        // last, after the frame is known to have a dynamic style.
        return false;
    }

    /**
     * Order matters: msgId and the background are set first, then layout side, group tags, name
     * and avatar, spinner, listeners, error and tips text, send status and read status, and
     * finally the subclass content via bindMessage so a subclass can override anything set here.
     */
    @Override
    public void bindData(ChatMessage message, int position) {
        super.bindData(message, position);
        // Set before applyBubbleBackground so a download callback started by this bind sees the
        // current id and is not treated as stale.
        msgId = message.getId();
        applyBubbleBackground(message);
        int customInt = message.getTimMessage().getLocalCustomInt();
        String data = message.getTimMessage().getLocalCustomData();
        // A local custom int of -1 or any non-empty local custom data turns on the error text
        // below and the retry logic in handleSendStatus; for example int 0 with empty data gives
        // false.
        boolean showSendStatus = customInt == -1 || !StringUtils.isEmpty(message.getTimMessage().getLocalCustomData());
        if (message.isSelf()) {
            leftHeadView.setVisibility(View.GONE);
            rightHeadView.setVisibility(View.VISIBLE);
            // The view is removed before it is re-added because Android rejects adding a view that
            // already has a parent; adding without an index puts own messages at the end of the
            // row.
            contentLayout2.removeView(contentLayout);
            contentLayout2.addView(contentLayout);
        } else {
            leftHeadView.setVisibility(View.VISIBLE);
            rightHeadView.setVisibility(View.GONE);
            contentLayout2.removeView(contentLayout);
            // Index 0 puts other users' bubbles at the start of the row, before the other
            // children.
            contentLayout2.addView(contentLayout, 0);
        }
        ((ViewGroup.MarginLayoutParams) contentLayout2.getLayoutParams()).topMargin = DimenUtils.dp2px(message.isGroup() ? 3 : 8);

        // Read without a null check, so getExtJson must return an object for group messages and
        // for other users' messages.
        JSONObject extJson = message.getExtJson();
        if (message.isGroup()) {
            nameView.setVisibility(View.VISIBLE);
            sexAgeView.setVisibility(View.VISIBLE);


            // The casts depend on the layout: tagGroup sits in a RelativeLayout, and each tag is a
            // direct child of the FlexboxLayout.
            RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) tagGroup.getLayoutParams();

            FlexboxLayout.LayoutParams sexAgeLayoutParams = (FlexboxLayout.LayoutParams) sexAgeView.getLayoutParams();
            FlexboxLayout.LayoutParams punishmentLayoutParams = (FlexboxLayout.LayoutParams) punishmentView.getLayoutParams();
            FlexboxLayout.LayoutParams wealthLayoutParams = (FlexboxLayout.LayoutParams) wealthLevelView.getLayoutParams();
            FlexboxLayout.LayoutParams titleLayoutParams = (FlexboxLayout.LayoutParams) titleIconView.getLayoutParams();
            FlexboxLayout.LayoutParams namePendantLayoutParams = (FlexboxLayout.LayoutParams) namePendantView.getLayoutParams();
            FlexboxLayout.LayoutParams cpTagLayoutParams = (FlexboxLayout.LayoutParams) cpTagView.getLayoutParams();
            FlexboxLayout.LayoutParams familyRoleLayoutParams = (FlexboxLayout.LayoutParams) familyRoleView.getLayoutParams();
            FlexboxLayout.LayoutParams smallLeaderLayoutParams = (FlexboxLayout.LayoutParams) smallLeaderView.getLayoutParams();

            // Own messages mirror the tag row: ROW_REVERSE lays tags out from the right and the
            // group is pinned left of the right avatar. Every margin is set on both sides in each
            // branch because recycled holders keep the margins from their previous bind.
            if (message.isSelf()) {
                tagGroup.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW_REVERSE);
                tagLayoutParams.leftMargin = 0;
                tagLayoutParams.rightMargin = sideMargin;
                // The opposite rule is removed first so a recycled holder never carries both
                // RIGHT_OF and LEFT_OF at once.
                tagLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
                tagLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_user_icon_view);


                sexAgeLayoutParams.leftMargin = 0;
                sexAgeLayoutParams.rightMargin = sideMargin;
                punishmentLayoutParams.leftMargin = 0;
                punishmentLayoutParams.rightMargin = sideMargin;
                wealthLayoutParams.leftMargin = 0;
                wealthLayoutParams.rightMargin = sideMargin;
                titleLayoutParams.leftMargin = 0;
                titleLayoutParams.rightMargin = sideMargin;
                namePendantLayoutParams.leftMargin = 0;
                namePendantLayoutParams.rightMargin = sideMargin;
                cpTagLayoutParams.leftMargin = 0;
                cpTagLayoutParams.rightMargin = sideMargin;
                familyRoleLayoutParams.leftMargin = 0;
                familyRoleLayoutParams.rightMargin = sideMargin;
                smallLeaderLayoutParams.leftMargin = 0;
                smallLeaderLayoutParams.rightMargin = sideMargin;
            } else {

                // Other users' messages use the normal left-to-right row, pinned right of the left
                // avatar with spacing on the left.
                tagGroup.setFlexDirection(com.google.android.flexbox.FlexDirection.ROW);
                tagLayoutParams.leftMargin = sideMargin;
                tagLayoutParams.rightMargin = 0;
                tagLayoutParams.removeRule(RelativeLayout.LEFT_OF);
                tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_user_icon_view);

                sexAgeLayoutParams.leftMargin = sideMargin;
                sexAgeLayoutParams.rightMargin = 0;
                punishmentLayoutParams.leftMargin = sideMargin;
                punishmentLayoutParams.rightMargin = 0;
                wealthLayoutParams.leftMargin = sideMargin;
                wealthLayoutParams.rightMargin = 0;
                titleLayoutParams.leftMargin = sideMargin;
                titleLayoutParams.rightMargin = 0;
                namePendantLayoutParams.leftMargin = sideMargin;
                namePendantLayoutParams.rightMargin = 0;
                cpTagLayoutParams.leftMargin = sideMargin;
                cpTagLayoutParams.rightMargin = 0;
                familyRoleLayoutParams.leftMargin = sideMargin;
                familyRoleLayoutParams.rightMargin = 0;
                smallLeaderLayoutParams.leftMargin = sideMargin;
                smallLeaderLayoutParams.rightMargin = 0;
            }
            // CP标签
            int cpLevel = extJson.optInt("cpLevel");
            if (cpLevel > 0) {
                String headImg = extJson.optString("cpOtherHeadImg");
                String levelStr = CpLevelUtils.getLevelName(cpLevel);
                int bgRes = CpLevelUtils.getLevelBackground(cpLevel);
                cpTagView.setBackgroundResource(bgRes);
                cpTagView.bind(headImg, levelStr);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            // 家族角色
            int familyRole = extJson.optInt("familyRole");
            // A missing familyRole key passes 0, which getFamilyRoleIcon maps to -1.
            handleFamilyRole(familyRole);
            // 小组长
            String belongGroup = extJson.optString("belongGroup");
            if (StringUtils.isEmpty(belongGroup)) {
                smallLeaderView.setVisibility(View.GONE);
            } else {
                smallLeaderView.setVisibility(View.VISIBLE);
                smallLeaderView.setText(belongGroup);
                // The rounded background is rebuilt on every bind with a 7dp corner radius.
                smallLeaderView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#E2ECFF"), DimenUtils.dp2px(7)));
            }
            // 称号
            String titleUrl = PropTitle.getPropTitleUrl(extJson.optJSONObject("propTitle"));
            if (StringUtils.isEmpty(titleUrl)) {
                titleIconView.setVisibility(View.GONE);
            } else {
                titleIconView.setVisibility(View.VISIBLE);
                ImageUtils.load(titleIconView, titleUrl);
            }
            // 名称挂件
            String namePendantUrl = PropNamePendant.getPropNamePendantUrl(extJson.optJSONObject("propNamePendant"));
            if (StringUtils.isEmpty(namePendantUrl)) {
                namePendantView.setVisibility(View.GONE);
            } else {
                namePendantView.setVisibility(View.VISIBLE);
                ImageUtils.load(namePendantView, namePendantUrl);
            }

            // 惩罚贴条
            String propText = PropTitle.getPropTitleText(extJson.optJSONObject("propPunishTitle"));
            if (StringUtils.isEmpty(propText)) {
                punishmentView.setVisibility(View.GONE);
            } else {
                punishmentView.setVisibility(View.VISIBLE);
                punishmentView.setText(propText);
            }

            // The wealth icon is hidden both when the model object is missing and when its icon
            // field is empty.
            JSONObject wealthLevelModelObj = extJson.optJSONObject("wealthLevelModel");
            if (wealthLevelModelObj != null) {
                String wealthLevelUrl = wealthLevelModelObj.optString("icon");
                if (TextUtils.isEmpty(wealthLevelUrl)) {
                    wealthLevelView.setVisibility(View.GONE);
                } else {
                    wealthLevelView.setVisibility(View.VISIBLE);
                    ImageUtils.loadIcon(itemView.getContext(), wealthLevelView, wealthLevelUrl);
                }
            } else {
                wealthLevelView.setVisibility(View.GONE);
            }

            // Age comes from the profile's custom "Age" field as a string, and gender code 1 is
            // passed as true.
            V2TIMUserFullInfo info = message.getUserFullInfo();
            if (info != null) {
                String age = AccountUtils.getCustomInfo(info, "Age");
                sexAgeView.setAgeAndSex(age, info.getGender() == 1);
            }
        } else {
            // One-to-one chats hide the name and every header tag that the group branch can show.
            smallLeaderView.setVisibility(View.GONE);
            familyRoleView.setVisibility(View.GONE);
            cpTagView.setVisibility(View.GONE);
            sexAgeView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            titleIconView.setVisibility(View.GONE);
            namePendantView.setVisibility(View.GONE);
            wealthLevelView.setVisibility(View.GONE);
        }
        // Registered whether or not a listener is set; returning true consumes the long press even
        // when longClickListener is null.
        leftHeadView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onUserIconLongClick(v, position, message, null);
                }
                return true;
            }
        });

        // All flags are derived from the sender id; the checks below take the first match in the
        // order official, active helper, chamberlain, hidden head.
        boolean isSystem = ChatUtils.isOfficial(message.getFromUser());
        boolean isActiveHelper = ChatUtils.isActiveHelper(message.getFromUser());
        boolean isChamberlain = ChatUtils.isChamberlain(message.getFromUser());
        boolean isHiddenHead = ChatUtils.isHiddenHead(message.getFromUser());
        boolean isNonClickable = ChatUtils.isNonClickable(message.getFromUser());

        if (isSystem) {
            nameView.setText(ResourceUtils.getString(R.string.im_str_official));
            leftHeadView.setIvHeadImg(R.drawable.ic_woc_official);
            // Official-style senders get a fixed local icon and name at the same size 55 used for
            // regular frames below.
            leftHeadView.setSize(55, 55);
        } else if (isActiveHelper) {
            nameView.setText(ResourceUtils.getString(R.string.im_str_active_helper));
            leftHeadView.setIvHeadImg(R.drawable.ic_activity_official);
            leftHeadView.setSize(55, 55);
        } else if (isChamberlain) {
            nameView.setText(ResourceUtils.getString(R.string.im_str_chamberlain));
            leftHeadView.setIvHeadImg(R.drawable.ic_official);
            leftHeadView.setSize(55, 55);
        } else if (isHiddenHead) {
            // Only the left avatar and the name are hidden; the other header tags keep what the
            // group branch set.
            leftHeadView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else {
            // The name falls back from the message nickname to the IM message nickname and then to
            // the profile nickname; if all are empty and there is no profile, the name is left
            // empty.
            String personName = TextUtils.isEmpty(message.getNickName()) ? message.getTimMessage().getNickName() : message.getNickName();
            if (TextUtils.isEmpty(personName)) {
                V2TIMUserFullInfo info = message.getUserFullInfo();
                if (info != null) {
                    personName = info.getNickName();
                }
            }
            nameView.setText(personName);

            if (message.isSelf()) {
                // Own avatar, frame and skill come from the logged-in account, not from the
                // message.
                String headImg = AccountManager.getInstance(AppContext.getContext()).getHeadImg();
                PropHeadFrame headFrame = AccountManager.getInstance(AppContext.getContext()).getHeadFrame();
                rightHeadView.setFrame(headImg, headFrame, 55);
                rightHeadView.setSkill(AccountManager.getInstance(AppContext.getContext()).getUserInfo().getPropSkill());
            } else {
                // The frame URL comes from the ext "headFrame" first, then from
                // data.sendUserInfo.propHeadFrame in the custom JSON.
                String propHeadFrame = extJson.optString("headFrame");
                if (TextUtils.isEmpty(propHeadFrame)) {
                    JSONObject jsonObject = message.getCustomJson().optJSONObject("data");
                    if (jsonObject != null) {
                        JSONObject sendUserInfoObj = jsonObject.optJSONObject("sendUserInfo");
                        if (sendUserInfoObj != null) {
                            propHeadFrame = PropHeadFrame.getHeadFrameUrl(sendUserInfoObj.optJSONObject("propHeadFrame"));
                        }
                    }
                }

                leftHeadView.setFrameStyle(message.getTimMessage().getFaceUrl(), propHeadFrame, 55);
                JSONObject propSkillObj = extJson.optJSONObject("propSkill");
                leftHeadView.setSkill(PropSkill.parse(propSkillObj));
            }
        }
        if (message.isSelf()) {
            V2TIMMessage v2TIMMessage = message.getTimMessage();
            // The spinner is hidden for ChatChatMessage status 2 or 3, IM status 4, 5 or 6, or a
            // message the peer has read; any other combination, such as status 1 on both, shows
            // it.
            if (message.getStatus() == 2
                    || message.getStatus() == 3
                    || v2TIMMessage.getStatus() == 4
                    || v2TIMMessage.getStatus() == 5
                    || v2TIMMessage.getStatus() == 6
                    || message.isPeerRead()) {
                sendingProgress.setVisibility(View.GONE);
            } else {
                sendingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        // These listeners are attached only when clickListener is non-null at bind time. The right
        // avatar ignores isNonClickable, but the left avatar and the long press honour it.
        if (clickListener != null) {
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isNonClickable) {
                        clickListener.onMessageLongClick(v, position, message);
                    }
                    return true;
                }
            });
            leftHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNonClickable) {
                        clickListener.onUserIconClick(v, position, message);
                    }
                }
            });
            rightHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onUserIconClick(v, position, message);
                }
            });
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps rejected by ClickUtils.isValidClick are dropped before a resend is
                    // requested.
                    if (!ClickUtils.isValidClick()) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onReSendClick(contentLayout, position, message);
                    }
                }
            });
        }
        // For status 3 a plain tap opens the same handling as a long press. Other statuses clear
        // the listener so a recycled row does not keep it. handleSendStatus runs later and can set
        // status 3, which changes this listener only on the next bind.
        if (message.getStatus() == 3) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMessageLongClick(contentLayout, position, message);
                    }
                }
            });
        } else {
            contentLayout.setOnClickListener(null);
        }

        // Left info is cleared on every bind and shown again at the end only for one-to-one
        // integral tips.
        setLeftInfo(View.GONE, "");
        // For example, int -1 with empty data shows "发送失败", and int 0 with data "X" shows "X";
        // when showSendStatus is false the view is hidden with empty text.
        showSendError(showSendStatus ? View.VISIBLE : View.GONE, showSendStatus ? StringUtils.isEmpty(data) ? "发送失败" : data : "");

        JSONObject tipsJson = message.getTipsJson();
        String tipLeft = tipsJson.optString("fromTips");
        String tipRight = tipsJson.optString("toTips");
        // When both tips exist, own messages show fromTips and others show toTips. Otherwise own
        // messages show only fromTips and others only toTips, so an own message with only toTips
        // hides the view.
        if (!StringUtils.isEmpty(tipLeft) && !StringUtils.isEmpty(tipRight)) {
            setTipsText(View.VISIBLE, message.isSelf() ? tipLeft : tipRight);
        } else if (message.isSelf()) {
            setTipsText(StringUtils.isEmpty(tipLeft) ? View.GONE : View.VISIBLE, tipLeft);
        } else {
            setTipsText(StringUtils.isEmpty(tipRight) ? View.GONE : View.VISIBLE, tipRight);
        }

        // Retry is hidden here first; handleSendStatus runs after this and is the only place that
        // shows it again.
        retryView.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.VISIBLE);

        // Runs after showSendError so its own error text replaces the generic one.
        handleSendStatus(showSendStatus, message);
        // When the config disables read status, the view's visibility is left untouched.
        if (ImConfigManager.getInstance().getChatConfig().isShowReadStatus()) {
            if (message.isSelf()) {
                readStatusView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) readStatusView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                readStatusView.setLayoutParams(layoutParams);
                if (message.isPeerRead()) {
                    readStatusView.setText(R.string.has_read);
                } else {
                    readStatusView.setText(R.string.unread);
                }
            } else {
                readStatusView.setVisibility(View.GONE);
            }
        }

        audioUnreadView.setVisibility(View.GONE);

        // Integral text is shown only on other users' one-to-one messages; in groups it stays
        // hidden.
        if (message.isGroup()) {
            setLeftInfo(View.GONE, "");
        } else if (!message.isSelf() && !StringUtils.isEmpty(tipsJson.optString("integral"))) {
            setLeftInfo(View.VISIBLE, tipsJson.optString("integral"));
        }

        // Called last so subclass content binding sees, and can override, everything set above.
        bindMessage(message, position);
    }

    /**
     * Starts visible, then hides the view or sets an icon depending on the hosting activity. In
     * the small-group chat, roles 7 and 8 show the small-leader icon used for role 2, and roles 5
     * and 6 are hidden. In the family chat, role 2 is hidden. Comparing the values as strings
     * gives the same result as comparing the ints.
     */
    private void handleFamilyRole(int role) {
        familyRoleView.setVisibility(View.VISIBLE);
        int familyRoleIcon = getFamilyRoleIcon(role);
        if (activity instanceof GroupFamilyChatActivity) {
            if (TextUtils.equals(String.valueOf(2), String.valueOf(role))) {
                familyRoleView.setVisibility(View.GONE);
            } else if (familyRoleIcon != -1) {
                familyRoleView.setImageResource(familyRoleIcon);
            } else {
                familyRoleView.setVisibility(View.GONE);
            }
        } else if (activity instanceof FamilySmallGroupChatActivity) {
            if (TextUtils.equals(String.valueOf(7), String.valueOf(role)) ||
                    TextUtils.equals(String.valueOf(8), String.valueOf(role))) {
                familyRoleView.setImageResource(getFamilyRoleIcon(2));
            } else if (TextUtils.equals(String.valueOf(5), String.valueOf(role)) ||
                    TextUtils.equals(String.valueOf(6), String.valueOf(role))) {
                familyRoleView.setVisibility(View.GONE);
            } else if (familyRoleIcon != -1) {
                familyRoleView.setImageResource(familyRoleIcon);
            } else {
                familyRoleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by each subclass to bind its own content into contentLayout; called at the end
     * of bindData.
     */
    abstract void bindMessage(ChatMessage message, int position);

    /**
     * Only acts on own messages. Local custom int 213 or 10101 skips everything, leaving the error
     * text from bindData as it was.
     */
    private void handleSendStatus(boolean showSendStatus, ChatMessage message) {
        if (message.isSelf()) {
            int customInt = message.getTimMessage().getLocalCustomInt();
            if (customInt == 213 || customInt == 10101) {
                return;
            }
            if (showSendStatus) {
                // Retry is offered only for local custom int -1, 201, 203 or 207; other failure
                // codes show the error text without retry.
                if (customInt == -1 || customInt == 201
                        || customInt == 203
                        || customInt == 207) {
                    retryView.setVisibility(View.VISIBLE);
                }
                String data = message.getTimMessage().getLocalCustomData();
                if (!TextUtils.isEmpty(data)) {
                    showSendError(View.VISIBLE, data);
                }
                // Writes status 3 into the message object itself, so the spinner check and the tap
                // listener treat it as failed on later binds.
                message.setStatus(3);
                return;
            }
            // A message already in status 3 with no local failure marker gets retry and the
            // generic send-error string.
            if (message.getStatus() == 3) {
                retryView.setVisibility(View.VISIBLE);
                showSendError(View.VISIBLE, ResourceUtils.getString(R.string.im_str_message_send_error));
                return;
            }
            message.setStatus(message.getStatus());
        }
    }

    private void setTipsText(int visible, String text) {
        tipsView.setVisibility(visible);
        tipsView.setText(text);
    }

    private void setLeftInfo(int visible, String text) {
        leftInfoView.setVisibility(visible);
        leftInfoView.setText(text);
    }

    private void showSendError(int visible, String text) {
        // The error style is fixed: red text with the error icon at the start.
        setRightInfo(visible, text, Color.parseColor("#FE2121"), R.drawable.ic_chat_message_error);
    }

    private void setRightInfo(int visible, String text, int textColor, int leftIconResId) {
        // The icon goes on the start side; passing 0 for the other sides clears any drawables left
        // there.
        rightInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIconResId, 0, 0, 0);
        rightInfoView.setVisibility(visible);
        rightInfoView.setText(text);
        rightInfoView.setTextColor(textColor);
    }

    /**
     * Own messages take the bubble frame from the logged-in account. Other users' messages parse
     * the ext "propBubbleFrame" string and fall back to data.sendUserInfo.propBubbleFrame in the
     * custom JSON. A frame is downloaded only when it has a dynamic style and init() returns true;
     * otherwise the static left or right drawable is used.
     */
    public void applyBubbleBackground(ChatMessage message) {
        final boolean isRight = message.isSelf();
        final String id = message.getId();
        Drawable basicDrawable;
        if (isRight) {
            basicDrawable = ResourceUtils.getDrawable(R.drawable.ic_chat_msg_right_bg);
            bubbleFrame = AccountManager.getInstance(AppContext.getContext()).getBubbleFrame();
        } else {
            basicDrawable = ResourceUtils.getDrawable(R.drawable.ic_chat_msg_left_bg);
            bubbleFrame = PropBubbleFrame.parse(message.getExtJson().optString("propBubbleFrame"));

            if (bubbleFrame == null) {
                JSONObject jsonObject = message.getCustomJson().optJSONObject("data");
                if (jsonObject != null) {
                    JSONObject sendUserInfoObj = jsonObject.optJSONObject("sendUserInfo");
                    if (sendUserInfoObj != null) {
                        bubbleFrame = PropBubbleFrame.parse(sendUserInfoObj.optJSONObject("propBubbleFrame"));
                    }
                }
            }
        }
        // A final copy is needed because the anonymous download callback captures it.
        final Drawable basicDrawableFinal = basicDrawable;
        if (bubbleFrame != null
                && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())
                && init()) {
            ImageUtils.downloadFile(itemView.getContext(), bubbleFrame.getDynamicSvgaStyle(), new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // The downloaded file is turned into a nine-patch drawable, with isRight
                    // passed so the stretch regions can differ by side.
                    NinePatchDrawable drawable = NinePatchUtils.createNinePatchDrawable(resource, false, isRight);
                    // The holder may have been rebound to another message while loading
                    if (drawable != null && TextUtils.equals(msgId, id)) {
                        // Both sides get 18dp and both branches set the same values, so the
                        // padding is 18dp horizontally, 7dp on top and 9dp at the bottom.
                        int left = DimenUtils.dp2px(18);
                        int right = left;
                        int topPadding = MessageContentHolder.this.topPadding + DimenUtils.dp2px(2);
                        int bottomPadding = MessageContentHolder.this.bottomPadding + DimenUtils.dp2px(2);

                        if (isRight) {
                            contentLayout.setPadding(left, topPadding, right, bottomPadding);
                        } else {
                            contentLayout.setPadding(left, topPadding, right, bottomPadding);
                        }
                        contentLayout.setBackground(drawable);
                    } else if (TextUtils.equals(msgId, id)) {
                        contentLayout.setBackground(basicDrawableFinal);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Unlike onResourceReady, this applies Glide's placeholder without checking
                    // msgId.
                    contentLayout.setBackground(placeholder);
                }
            });
        } else {
            // With no dynamic frame, or when the subclass keeps init() false, the static drawable
            // is used.
            contentLayout.setBackground(basicDrawableFinal);
        }
    }

    /**
     * Roles 5 and 7 share one icon, and 6 and 8 share another. Any other value, including 0 for a
     * missing key, returns -1, which callers treat as "hide".
     */
    private int getFamilyRoleIcon(int role) {
        switch (role) {
            case 1:
                return R.drawable.ic_family_leader;
            case 2:
                return R.drawable.ic_small_leader;
            case 5:
            case 7:
                return R.drawable.ic_family_vice_owner;
            case 6:
            case 8:
                return R.drawable.ic_family_elders;
            default:
                return -1;
        }
    }
}
