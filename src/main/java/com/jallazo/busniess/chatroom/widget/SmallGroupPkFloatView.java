/*
 * Runs a once-per-second tick on the view's message queue. The tick rewrites the countdown label
 * from the bound TimedItemInfo's end time and re-posts itself until the time is up. bindCountDown
 * stores the info and restarts the tick, and release stops it and drops the info. removeAllViews
 * is overridden so the label survives when other content is cleared.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.TimedItemInfo;

/**
 * Holder of the small-group PK game and its countdown (mm:ss to the end time of the PK stage).
 */
public class SmallGroupPkFloatView extends FrameLayout {

    private final TextView countDownView;
    private TimedItemInfo countDownInfo;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countDownInfo == null) {
                return;
            }
            // Whole seconds left, truncated: an end time 125,400 ms ahead gives 125, shown as
            // 02:05 after the label.
            long left = (countDownInfo.getEndTime() - System.currentTimeMillis()) / 1000L;
            // When time runs out the label is hidden and no further tick is posted; bindCountDown
            // or startCountDown starts it again.
            if (left <= 0) {
                countDownView.setVisibility(GONE);
                return;
            }
            countDownView.setText(String.format("%s %02d:%02d", countDownInfo.getLabel() == null ? "" : countDownInfo.getLabel(), left / 60, left % 60));
            countDownView.setVisibility(VISIBLE);
            postDelayed(this, 1000L);
        }
    };

    public SmallGroupPkFloatView(Context context) {
        this(context, null);
    }

    public SmallGroupPkFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countDownView = new TextView(context);
        countDownView.setTextColor(0xFFFFFFFF);
        countDownView.setVisibility(GONE);
        addView(countDownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void bindCountDown(TimedItemInfo info) {
        countDownInfo = info;
        startCountDown();
    }

    public void startCountDown() {
        // Removing any pending tick first keeps a second start from running two ticks at once.
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        addView(countDownView);
    }

    public void release() {
        removeCallbacks(tick);
        countDownInfo = null;
    }
}
