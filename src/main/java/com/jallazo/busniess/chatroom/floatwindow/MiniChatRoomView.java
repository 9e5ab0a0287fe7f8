/*
 * Lays a centre-cropped cover image under a close mark in the top end corner. bind stores the bean
 * and loads or clears the cover with Glide. setMiniChatRoomCallback stores the receiver of taps.
 * Both tap handlers act only when a bean and a callback are both set, so after clear any tap does
 * nothing.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The floating card of a minimized room: the room cover; a tap goes back into the room, the
 * close mark leaves it.
 */
public class MiniChatRoomView extends FrameLayout {

    public interface MiniChatRoomCallback {
        void onEnter(Context context, MiniChatRoomBean bean);

        void onClose(MiniChatRoomBean bean);

        /** No screen can host the window: the room stays minimized without one. */
        default void onBeanReady(MiniChatRoomBean bean) {
        }
    }

    private final ImageView coverView;
    private final TextView closeView;
    private MiniChatRoomBean bean;
    private MiniChatRoomCallback callback;

    public MiniChatRoomView(Context context) {
        this(context, null);
    }

    public MiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(0xFFFFFFFF);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // A tap anywhere on the card enters the room; the close mark has its own listener, so a
        // tap on it goes to onClose instead.
        setOnClickListener(v -> {
            if (callback != null && bean != null) {
                callback.onEnter(getContext(), bean);
            }
        });
        closeView.setOnClickListener(v -> {
            if (callback != null && bean != null) {
                callback.onClose(bean);
            }
        });
    }

    public void bind(MiniChatRoomBean bean) {
        this.bean = bean;
        // A null bean, or a null or empty cover, clears the image; the bean is stored either way,
        // even when null.
        if (bean != null && bean.getCover() != null && !bean.getCover().isEmpty()) {
            // The application context ties the Glide request to the app's lifecycle rather than to
            // an activity's.
            Glide.with(getContext().getApplicationContext()).load(bean.getCover()).into(coverView);
        } else {
            Glide.with(getContext().getApplicationContext()).clear(coverView);
        }
    }

    public void setMiniChatRoomCallback(MiniChatRoomCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops both bean and callback so stale taps are ignored, and blanks the image.
     */
    public void clear() {
        bean = null;
        callback = null;
        coverView.setImageDrawable(null);
    }
}
