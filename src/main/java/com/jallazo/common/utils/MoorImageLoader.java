/*
 * Serves image requests from the customer-service SDK by passing them to the app's ImageUtils with
 * the application context. A null URL becomes "". Bitmap requests are handed to the SDK listener
 * instead of a view. View requests choose a loader from the avatar flag and the requested size.
 */
package com.jallazo.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.m7.imkfsdk.chat.chatrow.BaseChatRow;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.listener.IMoorImageLoaderListener;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

/**
 * 客服图片加载类
 */
public class MoorImageLoader implements IMoorImageLoader {

    @Override
    public void loadImage(boolean isAvatar, boolean isBitmap, String url, final ImageView imageView, int width,
                          int height, float radius, Drawable placeHolder, Drawable errorResId,
                          final IMoorImageLoaderListener iMoorImageLoaderListener) {
        // ImageUtils is never given a null URL; "" is passed instead.
        String newUrl = url == null ? "" : url;
        // In bitmap mode the result goes only to the SDK listener, not into imageView, so a null
        // imageView is allowed here.
        if (isBitmap) {
            ImageUtils.loadBitmapWithSize(AppContext.getContext(), newUrl,
                    R.drawable.default_face, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            deliverBitmap(resource, transition);
                        }

                        public void deliverBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // With a null listener the loaded bitmap is dropped.
                            if (iMoorImageLoaderListener != null) {
                                iMoorImageLoaderListener.onLoadComplete(bitmap);
                            }
                        }
                    });
        } else {
            // With no view to fill, the method returns without notifying the listener.
            if (imageView == null) {
                return;
            }

            if (isAvatar) {
                // Avatars load with the circle-head placeholder. Both listener methods return
                // false, so Glide still updates the target and shows the error image as usual.
                ImageUtils.loadImageWithPlaceholder(AppContext.getContext(), imageView, newUrl, R.drawable.default_circle_head, true, new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            } else if (width == BaseChatRow.CILRE_DEFAULT && height == BaseChatRow.CILRE_DEFAULT) {
                // When both width and height equal BaseChatRow.CILRE_DEFAULT, the image is loaded
                // as a circle; any other size loads a plain image.
                ImageUtils.loadCircleImageSized(AppContext.getContext(),
                        imageView, newUrl, R.drawable.default_circle_head);
            } else {
                // The circle-head drawable is also used as the error image for plain chat images.
                ImageUtils.loadImageWithError(AppContext.getContext(), imageView, newUrl, R.drawable.default_circle_head);
            }
        }
    }

    @Override
    public void loadVideoImage(final String url, final ImageView imageView, final int maxUpBound, final int maxDownBound, final int mask, final float radius, final IMoorImageLoaderListener listener) {
        String newUrl = url == null ? "" : url;
        // A null view returns at once without loading anything.
        if (imageView == null) {
            return;
        }
        // Video thumbnails use the default face drawable as the error image and ignore the bounds,
        // mask and radius.
        ImageUtils.loadImageWithError(AppContext.getContext(), imageView, newUrl, R.drawable.default_face);
    }

    @Override
    public void clear(ImageView view) {

    }
}
