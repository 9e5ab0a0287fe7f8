/*
 * Image view that loads an author picture as a circle through ImageUtils, passing the default
 * round head drawable with the URL.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

/**
 * Round avatar of a post's author.
 */
public class AvatarView extends AppCompatImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAvatar(String url) {
        ImageUtils.loadCircleImage(getContext(), this, url, false, R.drawable.default_circle_head);
    }
}
