package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ThreeCpTagLayer extends FrameLayout {

    public ThreeCpTagLayer(Context context) {
        this(context, null);
    }

    public ThreeCpTagLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
