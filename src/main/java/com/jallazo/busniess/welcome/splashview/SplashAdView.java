/*
 * Shows a splash ad image from SplashAdLoader with a countdown skip button, or reports that there
 * is none. show checks login and privacy, arms a two-second timeout and loads the ad list; the
 * loader result, a failure or the timeout then decides between showing an ad and onNoAd. A shown
 * ad ends in onSkip when the countdown runs out or skip is tapped, or in onJump with JSON of the
 * jump type and value when a tappable image is tapped. Per-ad counts in WocPrefs cap showings per
 * day.
 */
package com.jallazo.busniess.welcome.splashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.status.AppStatus;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.stat.StatReporter;
import com.jallazo.busniess.welcome.splashview.loader.SplashAdLoader;
import com.jallazo.busniess.welcome.splashview.model.SplashAdData;
import com.jallazo.lib.common.utils.DateUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义开屏广告view
 *
 */
public class SplashAdView extends RelativeLayout {
    private ImageView adImage;   //广告图片展示
    private TextView skipText;     //广告跳过展示
    /**
     * Bound to the main looper so the timeout and countdown runnables run on the UI thread where
     * they change views; cancelTimeout clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int countdown;//倒计时

    private SplashAdListener listener;     //自定义结果回调

    /**
     * Once the timeout has reported no ad, late loader results are ignored so an ad never appears
     * after onNoAd.
     */
    private boolean timeoutReached = false;
    private LinearLayout detailLayout;
    /**
     * Null until an ad is chosen, so taps on the image before then do nothing.
     */
    private SplashAdData currentAd = null;

    public SplashAdView(Context context) {
        super(context);
        initView(context);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_splash_view, this);
        adImage = findViewById(R.id.iv_splash);
        skipText = findViewById(R.id.tv_skip);
        detailLayout = findViewById(R.id.ll_detail);
        //图片点击响应事件
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads whose jump type is "0" ignore taps; the same test decides whether the detail
                // layout is shown.
                if (currentAd != null && !TextUtils.equals("0", currentAd.getJumpType())) {
                    JSONObject wakeUpData = new JSONObject();
                    try {
                        wakeUpData.put("jump_type", currentAd.getJumpType());
                        wakeUpData.put("jump_value", currentAd.getJumpValue());
                    } catch (Exception exception) {
                    }
                    // The countdown is stopped first so it cannot later fire onSkip after the jump
                    // has been reported.
                    stopCountdown();
                    notifyJump(wakeUpData.toString());
                    //开屏广告点击数统计
                    StatReporter.reportClick("100001191", currentAd.getAdId());
                }
            }
        });
        //跳过按钮响应事件
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the countdown keeps it from reporting a second skip when it reaches
                // zero.
                stopCountdown();
                notifySkipped();
            }
        });
    }

    public void show(SplashAdListener listener) {
        // Stored before either branch because notifyNoAd may be called right here.
        this.listener = listener;
        if (shouldShowSplash()) {
            //资源2秒拉取超时
            handler.postDelayed(timeoutRunnable, 2000);
            //获取配置
            getSplashConfig();
        } else {
            notifyNoAd();
        }
    }

    public void cancelTimeout() {
        // A null token removes every pending callback on this handler, both the timeout and the
        // countdown.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean shouldShowSplash() {
        return AppStatus.isPrivacyAgreed() &&
                AppStatus.isLoggedIn();
    }

    /**
     * 加载开屏广告资源
     */
    private void getSplashConfig() {
        SplashAdLoader.load(new SplashAdLoader.Callback() {
            @Override
            public void onSuccess(final List<SplashAdData> adList) {
                if (timeoutReached) {
                    return;
                }

                // Per-ad counters reset only when the last recorded display was not today; the
                // time is saved only when an ad is shown, and only ads in the current list are
                // reset.
                if (!DateUtils.isToday(WocPrefs.get("key_splash_last_show_time", 0L))) {
                    //存在不是今天的展示次数，则重置取本地数据。
                    for (int j = 0; j < adList.size(); j++) {
                        WocPrefs.put(adList.get(j).getKey() + "_ad", 0);
                    }
                }
                SplashAdData advInfo = null;
                // Picks the first ad in list order still under its daily cap and counts the
                // display now, before the image loads. Example: ad A with cap 2 and ad B with cap
                // 1 give A, A, B, then onNoAd on the fourth launch that day.
                for (int i = 0; i < adList.size(); i++) {
                    final SplashAdData adInfo = adList.get(i);
                    //取出广告已经显示的次数
                    int showCount = WocPrefs.get(adInfo.getKey() + "_ad", 0);
                    if (adInfo.getMaxShowCount() > showCount) {
                        //存值显示次数
                        WocPrefs.put(adInfo.getKey() + "_ad", showCount + 1);
                        advInfo = adInfo;
                        break;
                    }
                }

                if (advInfo != null) {
                    if (!TextUtils.equals("0", advInfo.getJumpType())) {
                        detailLayout.setVisibility(VISIBLE);
                    }
                    // Cancelling the timeout before showing stops a pending onNoAd from replacing
                    // a displayed ad.
                    stopTimeout();
                    currentAd = advInfo;
                    countdown = advInfo.getDuration();
                    //存储展示日期
                    WocPrefs.put("key_splash_last_show_time", System.currentTimeMillis());
                    adImage.setVisibility(VISIBLE);
                    skipText.setVisibility(VISIBLE);
                    // With a duration of 3 the text reads 跳过3, then 跳过2 and 跳过1 a second apart, 跳过
                    // at zero, and the next tick hides it and calls onSkip, about four seconds
                    // after display; a duration of 0 or less skips after one second.
                    skipText.setText(getSkipHint());
                    //设置图片
                    ImageLoader.loadImage(getContext(), adImage, advInfo.getImageUrl());
                    //启动倒计时
                    startCountdown();
                    //开屏广告展示数统计
                    StatReporter.reportShow("100001191", currentAd.getAdId());
                } else {
                    stopTimeout();
                    notifyNoAd();
                }
            }

            @Override
            public void onFailure() {
                if (timeoutReached) {
                    return;
                }
                stopTimeout();
                notifyNoAd();
            }
        });
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before notifying so any loader callback arriving afterwards returns
            // early.
            timeoutReached = true;
            notifyNoAd();
        }
    };

    private void notifyNoAd() {
        if (listener != null) {
            listener.onNoAd();
        }
    }

    private void notifySkipped() {
        if (listener != null) {
            listener.onSkip();
        }
    }


    private void notifyJump(String json) {
        if (listener != null) {
            listener.onJump(json);
        }
    }

    private String getSkipHint() {
        int countdown = this.countdown;
        return "跳过" + (countdown > 0 ? String.valueOf(countdown) : "");
    }

    /**
     * 广告倒计时逻辑
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                countdown--;
                skipText.setText(getSkipHint());
                handler.postDelayed(this, 1000);
            } else {
                skipText.setVisibility(GONE);
                notifySkipped();
            }
        }
    };

    private void startCountdown() {
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void stopTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    public interface SplashAdListener {
        void onNoAd();

        void onSkip();

        void onJump(String json);
    }
}
