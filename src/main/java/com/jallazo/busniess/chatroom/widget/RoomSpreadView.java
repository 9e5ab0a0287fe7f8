package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoomSpreadView extends FrameLayout {

    public RoomSpreadView(Context context) {
        this(context, null);
    }

    public RoomSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
