/*
 * Entry for the rocket activity, built in code: a vertical stack of a 48 dp icon over a small
 * white progress label. It stays hidden until setData gets a running activity. The latest info is
 * kept so the click listener can open its jump URL. release drops that info and hides the view.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;

/**
 * The rocket (sky ball) activity entry: icon and progress; a tap opens the activity page.
 */
public class AudioRocketLayer extends LinearLayout {

    private final ImageView iconView;
    private final TextView progressView;
    private RocketActivityInfo info;

    public AudioRocketLayer(Context context) {
        this(context, null);
    }

    public AudioRocketLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        // At a density of 3, 48 dp becomes a 144 px square.
        int size = (int) (getResources().getDisplayMetrics().density * 48);
        addView(iconView, new LayoutParams(size, size));
        progressView = new TextView(context);
        progressView.setTextColor(0xFFFFFFFF);
        progressView.setTextSize(10);
        addView(progressView);
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Taps do nothing without info, as after release, or when the URL is empty.
            if (info != null && !TextUtils.isEmpty(info.getJumpUrl())) {
                H5Navigator.openH5(getContext(), info.getJumpUrl());
            }
        });
    }

    /** null or an activity not running (status 0) hides the entry. */
    public void setData(RocketActivityInfo info) {
        this.info = info;
        if (info == null || info.getStatus() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // An empty icon URL keeps whatever image was loaded before.
        if (!TextUtils.isEmpty(info.getIcon())) {
            Glide.with(getContext().getApplicationContext()).load(info.getIcon()).into(iconView);
        }
        // Progress 3 of total 10 reads "3/10".
        progressView.setText(info.getProgress() + "/" + info.getTotal());
    }

    public void release() {
        info = null;
        setVisibility(GONE);
    }
}
