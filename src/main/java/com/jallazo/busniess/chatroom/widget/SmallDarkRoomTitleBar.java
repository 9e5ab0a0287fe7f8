package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmallDarkRoomTitleBar extends FrameLayout {

    public SmallDarkRoomTitleBar(Context context) {
        this(context, null);
    }

    public SmallDarkRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
