package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Combo count of a small gift ticker ("x12"), drawn with the digit images.
 */
public class NumberTickerView extends FrameLayout {

    private NumberImageView numberView;

    public NumberTickerView(Context context) {
        super(context);
        init(context);
    }

    public NumberTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        numberView = new NumberImageView(context);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * @param number combo count
     * @param large  true when the count has gone past 9 (the view grows a little)
     */
    public void setNumber(int number, boolean large) {
        numberView.setText(number > 0 ? "x" + number : "");
        float scale = large ? 1.1f : 1f;
        numberView.setScaleX(scale);
        numberView.setScaleY(scale);
    }

    public void clear() {
        numberView.setText("");
    }
}
