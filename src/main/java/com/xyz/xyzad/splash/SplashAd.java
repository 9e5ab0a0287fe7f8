/*
 * Splash-screen ad that loads through the base view and, once the presenter reports ready,
 * inflates a full-screen layout into the caller's container. show() wires the compliance panel,
 * touch capture, click tracking and action handling, the image load and a five-second close
 * countdown. It then posts onAdShown so impression bounds are read after layout. Touch points and
 * impression bounds go into base-class fields for the trackers to use. The closed flag is shared
 * by the close button and the countdown and is reset on each show().
 */
package com.xyz.xyzad.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.xyzad.R;
import com.xyz.xyzad.splash2.BaseAdView;
import com.xyz.xyzad.splash2.LoadListener;
import com.xyz.xyzad.model.AdData;
import com.xyz.xyzad.util.ImageLoader;
import com.xyz.xyzad.view.XyzCountAdCloseView;
import com.xyz.xyzad.util2.WebViewLauncher;

/**
 * 开屏广告对象，对外接口
 */
public class SplashAd extends BaseAdView {
    /**
     * May stay null; every callback in this class checks it before use.
     */
    SplashListener listener;

    public SplashAd(Context context, String adSlotId) {
        super(context, adSlotId);
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    /**
     * Each call hands the base class a fresh SplashRequest for the slot and forwards only load
     * success and failure to the listener.
     */
    public void requestAd() {
        super.loadAd(new SplashRequest(adSlotId), new LoadListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Nothing happens before the presenter is ready, or when the container or activity is missing
     * or the activity is destroyed; no callback reports these early returns.
     */
    public void show(final Activity activity, final ViewGroup container) {
        if (!getPresenter().isReady()) {
            return;
        }
        if (container == null || activity == null || activity.isDestroyed()) {
            return;
        }

        // 1、加载广告布局
        final View adView = LayoutInflater.from(activity).inflate(R.layout.xyz_splash_material, null);
        // Makes the compliance panel visible only when app info with a non-empty name exists;
        // otherwise the panel keeps its layout default.
        bindComplianceInfo(activity, adView);
        // 2、埋点
        adView.setOnTouchListener(this::onTouch);

        // 3、展示广告
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click trackers fire first, then the ad action runs, and only then is the
                // listener told.
                trackClick(adData.clickTrackers);
                handleAdAction(activity);
                if (listener != null) {
                    listener.onAdClicked(SplashAd.this);
                }
            }
        });
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_splash_image);
        // Falls back to the video material's URL when there is no image material or its URL is
        // empty; without a video material the empty URL is loaded.
        String imageUrl = "";
        if (imageMaterial != null) {
            imageUrl = imageMaterial.url;
        }
        ImageLoader.loadImage(activity, imageView, TextUtils.isEmpty(imageUrl) && videoMaterial != null ? videoMaterial.templateId : imageUrl);

        XyzCountAdCloseView adClose = (XyzCountAdCloseView) adView.findViewById(R.id.ad_count_close);
        adClose.setOnClickListener(view -> {
            onCloseClicked(view);
        });
        // Counts down from 5. Only a tick of zero or less closes the ad. The close button and the
        // countdown can each report onAdClosed, but the listener hears it only once.
        closed = false;
        adClose.startCountdown(5, sec -> onCountdownFinished(sec));

        // The view was inflated with a null root, so these params set its size; it fills the
        // container.
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 确保视图已经完成布局，获取大小和位置信息
        adView.post(() -> onAdShown(adView));
    }

    /**
     * Points are relative to the touched view and truncated to int; other actions, such as MOVE,
     * change nothing.
     */
    private boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        return false;
    }

    /**
     * Written by both close paths; only show() clears it, so a second show() can report a close
     * again.
     */
    private boolean closed;

    private void onCloseClicked(View view) {
        if (closed) {
            return;
        }
        closed = true;
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    private void onCountdownFinished(int sec) {
        if (sec <= 0 && !closed) {
            closed = true;
            if (listener != null) {
                listener.onAdClosed(this);
            }
        }
    }

    /**
     * Runs after layout, so getGlobalVisibleRect sees real bounds. For example, a view covering a
     * 1080x1920 area at the screen origin gives start (0,0) and end (1080,1920). The listener
     * hears onAdShown before the impression is tracked.
     */
    private void onAdShown(View adView) {
        if (this.listener != null) {
            this.listener.onAdShown(this);
        }
        Rect rect = new Rect();
        adView.getGlobalVisibleRect(rect);
        impStartPoint = new Point(rect.left, rect.top);
        impEndPoint = new Point(rect.right, rect.bottom);
        trackImpression(adData.impTrackers);
    }

    /**
     * Returns without change if any link from adData down to appInfo is null, or if the name is
     * null or empty; other fields alone never show the panel.
     */
    private void bindComplianceInfo(Activity activity, View parent) {

        if (parent == null) {
            return;
        }
        if (adData == null ||
                adData.adMaterial == null ||
                adData.adMaterial.creative == null ||
                adData.adMaterial.creative.appInfo == null) {
            return;
        }

        AdData.AdAppInfo appInfo = adData.adMaterial.creative.appInfo;
        if (appInfo.name == null || appInfo.name.isEmpty()) {
            return;
        }
        LinearLayout llDetail = parent.findViewById(R.id.ll_ad_app_compliance_info);
        llDetail.setVisibility(View.VISIBLE);
        TextView tvName = parent.findViewById(R.id.ad_app_name);
        TextView tvDetailVer = parent.findViewById(R.id.ad_app_develop);
        TextView tvVersion = parent.findViewById(R.id.ad_app_version);
        TextView tvFunction = parent.findViewById(R.id.ad_app_function);
        TextView tvPermiss = parent.findViewById(R.id.ad_app_permission);
        TextView tvPrivacy = parent.findViewById(R.id.ad_app_privacy);
        tvName.setText(appInfo.name);
        tvVersion.setText(appInfo.version);
        tvDetailVer.setText(appInfo.developer);
        // Each link captures the same appInfo object, so its URLs are read at tap time, not at
        // bind time.
        tvFunction.setOnClickListener(v -> openFunctionPage(activity, appInfo, v));
        tvPermiss.setOnClickListener(v -> openPermissionPage(activity, appInfo, v));
        tvPrivacy.setOnClickListener(v -> openPrivacyPage(activity, appInfo, v));
    }

    /**
     * The URL is passed on unchecked, so an absent URL reaches the launcher as null.
     */
    private static void openFunctionPage(Activity activity, AdData.AdAppInfo appInfo, View view) {
        WebViewLauncher.openUrl(activity, appInfo.functionUrl);
    }

    private static void openPermissionPage(Activity activity, AdData.AdAppInfo appInfo, View view) {
        WebViewLauncher.openUrl(activity, appInfo.permissionUrl);
    }

    private static void openPrivacyPage(Activity activity, AdData.AdAppInfo appInfo, View view) {
        WebViewLauncher.openUrl(activity, appInfo.privacyUrl);
    }
}
