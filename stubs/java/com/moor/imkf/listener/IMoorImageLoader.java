// Stand-in for the 7moor customer-service SDK (com.moor.imkf.listener): the image loader the app plugs in.
package com.moor.imkf.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IMoorImageLoader {
    void loadImage(boolean isAvatar, boolean isBitmap, String url, ImageView imageView, int width, int height,
                   float radius, Drawable placeHolder, Drawable error, IMoorImageLoaderListener listener);

    void loadVideoImage(String url, ImageView imageView, int maxUpBound, int maxDownBound, int mask, float radius,
                        IMoorImageLoaderListener listener);

    void clear(ImageView view);
}
