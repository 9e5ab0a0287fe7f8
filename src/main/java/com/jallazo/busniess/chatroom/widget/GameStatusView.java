package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameStatusView extends FrameLayout {

    public GameStatusView(Context context) {
        this(context, null);
    }

    public GameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
