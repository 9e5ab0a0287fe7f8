package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoomTitleBarBelowView extends FrameLayout {

    public RoomTitleBarBelowView(Context context) {
        this(context, null);
    }

    public RoomTitleBarBelowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
