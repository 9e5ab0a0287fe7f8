/*
 * Shows a recommended user as a full-screen LoveRecommendDialog view added to the content root of
 * the top activity. It keeps that view on the foreground activity by listening to ActivityTracker
 * visibility events, attaching on foreground and detaching on background. A choice made in the
 * view dismisses the overlay first and then forwards the operate type to the caller. The current
 * activity, dialog, user and callback live in one double-checked singleton, and show first removes
 * the previous dialog view from the top activity.
 */
package com.jallazo.busniess.recommend.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.dialog.LoveRecommendDialog;
import com.jallazo.busniess.recommend.model.RecommendUser;

/**
 * 所有界面推荐：外层管理类
 */
public class RecommendOverlay {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile RecommendOverlay instance;

    public static RecommendOverlay getInstance(){
        if (instance == null){
            synchronized (RecommendOverlay.class){
                if (instance == null){
                    instance = new RecommendOverlay();
                }
            }
        }
        return instance;
    }

    /**
     * The activity whose content root holds the dialog; set to null while that activity is in the
     * background.
     */
    public Activity currentActivity;
    private LoveRecommendDialog dialog;
    private RecommendUser user;
    private RecommendChoiceCallback callback;

    public void show(RecommendUser user, RecommendChoiceCallback callback){
        // With no top activity, show does nothing and the callback never fires.
        Activity activity = ActivityStack.top();
        if (activity != null) {
            //先从当前界面移除上一次的弹框
            detachDialog(activity);
            //加入到当前界面
            currentActivity = activity;
            this.user = user;
            this.callback = callback;
            dialog = new LoveRecommendDialog(activity);
            ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setLayoutParams(dialogParams);
            dialog.bind(this.user, new RecommendChoiceCallback() {
                @Override
                public void onChoice(int operateType) {
                    // Read before dismiss(), because dismiss sets the callback field to null.
                    RecommendChoiceCallback choiceCallback = RecommendOverlay.this.callback;
                    //一旦点击消失框
                    dismiss();
                    if (choiceCallback != null){
                        choiceCallback.onChoice(operateType);
                    }
                }
            });

            //addView的动画效果从上到下
            ObjectAnimator objAnimator1 = ObjectAnimator.ofFloat(dialog, "translationY", -DimenUtils.dp2px(500), 0f);
            ObjectAnimator objAnimator2 = ObjectAnimator.ofFloat(dialog, "alpha", 0.6f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(objAnimator1, objAnimator2);
            set.setDuration(800);
            set.setInterpolator(new AccelerateInterpolator());
            set.start();

            //界面切换时，弹框跟随当前前台界面
            ActivityTracker.addCallback(lifecycleCallback);
            //新界面显示
            attachDialog(activity);
        }
    }

    public void dismiss(){
        // Cleared first so that a later attachDialog, for example from onForeground, will not add
        // the view again.
        user = null;
        if (dialog != null){
            dialog.release();
        }
        // onBackground clears currentActivity, so this falls back to the current top activity to
        // still remove the view.
        if (currentActivity == null){
            currentActivity = ActivityStack.top();
        }
        detachDialog(currentActivity);
        ActivityTracker.removeCallback(lifecycleCallback);
        dialog = null;
        currentActivity = null;
        callback = null;
    }

    private void attachDialog(Activity activity){
        if (dialog != null && activity != null){
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            // A view can have only one parent, so it is removed from its old parent before being
            // added to the new root.
            ViewParent parent = dialog.getParent();
            if (parent instanceof ViewGroup){
                ((ViewGroup)parent).removeView(dialog);
            }
            if (rootView != null){
                // A null user means the overlay was dismissed or destroyed, so the view is not
                // re-added.
                if (user != null) {
                    rootView.addView(dialog);
                }
            }
        }
    }

    private void detachDialog(Activity activity){
        if (dialog != null && activity != null){
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            if (rootView != null){
                rootView.removeView(dialog);
            }
        }
    }

    /**
     * Unlike dismiss, this leaves the dialog field set and does not remove the view from a content
     * root. Clearing user still keeps attachDialog from adding it again.
     */
    public void destroy(){
        user = null;
        if (dialog != null){
            dialog.release();
        }
        ActivityTracker.removeCallback(lifecycleCallback);
        currentActivity = null;
        callback = null;
    }

    /**
     * Moves the dialog with the foreground activity: it is attached on onForeground, detached on
     * onBackground, and currentActivity is updated to match.
     */
    private final ActivityTracker.ActivityVisibilityListener lifecycleCallback = new ActivityTracker.ActivityVisibilityListener() {
        @Override
        public void onForeground(Activity activity) {
            currentActivity = activity;
            attachDialog(activity);
        }

        @Override
        public void onBackground(Activity activity) {
            currentActivity = null;
            detachDialog(activity);
        }
    };
}
