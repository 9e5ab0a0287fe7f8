/*
 * Lays itself out in code, whether inflated from XML or made in code: a vertical, centred column
 * with an ImageView above a grey, 14sp, centred TextView, 10dp apart. The setters change the
 * picture and the text afterwards. getEmptyTextView hands out the TextView itself for any further
 * styling.
 */
package com.jallazo.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a picture over a line of text.
 */
public class RecycleEmptyView extends LinearLayout {

    private final ImageView emptyImage;
    private final TextView emptyText;

    public RecycleEmptyView(Context context) {
        // Passes null attrs, so both constructors build the same two children.
        this(context, null);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        emptyImage = new ImageView(context);
        addView(emptyImage);
        emptyText = new TextView(context);
        // Opaque mid grey; setEmptyTextColor replaces it.
        emptyText.setTextColor(0xFF999999);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 10dp in pixels, cut toward zero by the int cast: 20px at density 2.0, 26px at density
        // 2.625.
        lp.topMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
        addView(emptyText, lp);
    }

    public void setEmptyImageResource(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    public void setEmptyText(int stringResId) {
        emptyText.setText(stringResId);
    }

    public void setEmptyTextColor(int color) {
        emptyText.setTextColor(color);
    }

    public TextView getEmptyTextView() {
        return emptyText;
    }
}
