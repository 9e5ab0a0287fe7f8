/*
 * Builds four numbered stage labels and a heart-count label in one row. update dims each stage
 * except the one matching flowStatus. It shows the heart count only when a LiveInfo is given and
 * interactionStatus is 2.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * The three-CP flow bar: the stages of a round, the current one (flowStatus) lit, plus the heart
 * count while the interaction stage runs.
 */
public class ThreeCpStageBar extends LinearLayout {

    private static final int STAGES = 4;
    private final TextView[] stageViews = new TextView[STAGES];
    private final TextView heartView;

    public ThreeCpStageBar(Context context) {
        this(context, null);
    }

    public ThreeCpStageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAGES; i++) {
            TextView view = new TextView(context);
            view.setText(String.valueOf(i + 1));
            // These are raw pixels, not scaled by display density.
            view.setPadding(12, 4, 12, 4);
            stageViews[i] = view;
            addView(view);
        }
        heartView = new TextView(context);
        heartView.setTextColor(0xFFFF6297);
        addView(heartView);
    }

    /** Lights the stage of the flow status (0 = not started). */
    public void setStageStyle(int flowStatus) {
        for (int i = 0; i < STAGES; i++) {
            // Stages are 1-based while the array is 0-based, so flowStatus 3 lights the third
            // label, and 0 or anything above 4 lights none.
            stageViews[i].setTextColor(i + 1 == flowStatus ? 0xFFFFFFFF : 0x66FFFFFF);
        }
    }

    public void update(LiveInfo liveInfo, int flowStatus, int interactionStatus) {
        setStageStyle(flowStatus);
        if (liveInfo != null && interactionStatus == 2) {
            // Shown as current/total, for example 5/20.
            heartView.setText(liveInfo.getCurrentHeart() + "/" + liveInfo.getTotalHeart());
            heartView.setVisibility(VISIBLE);
        } else {
            heartView.setVisibility(GONE);
        }
    }
}
