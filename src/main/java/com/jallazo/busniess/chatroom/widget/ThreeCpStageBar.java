package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ThreeCpStageBar extends FrameLayout {

    public ThreeCpStageBar(Context context) {
        this(context, null);
    }

    public ThreeCpStageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
