/*
 * Wraps one single-line TextView set up as an endless marquee. Text changes come through
 * setTopDsc, and startPlay and stopPlay turn the scrolling on and off through the view's selected
 * state.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One line of the call screen's topic tips. A line longer than the width scrolls (marquee) while
 * it is the one being played.
 */
public class TopsDscTextContainer extends FrameLayout {
    private final TextView textView;

    public TopsDscTextContainer(Context context) {
        this(context, null);
    }

    public TopsDscTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever once it starts.
        textView.setMarqueeRepeatLimit(-1);
        textView.setTextColor(0xFFFFFFFF);
        // This TextView overload takes sp units, so the text follows the user's font scale.
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTopDsc(String text) {
        // A null text shows an empty line.
        textView.setText(text == null ? "" : text);
    }

    public void startPlay() {
        // A TextView marquee only scrolls while the view is selected or focused, so selection is
        // the switch that starts it.
        textView.setSelected(true);
    }

    public void stopPlay() {
        textView.setSelected(false);
    }
}
