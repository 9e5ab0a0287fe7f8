package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameH5WebViewLayout extends FrameLayout {

    public GameH5WebViewLayout(Context context) {
        this(context, null);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
