/*
 * Binds system-style tip rows. These are recall notices and several custom tip types whose text,
 * highlight and optional link come from the message's custom JSON. Type 275 messages are first
 * rewritten into a recall text. Tip type 1 rebuilds an airdrop-claim sentence from the sender and
 * receiver data and compares both with the logged-in account. Types 2 and 3 pick a sender-side or
 * receiver-side text. The final text is then highlighted, optionally given a tappable link that
 * opens the intimate-friend title settings for the message's sender, and set with a movement
 * method so taps reach the span.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.LinkClickSpan;
import com.jallazo.busniess.intimatefriend.IntimateFriendTitleSettingActivity;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class CustomMessageTipsHolder extends CustomMessageEmptyHolder {

    private TextView tipsText;

    public CustomMessageTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_tips;
    }

    @Override
    public void bindViews() {
        tipsText = rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void bindData(final ChatMessage message, int position) {
        // The parent bind runs first. The code below then replaces the tip text for the supported
        // message types.
        super.bindData(message, position);

        // 撤回消息特殊处理
        if (message.getMsgType() == 275) {
            if (message.isGroup()) {
                if (message.isSelf()) {
                    // 自己撤回消息修改
                    message.setContent(ResourceUtils.getFormatString(R.string.im_str_withdraw_msg, ""));
                } else {
                    message.setContent(ResourceUtils.getFormatString(R.string.im_str_withdraw_msg, message.getTimMessage().getNickName()));
                }
            } else {
                // In one-to-one chats a recall from an admin account hides the whole row. The
                // content is still replaced with the admin recall text.
                if (com.jallazo.busniess.im.utils.ImUtils.isAdminAccid(message.getFromUser())) {
                    this.itemView.setVisibility(View.GONE);
                }
                message.setContent(ResourceUtils.getString(R.string.im_str_admin_withdraw));
            }
        }

        // Because && binds tighter than ||, the custom-type range 257 to 263 forms one clause. Any
        // one of the four conditions enables the tip rendering below.
        if (message.getMsgType() == 275
                || message.getCustomType() == 256
                || message.getSubType() == 256
                || message.getCustomType() >= 257 && message.getCustomType() <= 263) {
            String content = message.getContent() == null ? "" : (String) message.getContent().toString();
            JSONObject jsonObject = message.getCustomJson();
            // Without custom JSON, binding stops before any text is set on tipsText.
            if (jsonObject == null) {
                return;
            }
            String highLightContent = jsonObject.optString("highLight");
            // A missing or non-numeric childTipsType reads as 0. The content then stays as the
            // message text.
            int childTipsType = jsonObject.optInt("childTipsType");
            if (childTipsType == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                String sendNickName = "";
                String receiveNickName = "";
                String sendAccid = "";
                String receiveAccid = "";
                boolean isFinish = false;
                int airDropsType = 0;
                String giftName = "";
                int giftNum = 0;
                String goldStr = "";
                String bestStr = "";
                // When the data object is absent, every name, account and count keeps its empty or
                // zero default, and the sentence is built from those defaults.
                if (data != null) {
                    JSONObject sendUserInfo = data.optJSONObject("sendUserInfo");
                    JSONObject receiverUserInfo =data.optJSONObject("targetUserInfo");
                    if (receiverUserInfo != null) {
                        receiveAccid = receiverUserInfo.optString("accid");
                        receiveNickName = receiverUserInfo.optString("nickName");
                    }
                    if (sendUserInfo != null) {
                        sendAccid = sendUserInfo.optString("accid");
                        sendNickName = sendUserInfo.optString("nickName");
                    }
                    isFinish = data.optBoolean("is_airdrops_finish");
                    airDropsType = data.optInt("airdropsType");
                    giftName = data.optString("airdropsGiftName");
                    giftNum = data.optInt("airdropsGiftNum");
                    int goldNum = data.optInt("airdrops_gift_gold");
                    boolean isBest = data.optBoolean("is_airdrops_best_luck");
                    // The gold amount is added only when positive. The best-luck suffix is added
                    // only when the flag is true.
                    if (goldNum > 0) {
                        goldStr += goldNum + "";
                    }
                    if (isBest) {
                        bestStr += "，为本场手气最佳";
                    }
                }

                // An airdropsType of 1 selects the luxury wording, 2 the super wording, and any
                // other value the default airdrop wording.
                String airDropStr = ResourceUtils.getString(com.jallazo.wockaihei.R.string.airdrops);
                if (airDropsType == 1) {
                    airDropStr = ResourceUtils.getString(com.jallazo.wockaihei.R.string.airdrops_luxury);
                } else if (airDropsType == 2) {
                    airDropStr = ResourceUtils.getString(com.jallazo.wockaihei.R.string.airdrops_super);
                }

                // The sentence depends on whether the logged-in account is the receiver, the
                // sender, both or neither. Only the receiver-and-sender case with isFinish true
                // appends the airdrop label a second time.
                if (TextUtils.equals(receiveAccid, UserSession.getAccid())) {
                    if (TextUtils.equals(sendAccid, UserSession.getAccid())) {
                        if (isFinish) {
                            content = "你领取了自己的 #" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr + "" + airDropStr + "";
                        } else {
                            content = "你领取了自己的 #" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr;
                        }
                    } else {
                        content = "" + sendNickName + "" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr;
                    }
                } else {
                    if (TextUtils.equals(sendAccid, UserSession.getAccid())) {
                        if (isFinish) {
                            if (message.isGroup()) {
                                content = receiveNickName + "" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr + "" + airDropStr + "";
                            } else {
                                content = sendNickName + "" + airDropStr + "" + giftName + "" + giftNum;
                            }
                        } else {
                            content = receiveNickName + "" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr;
                        }
                    } else {
                        if (TextUtils.equals(sendAccid, receiveAccid)) {
                            content = receiveNickName + "领取了自己的 #" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr;
                        } else {
                            content = receiveNickName + "" + sendNickName + "" + airDropStr + "" + giftName + "" + giftNum + goldStr + bestStr;
                        }
                    }
                }
                // The '#' marks where the highlighted part begins. For "A #B" the split gives ["A
                // ", "B"], so "B" becomes the highlight. Sentences without '#' keep the JSON
                // highLight value.
                String[] tips = content.split("#");
                if (tips != null && tips.length > 1) {
                    highLightContent = tips[1];
                }
                // After the highlight is taken, the marker is removed so it never shows in the
                // tip.
                content = content.replaceAll("#", "");
            } else if (childTipsType == 2) {
                // Types 2 and 3 read the same keys. Own messages use senderTips and others use
                // receiverTips.
                content = jsonObject.optString(message.isSelf() ? "senderTips" : "receiverTips");
            } else if (childTipsType == 3) {
                content = jsonObject.optString(message.isSelf() ? "senderTips" : "receiverTips");
            }

            // The builder is created from the plain content before any highlighting. The link
            // spans below are added to this builder.
            SpannableStringBuilder style = new SpannableStringBuilder(content);

            // An empty highlight means the content is rendered as HTML. Otherwise the first match
            // of the highlight is colored with highColor.
            if (StringUtils.isEmpty(highLightContent)) {
                tipsText.setText(Html.fromHtml(content));
            } else {
                String highLightColor = jsonObject.optString("highColor");
                @ColorInt int color = ResourceUtils.parseColor(highLightColor, "");
                tipsText.setText(StringUtils.highlight(style, highLightContent, color));
            }

            // A non-empty highLightLink makes that phrase a colored, optionally underlined,
            // tappable span.
            String highLightLink = jsonObject.optString("highLightLink");
            if (!StringUtils.isEmpty(highLightLink)) {
                String linkColor = jsonObject.optString("highLightLinkColor");
                boolean isNeedUnderLine = jsonObject.optBoolean("needUnderline");

                @ColorInt int color = ResourceUtils.parseColor(linkColor, "");
                // The link goes on the first occurrence. The bounds check skips the spans when the
                // phrase is absent, because indexOf then returns -1.
                int start = style.toString().indexOf(highLightLink);
                int end = start + highLightLink.length();
                if (start >= 0 && end <= style.toString().length()) {
                    style.setSpan(
                            new ForegroundColorSpan(color),
                            start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    // The tap opens the intimate-friend title settings with the account ID,
                    // nickname and face URL of the user who sent the message.
                    style.setSpan(new LinkClickSpan(isNeedUnderLine, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String accid = AccountUtils.getAccountId(message.getUserFullInfo(), "");
                            IntimateFriendTitleSettingActivity.start(context, accid, message.getTimMessage().getNickName(), message.getTimMessage().getFaceUrl());
                        }
                    }, color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // With a link present, the text set above is replaced by this builder carrying the
                // link spans.
                tipsText.setText(style);
            }

            // LinkMovementMethod dispatches taps in the TextView to clickable spans. Without it
            // the link span would not respond.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
