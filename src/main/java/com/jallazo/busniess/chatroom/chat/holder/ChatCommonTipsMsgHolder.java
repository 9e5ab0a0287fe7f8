/*
 * Renders a general tip line from message JSON. Sender and target names become clickable spans,
 * highlight text is recoloured, and an optional link phrase opens a bottom web dialog. An optional
 * 13dp icon is loaded asynchronously and placed after the text. The text is set at once, then set
 * again from the icon callback using the same SpannableStringBuilder, so every span survives.
 * Callbacks compare message with the bound msg and drop results for a recycled holder.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.BitmapCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.ListenerSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.common.span.CenteredImageSpan;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class ChatCommonTipsMsgHolder extends ChatBaseMsgHolder {


    public ChatCommonTipsMsgHolder(View itemView) {
        super(itemView);

    }

    public static ChatCommonTipsMsgHolder create(View itemView) {
        return new ChatCommonTipsMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            String content = msgData.optString("content");//消息内容
            SpannableStringBuilder style = new SpannableStringBuilder(content);


            String userName = sendUserInfo.optString("nickName");//用户名
            String accid = sendUserInfo.optString("accid");//用户accid


            String staticIcon = msgData.optString("staticIcon");

            String highLight = msgData.optString("highLight");
            String highColor = msgData.optString("highColor");

            String highLightLink = msgData.optString("highLightLink");
            String highLightLinkColor = msgData.optString("highLightLinkColor");
            boolean needUnderline = msgData.optBoolean("needUnderline");
            String url = msgData.optString("url");


            if (!StringUtils.isEmpty(staticIcon)) {
                // Adds a space and a placeholder character; the image span later covers only the
                // last character. On failure only the placeholder is deleted, and the space stays.
                style.append(" #");
                ImageUtils.loadBitmap(itemView.getContext(), staticIcon, DimenUtils.dp2px(13),
                        DimenUtils.dp2px(13), new BitmapCallback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                if (message != msg) {
                                    return;
                                }
                                try {
                                    CenteredImageSpan span = new CenteredImageSpan(itemView.getContext(), bitmap);
                                    // The range length-1 to length is the placeholder, as long as
                                    // nothing else has been appended to style since.
                                    style.setSpan(span, style.length() - 1, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //重新设置一次
                                contentText.setText(style);
                                contentText.setMovementMethod(SpanMovementMethod.getInstance());
                            }

                            @Override
                            public void onFailed() {
                                if (message != msg) {
                                    return;
                                }
                                if (style.length() > 1) {
                                    style.delete(style.length() - 1, style.length());
                                }
                                contentText.setText(style);
                                contentText.setMovementMethod(SpanMovementMethod.getInstance());
                            }
                        });
            }


            //点击事件 userName处理
            int start = content.indexOf(userName);
            int end;
            //可点击名字
            if (start >= 0) {
                // end holds the name's length, not an end index; the span ends at start + end.
                end = userName.length();
                ActionTextSpan span = new ActionTextSpan(roomId, accid, Color.parseColor("#FEB822"));
                style.setSpan(span, start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }


            //userName处理
            String secondName = targetUserInfo.optString("nickName");//用户名
            String secondaccid = targetUserInfo.optString("accid");//用户accid

            start = content.indexOf(secondName);
            //可点击名字
            if (start >= 0) {
                ActionTextSpan span = new ActionTextSpan(roomId, secondaccid, Color.parseColor("#FEB822"));
                end = secondName.length();
                style.setSpan(span, start, start + end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //高亮文字
            if (!StringUtils.isEmpty(highLight)) {
                int ind = ResourceUtils.parseColor(highColor, "");
                StringUtils.highlight(style, highLight, ind);

            }

            //部分高亮链接
            if (!StringUtils.isEmpty(highLightLink)) {
                int ind = ResourceUtils.parseColor(highLightLinkColor, "");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ind);
                // The link is searched in the whole built text, including any appended
                // placeholder, and only its first occurrence is used.
                int begin = style.toString().indexOf(highLightLink);
                int lend = highLightLink.length() + begin;

                EventTracker.trackShow("");
                // A negative begin means the phrase is absent, so no link spans are set.
                if (begin >= 0 && lend <= style.toString().length()) {
                    style.setSpan(foregroundColorSpan, begin, lend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Over the same range, the ListenerSpan makes the phrase clickable, with an
                    // underline when needUnderline is true; a tap opens url in a BottomH5Dialog
                    // sized to the screen height.
                    ListenerSpan span = new ListenerSpan(needUnderline, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item view's context must be an Activity, or this cast throws
                            // when the link is tapped.
                            Activity activity = (Activity) itemView.getContext();
                            new BottomH5Dialog(activity, ScreenUtils.getScreenHeight(activity), 1, true).showUrl(url);
                            EventTracker.trackClick("");
                        }
                    }, ind);
                    style.setSpan(span, begin, lend, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }


            //设置文字
            contentText.setText(style);
            contentText.setMovementMethod(SpanMovementMethod.getInstance());

            if (StringUtils.isEmpty(highLight) && StringUtils.isEmpty(userName)
                    && StringUtils.isEmpty(secondName)) {

                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
