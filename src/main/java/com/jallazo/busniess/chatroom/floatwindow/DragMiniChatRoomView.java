/*
 * Holds one MiniChatRoomView, a square 64 dp card anchored to the bottom end, and moves it by
 * translation in response to the card's own touches. The drag state (raw down point, translation
 * at down, dragging flag) lives in fields shared across one gesture. bind, setMiniChatRoomCallback
 * and clear only forward to the card.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Full-screen holder of the floating room card; the card can be dragged anywhere on screen.
 * Touches outside the card pass through to the screen below.
 */
public class DragMiniChatRoomView extends FrameLayout {

    private final MiniChatRoomView miniView;
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    public DragMiniChatRoomView(Context context) {
        this(context, null);
    }

    public DragMiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The card size is 64 dp in pixels: at density 2.0 it is 128 px, which gives a bottom
        // margin of 256 px and an end margin of 32 px.
        int size = (int) (getResources().getDisplayMetrics().density * 64);
        miniView = new MiniChatRoomView(context);
        LayoutParams lp = new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        lp.bottomMargin = size * 2;
        lp.rightMargin = size / 4;
        addView(miniView, lp);
        miniView.setOnTouchListener((v, event) -> onDrag(event));
    }

    private boolean onDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = miniView.getTranslationX();
                startY = miniView.getTranslationY();
                dragging = false;
                // Returning false lets the card's own click handling also see the press, so a tap
                // without movement still reaches its click listener.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Dragging starts once the summed distance passes 16 px, for example dx 10 and dy
                // 7 gives 17. After that it stays on, even if the finger comes back.
                if (dragging || Math.abs(dx) + Math.abs(dy) > 16) {
                    dragging = true;
                    // Offsets are added to the translation saved at down, so drags build on each
                    // other: a start of 100 moved by -30 gives 70.
                    miniView.setTranslationX(startX + dx);
                    miniView.setTranslationY(startY + dy);
                    return true;
                }
                return false;
            default:
                // Up and cancel return the flag, so a gesture that dragged is consumed and does
                // not also fire the card's click.
                return dragging;
        }
    }

    public void bind(MiniChatRoomBean bean) {
        miniView.bind(bean);
    }

    public void setMiniChatRoomCallback(MiniChatRoomView.MiniChatRoomCallback callback) {
        miniView.setMiniChatRoomCallback(callback);
    }

    public void clear() {
        miniView.clear();
    }
}
