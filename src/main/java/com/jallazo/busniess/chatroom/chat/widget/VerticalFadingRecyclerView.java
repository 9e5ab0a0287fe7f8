/*
 * A RecyclerView that fades only its top edge, over 50 dp by default. It also stops every ancestor
 * from intercepting its touches, so an enclosing scrollable never takes its gestures.
 */
package com.jallazo.busniess.chatroom.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;

public class VerticalFadingRecyclerView extends RecyclerView {

    public VerticalFadingRecyclerView(Context context) {
        super(context);
        init();
    }

    public VerticalFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalFadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so the fade is on however the view is inflated or created.
     */
    private void init() {
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(DimenUtils.dp(50));
    }

    /**
     * Takes pixels, not dp, unlike the 50 dp default set in init.
     */
    public void setCustomFadingEdgeLength(int edgeLength) {
        setFadingEdgeLength(edgeLength);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();// 上边缘强度
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero strength means no fade is drawn at the bottom, whatever the scroll position.
        return 0f; // 下边缘不渐变
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event, so the parent is asked not to intercept for the whole gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

}
