package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AudioRocketLayer extends FrameLayout {

    public AudioRocketLayer(Context context) {
        this(context, null);
    }

    public AudioRocketLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
