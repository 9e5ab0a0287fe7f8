/*
 * Shows the playmate calling recommendation as a full-screen view added to the top activity's
 * content container, not in its own window, and keeps it visible as activities change. show builds
 * a new PlaymateCallingRecommendDialog, slides and fades it in, registers an ActivityTracker
 * listener and attaches the view. The listener then moves the view into each activity that comes
 * to the foreground and removes it from one that goes to the background. When the user chooses,
 * dismiss first hides and detaches the view and clears the shared state, and only then is the
 * choice passed to the caller. release offers a lighter teardown that hides the view and stops
 * tracking.
 */
package com.jallazo.busniess.playmate_calling.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.playmate_calling.bean.CallRequestInfo;
import com.jallazo.busniess.playmate_calling.dialog.PlaymateCallingRecommendDialog;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;

public class PlaymateCallingRecommendController {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile PlaymateCallingRecommendController instance;

    private PlaymateCallingRecommendDialog dialog;

    /**
     * The activity whose container holds the view, or null after a background event. dismiss falls
     * back to the top activity when this is null.
     */
    public Activity activity;
    /**
     * Non-null only while a prompt is live. attach refuses to add the view once dismiss or release
     * has cleared it, so a late foreground event cannot bring the prompt back.
     */
    private CallRequestInfo callingInfo;
    private RecommendChoiceCallback callback;

    public static PlaymateCallingRecommendController getInstance() {
        if (instance == null) {
            synchronized (PlaymateCallingRecommendController.class) {
                if (instance == null) {
                    instance = new PlaymateCallingRecommendController();
                }
            }
        }
        return instance;
    }

    public void show(CallRequestInfo callInfo, RecommendChoiceCallback callback) {
        Activity activity = ActivityStack.top();
        // Without a top activity nothing is shown and no field changes.
        if (activity == null) {
            return;
        }
        // The previous view is still held in dialog at this point, so it is removed from this
        // activity before the field is replaced. This keeps an earlier prompt from staying stacked
        // under the new one.
        this.detach(activity);

        //挂载新的 View
        this.activity = activity;
        this.callingInfo = callInfo;
        this.callback = callback;
        this.dialog = new PlaymateCallingRecommendDialog(activity);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setLayoutParams(params);
        // dismiss runs before the caller's callback, so the view and the listener are gone by the
        // time the manager reacts.
        dialog.setData(this.callingInfo, new RecommendChoiceCallback() {
            @Override
            public void onChoice(int type) {
                dismiss();
                if (PlaymateCallingRecommendController.this.callback != null) {
                    PlaymateCallingRecommendController.this.callback.onChoice(type);
                }
            }
        });

        AnimatorSet aniSet = new AnimatorSet();
        // The view starts 500 dp above its place at 60% opacity and settles at full opacity after
        // 800 ms. The accelerating interpolator makes it start slowly and end fast.
        aniSet.playTogether(ObjectAnimator.ofFloat(this.dialog, "translationY", -DimenUtils.dp(500), 0),
                ObjectAnimator.ofFloat(this.dialog, "alpha", 0.6f, 1.0f));
        aniSet.setDuration(800);
        aniSet.setInterpolator(new AccelerateInterpolator());
        aniSet.start();

        // The listener is registered before attaching, so every later foreground or background
        // change moves the view.
        ActivityTracker.addCallback(listener);
        this.attach(activity);
    }

    public void dismiss() {
        // Cleared first, so an attach that follows cannot add the view again.
        this.callingInfo = null;

        //立刻隐藏
        if (this.dialog != null) {
            this.dialog.hide();
        }

        if (this.activity == null) {
            // After a background event activity is null, so the current top activity is used to
            // find a container to remove the view from.
            this.activity = ActivityStack.top();
        }

        this.detach(this.activity);
        this.activity = null;
        this.dialog = null;

        ActivityTracker.removeCallback(listener);
    }

    private final ActivityTracker.ActivityVisibilityListener listener = new ActivityTracker.ActivityVisibilityListener() {
        @Override
        public void onForeground(Activity activity) {
            PlaymateCallingRecommendController.this.activity = activity;
            PlaymateCallingRecommendController.this.attach(activity);
        }

        @Override
        public void onBackground(Activity activity) {
            PlaymateCallingRecommendController.this.activity = null;
            PlaymateCallingRecommendController.this.detach(activity);
        }
    };

    /**
     * A view can have only one parent, so it is taken out of any old container before being added
     * here. If callingInfo is null, it ends up attached nowhere.
     */
    private void attach(Activity top) {
        if (dialog == null || top == null) {
            return;
        }
        ViewGroup contentContainer = top.findViewById(android.R.id.content);

        //这里移除可能在别处的父容器
        ViewParent parent = this.dialog.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(dialog);
        }
        if (contentContainer != null && callingInfo != null) {
            contentContainer.addView(dialog);
        }
    }

    /**
     * This removes the view only from the given activity's container; if the view sits under
     * another parent, it stays there.
     */
    private void detach(Activity top) {
        if (dialog == null || top == null) {
            return;
        }
        ViewGroup contentContainer = top.findViewById(android.R.id.content);
        if (contentContainer != null) {
            contentContainer.removeView(dialog);
        }
    }

    /**
     * Unlike dismiss, this leaves the view in its container and keeps the dialog and activity
     * fields, and it does not invoke the caller's callback. Clearing callingInfo still stops any
     * later attach from adding the view again.
     */
    public void release() {
        this.callingInfo = null;
        if (dialog != null) {
            dialog.hide();
        }

        ActivityTracker.removeCallback(listener);
    }
}
