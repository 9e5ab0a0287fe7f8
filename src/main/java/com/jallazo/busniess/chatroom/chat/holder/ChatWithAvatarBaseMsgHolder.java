/*
 * Base holder for chat rows that show the sender's avatar frame, nickname and badges above a text
 * bubble; subclasses call this bind and then fill the content text. It picks the head frame,
 * falling back to the propHeadFrame object, and shows or hides title, name pendant, punishment
 * title, wealth, CP and new-sister badges. It downloads a nine-patch bubble frame asynchronously
 * and applies it only if the holder still shows the same message when the file arrives; otherwise,
 * or on failure, the shared default bubble stays. Avatar and nickname clicks open the sender's
 * user card.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.widget.NinePatchUtils;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;

import org.json.JSONObject;

public class ChatWithAvatarBaseMsgHolder extends ChatBaseMsgHolder {

    /**
     * Protected so subclasses can reach the avatar frame, CP tag and nickname views after this
     * bind has run.
     */
    protected HeadFrameView headFrameView;
    protected TextView cpTagView;
    protected TextView nickNameView;
    private ImageView newSisterView;
    private ImageView titleLabelView;
    private ImageView nameLabelView;
    private ImageView wealthTagView;
    private ImageView charmTagView;
    /**
     * Default rounded bubble built once per holder and reused whenever no bubble frame applies or
     * a frame load is cleared.
     */
    private final GradientDrawable bubbleBackground;
    private TextView punishmentTitleView;

    public ChatWithAvatarBaseMsgHolder(View itemView) {
        super(itemView);
        headFrameView = itemView.findViewById(R.id.iv_user_icon);
        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        newSisterView = itemView.findViewById(R.id.im_new_sister);
        wealthTagView = itemView.findViewById(R.id.iv_wealth_tag);
        charmTagView = itemView.findViewById(R.id.iv_charm_tag);
        titleLabelView = itemView.findViewById(R.id.im_title_label);
        nameLabelView = itemView.findViewById(R.id.im_name_label);
        punishmentTitleView = itemView.findViewById(R.id.tv_punishment_title_label);
        // 默认气泡
        int mRadius = DimenUtils.dp2px(12);
        // The default bubble is dark with eight radius values: the first two are zero and the rest
        // are 12dp.
        bubbleBackground = DrawableUtils.createGradientDrawable(Color.parseColor("#1E2540"), new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius}, 255);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        // The text is made selectable and reset to white on every bind, because a previous item's
        // bubble frame may have set another text colour on this recycled view.
        contentText.setTextIsSelectable(true);
        contentText.setTextColor(ResourceUtils.getColor((com.m7.imkfsdk.R.color.white)));

        String headImage = sendUserInfo.optString("headImage");
        String nickName = sendUserInfo.optString("nickName");
        String propTitle = sendUserInfo.optString("");
        String cpNick = sendUserInfo.optString("cpNick");
        int cpType = sendUserInfo.optInt("cpType");
        String accountId = sendUserInfo.optString("accid");
        String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");

        String headFrame = sendUserInfo.optString("headFrame");
        // An explicit headFrame string wins; only when it is empty is the URL taken from the
        // propHeadFrame object.
        if (TextUtils.isEmpty(headFrame)) {
            headFrame = PropHeadFrame.getHeadFrameUrl(sendUserInfo.optJSONObject("propHeadFrame"));
        }
        headFrameView.setFrameStyle(headImage, headFrame, 33);

        String titleUrl = PropTitle.getPropTitleUrl(sendUserInfo.optJSONObject("propTitle"));
        if (StringUtils.isEmpty(titleUrl)) {
            titleLabelView.setVisibility(View.GONE);
        } else {
            titleLabelView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageFitCenter(itemView.getContext(), titleLabelView, titleUrl);
        }

        String namePendantUrl = PropNamePendant.getPropNamePendantUrl(sendUserInfo.optJSONObject("propNamePendant"));
        if (StringUtils.isEmpty(namePendantUrl)) {
            nameLabelView.setVisibility(View.GONE);
        } else {
            nameLabelView.setVisibility(View.VISIBLE);
            ImageUtils.loadImageFitCenter(itemView.getContext(), nameLabelView, namePendantUrl);
        }

        //传一个技能特效
        JSONObject propSkill = sendUserInfo.optJSONObject("propSkill");
        // The skill effect is set only for rooms the room manager does not report as voice rooms,
        // so in voice rooms the frame view keeps whatever skill it already had.
        if (!LiveRoomManager.getInstance().isVoiceRoom(roomId)) {
            headFrameView.setSkill(PropSkill.parse(propSkill));
        }

        JSONObject punishTitle = sendUserInfo.optJSONObject("propPunishTitle");
        String punishTitleText = PropTitle.getPropTitleText(punishTitle);
        if (StringUtils.isEmpty(punishTitleText)) {
            punishmentTitleView.setVisibility(View.GONE);
        } else {
            punishmentTitleView.setVisibility(View.VISIBLE);
            punishmentTitleView.setText(punishTitleText);
        }

        // The wealth badge shows only when the model exists and has a non-empty icon; otherwise it
        // is hidden so recycled rows drop the previous sender's badge.
        JSONObject wealthLevelModel = sendUserInfo.optJSONObject("wealthLevelModel");
        if (wealthLevelModel != null) {
            String icon = wealthLevelModel.optString("icon");
            if (StringUtils.isEmpty(icon)) {
                wealthTagView.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImageFitCenter(itemView.getContext(), wealthTagView, icon);
                wealthTagView.setVisibility(View.VISIBLE);
            }
        } else {
            wealthTagView.setVisibility(View.GONE);
        }

        PropBubbleFrame propBubbleFrame = PropBubbleFrame.parse(sendUserInfo.optString("propBubbleFrame"));
        if (propBubbleFrame != null && !TextUtils.isEmpty(propBubbleFrame.getDynamicStyle())) {
            // The frame file downloads asynchronously, so the result can arrive after this holder
            // has been rebound to a different message.
            ImageUtils.downloadImageFileCustom(itemView.getContext(), propBubbleFrame.getDynamicStyle(), new CustomTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    // This check drops a result that belongs to an earlier bind, so a late
                    // download cannot paint another message's bubble.
                    if (message != item) {
                        return;
                    }
                    applyBubbleFrame((File) resource, transition);
                }

                void applyBubbleFrame(File resource, Transition<? super File> transition) {
                    boolean isCenterStretching = false;
                    boolean isBubble = false;
                    // Both flags are passed as false to the nine-patch loader; if it returns null,
                    // the default bubble is used instead.
                    NinePatchDrawable ninePatchDrawable = NinePatchUtils.load(resource, isCenterStretching, isBubble);
                    if (ninePatchDrawable != null) {
                        int padding = DimenUtils.dp2px(16);
                        int paddingTop = DimenUtils.dp2px(6);
                        int paddingBottom = DimenUtils.dp2px(3);
                        // The frame gets 16dp on the left and right, 6dp on top and 6 + 3 = 9dp at
                        // the bottom.
                        contentText.setPadding(padding, paddingTop, padding, paddingTop + paddingBottom);
                        contentText.setBackground(ninePatchDrawable);
                    } else {
                        contentText.setBackground(bubbleBackground);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // When the loaded resource is cleared, the default bubble is restored so the
                    // view never points at a released image.
                    contentText.setBackground(bubbleBackground);
                }
            });

            String textColor = propBubbleFrame.getGradient();
            // The text colour comes from the frame's gradient value and is set right away, before
            // the download finishes.
            int color = ResourceUtils.parseColor(textColor, "");
            contentText.setTextColor(color);
        } else {
            // Without a bubble frame, the default background is set so a recycled row does not
            // keep an earlier frame.
            contentText.setBackground(bubbleBackground);
        }

        if (!TextUtils.isEmpty(cpNick)) {
            setCpTag(cpTagView, cpNick, cpType);
        } else {
            cpTagView.setVisibility(View.GONE);
        }
        // Both the avatar and the nickname open the same user card, using this bind's accountId
        // and roomId.
        headFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserCard(view.getContext(), accountId, roomId);
            }
        });

        if (TextUtils.equals(cuteSisterTag, "1")) {
            newSisterView.setVisibility(View.VISIBLE);
        } else {
            newSisterView.setVisibility(View.GONE);
        }

        // The nickname is shortened only when the CP tag, new-sister mark or title is visible (the
        // name pendant is not checked here). For example, "ABCDEFGH" becomes "ABCDEF...".
        if ((cpTagView.getVisibility() == View.VISIBLE ||
                newSisterView.getVisibility() == View.VISIBLE ||
                titleLabelView.getVisibility() == View.VISIBLE) && nickName != null && nickName.length() > 6) {
            nickName = nickName.substring(0, 6);
            nickName = nickName + "...";
        }

        nickNameView.setText(nickName);

        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserCard(view.getContext(), accountId, roomId);
            }
        });
    }
}
