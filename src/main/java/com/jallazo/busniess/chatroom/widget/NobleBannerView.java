/*
 * Plays one banner at a time. showUser marks the view busy, fills in the avatar and name, and
 * chains three steps: a slide-in from the right screen edge, a pause, and a slide-out past the
 * left edge. The busy flag and the callback together let a caller queue users: it checks isBusy
 * before handing over the next user and continues when the listener fires.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.bean.AudienceUser;

/**
 * One noble-entry banner: slides in with the entering user's avatar and name, stays 3 s, slides
 * out, then tells the listener (true) that it is free for the next user.
 */
public class NobleBannerView extends LinearLayout {

    private static final long SHOW_MS = 3000L;
    private final ImageView avatarView;
    private final TextView nameView;
    private SingleCallback<Boolean> animationListener;
    /**
     * True from the start of showUser until the slide-out's end action runs.
     */
    private boolean busy;

    public NobleBannerView(Context context) {
        this(context, null);
    }

    public NobleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = NobleEnterAnimView.BANNER_SIZE;
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        addView(nameView);
        setVisibility(INVISIBLE);
    }

    public void setAnimationListener(SingleCallback<Boolean> listener) {
        animationListener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    public void showUser(AudienceUser user) {
        busy = true;
        nameView.setText(user.getNickName());
        // Loading through the application context ties the image request to the application rather
        // than to an activity.
        Glide.with(getContext().getApplicationContext()).load(user.getHeadImg()).into(avatarView);
        // The screen width in pixels is the off-screen start and, negated, the off-screen end. On
        // a 1080-pixel screen the banner moves from 1080 to 0, waits, then moves to -1080, and
        // each move takes 300 ms.
        float width = getResources().getDisplayMetrics().widthPixels;
        setTranslationX(width);
        setVisibility(VISIBLE);
        animate().translationX(0).setDuration(300).withEndAction(() ->
                postDelayed(() -> animate().translationX(-width).setDuration(300).withEndAction(() -> {
                    setVisibility(INVISIBLE);
                    busy = false;
                    if (animationListener != null) {
                        animationListener.onCallback(true);
                    }
                }).start(), SHOW_MS)).start();
    }
}
