package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GameModelRoomTitleBar extends RoomTitleBar {

    public GameModelRoomTitleBar(Context context) {
        super(context);
    }

    public GameModelRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
