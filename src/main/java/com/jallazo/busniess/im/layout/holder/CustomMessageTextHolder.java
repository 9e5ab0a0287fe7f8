/*
 * Binds plain text chat messages, with two display modes. A message whose whole text equals one of
 * nine configured emoji strings is shown as an animated or static image. Any other text goes
 * through the face/emoji text handler, and in group chats hashtags are colored. getEmojiType
 * decides the mode. loadEmojiImage plays the animation once per message, records it through the
 * message's played flag, and afterwards shows the static frame. A per-holder set of in-flight
 * message IDs stops the same animation from being requested twice while a load is pending. The
 * text color is reset at the end of every bind from the bubble style.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.image.WebpLoadCallback;
import com.jallazo.business.util.ResourceUrlUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashSet;
import java.util.List;

/**
 * 文本消息展示
 */
public class CustomMessageTextHolder extends MessageContentHolder {
    /**
     * Holds the IDs of messages whose animated WebP load has started but not yet succeeded or
     * failed. Entries are removed in both load callbacks.
     */
    private final HashSet<String> pendingIds = new HashSet<>();
    private TextView messageText;
    private ImageView faceImage;;

    public CustomMessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_text;
    }

    @Override
    public void bindViews() {
        messageText = rootView.findViewById(R.id.msg_body_tv);
        faceImage = rootView.findViewById(R.id.iv_little_face);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {

        // The holder is reused across rows. The text is cleared first, so emoji messages and
        // null-content messages show no leftover text.
        messageText.setText("");
        if (message.getContent() != null) {

            int emojiType = getEmojiType(message);

            // The face image is shown only for emoji matches. For plain text it is hidden, so a
            // recycled emoji image cannot appear next to text.
            faceImage.setVisibility(emojiType > 0 ? View.VISIBLE : View.GONE);
            if (emojiType > 0) {
                loadEmojiImage(emojiType, message);
            } else {
                if (message.isGroup()) {
                    String content = message.getContent().toString();
                    List<String> l = StringUtils.findHashTags(content);
                    // Every '#' is stripped from the shown text. Each tag string from findHashTags
                    // is then located in this stripped text to place its span.
                    String msgContent = content.replaceAll("#", "");
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(msgContent);
                    for (int i = 0; i < l.size(); i++) {
                        String highlightText = l.get(i);
                        // The span starts at the first occurrence of the tag text. Own messages
                        // color it white and others use the theme color.
                        int start = msgContent.indexOf(highlightText);
                        int end = start + highlightText.length();
                        stringBuilder.setSpan(
                                new ForegroundColorSpan(message.isSelf() ? Color.WHITE : ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_theme_color)),
                                start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                    // The styled builder goes through the emoji handler, so face codes are still
                    // converted after hashtag coloring.
                    com.jallazo.busniess.im.face.FaceManager.handlerEmojiText(messageText, stringBuilder, false);
                } else {
                    com.jallazo.busniess.im.face.FaceManager.handlerEmojiText(messageText, message.getContent().toString(), false);
                }
            }
        }
        updateTextColor();
    }

    /**
     * Maps a message to emoji type 0 or 2 to 10 by exact comparison of the whole content with
     * entries 0 to 8 of the emoji_filter_webp array. Index i maps to type i + 2, so content equal
     * to entry 3 gives type 5. Any non-matching text gives 0, which the caller treats as plain
     * text.
     */
    private int getEmojiType(ChatMessage message) {
        String[] emojis = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
        if (TextUtils.equals(message.getContent().toString(), emojis[0])) {
            return 2;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[1])) {
            return 3;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[2])) {
            return 4;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[3])) {
            return 5;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[4])) {
            return 6;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[5])) {
            return 7;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[6])) {
            return 8;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[7])) {
            return 9;
        } else if (TextUtils.equals(message.getContent().toString(), emojis[8])) {
            return 10;
        }
        return 0;
    }

    //加载动态表情
    private void loadEmojiImage(int emojiType, ChatMessage message) {

        // While this message's animation is still loading, a rebind leaves the current load alone
        // and does not start a second one.
        if (pendingIds.contains(message.getId())) {
            return;
        }

        // 已播放过的表情显示静态图
        boolean isStatic = message.getPlayed() == 1;
        // The caller passes only types 2 to 10, so one of the branches below always replaces this
        // default.
        int resId = -1;

        //石头剪刀布
        if (emojiType == 2) {
            resId = isStatic ? R.drawable.ic_static_shitou : R.drawable.ic_anim_shitou;
        } else if (emojiType == 3) {
            resId = isStatic ? R.drawable.ic_static_jiandao : R.drawable.ic_anim_jiandao;
        } else if (emojiType == 4) {
            resId = isStatic ? R.drawable.ic_static_bu : R.drawable.ic_anim_bu;
        } else if (emojiType == 5) {
            resId = isStatic ? R.drawable.face_guess_static_1 : R.drawable.face_guess_anim_1;
        } else if (emojiType == 6) {
            resId = isStatic ? R.drawable.face_guess_static_2 : R.drawable.face_guess_anim_2;
        } else if (emojiType == 7) {
            resId = isStatic ? R.drawable.face_guess_static_3 : R.drawable.face_guess_anim_3;
        } else if (emojiType == 8) {
            resId = isStatic ? R.drawable.face_guess_static_4 : R.drawable.face_guess_anim_4;
        } else if (emojiType == 9) {
            resId = isStatic ? R.drawable.face_guess_static_5 : R.drawable.face_guess_anim_5;
        } else if (emojiType == 10) {
            resId = isStatic ? R.drawable.face_guess_static_6 : R.drawable.face_guess_anim_6;
        }

        // The static frame is loaded as a local resource. The animated version is fetched as a
        // WebP through the resource URL for the same drawable ID.
        if (isStatic) {
            ImageLoader.loadResourceImage(AppContext.getContext(), faceImage, resId);
        } else {
            // The ID is registered before the load starts, so any rebind during loading hits the
            // early return above.
            pendingIds.add(message.getId());
            ImageLoader.loadWebpImageWithCallback(faceImage, ResourceUrlUtils.getResourceUrl(resId), 1, false, false, new WebpLoadCallback() {
                @Override
                public void onLoadSuccess(WebpDrawable webpDrawable) {
                    // Marking the message as played on success makes every later bind take the
                    // static branch.
                    message.setPlayed(1);
                    pendingIds.remove(message.getId());
                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFailed() {
                    // On failure the ID is freed without setting played, so the next bind tries
                    // the animation again.
                    pendingIds.remove(message.getId());
                }
            });
        }
    }


    /**
     * A bubble frame with a non-empty dynamic SVGA style supplies its gradient value as the text
     * color. Any other case uses the fixed dark text color.
     */
    private void updateTextColor() {
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {
            int textColor = ResourceUtils.parseColor(bubbleFrame.getGradient(), "");
            messageText.setTextColor(textColor);
        } else {
            messageText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        }
    }

}
