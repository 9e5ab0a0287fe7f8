/*
 * Runs a repeating 60-second timer on a main-looper Handler. Each tick re-arms the timer and,
 * unless a recommendation is showing, requests a recommended user from the server. The user is
 * shown through RecommendOverlay only when the top activity is allowed and no other listed feature
 * is busy. Activity foreground events recompute the remaining wait from lastRequestTime, and an
 * app background event cancels the pending tick. start only begins when the account's inner auth
 * flag is "1"; stop or a server status of "2" ends the cycle, and user choices are reported back
 * to the server.
 */
package com.jallazo.busniess.recommend.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.m7.imkfsdk.chat.ChatActivity;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.main.manager.AppScanManager;
import com.jallazo.busniess.main.manager.YouthModeManager;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.playmate_calling.activity.PlaymateCallingActivity;
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingManager;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.model.RecommendUser;
import com.jallazo.common.utils.ChatLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进入app后开始一轮连续的推荐，保证每次推荐的时间间隔是60s。若前一次推荐时间距当前不足60s，则等到60s时再推荐。
 * 当前界面与最顶层界面均符合推荐规则且其他功能未在进行时才发起推荐，应用退到后台时暂停计时。
 */
public class RecommendScheduler {
    private RecommendScheduler(){
    }

    private static RecommendScheduler instance;

    public static synchronized RecommendScheduler getInstance() {
        if (instance == null) {
            instance = new RecommendScheduler();
        }
        return instance;
    }

    /**
     * The elapsedRealtime time of the last request attempt. A value of 0 makes the elapsed time
     * huge, so the next foreground check may request at once.
     */
    private long lastRequestTime;
    /**
     * True from the moment the overlay is shown until the user makes a choice. While true, timer
     * ticks do not request.
     */
    private boolean showing;
    /**
     * Once true, neither scheduleNextCheck nor the 500ms retries post new ticks.
     */
    private boolean stopped;

    /**
     * Only message 0 is ever posted, and removeCallbacksAndMessages(null) clears all pending
     * messages, so at most one tick is pending at a time.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Re-arms first, so the cycle continues even when requestRecommend returns early.
            onTick();
            if (!showing) {
                Activity topActivity = ActivityStack.top();
                requestRecommend(topActivity);
            }
        }
    };

    private synchronized void showRecommend(final RecommendUser user) {
        final Activity activity = ActivityStack.top();
        // Conditions are checked again here because the top activity or other features may have
        // changed while the request was in flight.
        if (canShowOn(activity) && isOtherFeatureActive()) {
            if (showing) {
                return;
            }
            // The authenticated mark is cleared before each show and set again only after a
            // successful type-1 report.
            RelationManager.getInstance().clearAuthenticated();
            showing = true;
            // The timer is cancelled while the overlay is up; the choice handler restarts a full
            // 60s period.
            timerHandler.removeCallbacksAndMessages(null);
            RecommendOverlay.getInstance().show(user, new RecommendChoiceCallback() {
                @Override
                public void onChoice(int operateType) {
                    // Type 1 shows a toast and reports the choice. Only if the report succeeds
                    // does it mark the user authenticated and open a single chat, using the
                    // activity captured at show time. Other types are only reported.
                    if (operateType == 1) {
                        MessageToast.showMessage("跳转中");
                        reportOperate(user, operateType, new SingleCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean result) {
                                if (result) {
                                    RelationManager.getInstance().markAuthenticated();
                                    ChatLauncher.startSingleChat(activity,user.getInviteCode(), "", user.getNickName());
                                } else {
                                    MessageToast.showMessage("网络异常");
                                }
                            }
                        });
                    } else {
                        reportOperate(user, operateType, null);
                    }
                    // The timer restarts and showing clears right after the choice, without
                    // waiting for the report response.
                    scheduleNextCheck();
                    showing = false;
                }
            });
        } else {
            // Resetting to 0 lets the next allowed foreground activity request again at once; the
            // user is reported with operate type 4.
            lastRequestTime = 0;
            reportOperate(user, 4, null);
        }
    }

    public void start() {
        // Any value other than "1" leaves the scheduler idle, with no listeners and no timer.
        String innerAuth = AccountManager.getInstance(AppContext.get()).getInnerAuth();
        if (TextUtils.equals(innerAuth, "1")) {
            stopped = false;
            showing = false;
            // Counting from now delays the first request by one full interval. For example, the
            // first tick comes 60000ms later, which passes the 58000ms check in requestRecommend.
            lastRequestTime = SystemClock.elapsedRealtime();
            //监听应用生命周期
            ActivityTracker.addStateListener(activityCallback);
            //监听activity生命周期
            ActivityTracker.addCallback(foregroundCallback);
            scheduleNextCheck();
        }
    }

    public void restart() {
        start();
    }

    private void onTick() {
        scheduleNextCheck();
    }

    private void scheduleNextCheck() {
        // Clearing before posting keeps exactly one pending tick, 60s from now.
        timerHandler.removeCallbacksAndMessages(null);
        if (!stopped) {
            timerHandler.sendEmptyMessageDelayed(0, 60000); //60s检测
        }
    }

    public void stop() {
        stopped = true;
        showing = false;
        ActivityTracker.removeStateListener(activityCallback);
        ActivityTracker.removeCallback(foregroundCallback);
        timerHandler.removeCallbacksAndMessages(null);
        lastRequestTime = 0;
    }

    /**
     * 是否正在显示推荐
     */
    public boolean isShowing() {
        // True while the overlay is shown and before the user has made a choice.
        return showing;
    }

