/*
 * Adds an arrow to the message-style text tab. The constructor takes the text out of the frame and
 * puts it in a horizontal row with the arrow; setExpandable shows or hides the arrow, and
 * setExpanded turns it.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text tab with an optional expand arrow beside the text.
 */
public class SimplePagerTitleViewForCommunity extends SimplePagerTitleViewForMessage {

    private final ImageView arrow;
    private boolean expandable;
    private boolean expanded;

    public SimplePagerTitleViewForCommunity(Context context) {
        super(context);
        TextView textView = getTextView();
        // The text must leave the frame before it can join the row, because a view can have only
        // one parent.
        removeView(textView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(textView);
        arrow = new ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        arrow.setVisibility(GONE);
        row.addView(arrow);
        // Index 0 puts the row below the selection bar in drawing order, so the bar stays on top.
        addView(row, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** An expandable tab shows an arrow; expanded turns it up (a list is open under the tab). */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        arrow.setVisibility(expandable ? VISIBLE : GONE);
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The turn is applied even while the arrow is hidden, so it is already right when
        // setExpandable(true) shows it.
        arrow.setRotation(expanded ? 180f : 0f);
    }
}
