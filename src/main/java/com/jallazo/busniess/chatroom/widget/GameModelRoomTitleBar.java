package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GameModelRoomTitleBar extends FrameLayout {

    public GameModelRoomTitleBar(Context context) {
        this(context, null);
    }

    public GameModelRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
