package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CompereTaskLayer extends FrameLayout {

    public CompereTaskLayer(Context context) {
        this(context, null);
    }

    public CompereTaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
