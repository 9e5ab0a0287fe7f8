// Stand-in for SimpleRatingBar (com.willy.ratingbar.BaseRatingBar): a row of 5 stars; touching or
// dragging sets the rating (whole stars) and reports it to the listener.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {
    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * Fixed at five and XML attributes are not read, unlike the library's srb_numStars and
     * setNumStars.
     */
    private int numStars = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < numStars; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(24);
            star.setGravity(Gravity.CENTER);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public int getNumStars() {
        return numStars;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float value, boolean fromUser) {
        float r = Math.max(0, Math.min(numStars, value));
        if (r == rating) return;
        rating = r;
        refresh();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(0xFF, 0xC1, 0x07) : Color.LTGRAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Whole stars only, rounded up (a touch 30% across five stars gives 1.5, then 2),
            // unlike the library's step size.
            setRating((float) Math.ceil(event.getX() / getWidth() * numStars), true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
