package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NobleBannerView extends FrameLayout {

    public NobleBannerView(Context context) {
        this(context, null);
    }

    public NobleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
