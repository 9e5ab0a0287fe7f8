/*
 * Shows a recommended user's avatar, nickname, sex/age and signature inside the host's own layout,
 * and reports the user's decision through RecommendChoiceCallback.onChoice. initView inflates the
 * layout once and builds two main-looper handlers. bind must then run to fill the views, start the
 * wave, the sound and the countdown, and wire the go button. Every exit path clears pending
 * handler work before it reports. The go button and the optional five-second auto-accept pass 1,
 * the close button passes 2, and countdown expiry passes 3. release stops the ticks, the wave, the
 * sound and the SVGA animation.
 */
package com.jallazo.busniess.recommend.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.widget.CustomWaveView;
import com.jallazo.busniess.exposure.AssetSoundPlayer;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.model.RecommendUser;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class LoveRecommendDialog extends RelativeLayout {

    private RoundCornerRelativeLayout cornerLayout;

    private FrameLayout iconLayout;

    private ImageView iconBg;

    private ImageView icon;

    private TextView nickName;

    private LiveSexAgeView sexAgeView;

    private TextView descText;

    private TextView goButton;

    private ImageView closeButton;

    private CustomWaveView waveView;

    private String description;

    private String greetingText = "发现你们很有缘分，赶紧聊聊~";

    /**
     * Countdown length in seconds: each tick of countdownHandler removes one second, so expiry
     * comes 30 seconds after bind.
     */
    private final int maxCountdown = 30;

    /**
     * Seconds left, reset to maxCountdown by bind so that a reused view restarts the full count.
     */
    private int countdown = maxCountdown;

    /**
     * Holds only the five-second auto-accept runnable, so clearing this handler cancels that
     * auto-accept.
     */
    private Handler dismissHandler;

    /**
     * Holds the one-second tick messages; its handleMessage is overridden in initView.
     */
    private Handler countdownHandler;

    private RecommendChoiceCallback listener;

    /**
     * Copied from user.isDayFirst() in bind; the auto-accept is scheduled only when this is true,
     * and the runnable checks it again before reporting.
     */
    private boolean timeoutEnabled;

    private GradientDrawable bgDrawable;

    private TextView recommendDescText;

    private SVGAImageView animView;

    /**
     * Created along with the view, so the same player is reused across bind calls until release
     * stops it.
     */
    private AssetSoundPlayer audioPlayer = new AssetSoundPlayer();

    public LoveRecommendDialog(Context context) {
        super(context);
        initView(context);
    }

    public LoveRecommendDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        dismissHandler = new Handler(Looper.getMainLooper());
        // Each message decrements countdown and redraws the go button. Example: bind sets 30, the
        // first tick a second later shows 29, and the tick that takes 1 to 0 goes to the else
        // branch, 30 seconds after bind.
        countdownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                countdown--;
                SpannableStringBuilder spannableString = new SpannableStringBuilder("" + countdown + "");
                // Math.min keeps the span start within the text length, so setSpan never gets a
                // start past the end; the 13dp size applies only to text past the fourth
                // character.
                spannableString.setSpan(new AbsoluteSizeSpan(13, true), Math.min(4, spannableString.length()), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                goButton.setText(spannableString);

                if (countdown >= 1) {
                    // Removing pending messages before queuing keeps at most one tick waiting, so
                    // the countdown cannot speed up.
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    countdownHandler.removeCallbacksAndMessages(null);
                    // Expiry also clears the auto-accept, so the callback is not told a second
                    // time with 1.
                    dismissHandler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onChoice(3);
                    }
                }
            }
        };
        LayoutInflater.from(context).inflate(R.layout.love_recommend_dialog, this);
        cornerLayout = findViewById(R.id.rl_corner);
        iconLayout = findViewById(R.id.fr_icon);
        waveView = findViewById(R.id.wave_view);
        animView = findViewById(R.id.siv_anim);

        iconBg = findViewById(R.id.iv_icon_bg);
        icon = findViewById(R.id.im_icon);
        nickName = findViewById(R.id.nickName);
        sexAgeView = findViewById(R.id.sex_age);
        descText = findViewById(R.id.tv_dsc);
        goButton = findViewById(R.id.tv_go);
        closeButton = findViewById(R.id.im_close);
        recommendDescText = findViewById(R.id.tv_recommed_dsc);

        bgDrawable = DrawableUtils.createRoundDrawable(Color.GRAY, DimenUtils.dp2px(82));
        GradientDrawable circleDrawable = DrawableUtils.createRoundDrawable(Color.GRAY, DimenUtils.dp2px(68));
        iconBg.setBackground(circleDrawable);
        // 顶部留出状态栏高度
        int statuBarHeight = ScreenUtils.getStatusBarHeight(context);
        // Inside a RelativeLayout subclass, LayoutParams resolves to RelativeLayout.LayoutParams,
        // so this cast expects cornerLayout's parent to be a RelativeLayout.
        LayoutParams linearParams = (LayoutParams) cornerLayout.getLayoutParams();
        if (statuBarHeight > 0) {
            linearParams.topMargin = statuBarHeight;
        } else {
            linearParams.topMargin = DimenUtils.dp2px(40);
        }

        // Clears both handlers before reporting 2, so neither a later tick nor the auto-accept can
        // fire after the user closes the view.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHandler.removeCallbacksAndMessages(null);
                countdownHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onChoice(2);
                }
                EventTracker.trackClose("");
            }
        });

        // The avatar and its backing circle stay hidden until bind shows the avatar.
        iconBg.setVisibility(GONE);
        icon.setVisibility(GONE);

        // The rings grow from a 34dp to a 41dp radius around the avatar as 1dp outlines, in two
        // translucent whites.
        waveView.setInitialRadius(DimenUtils.dp2px(34));
        waveView.setMaxRadius(DimenUtils.dp2px(41));
        waveView.setMaxAlpha(100);
        waveView.setMaxSpeed(1000);
        waveView.setStrokeWidth(DimenUtils.dp2px(1));
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColors(0x1AFFFFFF, 0x26FFFFFF);
    }

    public void bind(RecommendUser user, final RecommendChoiceCallback listener) {
        this.timeoutEnabled = user.isDayFirst();
        this.listener = listener;

        // This local white drawable with 22dp corners, not the bgDrawable field, becomes the go
        // button's background.
        GradientDrawable bgDrawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white), DimenUtils.dp2px(22));
        goButton.setBackground(bgDrawable);

        ImageUtils.loadBorderedImageSized(getContext(), icon, user.getHeadImage(), R.drawable.default_circle_head, DimenUtils.dp2px(1), Color.GRAY);
        nickName.setText(user.getNickName());
        sexAgeView.setSexAge(user.getAge(), user.getSex());

        description = user.getSignature();

        iconBg.setVisibility(GONE);
        icon.setVisibility(GONE);
        iconLayout.setBackground(null);

        // The button shows 30 until the first tick a second later replaces it with 29.
        countdown = maxCountdown;
        final SpannableStringBuilder spannableString = new SpannableStringBuilder("" + countdown + "");
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), Math.min(4, spannableString.length()), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        goButton.setText(spannableString);
        //播放播报音
        audioPlayer.play("love_recommend_bell.mp3", true, new AssetSoundPlayer.PlaybackListener() {
            @Override
            public void onFinished() {
                audioPlayer.stop();
            }
        });

        descText.setText(description);

        // The icon layout starts transparent, and fadeIn raises it to full opacity over 500 ms on
        // every bind.
        iconLayout.setAlpha(0);
        icon.setVisibility(VISIBLE);
        fadeIn(iconLayout);

        waveView.start();

        // Replaced on each bind and bound to this call's listener argument; it clears both
        // handlers before it reports 1.
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHandler.removeCallbacksAndMessages(null);
                countdownHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onChoice(1);
                }
                EventTracker.trackClick("");
            }
        });

        EventTracker.trackShow("");

        // Clearing first drops any tick left from an earlier bind, and the first new tick then
        // arrives one second from now.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        if (PollingHelper.shouldShowRecommendDesc()) {
            recommendDescText.setVisibility(VISIBLE);
        }
        // Only for day-first users: 5 seconds after bind the view reports 1, as if go were tapped,
        // unless close, go or expiry has cleared dismissHandler first. The runnable reads the
        // listener field, so the callback from the latest bind receives it.
        if (timeoutEnabled) {
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissHandler.removeCallbacksAndMessages(null);
                    if (timeoutEnabled) {
                        if (LoveRecommendDialog.this.listener != null) {
                            LoveRecommendDialog.this.listener.onChoice(1);
                        }
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Animates the view's alpha from 0 to 1 over 500 ms and does not wait for the animation to
     * finish.
     */
    private void fadeIn(View view) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fade.setDuration(500);
        fade.start();
    }

    /**
     * The host calls this when removing the view; the null checks let it run even when a field
     * holds no view or player.
     */
    public void release() {
        countdownHandler.removeCallbacksAndMessages(null);
        if (waveView != null) {
            waveView.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (animView != null) {
            animView.stopAnimation();
        }
    }
}
