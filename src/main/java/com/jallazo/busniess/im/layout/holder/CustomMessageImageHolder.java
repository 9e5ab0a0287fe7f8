/*
 * Shows image and sticker messages in the chat list. bindMessage works out the message type,
 * preferring the local type for the user's own messages, and sends picture types to
 * bindImageMessage and sticker types to bindFace. A sticker is a guess or dice animation built
 * from drawable resources, a still image or GIF loaded by URL, or a plain tip bubble when the URL
 * is neither. A picture loads from the local data path or a remote URL, opens the gallery on click
 * and passes long presses to the shared long-click listener. loadingMsgIds belongs to each holder
 * and marks messages whose one-shot animation is still loading.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.jallazo.business.AppContext;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.image.LoadCallback;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片、表情
 */
public class CustomMessageImageHolder extends MessageContentHolder {

    private RoundCornerImageView imageView;
    private ImageView faceView;
    private TextView durationView;
    private TextView tipsView2;
    /**
     * IDs of messages whose animation has started but has not yet completed or failed.
     * loadFaceAnim returns early for these, so a rebind does not restart the animation.
     */
    private HashSet<String> loadingMsgIds = new HashSet<>();

    public CustomMessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        imageView = itemView.findViewById(R.id.content_image_iv);
        faceView = itemView.findViewById(R.id.content_face);
        durationView = itemView.findViewById(R.id.video_duration_tv);
        tipsView2 = itemView.findViewById(com.m7.imkfsdk.R.id.tv_tips);
    }

    @Override
    public void bindMessage(ChatMessage message, final int position) {
        // Images draw without the bubble background; bindFace restores one only for the tip
        // fallback.
        contentLayout.setBackground(null);
        // The top margin is set through whichever LayoutParams class the parent uses; with any
        // other class the margin is left unchanged.
        if (contentLayout2.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) contentLayout2.getLayoutParams()).topMargin = DimenUtils.dp2px(7);
        } else if (contentLayout2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) contentLayout2.getLayoutParams()).topMargin = DimenUtils.dp2px(7);
        }
        // For the user's own message with a nonzero local type, the local type wins: local 112
        // with message type 32 is bound as a sticker. A type outside the four listed below binds
        // nothing here.
        int type = (message.isSelf() && message.getLocalMsgType()!=0) ? message.getLocalMsgType() : message.getMsgType();
        // 32、33：图片；112、113：表情
        if (type == 32 || type == 33) {
            bindImageMessage(message, position);
        } else if (type == 112 || type == 113) {
            bindFace(message);
        }
    }

    private void bindFace(ChatMessage message) {
        String faceUrl = "";
        // Stays 0 if the JSON is null or parsing throws, so the guess and dice branch is skipped.
        int faceType = 0;
        int faceResult = 0;
        try {
            JSONObject data = message.getCustomJson();
            if (data != null) {
                faceType = data.optInt("faceType");
                faceResult = data.optInt("faceResult");
                faceUrl = data.optString("faceUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        durationView.setVisibility(View.GONE);
        tipsView2.setVisibility(View.GONE);
        // Applies the same fixed pixel padding as image messages.
        adjustPadding();
        // 猜拳, 骰子
        if (faceType == 4 || faceType == 5) {
            faceView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            loadFaceAnim(message, faceType, faceResult);
        } else {
            // Still-image URLs go to the loader that resizes to the picture, and GIF URLs to the
            // plain listener loader. Anything else shows the tip text in a bubble coloured by
            // side.
            if (StringUtils.isImageUrl(faceUrl)) {
                faceView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Clearing the listener removes a gallery click that a reused holder may still
                // carry from an earlier image message.
                imageView.setOnClickListener(null);
                loadImage(faceUrl);
            } else if (StringUtils.isGifUrl(faceUrl)) {
                faceView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(null);
                loadGif(faceUrl);
            } else {
                faceView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                tipsView2.setVisibility(View.VISIBLE);
                // White text on the user's own bubbles and dark text on others, matching the right
                // and left backgrounds set next.
                tipsView2.setTextColor(ResourceUtils.getColor(message.isSelf() ? com.m7.imkfsdk.R.color.color_ffffffff : com.m7.imkfsdk.R.color.color_333333));
                contentLayout.setBackgroundResource(message.isSelf() ? R.drawable.ic_chat_msg_right_bg : R.drawable.ic_chat_msg_left_bg);
            }
        }
    }

    private void loadFaceAnim(ChatMessage message, int faceType, int faceResult) {
        // An animation for this message is already loading from an earlier bind of this holder,
        // and starting another would replay it.
        if (loadingMsgIds.contains(message.getMsgId())) {
            return;
        }
        // State 1 means the animation has already played, so later binds show the static frame
        // instead of replaying it.
        boolean finish = message.getCustomState() == 1;

        int resId = 0;
        if (faceType==4) {
            // The resource name is built from the prefix, the phase and the result. For faceType
            // 4, unfinished, result 2, the name is "face_guess_anim_2". getIdentifier returns 0
            // when no such drawable exists.
            resId = AppContext.getContext().getResources().getIdentifier("face_guess_" + (finish?"static_":"anim_") + faceResult,
                    "drawable", AppContext.getContext().getPackageName());
        } else {
            resId = AppContext.getContext().getResources().getIdentifier("face_dice_" + (finish?"static_":"anim_") + faceResult,
                    "drawable", AppContext.getContext().getPackageName());
        }
        if (finish) {
            ImageUtils.loadResourceImage(faceView.getContext(), faceView, resId);
        } else {
            // The message is marked before loading starts so later binds skip it. Both onFailed
            // and onComplete remove the mark.
            loadingMsgIds.add(message.getMsgId());
            ImageUtils.loadWebpAnim(faceView, ResourceHelper.getResUri(resId), 1, new LoadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailed() {
                    loadingMsgIds.remove(message.getMsgId());
                }

                @Override
                public void onComplete(WebpDrawable drawable) {
                    // Recording completion in the message makes later binds take the static
                    // branch.
                    message.setCustomState(1);
                    loadingMsgIds.remove(message.getMsgId());
                }
            });
        }
    }

    private void loadImage(String faceUrl) {
        // Starts as a 132dp square so the view has a size before the real bounds are known;
        // onResourceReady replaces it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(132), DimenUtils.dp2px(132));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtils.loadImageWithPlaceholder(imageView.getContext(), imageView, faceUrl, 0, true, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                if (drawable == null) {
                    imageView.setBackgroundResource(R.drawable.default_face);
                    return false;
                }
                int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
                if (width > 0 && height > 0) {
                    float ratio = (float) width / (float) height;
                    int lWidth, lHeight;
                    // Integer division gives 1 for any width at least equal to the height. A
                    // 400x200 image becomes 132dp wide and 66dp high, and a 200x400 image becomes
                    // 66dp wide and 132dp high.
                    int ratiozm = width / height >= 1 ? 1 : 0;
                    if (ratiozm == 1) {
                        lWidth = DimenUtils.dp2px(132);
                        lHeight = (int) (lWidth / ratio);
                    } else {
                        lHeight = DimenUtils.dp2px(132);
                        lWidth = (int) (lHeight * ratio);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(lWidth, lHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(layoutParams);
                }
                // Returning false lets Glide still put the drawable into the target.
                return false;
            }
        });
    }

    private void loadGif(String faceUrl) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dp2px(132), DimenUtils.dp2px(132));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtils.loadImageWithListener(context, imageView, faceUrl, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // On failure, a default face drawable is set as the image view's background.
                imageView.setBackgroundResource(R.drawable.default_face);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Scales the reported picture size so the longer side is 540 px while keeping the aspect
     * ratio. For example, 1080x720 gives 540x360 and 720x1080 gives 360x540. A zero width or
     * height returns the params unchanged.
     */
    private ViewGroup.LayoutParams adjustSize(ViewGroup.LayoutParams layoutParams, ChatMessage msg) {
        if (msg.getImgWidth() == 0 || msg.getImgHeight() == 0) {
            return layoutParams;
        }

        if (msg.getImgWidth() > msg.getImgHeight()) {
            layoutParams.width = 540;
            // Integer arithmetic truncates, so 1000x333 gives a height of 179.
            layoutParams.height = 540 * msg.getImgHeight() / msg.getImgWidth();
        } else {
            layoutParams.width = 540 * msg.getImgWidth() / msg.getImgHeight();
            layoutParams.height = 540;
        }
        return layoutParams;
    }

    /**
     * Sets 17 px left and 13 px right padding on the image view's grandparent, which must be a
     * FrameLayout or the cast throws.
     */
    private void adjustPadding() {
        ((FrameLayout) (imageView.getParent().getParent())).setPadding(17, 0, 13, 0);
    }

    private void bindImageMessage(final ChatMessage message, final int position) {

        faceView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Sizes the view from the message's stored dimensions before loading, so it reserves its
        // space early.
        imageView.setLayoutParams(adjustSize(imageView.getLayoutParams(), message));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adjustPadding();
        durationView.setVisibility(View.GONE);
        tipsView2.setVisibility(View.GONE);
        final V2TIMElem element = message.getElement();
        // For a non-image element the view stays visible with nothing loaded by this bind.
        if (!(element instanceof V2TIMImageElem)) {
            return;
        }

        V2TIMImageElem imageElement = (V2TIMImageElem) element;
        List<V2TIMImageElem.V2TIMImage> images = imageElement.getImageList();

        // With a local data path the image loads from it. Otherwise the first entry of type 1 in
        // the image list is loaded, and nothing loads if no entry has that type.
        if (TextUtils.isEmpty(message.getDataPath())) {
            for (int i = 0; i < images.size(); i++) {
                V2TIMImageElem.V2TIMImage image = images.get(i);
                if (image.getType() == 1) {
                    ImageUtils.loadImageFitCenter(imageView.getContext(), imageView, image.getUrl());
                    break;
                }
            }
        } else {
            ImageUtils.loadImageFitCenter(imageView.getContext(), imageView, message.getDataPath());
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageInfo> imgList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                // The element is re-read at click time rather than captured, so the gallery uses
                // the message's current element.
                if (!(message.getElement() instanceof V2TIMImageElem)) {
                    return;
                }
                V2TIMImageElem imageElement = (V2TIMImageElem) message.getElement();
                // The user's own messages prefer the element's local path. Without one, and for
                // received messages, entries of type 0 supply the URL.
                if (message.isSelf()) {
                    if (!TextUtils.isEmpty(imageElement.getPath())) {
                        imageInfo.setUrl(imageElement.getPath());
                        imgList.add(imageInfo);
                    } else {
                        List<V2TIMImageElem.V2TIMImage> images = imageElement.getImageList();
                        int size = images.size();
                        for (int i = 0; i < size; i++) {
                            V2TIMImageElem.V2TIMImage image = images.get(i);
                            if (image.getType() == 0) {
                                imageInfo.setUrl(image.getUrl());
                                imgList.add(imageInfo);
                            }
                        }
                    }
                } else {
                    List<V2TIMImageElem.V2TIMImage> images = imageElement.getImageList();
                    int size = images.size();
                    for (int i = 0; i < size; i++) {
                        V2TIMImageElem.V2TIMImage image = images.get(i);
                        if (image.getType() == 0) {
                            imageInfo.setUrl(image.getUrl());
                            imgList.add(imageInfo);
                        }
                    }
                }
                // The gallery opens at index 0 and also receives the underlying TIM message's ID.
                Bundle bundle = new Bundle();
                bundle.putSerializable("image_index", 0);
                bundle.putSerializable("image_list", imgList);
                bundle.putString("im_image_msgId", message.getTimMessage().getMsgID());
                ActivityLauncher.startActivity(AppContext.getContext(), ImageGalleryActivity.class, bundle);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onMessageLongClick(v, position, message);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_image;
    }
}
