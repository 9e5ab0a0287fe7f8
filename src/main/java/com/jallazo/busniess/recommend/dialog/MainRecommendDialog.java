/*
 * Modal, centered, non-cancelable dialog that shows a recommended room host's avatar, nickname and
 * sex/age, and reports the user's decision through RecommendChoiceCallback.onChoice. The
 * constructor builds a main-looper countdown handler and inflates the views. bindData fills the
 * views, starts the wave and the countdown, wires the go button and calls show itself. Go passes
 * 1, close passes 2 and countdown expiry passes 3, each after dismiss; the dismiss listener stops
 * the ticks and the wave.
 */
package com.jallazo.busniess.recommend.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.widget.CustomWaveView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.model.RecommendRoom;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class MainRecommendDialog extends BaseDialog {

    private ImageView avatar;

    private TextView nickName;

    private LiveSexAgeView sexAgeView;

    private TextView descText;

    private TextView goButton;

    private ImageView closeButton;

    private CustomWaveView waveView;

    /**
     * The countdown starts from this value when the dialog is constructed, and each tick removes
     * one second.
     */
    private final int maxCountdown = 15;

    private int countdown = maxCountdown;

    private Handler countdownHandler;

    private RecommendChoiceCallback listener;

    private TextView recommendDescText;

    private String userTag;
    private int userType;

    public MainRecommendDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        // A tick that arrives while the dialog is hidden returns without queuing another, so a
        // dismissed dialog stops counting. Counting from 15, the tick that takes 1 to 0 dismisses
        // the dialog and reports 3.
        countdownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!isShowing()) {
                    return;
                }
                countdown--;
                // The seconds left are shown in descText, highlighted in gray by highlightText.
                descText.setText(StringUtils.highlightText("" + countdown + "", Color.GRAY));

                if (countdown >= 1) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    if (isTargetUser()) {
                        EventTracker.trackEvent("", "");
                    } else {
                        EventTracker.trackEvent("", "");
                    }
                    // dismiss triggers the dismiss listener, which clears the handler and stops
                    // the wave before the callback hears 3.
                    dismiss();
                    countdownHandler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onChoice(3);
                    }
                }
            }
        };
        initView(context);
    }

    private void initView(Context context) {
        // The view is inflated with no parent and then handed to setContentView, so the
        // findViewById calls below search the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.main_recommend_dialog, null);
        setContentView(view);
        waveView = findViewById(R.id.wave_view);
        avatar = findViewById(R.id.im_icon);
        nickName = findViewById(R.id.nickName);
        sexAgeView = findViewById(R.id.sex_age);
        descText = findViewById(R.id.tv_dsc);
        goButton = findViewById(R.id.tv_go);
        closeButton = findViewById(R.id.im_close);
        recommendDescText = findViewById(R.id.tv_recommed_dsc);

        configureWindow();

        // Expiry, go and close all call dismiss, so this listener is the single place where the
        // ticks and the wave stop.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countdownHandler.removeCallbacksAndMessages(null);
                waveView.stop();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onChoice(2);
                }
                if (isTargetUser()) {
                    EventTracker.trackEvent("", "");
                } else {
                    EventTracker.trackEvent("", "");
                }
            }
        });

        waveView.setInitialRadius(DimenUtils.dp2px(37));
        waveView.setMaxRadius(DimenUtils.dp2px(52));
        waveView.setMaxAlpha(100);
        waveView.setMaxSpeed(1000);
        waveView.setStrokeWidth(DimenUtils.dp2px(1));
        waveView.setStyle(Paint.Style.STROKE);
        waveView.setColors(0xFFFED322, 0xFFFED322);
    }

    /**
     * WRAP_CONTENT size with center gravity keeps the card at its layout size in the middle of the
     * screen. Because back and outside touches cannot cancel it, only go, close or expiry dismiss
     * it within this class.
     */
    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Stores userTag and userType, which isTargetUser reads, so tracking decisions depend on this
     * call. show runs after the first tick is scheduled one second out, so that tick finds
     * isShowing true.
     */
    public void bindData(RecommendRoom recommendRoom, final RecommendChoiceCallback listener) {
        this.listener = listener;
        userTag = recommendRoom.getLiveType();
        userType = recommendRoom.getSubLiveType();
        ImageUtils.loadCircleImageSized(getContext(), avatar, recommendRoom.getHeadImage(), R.drawable.default_circle_head);
        nickName.setText(recommendRoom.getNickName());
        sexAgeView.setSexAge(recommendRoom.getAge(), recommendRoom.getSex());

        // Until the first tick, descText shows highlighted text with no seconds in it.
        descText.setText(StringUtils.highlightText("", Color.GRAY));

        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);

        waveView.start();

        // Replaced on each bindData and bound to this call's listener argument; it dismisses the
        // dialog before it reports 1.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onChoice(1);
                }
                if (isTargetUser()) {
                    EventTracker.trackClick("");
                } else {
                    EventTracker.trackClick("");
                }
            }
        });
        show();
        if (isTargetUser()) {
            EventTracker.trackShow("");
        } else {
            EventTracker.trackShow("");
        }

        if (PollingHelper.shouldShowRecommendDesc()) {
            recommendDescText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when userTag equals the literal tag and userType is 2, using the values from the
     * latest bindData.
     */
    private boolean isTargetUser() {
        return TextUtils.equals("", userTag) && userType == 2;
    }


}