    private boolean canShowOn(Activity topActivity) {
        // Rejects a null activity, the listed activity types, any stack that still holds an open
        // RealNameAuthActivity, and a showing MatchDialog.
        return topActivity != null && !(topActivity instanceof SingleChatActivity)
                && !(topActivity instanceof GroupChatBaseActivity)
                && !(topActivity instanceof ChatRoomAudioActivity)
                && !(topActivity instanceof RealNameAuthActivity)
                && !(topActivity instanceof EditUserInfoActivity)
                && !(topActivity instanceof BindAccountActivity)
                && !(topActivity instanceof BindMobileActivity)
                && !(topActivity instanceof CommonH5Activity)
                && !(topActivity instanceof ChatActivity)
                && !(topActivity instanceof PlaymateCallingActivity)
                && !(topActivity instanceof PartnerMatchingActivity)
                && !ActivityStack.isActivityOpen(RealNameAuthActivity.class.getCanonicalName())
                && !MatchDialog.isShowing;
    }

    /**
     * 其他功能都未在进行时返回true
     */
    private boolean isOtherFeatureActive() {
        // Each listed busy state returns false, so a new blocking feature needs one more early
        // return here.
        if (BottomH5Dialog.listenPageLife) return false;
        if (AppScanManager.getInstance().isDialogShowing()) return false;
        if (RoomDispatchManager.getInstance().isDialogShowing()) return false;
        if (YouthModeManager.getInstance().isShowing()) return false;
        if (DispatchPopupScheduler.getInstance().isPopupShowing()) return false;
        if (PlaymateCallingManager.getInstance().getRequesting()) return false;
        return true;
    }

