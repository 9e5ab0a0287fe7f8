/*
 * Renders a gift message. bindMessage sets tap handling by message status, mirrors the gift bubble
 * for sent versus received messages and sets group or private spacing. It then reads the "data"
 * object of the custom JSON and builds the gift-name text in one of five forms: a CP blind-box
 * result with an optional extra reward, an opened lucky gift listing what sender and receiver
 * drew, an undrawn lucky gift with a tappable link to the draw page, a name with its source tag,
 * or a plain name with count. Styled parts use 10dp spans whose colors depend on the sending side
 * and on whether the message is in a group.
 */
package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMessageGiftHolder extends MessageContentHolder {

    /**
     * The bubble behind the gift text. Its background, rules, margin and padding are rewritten on
     * every bind.
     */
    private RelativeLayout giftBgView;
    private ImageView giftIconView;
    private TextView titleTagView;
    private TextView giftNameView;
    private ImageView avatarView;
    private TextView toNicknameView;

    public CustomMessageGiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        giftBgView = itemView.findViewById(R.id.viewGiftBg);
        giftIconView = itemView.findViewById(R.id.ivGiftIcon);
        titleTagView = itemView.findViewById(R.id.tv_title_tag);
        giftNameView = itemView.findViewById(R.id.tv_gift_name);
        avatarView = itemView.findViewById(R.id.iv_gift_avatar);
        toNicknameView = itemView.findViewById(R.id.tv_to_nickname);
    }

    @Override
    public void bindMessage(final ChatMessage message, final int position) {
        // The transparent 1px background and zero padding leave all drawing to the gift bubble
        // inside.
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        // Tap handling changes only for custom elements when a listener is present; otherwise
        // whatever listener contentLayout already had stays. Status 3 installs the listener, and
        // any other status removes it.
        if (message.getElement() instanceof V2TIMCustomElem
                && clickListener != null) {
            if (message.getStatus() == 3) {
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is read again at tap time, so a message whose status changed
                        // after binding no longer forwards the tap.
                        if (message.getStatus() == 3) {
                            if (clickListener != null) {
                                clickListener.onMessageClick(contentLayout, position, message);
                            }
                        }
                    }
                });
            } else {
                contentLayout.setOnClickListener(null);
            }
        }

        // Both branches write the background, the icon's ALIGN_RIGHT rule and translation, the
        // bubble's left margin and its padding, so a recycled holder keeps none of these from the
        // other side. Group messages use their own drawables.
        if (message.isSelf()) {
            giftBgView.setBackgroundResource(message.isGroup() ? R.drawable.im_group_right_gift_bg : R.drawable.im_right_gift_bg);
            ((RelativeLayout.LayoutParams)giftIconView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
            giftIconView.setTranslationX(0);
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams)giftBgView.getLayoutParams();
            bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // For sent messages the 26dp offset goes on the bubble's left margin and the icon is
            // not shifted. Received messages below keep a margin of 0 and move the icon 26dp
            // instead.
            bgLayoutParams.leftMargin = DimenUtils.dp2px(26);
            bgLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ivGiftIcon);
            // Padding is 46dp left and 10dp right here, against 24dp and 30dp for received
            // messages.
            giftBgView.setPadding(DimenUtils.dp2px(46), 0, DimenUtils.dp2px(10), 0);
        } else {
            giftBgView.setBackgroundResource(message.isGroup() ? R.drawable.im_group_left_gift_bg : R.drawable.im_left_gift_bg);
            ((RelativeLayout.LayoutParams)giftIconView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, R.id.viewGiftBg);
            giftIconView.setTranslationX(DimenUtils.dp2px(26));
            RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams)giftBgView.getLayoutParams();
            bgLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
            bgLayoutParams.leftMargin = 0;
            bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftBgView.setPadding(DimenUtils.dp2px(24), 0, DimenUtils.dp2px(30), 0);
        }

        ViewGroup.MarginLayoutParams giftNameViewLayoutParams = (ViewGroup.MarginLayoutParams) giftNameView.getLayoutParams();
        ViewGroup.MarginLayoutParams titleTagLayoutParams = (ViewGroup.MarginLayoutParams) titleTagView.getLayoutParams();
        // Group messages use top margins of 8dp for the name and 15dp for the tag, and private
        // ones use 2dp and 18dp. These are set before parsing, so they apply even when the JSON
        // fails.
        if (message.isGroup()) {
            giftNameViewLayoutParams.topMargin = DimenUtils.dp2px(8);
            titleTagLayoutParams.topMargin = DimenUtils.dp2px(15);
        }else {
            giftNameViewLayoutParams.topMargin = DimenUtils.dp2px(2);
            titleTagLayoutParams.topMargin = DimenUtils.dp2px(18);
        }

        try {
            // A missing "data" object yields null and the next call throws. The catch prints it,
            // and the texts keep their previous values.
            JSONObject dataObj = message.getCustomJson().optJSONObject("data");
            JSONObject sendUserInfo = dataObj.optJSONObject("sendUserInfo");
            // Missing user objects become empty ones, so their nickName and headImage read as
            // empty strings instead of throwing.
            if (sendUserInfo == null) {
                sendUserInfo = new JSONObject();
            }
            JSONObject targetUserInfo = dataObj.optJSONObject("targetUserInfo");
            if (targetUserInfo == null) {
                targetUserInfo = new JSONObject();
            }
            String customGiftNameValue = dataObj.optString("giftName");
            // A missing giftNum reads as 0 and is shown as "x0".
            int customGiftCountValue = dataObj.optInt("giftNum");//送了多少
            String icon = dataObj.optString("giftIcon");

            //礼物
            ImageUtils.loadImageFitCenter(context, giftIconView, icon);
            // Group messages add a recipient label, avatar and nickname, with the nickname colored
            // by side. Private chats hide the avatar and nickname and use the other label.
            if (message.isGroup()) {
                titleTagView.setText("送给");
                avatarView.setVisibility(View.VISIBLE);
                toNicknameView.setVisibility(View.VISIBLE);
                toNicknameView.setTextColor(message.isSelf() ? Color.parseColor("#EE4E2E") : Color.parseColor("#FEB822"));
                ImageUtils.loadCircleImageSized(context, avatarView, targetUserInfo.optString("headImage"), R.drawable.default_circle_head);
                toNicknameView.setText(targetUserInfo.optString("nickName"));
            } else {
                titleTagView.setText("送出了");
                avatarView.setVisibility(View.GONE);
                toNicknameView.setVisibility(View.GONE);
            }

            //CP盲盒 or 幸运礼物
            JSONArray cpBoxDetail = dataObj.optJSONArray("boxDetail");
            // A non-empty boxDetail takes priority over every other form. Only the first entry's
            // item_name is used, followed by the bracketed marker.
            if (cpBoxDetail != null && cpBoxDetail.length() > 0) {
                StringBuilder giftNameBuilder = new StringBuilder();
                giftNameBuilder.append(cpBoxDetail.optJSONObject(0).optString("item_name")).append("（CP盲盒开出）");

                JSONObject extraReward = dataObj.optJSONObject("extraReward");
                String extraReword = "";
                // The extra reward goes on a new line as item_name, "x" and num, so a reward with
                // num 2 ends in "x2".
                if (extraReward != null) {
                    extraReword = "\n" + "并且获得" + extraReward.optString("item_name")
                            + "x" + extraReward.optInt("num");
                    giftNameBuilder.append(extraReword);
                }
                String content = giftNameBuilder.toString();
                SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
                String keyWord = "（CP盲盒开出）";
                // With a four-character item_name, the eight-character marker starts at 4 and ends
                // at 12. indexOf returns -1 when the marker is absent, and the check below then
                // skips styling.
                int start = content.indexOf(keyWord);
                int keyWordSize = keyWord.length();
                int end = start + keyWordSize;
                if (start >= 0 && end <= spannableString.length() && end > start) {
                    spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (message.isGroup()) {
                        spannableString.setSpan(
                                new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "#B88B34" : "#999999")),
                                start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B88B34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // extraReword stays empty when there is no reward, so this second span is skipped.
                if (!StringUtils.isEmpty(extraReword)) {
                    start = content.indexOf(extraReword);
                    end = start + extraReword.length();
                    if (start >= 0 && end <= spannableString.length() && end > start) {
                        spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (message.isGroup()) {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "#EE4E2E" : "#FEB822")),
                                    start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4E2E")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                giftNameView.setText(spannableString);
            } else {
                // The plain form joins name and count: giftName "Rose" with giftNum 3 gives
                // "Rosex3".
                String customGiftTicket = "x" + customGiftCountValue;
                String giftName = customGiftNameValue + customGiftTicket;

                String giftTag = dataObj.optString("giftSourceTag");
                // Without a source tag, the lucky-gift path is tried. With a tag, it is appended
                // in full-width brackets and shrunk.
                if (StringUtils.isEmpty(giftTag)) {

                    int extendType = dataObj.optInt("extendType");//活动状态，0是普通，1是幸运
                    JSONObject extendData = dataObj.optJSONObject("extendData");
                    // extendType 1 with an extendData object uses the lucky-gift forms; anything
                    // else shows the plain name and count.
                    if (extendType == 1 && extendData != null) {
                        int status = extendData.optInt("status");
                        String uuid = extendData.optString("uuid");
                        // extendData status 1 builds the drawn result. Any other status builds the
                        // draw link from uuid.
                        if (status == 1) {

                            //设置是否显示系统消息tips
                            tipsView.setVisibility(View.VISIBLE);
                            // tipsView is touched only in this branch, where it shows rewardMsg
                            // highlighted through StringUtils.highlightText.
                            tipsView.setText(StringUtils.highlightText(extendData.optString("rewardMsg"), 0xFFFEB822));//系统消息

                            //展示中奖者
                            String userNick1Value = sendUserInfo.optString("nickName") + "开出:";
                            String userNick2Value = targetUserInfo.optString("nickName") + "开出:";
                            String num1Count = extendData.optString("senderStick");
                            String num2Count = extendData.optString("receiverStick");
                            // Two lines, each made of a nickname prefix followed by that user's
                            // stick value: sender with senderStick first, receiver with
                            // receiverStick second.
                            String playerStr = userNick1Value + num1Count + "\n" + userNick2Value + num2Count;
                            // The full text is the gift name and count, then the bracketed opened
                            // marker, then the two player lines beneath.
                            String content = giftName + " (已开签)" + "\n" + playerStr;
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
                            String keyWord = "(已开签)";
                            int start = spannableString.toString().indexOf(keyWord);
                            int keyWordSize = keyWord.length();
                            int end = start + keyWordSize;
                            if (start >= 0 && end <= spannableString.length() && end > start) {
                                spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                if (message.isGroup()) {
                                    spannableString.setSpan(
                                            new ForegroundColorSpan(Color.parseColor(!message.isSelf() ? "#999999" : "#B88B34")),
                                            start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else {
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B88B34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            // The whole player block first gets a small colored span. The nickname
                            // prefixes then get spans of their own, layered over it.
                            start = spannableString.toString().indexOf(playerStr);
                            end = start + playerStr.length();
                            if (start >= 0 && end <= spannableString.length() && end > start) {
                                spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                if (message.isGroup()) {
                                    spannableString.setSpan(
                                            new ForegroundColorSpan(Color.parseColor(message.isSelf() ? "#EE4E2E": "#FEB822")),
                                            start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }else {
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4E2E")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            if (message.isSelf()) {
                                // indexOf finds the first match. When both nicknames are equal,
                                // the second prefix resolves to the first line, so the second
                                // line's prefix gets no span of its own.
                                int start1 = spannableString.toString().indexOf(userNick1Value);
                                int end1 = start1 + userNick1Value.length();
                                if (start1 >= 0 && end1 <= spannableString.length() && end1 > start1) {
                                    spannableString.setSpan(new AbsoluteSizeSpan(10, true), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B88B34")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                int start2 = spannableString.toString().indexOf(userNick2Value);
                                int end2 = start2 + userNick2Value.length();
                                if (start2 >= 0 && end2 <= spannableString.length() && end2 > start2) {
                                    spannableString.setSpan(new AbsoluteSizeSpan(10, true), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B88B34")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                // For received messages both prefixes take one color in groups and
                                // another in private chats.
                                int start1 = spannableString.toString().indexOf(userNick1Value);
                                int end1 = start1 + userNick1Value.length();
                                if (start1 >= 0 && end1 <= spannableString.length() && end1 > start1) {
                                    spannableString.setSpan(new AbsoluteSizeSpan(10, true), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(message.isGroup() ? "#999999" : "#B88B34")), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                int start2 = spannableString.toString().indexOf(userNick2Value);
                                int end2 = start2 + userNick2Value.length();
                                if (start2 >= 0 && end2 <= spannableString.length() && end2 > start2) {
                                    spannableString.setSpan(new AbsoluteSizeSpan(10, true), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(message.isGroup() ? "#999999" : "#B88B34")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            giftNameView.setText(spannableString);
                        } else {
                            // Without a result, the text ends with a tappable keyword placed after
                            // a space.
                            String keyWord = "去抽签>";
                            String content = giftName + " " + keyWord;
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
                            int start = spannableString.toString().indexOf(keyWord);
                            int keyWordSize = keyWord.length();
                            int end = start + keyWordSize;
                            if (start >= 0 && end <= spannableString.length() && end > start) {
                                spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // The tap opens the draw page URL, with "&uuid=" and this
                                        // gift's uuid appended, in a BottomH5Dialog sized to the
                                        // screen height.
                                        new BottomH5Dialog((Activity) widget.getContext(), ScreenUtils.getScreenHeight(context),1,true).showUrl(ApiUrls.DRAW_LOTS_URL + "&uuid=" + uuid);
                                    }

                                    // ClickableSpan by default draws an underline in the link
                                    // color, so this override removes the underline and sets the
                                    // color by group and side.
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);
                                        if (message.isGroup()) {
                                            ds.setColor(Color.parseColor(!message.isSelf() ? "#FEB822" : "#EE4E2E"));
                                        } else {
                                            ds.setColor(Color.parseColor("#EE4E2E"));
                                        }
                                    }
                                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            giftNameView.setText(spannableString);
                            // A TextView delivers taps to a ClickableSpan only through a movement
                            // method, so the link needs this line to respond. No other branch sets
                            // or resets it.
                            giftNameView.setMovementMethod(SpanMovementMethod.getInstance());
                        }
                    } else {
                        // A gift that is not a lucky gift and has no tag shows its plain name and
                        // count, unstyled.
                        giftNameView.setText(giftName);
                    }

                }else {
                    // A tag of "Limited" on "Rosex3" gives "Rosex3（Limited）", with the bracketed
                    // tag shrunk to 10dp and colored.
                    String giftTagTemp = "（" + giftTag + "）";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(giftName + giftTagTemp);
                    int start = spannableString.toString().indexOf(giftTagTemp);
                    int end = start + giftTagTemp.length();
                    if (start >= 0 && end <= spannableString.length() && end > start) {
                        spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (message.isGroup()) {
                            spannableString.setSpan(
                                    new ForegroundColorSpan(Color.parseColor(!message.isSelf() ? "#999999" : "#B88B34")),
                                    start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B88B34")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    giftNameView.setText(spannableString);
                }
            }
        } catch (Exception e) {
            // Errors end binding here, and layout changes made before the try stay applied.
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_gift;
    }
}
