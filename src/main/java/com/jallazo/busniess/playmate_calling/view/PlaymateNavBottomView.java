/*
 * Forwards taps on the bar's two controls to a single listener. Input and gift taps are dropped
 * while no listener is set.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallazo.wockaihei.R;

/**
 * The call screen's bottom bar: a "say something" entry that opens the text input, and the gift
 * button.
 */
public class PlaymateNavBottomView extends LinearLayout {

    public interface OnNavBarMenuClickListener {
        void onInputClick();

        void onGiftClick();
    }

    /**
     * A single slot: setting a new listener replaces the old one, and null turns both buttons into
     * no-ops.
     */
    private OnNavBarMenuClickListener listener;

    public PlaymateNavBottomView(Context context) {
        this(context, null);
    }

    public PlaymateNavBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set before inflating so the layout's children line up side by side.
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_playmate_nav_bottom, this);
        findViewById(R.id.tv_nav_input).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInputClick();
                }
            }
        });
        findViewById(R.id.iv_nav_gift).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick();
                }
            }
        });
    }

    public void setOnNavBarMenuClickListener(OnNavBarMenuClickListener listener) {
        this.listener = listener;
    }
}
