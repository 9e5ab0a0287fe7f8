package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MiniChatRoomView extends FrameLayout {

    public MiniChatRoomView(Context context) {
        this(context, null);
    }

    public MiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
