package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SmallDarkRoomTitleBar extends RoomTitleBar {

    public SmallDarkRoomTitleBar(Context context) {
        super(context);
    }

    public SmallDarkRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
