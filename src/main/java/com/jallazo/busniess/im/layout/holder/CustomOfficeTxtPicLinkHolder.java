/*
 * Renders a chat message card from the message's JSON attachment: body text, an optional cover
 * image, an optional title and an arrow that expands collapsed text. `bindMessage` first styles
 * the card by sender and resets the shared views to a default state. It then sizes the cover from
 * the width and height in its URL and branches on the attachment's `type` value "1", "2" or "3".
 * For type "3", a tap on the arrow writes `showMax` back into the same attachment object, so a
 * later bind of that message shows the full text at once. `bindViews` must run before
 * `bindMessage`, because it fills every view field that `bindMessage` uses.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class CustomOfficeTxtPicLinkHolder extends MessageContentHolder {

    /**
     * View references filled by `bindViews` and reused each time the holder is bound to another
     * message.
     */
    private TextView contentText;
    private ImageView coverImage;
    private View dividerView;
    private TextView titleText;
    private ImageView expandImage;

    public CustomOfficeTxtPicLinkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        contentText = rootView.findViewById(R.id.tv_body_content);
        coverImage = rootView.findViewById(R.id.rciv_body_cover);
        dividerView = rootView.findViewById(R.id.view_line);
        // The title id comes from another module's R class, so the layout must contain a view
        // carrying that id.
        titleText = rootView.findViewById(com.svglibrary.R.id.tv_title);
        expandImage = rootView.findViewById(R.id.iv_expand_content);
    }

    /**
     * Self-sent cards get a `DimenUtils.dp(17)` margin on both sides, `dp(10)` horizontal padding
     * and a white background rounded by `dp(13)`; other senders only get the `dp(17)` end margin;
     * a null message changes nothing.
     */
    private void applyCardStyle(ChatMessage msg){
        if (msg == null) return;
        boolean isSelf = ChatUtils.isSelf(msg.getFromAccid());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(isSelf ? DimenUtils.dp(17) : 0, 0, DimenUtils.dp(17), 0);
        contentLayout.setLayoutParams(layoutParams);
        if (isSelf) {
            // Only the horizontal padding changes; the current top and bottom padding are passed
            // back unchanged.
            contentLayout.setPaddingRelative(DimenUtils.dp(10), contentLayout.getPaddingTop(), DimenUtils.dp(10), contentLayout.getPaddingBottom());
            contentLayout.setBackground(DrawableUtils.createRoundDrawable(Color.WHITE, DimenUtils.dp(13.0F)));
        }
    }

    @Override
    void bindMessage(ChatMessage msg, int pos) {
        applyCardStyle(msg);
        String accId = msg.getFromAccid();
        final JSONObject attach = msg.getAttachment();
        // With org.json, a missing key gives "" from `optString` and 0 from `optInt`, so a message
        // without `type` matches none of the branches below.
        String content = attach.optString("content");
        String cover = attach.optString("image_url");
        String titleStyle = attach.optString("type");
        final int jumpType = attach.optInt("jump_type");
        boolean isExpand = attach.optBoolean("showMax", false);

        // The holder is recycled, so text, visibility and line limit are reset here; each branch
        // then changes only what it needs.
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        contentText.setMaxLines(Integer.MAX_VALUE);
        titleText.setVisibility(View.GONE);
        expandImage.setVisibility(View.GONE);
        // 调整cover图片的比例
        adjustImageHeight(msg, cover);

        // Type "1" is text only: cover and divider are hidden and the text is drawn in regular
        // weight.
        if (TextUtils.equals("1", titleStyle)) {
            //普通图文
            coverImage.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            contentText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
            contentText.setTypeface(Typeface.DEFAULT);
        } else if (TextUtils.equals("2", titleStyle)) {
            // Type "2" shows the cover with bold text; tapping the cover passes `jump_type`, the
            // whole attachment and the sender id to `ChatLauncher.handleNativeAction`.
            coverImage.setVisibility(View.VISIBLE);
            contentText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
            contentText.setTypeface(Typeface.DEFAULT_BOLD);
            // INVISIBLE keeps the divider's space in the layout, so the `dp(8)` top margin below
            // adds a gap under the text.
            dividerView.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            params.topMargin = DimenUtils.dp(8.0F);
            dividerView.setLayoutParams(params);
            ImageUtils.loadImageFitCenter(context, coverImage, cover);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.handleNativeAction(jumpType, attach, accId);
                }
            });
        } else if (TextUtils.equals("3", titleStyle)) {
            // Type "3" shows a title, the cover and text that collapses; the divider's top margin
            // is reset to 0 here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            params.topMargin = 0;
            //带标题副标题显示
            contentText.setTypeface(Typeface.DEFAULT);
            String title = attach.optString("title");
            if (StringUtils.isNotEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            dividerView.setLayoutParams(params);
            dividerView.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            // Clears any cover click listener left over from an earlier bind of type "2".
            coverImage.setOnClickListener(null);
            ImageUtils.loadImageFitCenter(context, coverImage, cover);
            if (StringUtils.isNotEmpty(content)) {
                contentText.setVisibility(View.VISIBLE);
                if (isExpand) {
                    expandImage.setVisibility(View.GONE);
                    contentText.setMaxLines(Integer.MAX_VALUE);
                } else {
                    // The text's measured width on a single line is compared with two lines of
                    // space, each the screen width minus `dp(96)`. For example, if `dp(96)` is
                    // 288px on a 1080px screen, the budget is 2 × 792 = 1584px, and text measuring
                    // 1700px shows the arrow. The text is capped at two lines either way.
                    float textWidth = contentText.getPaint().measureText(content);
                    int totalTextWidth = 2 * (ScreenUtils.getScreenWidth(contentText.getContext()) - DimenUtils.dp(96));
                    if (totalTextWidth < textWidth) {
                        expandImage.setVisibility(View.VISIBLE);
                    } else {
                        expandImage.setVisibility(View.GONE);
                    }
                    contentText.setMaxLines(2);
                }

            } else {
                contentText.setVisibility(View.GONE);
                expandImage.setVisibility(View.GONE);
            }
            EventTracker.trackShow("");
            // Expanding hides the arrow, lifts the line limit and stores `showMax` in the
            // attachment; a failed put is ignored, and the message then collapses again on its
            // next bind.
            expandImage.setOnClickListener(v -> {
                expandImage.setVisibility(View.GONE);
                contentText.setMaxLines(Integer.MAX_VALUE);
                EventTracker.trackClick("");
                try {
                    attach.put("showMax", true);
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Reads `width` and `height` query parameters from the cover URL. When both are positive, it
     * scales the cover's height to the card's target width while keeping that ratio; otherwise it
     * uses `wrap_content`. An empty URL returns early and leaves the previous height in place. Any
     * exception is printed, and the height is then left as it was.
     */
    private void adjustImageHeight(ChatMessage msg, String coverUrl) {
        try {
            if (StringUtils.isEmpty(coverUrl)) {
                return;
            }
            boolean isSelf = ChatUtils.isSelf(msg.getFromAccid());
            Uri uri = Uri.parse(coverUrl);
            String widthStr = uri.getQueryParameter("width");
            String heightStr = uri.getQueryParameter("height");
            int width = StringUtils.toInt(widthStr);
            int height = StringUtils.toInt(heightStr);
            if (width > 0 && height > 0) {
                // The target width is the screen width minus `dp(27)`×2 for self-sent cards and
                // minus `dp(67)` for others, matching the different margins set in
                // `applyCardStyle`.
                float targetWidth = isSelf ? ScreenUtils.getScreenWidth(coverImage.getContext()) - DimenUtils.dp(27) * 2.0F : ScreenUtils.getScreenWidth(coverImage.getContext()) - DimenUtils.dp(67);
                // Example: with width=800, height=600 and a 1000px target width, the height
                // becomes 1000 / 800 × 600 = 750px.
                float targetHeight = targetWidth / width * height;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
                params.height = (int) targetHeight;
                coverImage.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                coverImage.setLayoutParams(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_activity_rich;
    }
}
