package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WelfareLayer extends FrameLayout {

    public WelfareLayer(Context context) {
        this(context, null);
    }

    public WelfareLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
