/*
 * Decides at start whether to run the launch flow, then, once LaunchChecker reports ready, hosts a
 * SplashAdView and, if that view finds no ad, a SplashAdPresenter in the same container. Both
 * paths end in enterNextScreen, which routes logged-in users via LoginRouter with push, wake-up
 * and ad jump data, sends others to LoginActivity, and finishes this activity.
 */
package com.jallazo.busniess.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.status.AppStatus;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.check.LaunchChecker;
import com.jallazo.busniess.welcome.splash.SplashAdPresenter;
import com.jallazo.busniess.welcome.splash.SplashCallback;
import com.jallazo.busniess.welcome.splash.SplashStarter;
import com.jallazo.busniess.welcome.splashview.SplashAdView;
import com.jallazo.common.data.AppLaunchState;
import com.jallazo.lib.common.utils.ActivityStarter;
import com.jallazo.wockaihei.R;

/**
 * 欢迎页面 包含启动广告
 */
public class WelcomeActivity extends BaseActivity implements SplashCallback.Listener {
    private SplashAdPresenter presenter;
    private SplashAdView splashAdView;
    /**
     * Guards showSplash so the ad view is created and added only once, even if the ready callback
     * fires more than once.
     */
    private boolean splashPending = true;
    /**
     * Stays null unless the user taps an ad; enterNextScreen passes it to LoginRouter as is.
     */
    private Bundle jumpInfo;

    /**
     * Restarts the welcome flow from elsewhere: the flag makes onCreate show the splash even when
     * the app has already launched, and a calling activity is finished so it does not stay behind.
     */
    public static void restartFromLogin(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        ActivityStarter.start(context, WelcomeActivity.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // && binds tighter than ||, so the splash runs when extras exist and the flag is true, or
        // when the app has not launched yet; since the flag defaults to true, any extras bundle
        // without it also passes.
        if (extras != null && extras.getBoolean("login_from_out_login", true) || !AppLaunchState.isLaunched()) {
            setContentView(R.layout.main_welcome_view);
            SplashStarter.startSplashServices(this);
            //显示展示广告
            LaunchChecker.check(this, new LaunchChecker.Callback() {
                @Override
                public void onReady() {
                    showSplash();
                }
            });
        } else {
            finish();
        }
    }

    private void showSplash() {
        if (splashPending) {
            splashPending = false;
            final FrameLayout adContainer = findViewById(R.id.splash_root_layout);
            splashAdView = new SplashAdView(this);
            splashAdView.show(new SplashAdView.SplashAdListener() {
                @Override
                public void onNoAd() {
                    // Clearing the container drops the custom ad view before the presenter fills
                    // the same layout.
                    adContainer.removeAllViews();
                    presenter = new SplashAdPresenter(true, WelcomeActivity.this);
                    presenter.show(WelcomeActivity.this, adContainer);
                }

                @Override
                public void onSkip() {
                    enterNextScreen();
                }

                @Override
                public void onJump(String data) {
                    jumpInfo = new Bundle();
                    jumpInfo.putString("jump_Info", data);
                    enterNextScreen();
                }
            });
            adContainer.addView(splashAdView);
        }
    }

    @Override
    public void enterNextScreen() {
        // Ad callbacks can arrive after the activity is gone, so starting another screen is
        // skipped then.
        if (isActivityDestroyed()) return;
        if (AppStatus.isLoggedIn()) {
            Intent intent = getIntent();
            LoginRouter.route(this,
                    intent != null ? intent.getBundleExtra("push_data") : null,
                    intent != null ? intent.getBundleExtra("wake_up_data") : null,
                    jumpInfo);
            finish();
        } else {
            //走登录流程
            ActivityStarter.start(this, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is only set on the no-ad path, so nothing is forwarded while the custom ad
        // view is showing.
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAdView != null) {
            // Removing every pending handler callback stops the ad timeout and countdown from
            // calling the listener after destroy.
            splashAdView.cancelTimeout();
        }
    }

}
