/*
 * Renders a skill-guide card message from the message's custom JSON. The card shows a cover icon,
 * a text with one highlighted phrase, and a status. An enter button opens a bottom H5 dialog for
 * other users' messages. bindViews must run before bindMessage, because bindMessage writes into
 * the views that bindViews looks up. The click handler builds the page URL from the sender's
 * account, the group and the host activity through getOriginId.
 */
package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.stat.StatUtils;
import com.jallazo.business.util.DisplayUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class CustomMessageSkillGuideHolder extends MessageContentHolder {

    private ImageView coverImage;
    private ImageView stateImage, crownImage, bgImage;
    private TextView enterText, enterButton;

    public CustomMessageSkillGuideHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_skill_guide;
    }

    @Override
    public void bindViews() {
        coverImage = rootView.findViewById(R.id.iv_skill_cover);
        stateImage = rootView.findViewById(R.id.iv_skill_state);
        crownImage = rootView.findViewById(R.id.iv_skill_crown);
        bgImage = rootView.findViewById(R.id.iv_skill_bg);
        enterText = rootView.findViewById(com.m7.imkfsdk.R.id.tv_content);
        enterButton = rootView.findViewById(R.id.tv_enter_h5);
    }

    @Override
    void bindMessage(final ChatMessage message, int position) {
        // The card images supply the whole look, so the bubble background is set to a transparent
        // drawable and its padding is removed.
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);
        // Every field is read with opt*, so missing keys give empty strings. A missing status
        // falls to the neutral branch below.
        final JSONObject jsonObject = message.getCustomJson();
        String content = jsonObject.optString("content");
        String highLight = jsonObject.optString("highLight");
        String highLightColor = jsonObject.optString("highColor");
        String status = jsonObject.optString("status");
        JSONObject skillObject = jsonObject.optJSONObject("propSkill");
        // Without a propSkill object the cover gets the transparent drawable. A recycled holder
        // therefore cannot keep the previous message's icon.
        if (skillObject != null) {
            String cover = skillObject.optString("static_icon");
            ImageLoader.loadImage(context, coverImage, cover);
        } else {
            coverImage.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The highColor string is parsed into a color int and applied to the first highLight
        // phrase inside content.
        @ColorInt int color = ResourceUtils.parseColor(highLightColor, "");
        enterText.setText(StringUtils.highlight(builder, highLight, color));
        // The rounded background uses a 19dp corner radius converted to pixels, giving a pill
        // shape.
        enterButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.DKGRAY, DisplayUtils.dp2px(19)));

        // Only messages from other users get the enter button, because the guide targets the
        // sender.
        enterButton.setVisibility(message.isSelf() ? View.GONE : View.VISIBLE);

        // Status "1" selects the success art and "2" the failure art. Each has its own background
        // for own or others' messages.
        if (TextUtils.equals("1", status)) {
            stateImage.setImageResource(R.drawable.ic_skill_success_text);
            crownImage.setImageResource(R.drawable.ic_skill_success);
            enterButton.setTextColor(Color.WHITE);
            bgImage.setImageResource(message.isSelf() ? R.drawable.ic_skill_guide_suc_self_bg : R.drawable.ic_skill_guide_suc_bg);
        } else if (TextUtils.equals("2", status)) {
            crownImage.setImageResource(R.drawable.ic_skill_error);
            stateImage.setImageResource(R.drawable.ic_skill_fail_text);
            enterButton.setTextColor(Color.LTGRAY);
            bgImage.setImageResource(message.isSelf() ? R.drawable.ic_skill_guide_fail_self_bg : R.drawable.ic_skill_guide_fail_bg);
        } else {
            stateImage.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
        }

        StatUtils.reportShow("");

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V2TIMUserFullInfo userFullInfo = message.getUserFullInfo();
                String groupId = message.getTimMessage().getGroupID();
                String accid = userFullInfo != null ? AccountUtils.getAccountId(userFullInfo, "") : "";
                // The cast requires the holder's context to be an Activity. The dialog is sized to
                // the full screen height.
                BottomH5Dialog webHandler = new BottomH5Dialog((Activity) context, ScreenUtils.getScreenHeight(context), 1, true);
                // For example, sender account "abc" in a plain chat with no group gives the
                // parameters "toAccid=abc&originId=1". The groupId parameter is appended only when
                // the message has a non-empty group ID.
                webHandler.loadUrl(StringUtils.appendParams(ApiUrls.URL_SKILL_GUIDE, "toAccid=" + accid + "&originId=" + getOriginId()
                        + (StringUtils.isEmpty(groupId) ? "" : "&groupId=" + groupId)));
                StatUtils.reportClick("");
            }
        });
    }

    /**
     * Returns "3" inside GroupFamilyChatActivity, "4" inside FamilySmallGroupChatActivity and "1"
     * in any other host. The instanceof checks run in that order.
     */
    private String getOriginId() {
        if (context instanceof GroupFamilyChatActivity) {
            return "3";
        } else if (context instanceof FamilySmallGroupChatActivity) {
            return "4";
        } else {
            return "1";
        }
    }

}
