/*
 * Shows or hides an image view according to a URL read from WocPrefs, with the image loaded
 * through Glide. start reads the URL and either loads it or falls back to stop. stop hides the
 * view and clears the Glide request. The two share shownUrl, so repeated start calls with an
 * unchanged URL do not reload the image.
 */
package com.jallazo.busniess.main.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallazo.business.common.cache.WocPrefs;

/**
 * The festival decoration over the main screen. Its image comes from the server config
 * (polling_main_festival_anim); with none set the widget stays hidden.
 */
public class MainFestivalWidget extends ImageView {
    /**
     * The URL currently loaded into the view, or null after stop or before the first load.
     */
    private String shownUrl;

    public MainFestivalWidget(Context context) {
        this(context, null);
    }

    public MainFestivalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setVisibility(GONE);
    }

    public void start() {
        String url = WocPrefs.getString3("polling_main_festival_anim", "");
        if (TextUtils.isEmpty(url)) {
            stop();
            return;
        }
        Context context = getContext();
        // Glide rejects loads for a destroyed Activity, so the method returns before touching it.
        // Visibility is left unchanged in that case.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        setVisibility(VISIBLE);
        if (!url.equals(shownUrl)) {
            shownUrl = url;
            Glide.with(this).load(url).into(this);
        }
    }

    public void stop() {
        setVisibility(GONE);
        // The Glide request is cleared only if something was loaded. It is skipped for a destroyed
        // Activity for the same reason as in start.
        if (shownUrl != null) {
            shownUrl = null;
            Context context = getContext();
            if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                Glide.with(this).clear(this);
            }
        }
    }
}
