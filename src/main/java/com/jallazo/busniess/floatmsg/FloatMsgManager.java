/*
 * Shows pushed messages as a temporary bar over whichever activity is in front, and tracks that
 * activity through application lifecycle callbacks. register must run first: it sets
 * currentActivity and hooks the callbacks once, after which onActivityResumed updates it and
 * onActivityDestroyed clears it. show posts to a main-thread handler, so it can be called from any
 * thread. showOn adds a TextView to the activity's decor view and schedules its removal after
 * SHOW_MS. A tap removes the bar and passes jump_type and jump_value to BannerJumper as a
 * BannerBean.
 */
package com.jallazo.busniess.floatmsg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.jump.BannerJumper;


import org.json.JSONObject;

/**
 * Floating messages pushed over the long link (FLOAT_MESSAGE): a bar at the top of the current
 * screen for a few seconds; a tap follows its jump (jump_type / jump_value, as banners do).
 * It also keeps the activity in front ({@link #currentActivity}).
 */
public class FloatMsgManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The time in milliseconds that a bar stays before its delayed removal runs.
     */
    private static final long SHOW_MS = 4000L;
    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls still get one
     * instance.
     */
    private static FloatMsgManager instance;

    /** The activity in front, or null. */
    public Activity currentActivity;

    /**
     * Bound to the main looper, so both adding the bar and its delayed removal run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes sure the callbacks are registered only once, even when register is called again from a
     * recreated main screen.
     */
    private boolean registered;

    public static synchronized FloatMsgManager getInstance() {
        if (instance == null) {
            instance = new FloatMsgManager();
        }
        return instance;
    }

    /** Starts following the activities of the app (called from the main screen). */
    public void register(Activity activity) {
        // Set right away, so messages can show before any resume callback has arrived.
        currentActivity = activity;
        if (!registered) {
            registered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void show(final JSONObject data) {
        if (data == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // currentActivity is read when the runnable runs, not when show was called, so the
                // bar goes to the activity in front at that moment.
                showOn(currentActivity, data);
            }
        });
    }

    private void showOn(final Activity activity, final JSONObject data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // content is preferred and title is the fallback. optString returns an empty string for a
        // missing key, so with both missing or empty nothing is shown.
        String text = data.optString("content");
        if (TextUtils.isEmpty(text)) {
            text = data.optString("title");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView bar = new TextView(activity);
        bar.setText(text);
        bar.setTextColor(0xFFFFFFFF);
        bar.setBackgroundColor(0xCC000000);
        // 12dp converted to pixels. The top padding is three times that, so at density 2.0 the
        // sides get 24px and the top gets 72px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad * 3, pad, pad);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap removes the bar at once. The delayed removal still runs later, but
                // removeView of a view that is no longer a child does nothing.
                decor.removeView(bar);
                BannerBean bean = new BannerBean();
                bean.setJumpType(data.optString("jump_type"));
                bean.setValues(data.optString("jump_value"));
                BannerJumper.jump(activity, bean, "from_float_msg");
            }
        });
        // These params stretch the bar across the full width and pin it to the top of the decor
        // view.
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Each call schedules its own removal, so several messages arriving close together stack
        // as separate bars, each with its own timer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(bar);
            }
        }, SHOW_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any activity that resumes becomes the target for later bars.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so destroying an
        // activity in the background does not wipe the reference to the one in front.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
