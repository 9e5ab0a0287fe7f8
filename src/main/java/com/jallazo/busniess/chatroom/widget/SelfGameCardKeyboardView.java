package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SelfGameCardKeyboardView extends FrameLayout {

    public SelfGameCardKeyboardView(Context context) {
        this(context, null);
    }

    public SelfGameCardKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
