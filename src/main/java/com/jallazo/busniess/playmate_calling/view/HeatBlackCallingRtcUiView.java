/*
 * A full-screen view for a one-to-one voice call, covering the whole call from setup to end
 * screen. bindParam must come first because it stores the call parameters that later steps read,
 * fills in both sides' avatars and names, and starts the call once audio permission is granted.
 * startRtc then joins the room, starts a 15-minute countdown, arms a 30-second connect timeout and
 * listens for server call signals. Room callbacks mark the call connected, drive the speaking
 * waves and end the call. Every path to the end goes through hangUp, which runs once and tears
 * down timers and the engine. The end panel then shows duration and cost, and release must be
 * called to unregister the signal listener.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.callback.RoomMicCallbacks;
import com.jallazo.busniess.gamecircle.BeckoningMatchingActivity;
import com.jallazo.busniess.mine.view.activity.FeedbackActivity;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.ChatEvaluateItem;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.dialog.BlackHeatTipsDialog;
import com.jallazo.busniess.playmate_calling.dialog.ChatEvaluatePopup;
import com.jallazo.busniess.playmate_calling.manager.PlaymateRtcManager;
import com.jallazo.busniess.rtc.BaseRtcEngine;
import com.jallazo.busniess.rtc.EngineCallback;
import com.jallazo.busniess.rtc.RtcVolumeInfo;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeatBlackCallingRtcUiView extends RelativeLayout {
    /**
     * Lets the host learn that the end panel has been shown; it is called from showEndView,
     * whichever path ends the call.
     */
    public interface ViewCallback {
        void onCallEnd();
    }

    private Activity activity;
    private FrameLayout selfBg;
    private FrameLayout otherBg;
    private SVGAImageView selfWave;
    private SVGAImageView otherWave;
    private ImageView selfIcon;
    private TextView selfName;
    private SVGAImageView giftIcon;
    private ImageView otherIcon;
    private TextView otherName;
    private LinearLayout giftInfo;
    private ChatTopicDscView topicList;
    private FrameLayout animFrame;
    private RelativeLayout endView;
    private LinearLayout timeLayout;
    private ImageView callTitleBg;
    private CustomChronometer callTimer;
    private TextView callTimesText;
    private TextView endDescText;
    private TextView matchText;
    private TextView cancelIcon;
    private TextView callMoneyText;
    private TextView feedbackText;
    /**
     * Elapsed-realtime timestamp taken in onSeatSwapped when the other side joins.
     */
    private long connectTime;
    private ViewCallback viewControl;
    /**
     * Set once by hangUp and never cleared, so teardown, the cost request and a late engine-ready
     * join are each skipped after the first hang-up.
     */
    private boolean hungUp;
    /**
     * Assigned in bindParam; the signal listener, timeout handler and room callbacks all read it,
     * so it must be bound before startRtc runs.
     */
    private PlaymateCallingChatParam chatParam;
    /**
     * Kept so the evaluation popup is created at most once per view and can be dismissed in
     * release.
     */
    private ChatEvaluatePopup evaluateDialog;

    private final int connectTimeoutMs = 30 * 1000;
    private final int timeoutWhat = 2;
    /**
     * Server signal listener, registered in startRtc and removed in release.
     */
    private final CallSignalListener heartListener = new CallSignalListener() {
        @Override
        public void onSignal(JSONObject jsonObject, String signalType) {
            // A server-side hang-up: tear down locally first, then show the end panel using the
            // duration and cost carried in the signal (optInt yields 0 when a key is absent).
            if ("AV_HANGUP_HEART".equals(signalType)) {
                hangUp();
                showEndView(jsonObject.optInt("callTime"), jsonObject.optInt("cost"));
                // For hang-up type "6", a tips dialog is built whose confirm button closes the
                // activity, and no evaluation is offered.
                if (TextUtils.equals(jsonObject.optString("hType"), "6")) {
                    showDialog("", false);
                    return;
                }

                // Each entry of the evaluation list becomes a ChatEvaluateItem stored on the call
                // parameters; a missing list skips evaluation entirely.
                JSONArray evaluateList = jsonObject.optJSONArray("evaluateList");
                if (evaluateList != null) {
                    List<ChatEvaluateItem> chatEvaluateItems = new ArrayList<>();
                    for (int i = 0; i < evaluateList.length(); i++) {
                        JSONObject item = evaluateList.optJSONObject(i);
                        ChatEvaluateItem chatEvaluateItem = new ChatEvaluateItem();
                        chatEvaluateItem.setCode(item.optString(""));
                        chatEvaluateItem.setName(item.optString("name"));
                        chatEvaluateItems.add(chatEvaluateItem);
                    }
                    chatParam.setEvaluateList(chatEvaluateItems);

                    // Only the caller is shown the evaluation popup, and the null check keeps a
                    // repeated hang-up signal from opening a second one.
                    if (chatParam.isCaller() && evaluateDialog == null) {
                        evaluateDialog = new ChatEvaluatePopup(activity);
                        evaluateDialog.showEvaluate(HeatBlackCallingRtcUiView.this, chatParam);

                    }
                }

            } else if ("AV_ENOUGH_HEART".equals(signalType)) {
                showDialog("当前余额不足，为保证通话继续,请充值~", true);
            }
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };


    /**
     * Starting is skipped while an animation is already running, so the frequent volume callbacks
     * do not restart it. The asset depends on the account's sex value and on which side the wave
     * is for: it is set for self when sex is "0" and for the other side otherwise. That side's
     * static background is cleared while the wave plays.
     */
    private void startWave(SVGAImageView imageView) {
        if (imageView.isAnimating()) {
            return;
        }
        String url = "";
        if (selfWave == imageView) {
            if (TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())) {
                url = "heart_woman_wave.svga";
            }
            selfBg.setBackground(null);
        } else {
            if (!TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())) {
                url = "heart_woman_wave.svga";
            }
            otherBg.setBackground(null);
        }
        h.b(imageView, url);
    }

    /**
     * Restores the static background that startWave cleared, using the same pairing as initView.
     * With sex "0", self gets the woman background and the other side the man background;
     * otherwise the two are reversed. Any wave that is not selfWave is treated as the other side.
     */
    private void stopWave(SVGAImageView imageView) {
        imageView.stopAnimation();
        if (selfWave == imageView) {
            selfBg.setBackground(null);
            if (TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())) {
                selfBg.setBackgroundResource(R.drawable.heat_black_woman_icon_bg);
            } else {
                selfBg.setBackgroundResource(R.drawable.heat_black_man_icon_bg);
            }

        } else {
            otherBg.setBackground(null);
            if (TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())) {
                otherBg.setBackgroundResource(R.drawable.heat_black_man_icon_bg);
            } else {
                otherBg.setBackgroundResource(R.drawable.heat_black_woman_icon_bg);
            }
        }

    }


    /**
     * With isRecharge true, confirming starts a recharge; otherwise confirming closes the
     * activity. The built dialog's root layout gets a gray gradient background with a 16 dp value
     * passed to the drawable helper.
     */
    private void showDialog(String msg, boolean isRecharge) {
        BlackHeatTipsDialog.Builder builder = new BlackHeatTipsDialog.Builder().setContext(getContext());
        builder.setContent(msg);
        if (isRecharge) {
            builder.setConfirmText("");
        }
        builder.setDetermineListener(new BlackHeatTipsDialog.OnDetermineClickListener() {
            @Override
            public void onDetermineClick(View view) {
                if (isRecharge) {
                    ChargeHelper.rechargeWithFirstCharge("", "");
                } else {
                    finishActivity();
                }
            }
        });
        BlackHeatTipsDialog dialog = builder.build();
        GradientDrawable bg = DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(16), new int[]{Color.GRAY, Color.GRAY}, GradientDrawable.Orientation.LEFT_RIGHT);
        dialog.getRootLayout().setBackground(bg);
    }

    public HeatBlackCallingRtcUiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HeatBlackCallingRtcUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeatBlackCallingRtcUiView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The context is cast to Activity, so this view can only be created from an Activity context;
     * the activity is later used to finish, launch screens and request permissions.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        inflate(context, R.layout.heat_black_calling_rtc_ui_view, this);
        selfBg = findViewById(R.id.fr_self_bg);
        otherBg = findViewById(R.id.fr_other_bg);
        animFrame = findViewById(R.id.fr_anim);
        endView = findViewById(R.id.rl_heat_black_end_view);
        timeLayout = findViewById(R.id.ll_time);
        callTitleBg = findViewById(R.id.call_title_bg);
        selfIcon = findViewById(R.id.im_self_icon);
        selfName = findViewById(R.id.tv_self_name);
        giftIcon = findViewById(R.id.im_gift_icon);
        callTimer = findViewById(R.id.tv_time);
        otherIcon = findViewById(R.id.im_other_icon);
        otherName = findViewById(R.id.tv_other_name);
        giftInfo = findViewById(R.id.ll_gift_info);
        topicList = findViewById(R.id.topic_list);
        callTimesText = findViewById(R.id.tv_call_times);
        endDescText = findViewById(R.id.tv_end_dsc);
        matchText = findViewById(R.id.tv_match);
        cancelIcon = findViewById(R.id.tv_cancle_icon);
        selfWave = findViewById(R.id.self_wave);
        otherWave = findViewById(R.id.other_wave);
        callMoneyText = findViewById(R.id.tv_call_money);
        feedbackText = findViewById(R.id.tv_feedback);
        // The timer is set to count down; its base is set in startRtc.
        callTimer.setCountDown(true);
        callTimer.setDouble(true);
        // The match button opens the matching screen and closes this one.
        matchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("");
                BeckoningMatchingActivity.start(activity, null);
                finishActivity();
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        ((LayoutParams) animFrame.getLayoutParams()).topMargin = (int) (ScreenUtils.getScreenWidth(AppContext.getAppContext()) * 40 / 375f);
        ((LayoutParams) topicList.getLayoutParams()).topMargin = (int) (ScreenUtils.getScreenWidth(AppContext.getAppContext()) * 366 / 375f);
        // Offsets scale with screen width against a 375-unit design width; on a 1080 px wide
        // screen the animation frame gets a 115 px top margin and the topic list 1054 px. The gift
        // view is made a square one screen width on each side.
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) giftIcon.getLayoutParams();
        fp.width = ScreenUtils.getScreenWidth(AppContext.getAppContext());
        fp.height = ScreenUtils.getScreenWidth(AppContext.getAppContext());

        // Initial avatar backgrounds follow the same sex-based pairing that stopWave restores.
        if (TextUtils.equals("0", AccountManager.getInstance(AppContext.getAppContext()).getSex())) {
            selfBg.setBackgroundResource(R.drawable.heat_black_woman_icon_bg);
            otherBg.setBackgroundResource(R.drawable.heat_black_man_icon_bg);
        } else {
            selfBg.setBackgroundResource(R.drawable.heat_black_man_icon_bg);
            otherBg.setBackgroundResource(R.drawable.heat_black_woman_icon_bg);
        }

    }

    /**
     * "Self" is the caller when this user placed the call and the receiver otherwise, so the
     * caller/receiver fields are swapped between the two branches.
     */
    public void bindParam(PlaymateCallingChatParam chatParam) {
        this.chatParam = chatParam;
        if (chatParam.isCaller()) {
            ImageUtils.loadImageNoCache(selfIcon.getContext(), selfIcon, chatParam.getCallerUserIcon());
            selfName.setText(chatParam.getCallerNickName());
            ImageUtils.loadImageNoCache(selfIcon.getContext(), otherIcon, chatParam.getReceiverUserIcon());
            otherName.setText(chatParam.getReceiverNickName());
        } else {
            ImageUtils.loadImageNoCache(selfIcon.getContext(), selfIcon, chatParam.getReceiverUserIcon());
            selfName.setText(chatParam.getReceiverNickName());
            ImageUtils.loadImageNoCache(selfIcon.getContext(), otherIcon, chatParam.getCallerUserIcon());
            otherName.setText(chatParam.getCallerNickName());
        }
        h.b(giftIcon, "heart_love_anim.svga");

        // The call only starts after permission is granted; on denial the user is sent to
        // permission settings and startRtc never runs, so no timeout is armed.
        PermissionManager.getInstance().requestPermission(activity, PermissionManager.PERMISSIONS, 0x05, new PermissionCallback() {
            @Override
            public void onGranted() {
                startRtc();
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showPermissionSettings(activity, 0x05);
            }
        });

        topicList.bindChatParam(chatParam, true);
    }

    /**
     * The room callbacks are attached before registering for the engine.
     */
    private void startRtc() {
        PlaymateRtcManager.getInstance().setCallback(rtcListener);
        PlaymateRtcManager.getInstance().registerListener(chatParam.getRtcType(), new EngineCallback() {
            @Override
            public void onEngineReady(BaseRtcEngine engine) {
                // If the call was already hung up before the engine became ready, the room is not
                // joined.
                if (hungUp) {
                    return;
                }
                PlaymateRtcManager.getInstance().joinRoom(chatParam);
            }
        });
        // The base is set 15 minutes ahead of now so the count-down shows 15:00 and reaches 0
        // after 15 minutes. At 0 the listener only detaches itself and the call is not ended here.
        callTimer.setBase(SystemClock.elapsedRealtime() + 15 * 60 * 1000L);
        callTimer.startTimer();
        callTimer.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long chronometerValue) {
                if (chronometerValue == 0) {
                    callTimer.setTimerListener(null);
                }
            }
        });
        CallSignalManager.getInstance().addListener(heartListener);
        // Hang up automatically if the other side has not joined in time
        timeoutHandler.removeMessages(timeoutWhat);
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, connectTimeoutMs);

        // The span from index 8 to 12 covers the four characters 点击投诉 ("click to complain"), which
        // become a gray, non-underlined link to the feedback screen with item 5 preselected.
        // LinkMovementMethod is required for the span to receive clicks.
        SpannableStringBuilder builder = new SpannableStringBuilder("对服务不满意，请点击投诉24小时专人在线解决");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt("selected_item", 5);
                ActivityLauncher.launch(activity, FeedbackActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.GRAY);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        feedbackText.setHighlightColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
        feedbackText.setText(builder);
        feedbackText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Runs on the main looper after 30 seconds; if onSeatSwapped has not marked the call connected
     * by then, it shows a toast, records hang-up type "13" and hangs up.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timeoutWhat) {
                if (!chatParam.isConnect()) {
                    MessageToast.showMessage("对方通话连接失败，已自动挂断通话");
                    timeoutHandler.removeCallbacksAndMessages(null);
                    chatParam.setHandUpType("13");
                    requestHangUp();
                }
            }
        }
    };

    /**
     * Holds the delayed hang-ups posted by the room callbacks so that hangUp can cancel them.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    private RoomMicCallbacks rtcListener = new RoomMicCallbacks() {
        // Last time each uid was heard above the volume threshold, used to stop a wave only after
        // 3 seconds of silence.
        private ConcurrentHashMap<String, Long> lastSpeakTime = new ConcurrentHashMap<>(20);

        @Override
        public void onSeatOpened(int position) {
            // When seat 1 opens, an event is reported and the call is hung up 500 ms later with
            // hang-up type "2". hangUp cancels the pending runnable if the call ends first.
            if (position == 1) {
                reportEvent("");
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatParam.setHandUpType("2");
                        requestHangUp();
                    }
                }, 500);
            }
        }

        @Override
        public void onSeatMoved(int targetPosition, int newPosition) {
            // Any seat move likewise ends the call after 500 ms with type "2".
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatParam.setHandUpType("2");
                    requestHangUp();
                }
            }, 500);
        }

        @Override
        public void onSeatSwapped(int position1, int position2) {
            // This callback marks the other side as joined: the connect timeout is cancelled, the
            // call is flagged connected, the join time is recorded and the server is told the call
            // is ready. Only a failure of that request is reported.
            timeoutHandler.removeCallbacksAndMessages(null);
            chatParam.setConnect(true);
            connectTime = SystemClock.elapsedRealtime();
            PlaymateCallingApi.sendCallReady(chatParam, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {

                }

                @Override
                public void onError(int code, String message) {
                    reportEvent("" + message);
                }
            });
            reportEvent("对方已经加入频道");
        }

        // Starts the speaking wave at volume >= 10 (uid "0" is the local user) and stops it after 3s of silence
        @Override
        public void onSeatsLoaded(List<RtcVolumeInfo> volumeInfoList) {
            if (volumeInfoList != null && volumeInfoList.size() > 0) {
                for (RtcVolumeInfo volumeInfo : volumeInfoList) {
                    String uid = String.valueOf(volumeInfo.uid);
                    if (volumeInfo.volume >= 10) {
                        if (TextUtils.equals("0", uid)) {
                            startWave(selfWave);
                        } else {
                            startWave(otherWave);
                        }
                        lastSpeakTime.put(uid, SystemClock.elapsedRealtime());
                    } else {
                        // A uid never heard before counts as speaking now, so one quiet sample
                        // cannot stop a wave at once. For example, a uid last loud 3.2 s ago stops
                        // its wave and is removed from the map, while one loud 2 s ago keeps its
                        // wave.
                        Long lastTime = lastSpeakTime.get(uid);
                        if (lastTime == null) {
                            lastTime = SystemClock.elapsedRealtime();
                        }
                        if (SystemClock.elapsedRealtime() - lastTime > 3000) {
                            if (TextUtils.equals("0", uid)) {
                                stopWave(selfWave);
                            } else {
                                stopWave(otherWave);
                            }
                            lastSpeakTime.remove(uid);
                        }
                    }
                }
            } else {
                // With no volume data, only entries keyed by the caller's and the other side's
                // invite codes are checked; those older than 3 seconds are removed and a wave is
                // stopped.
                if (lastSpeakTime.size() > 0) {
                    String callerInViteCode = chatParam.getCallerInViteCode();
                    Long lastTime = lastSpeakTime.get(callerInViteCode);
                    if (lastTime != null && SystemClock.elapsedRealtime() - lastTime > 3000) {
                        lastSpeakTime.remove(callerInViteCode);
                        if (chatParam.isCaller()) {
                            stopWave(selfWave);
                        } else {
                            stopWave(otherWave);
                        }
                    }
                    String otherInviteCode = chatParam.getOtherInviteCode();
                    Long otherLastTime = lastSpeakTime.get(otherInviteCode);
                    if (otherLastTime != null && SystemClock.elapsedRealtime() - otherLastTime > 3000) {
                        lastSpeakTime.remove(otherInviteCode);
                        if (chatParam.isCaller()) {
                            stopWave(selfWave);
                        } else {
                            stopWave(otherWave);
                        }
                    }
                }
            }
        }

        @Override
        public void onSeatClosed(int position) {
            // A closed seat is only reported, with its position in the label.
            reportEvent("err:" + position);
        }
    };

    /**
     * Ends the call locally first, then asks the server for the call's duration and cost. The end
     * panel is shown only when the returned duration is non-zero, so a call of zero duration
     * leaves the view as it is after teardown. A second call is a no-op.
     */
    public void requestHangUp() {
        if (hungUp) {
            return;
        }
        hangUp();
        PlaymateCallingApi.fetchCallCost(chatParam, new BiCallback<Integer, Integer>() {
            @Override
            public void onCallback(Integer left, Integer right) {
                handleCallCost(left, right);
            }

            private void handleCallCost(Integer callTime, Integer cost) {
                if (callTime != 0) {
                    showEndView(callTime, cost);
                }
            }
        });
    }


    /**
     * Stops the countdown, swaps the topic and gift areas for the end panel, fills in the
     * formatted duration and cost, and notifies the host. It is reached both from the server
     * hang-up signal and from requestHangUp.
     */
    private void showEndView(int callTime, int cost) {
        callTimer.stopTimer();
        topicList.setVisibility(View.GONE);
        giftInfo.setVisibility(View.INVISIBLE);
        endDescText.setVisibility(View.VISIBLE);
        callTimesText.setVisibility(View.VISIBLE);
        matchText.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.VISIBLE);
        callTimesText.setText(TimeFormatUtil.formatTime(callTime));
        if (viewControl != null) {
            viewControl.onCallEnd();
        }
        callMoneyText.setText(cost + "");
        endView.setVisibility(View.VISIBLE);

        EventTracker.trackEvent("");
        stopWave(giftIcon);
    }

    /**
     * Skips finishing when the activity is already finishing or destroyed, since both dialog and
     * button paths can call this.
     */
    private void finishActivity() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void setViewControl(ViewCallback viewControl) {
        this.viewControl = viewControl;
    }

    /**
     * Dismisses any evaluation popup and removes the signal listener added in startRtc, so later
     * signals no longer reach this view. It does not hang up the call itself.
     */
    public void release() {
        if (evaluateDialog != null) {
            evaluateDialog.dismiss();
            evaluateDialog = null;
        }
        stopWave(giftIcon);
        CallSignalManager.getInstance().removeListener(heartListener);
    }

    /**
     * The flag is set before any teardown so reentry returns early. Clearing both handlers keeps
     * the connect timeout and pending delayed hang-ups from running after the call has ended.
     */
    public void hangUp() {
        if (hungUp) {
            return;
        }
        hungUp = true;
        delayHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
        PlaymateRtcManager.getInstance().release();
        topicList.stopTopics();
        stopWave(selfWave);
        stopWave(otherWave);
    }

    /**
     * Sends a stat event with id 37, labeled with the message. Its parameters hold the channel id,
     * engine type and wall-clock time in milliseconds; if building them throws, the event is still
     * sent without parameters.
     */
    public void reportEvent(String msg) {
        StatEvent statEvent = new StatEvent();
        statEvent.setEventId(37);
        statEvent.setLabel(msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelId", chatParam.getChannelId());
            jsonObject.put("engineType", chatParam.getRtcType());
            jsonObject.put("time", System.currentTimeMillis());
            statEvent.setParams(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsReporter.report(statEvent);
    }
}
