package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DragMiniChatRoomView extends FrameLayout {

    public DragMiniChatRoomView(Context context) {
        this(context, null);
    }

    public DragMiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