    private final ActivityTracker.AppStateListener activityCallback = new ActivityTracker.AppStateListener() {
        @Override
        public void onBackground(Activity activity) {
            // Only cancels the pending tick. Timing resumes from the next activity foreground
            // event.
            timerHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStateChanged() {
        }

        @Override
        public void onForeground(Activity activity) {
        }
    };

    private ActivityTracker.ActivityVisibilityListener foregroundCallback = new ActivityTracker.ActivityVisibilityListener() {
        @Override
        public void onBackground(Activity activity) {

        }

        @Override
        public void onForeground(Activity activity) {
            if (canShowOn(activity) && isOtherFeatureActive()) { //当前界面符合条件，其他功能未在进行
                Activity topActivity = ActivityStack.top();
                // Example: with the last request 45000ms ago, the else branch posts a tick in
                // 15000ms. At 59700ms ago the delay is 300, which is raised to 500 if the top
                // activity is not allowed.
                long elapse = SystemClock.elapsedRealtime() - lastRequestTime;
                if (elapse > 60000) { //当前时间与上次推荐时间间隔超过60s
                    if (!showing) {
                        // The foregrounded activity passed, but the stack top did not, so the
                        // check is retried in 500ms instead of waiting a full interval.
                        if (!canShowOn(topActivity)) { //当前界面符合条件、然而最顶层界面不符合条件，则500ms后再检测
                            timerHandler.removeCallbacksAndMessages(null);
                            if (!stopped) {
                                timerHandler.sendEmptyMessageDelayed(0, 500);
                            }
                        } else { //当前界面与最顶层界面都符合条件才发起本次推荐
                            requestRecommend(activity);
                            // requestRecommend records the new time, and the timer restarts with a
                            // full 60s.
                            scheduleNextCheck();
                        }
                    } else {
                        // While a recommendation is showing, only the timer is re-armed.
                        scheduleNextCheck();
                    }
                }
                else {
                    timerHandler.removeCallbacksAndMessages(null);
                    if (!stopped) {
                        long delay = 60000 - elapse; //60s - 已逝去的时间（当前时间 - 最后一次推荐时间）
                        if (delay <= 500 && !canShowOn(topActivity)) { //不足500ms且最顶层界面不符合条件时，500ms后再检测
                            delay = 500;
                        }
                        timerHandler.sendEmptyMessageDelayed(0, delay);
                    }
                }
            } else if (canShowOn(activity)) { //当前界面符合条件但其他功能正在进行，则重新计时
                scheduleNextCheck();
            }
        }
    };

    /**
     * 请求推荐
     */
    private void requestRecommend(final Activity activity) {
        // A 2s margin below the 60s interval. A tick arriving 58500ms after the last request
        // proceeds, while a call 30000ms after is dropped.
        if (SystemClock.elapsedRealtime() - lastRequestTime < 58000) {
            return;
        }
        //准备推荐：检测是否符合推荐条件
        if (!canShowOn(activity) || !isOtherFeatureActive()) {
            return;
        }
        //准备推荐：在当前可推荐的情况下，记录推荐时间
        lastRequestTime = SystemClock.elapsedRealtime();
        //命中推荐发起网络请求获取推荐信息
        Map<String, String> clientParams = new HashMap<>();
        HttpClient.post(ApiUrls.LOVE_RECOMMEND, clientParams, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint signals success with the integer 200.
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            //status为2时停止推荐
                            if (TextUtils.equals("2", data.optString("status"))) {
                                // Stops future scheduling, but a user in this same response is
                                // still shown.
                                stop();
                            }
                            JSONObject jsonUser = data.optJSONObject("userInfo");
                            boolean isDayFirst = TextUtils.equals("1", data.optString("isDayFirst"));
                            if (jsonUser != null) {
                                RecommendUser user = RecommendUser.fromJson(jsonUser);
                                user.setDayFirst(isDayFirst);
                                user.setSignature(data.optString("signature"));

                                // A user without an invite code is dropped silently, and showing
                                // stays unchanged.
                                if (!TextUtils.isEmpty(user.getInviteCode())) {
                                    showRecommend(user);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报推荐用户操作
     */
    private void reportOperate(RecommendUser user, int operateType, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        // user must be non-null. A null accid is sent as the text "null" because of the string
        // concatenation.
        params.put("dispatchBatchId", user.getDispatchBatchId());
        params.put("operateType", "" + operateType);
        params.put("girlAccid", "" + user.getAccid());

        HttpClient.post(ApiUrls.LOVE_RECOMMEND_OPERATE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 reports true; other codes or a parse failure report false.
                    if (jsonObject.optInt("code") == 200) {
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false);
                }
            }
        });
    }
}
