package com.jallazo.busniess.welcome.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.xyz.xyzad.AdSdk;
import com.xyz.xyzad.model.AdItem;
import com.xyz.xyzad.splash.SplashAd;
import com.xyz.xyzad.splash.SplashListener;

/**
 * Shows the ad SDK's splash ad in the container once the app's own splash has nothing to show.
 * When the ad closes or fails the listener enters the next screen. A close that arrives while
 * the page is paused (for example after a tap opened the ad's page) waits until it resumes.
 */
public class SplashAdPresenter {
    private static final long LOAD_TIMEOUT = 3000;

    /**
     * true: the splash leads on to the next screen; false: the page only closes when done.
     */
    private final boolean enterNext;
    private final SplashCallback.Listener listener;
    private Activity activity;
    private ViewGroup container;
    private boolean paused;
    private boolean done;
    private boolean pendingNext;
    /** Set once the ad has loaded; from then on the ad's own close or countdown ends the splash. */
    private boolean shown;

    public SplashAdPresenter(boolean enterNext, SplashCallback.Listener listener) {
        this.enterNext = enterNext;
        this.listener = listener;
    }

    public void show(final Activity activity, final ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // The same splash placements as welcome/ad/AdLoader: the test one in the SDK's test mode.
        final SplashAd splashAd = new SplashAd(activity, AdSdk.isTestModel() ? "3000133" : "3000143");
        splashAd.setListener(new SplashListener() {
            @Override
            public void onLoaded() {
                if (done) {
                    return;
                }
                shown = true;
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        splashAd.show(activity, container);
                    }
                });
            }

            @Override
            public void onFailed() {
                next();
            }

            @Override
            public void onAdShown(AdItem ad) {
            }

            @Override
            public void onAdClicked(AdItem ad) {
            }

            @Override
            public void onAdClosed(AdItem ad) {
                next();
            }
        });
        splashAd.requestAd();
        // A request that never answers must not hold the launch.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    next();
                }
            }
        }, LOAD_TIMEOUT);
    }

    public void resume() {
        paused = false;
        if (pendingNext) {
            pendingNext = false;
            leave();
        }
    }

    public void pause() {
        paused = true;
    }

    private void next() {
        if (done) {
            return;
        }
        done = true;
        if (paused) {
            pendingNext = true;
        } else {
            leave();
        }
    }

    private void leave() {
        if (enterNext) {
            if (listener != null) {
                listener.enterNextScreen();
            }
        } else if (activity != null) {
            activity.finish();
        }
    }
}
