package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmallGroupPkFloatView extends FrameLayout {

    public SmallGroupPkFloatView(Context context) {
        this(context, null);
    }

    public SmallGroupPkFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
