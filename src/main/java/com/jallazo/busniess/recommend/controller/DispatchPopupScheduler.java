/*
 * Drives a timed dispatch popup: a main-looper handler ticks every 60 seconds, and each tick
 * reschedules itself and, unless a popup is already up, asks the server for popup data for the top
 * activity. requestPopup throttles requests to one per 58 seconds and checks that the activity and
 * app state allow a popup. showPopup rechecks this when the response arrives, shows a
 * DispatchPopup and reports the user's choice back to the server. When a new activity becomes
 * visible, the delay is recomputed from lastShowTime so the one-minute spacing survives
 * navigation, and going to background drops pending ticks. start must run with the account switch
 * equal to "1" before anything is scheduled, and stop removes the listeners and the popup.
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
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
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
import com.jallazo.busniess.playmate_calling.manager.HeatBlackCallingManager;
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingManager;
import com.jallazo.busniess.popup.DispatchPopup;
import com.jallazo.busniess.popup.bean.PopupBean;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功能描述:管理派单弹窗显示频率。
 * 默认逻辑：app状态变化1分钟内没有弹窗，就弹窗，之后每隔1分钟弹窗一次。
 *          应用退到后台后，清除计数器，等待下次弹窗
 * </p>
 */
public class DispatchPopupScheduler {

    private static DispatchPopupScheduler instance;

    /**
     * elapsedRealtime of the last popup request, set at start and on each request. A value of 0
     * makes the next check pass the 58-second throttle at once.
     */
    private long lastShowTime;
    /**
     * Set by stop and cleared by start; while true, scheduleNext posts nothing.
     */
    private boolean paused;
    /**
     * True from showing a popup until the user chooses or stop runs; it blocks a second popup and
     * stops ticks from requesting.
     */
    private boolean popupShowing;
    /**
     * Every message, whatever its delay, ends in the same tick, and all posts use this one
     * handler, so removeCallbacksAndMessages(null) cancels every pending tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Rescheduling before the request keeps the 60-second cycle going even when the
            // request is skipped or its response is dropped.
            onHandlerTick();
            if (!popupShowing) {
                Activity activity = ActivityStack.top();
                requestPopup(activity);
            }
        }
    };
    private DispatchPopup popup;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized DispatchPopupScheduler getInstance() {
        if (instance == null) {
            instance = new DispatchPopupScheduler();
        }
        return instance;
    }

    private DispatchPopupScheduler() {
    }

    /**
     * Eligibility is checked again here because the top activity may have changed since the
     * request. On failure, lastShowTime is reset to 0 so the next eligible moment requests at once
     * instead of waiting out the throttle.
     */
    private synchronized void showPopup(final PopupBean bean) {
        final Activity activity = ActivityStack.top();
        if (paused || !isActivityEligible(activity) || !isNoBlockingState()) {
            lastShowTime = 0;
            // 调用接收接口上报取消派单记录
            reportDispatchOperate(bean, 4, null);
            return;
        }
        // If a popup is already up, the new data is neither shown nor reported.
        if (popupShowing) {
            return;
        }
        RelationManager.getInstance().clearAuthenticated();
        popupShowing = true;
        // Pending ticks are cleared while the popup is up; the next cycle starts only when the
        // user chooses, through scheduleNext in the callback.
        handler.removeCallbacksAndMessages(null);
        popup = new DispatchPopup(activity);
        popup.setCallback(new RecommendChoiceCallback() {
            @Override
            public void onChoice(int choice) {
                // Choice 1 is reported and then enters the room with the bean's room id; any other
                // value is reported as given.
                if (choice == 1) {
                    reportDispatchOperate(bean, choice, null);
                    AudioRoomEnterInfo info = new AudioRoomEnterInfo();
                    info.setId(bean.getRoomId());
                    info.setEnterSource(44);
                    ChatRoomAudioActivity.enterRoom(activity, info);
                } else {
                    // 调用接收接口上报拒绝派单记录
                    reportDispatchOperate(bean, choice, null);
                }
                scheduleNext();
                // Cleared after scheduleNext, so a new popup can be requested by the next tick, 60
                // seconds later.
                popupShowing = false;
            }
        });
        popup.show(activity, bean);
    }

    /**
     * 程序在前台1分钟后弹窗 -> 退到后台 -> 保持后台1分钟 -> 切换到有弹窗的activity -> 立即弹窗(因为已经超过2分钟没有弹窗，再弹1分钟后再弹窗)
     */
    public void start() {
        // Runs only when the account's dispatch popup switch is exactly "1"; otherwise nothing is
        // registered or scheduled.
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getDispatchPopupSwitch(), "1")) {
            paused = false;
            popupShowing = false;
            // Setting lastShowTime to now makes the first popup wait a full minute, because
            // requestPopup rejects earlier ticks.
            lastShowTime = SystemClock.elapsedRealtime();
            ActivityTracker.addStateListener(lifecycleListener);
            ActivityTracker.addCallback(foregroundListener);
            scheduleNext();
        }
    }

    /**
     * The early tick posted after 1 second calls scheduleNext, which clears the 60-second tick
     * that start posted. With lastShowTime at 0, that tick's request passes the throttle and the
     * cycle restarts from it.
     */
    public void restart() {
        start();
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getDispatchPopupSwitch(), "1")) {
            lastShowTime = 0;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void onHandlerTick() {
        scheduleNext();
    }

    private void scheduleNext() {
        // Clearing before posting keeps at most one tick queued from this path.
        handler.removeCallbacksAndMessages(null);
        if (!paused) {
            handler.sendEmptyMessageDelayed(0, 1000 * 60);
        }
    }

    public void stop() {
        // paused is set first so that no later scheduleNext call posts a tick. The popup is
        // dismissed and dropped, and lastShowTime is reset so nothing from this run carries over.
        paused = true;
        popupShowing = false;
        ActivityTracker.removeStateListener(lifecycleListener);
        ActivityTracker.removeCallback(foregroundListener);
        handler.removeCallbacksAndMessages(null);
        lastShowTime = 0;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private final ActivityTracker.AppStateListener lifecycleListener = new ActivityTracker.AppStateListener() {
        @Override
        public void onForeground(Activity activity) {

        }

        @Override
        public void onBackground(Activity activity) {
            // No new tick is posted until an activity becomes visible again and foregroundListener
            // reschedules.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStateChanged() {
        }
    };

    private ActivityTracker.ActivityVisibilityListener foregroundListener = new ActivityTracker.ActivityVisibilityListener() {
        @Override
        public void onForeground(Activity activity) {
            // An ineligible activity leaves pending ticks untouched. An eligible activity with a
            // blocking state restarts a full 60-second wait.
            if (!isActivityEligible(activity) || !isNoBlockingState()) {
                if (isActivityEligible(activity)) {
                    scheduleNext();// 在新Activity重新排程
                }
                return;
            }
            final Activity topActivity = ActivityStack.top();
            long now = SystemClock.elapsedRealtime();
            long diffTime = now - lastShowTime;
            long nextDelay = 1000 * 60;
            // Example: after showPopup reset lastShowTime to 0, diffTime is the whole elapsed time
            // since boot, so this branch requests at once.
            if (diffTime > 1000 * 60) {
                if (popupShowing) {
                    // 程序切换到有弹窗的界面，直接在新的Activity排程
                    scheduleNext();
                } else {
                    if (isActivityEligible(topActivity)) {
                        requestPopup(activity);
                        scheduleNext();
                    } else {
                        // 当前落地页不适合弹窗，取消排程，500ms后再检查
                        handler.removeCallbacksAndMessages(null);
                        if (!paused) {
                            nextDelay = 500;
                            handler.sendEmptyMessageDelayed(0, nextDelay);
                        }
                    }
                }
            } else {
                // 距上次弹窗不足1分钟，按剩余时间排程
                handler.removeCallbacksAndMessages(null);
                if (!paused) {
                    // Example: last request 45 s ago gives nextDelay 60000 - 45000 = 15000 ms. At
                    // 59.7 s ago with an ineligible top activity, 300 ms is raised to 500.
                    nextDelay = 1000 * 60 - diffTime;
                    if (nextDelay <= 500 && !isActivityEligible(topActivity)) {
                        // 下次tick已经到了，而当前落地页不适合弹窗，延迟500ms再检查
                        nextDelay = 500;
                    }
                    handler.sendEmptyMessageDelayed(0, nextDelay);
                }
            }
        }

        @Override
        public void onBackground(Activity activity) {

        }
    };

    /**
     * 判断程序是否允许弹窗
     */
    private boolean isActivityEligible(Activity activity) {
        // Returns false for null, for the listed activity types, when a real-name auth activity is
        // anywhere in the stack, or while the match dialog shows.
        if (activity == null ||
                activity instanceof SingleChatActivity ||
                activity instanceof GroupChatBaseActivity ||
                activity instanceof ChatRoomAudioActivity ||
                activity instanceof RealNameAuthActivity ||
                activity instanceof EditUserInfoActivity ||
                activity instanceof BindAccountActivity ||
                activity instanceof BindMobileActivity ||
                activity instanceof CommonH5Activity ||
                activity instanceof ChatActivity ||
                activity instanceof PlaymateCallingActivity ||
                activity instanceof PartnerMatchingActivity) {
            return false;
        }
        if (ActivityStack.isActivityOpen(RealNameAuthActivity.class.getCanonicalName())) {
            return false;
        }
        if (MatchDialog.isShowing) {
            return false;
        }
        return true;
    }

    /**
     * 是否有阻断派单弹窗的状态，如果没有，派单弹窗；如果有，到合适时机再弹窗
     */
    private boolean isNoBlockingState() {
        // Any of these states returns false, including RoomDispatchManager's dialog, so the two
        // dialogs do not appear together.
        if (BottomH5Dialog.listenPageLife) {
            return false;
        }
        if (AppScanManager.getInstance().isDialogShowing()) {
            return false;
        }
        if (RoomDispatchManager.getInstance().isDialogShowing()) {
            return false;
        }
        if (YouthModeManager.getInstance().isShowing()) {
            return false;
        }
        if (LiveRoomManager.getInstance().isLoaded()) {
            return false;
        }
        if (PlaymateCallingManager.getInstance().getRequesting()) {
            return false;
        }
        if (HeatBlackCallingManager.getInstance().getRequesting()) {
            return false;
        }
        return true;
    }

    /**
     * 请求弹窗数据
     */
    private void requestPopup(Activity activity) {
        // The 58-second window is shorter than the 60-second tick, so a regular tick after the
        // last request passes, while bursts caused by activity changes are dropped.
        if (SystemClock.elapsedRealtime() - lastShowTime < 1000 * 58) {
            // 快速触发的弹窗直接忽略
            return;
        }
        if (!isActivityEligible(activity) || !isNoBlockingState()) {
            // 不满足弹窗条件，取消
            return;
        }
        // The timestamp is set before the response arrives, so a failed or empty response still
        // counts toward the throttle.
        lastShowTime = SystemClock.elapsedRealtime();
        HashMap<String, String> map = new HashMap<>();
        HttpClient.request(ApiUrls.DISPATCH_POPUP_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    // Only code 200 with a non-null data object reaches showPopup; other codes,
                    // missing data or parse errors are logged or ignored without any report.
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            PopupBean bean = PopupBean.fromJson(data);
                            showPopup(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报派单操作结果
     */
    private void reportDispatchOperate(PopupBean data, int type, final SingleCallback<Boolean> callback) {
        // The optional callback gets true only for code 200, and false for other codes or a parse
        // exception. Every call in this class passes null.
        Map<String, String> map = new HashMap<>();
        map.put("operateType", type + "");
        map.put("roomId", data.getRoomId() + "");
        map.put("dispatchBatchId", data.getDispatchBatchId());
        HttpClient.request(ApiUrls.DISPATCH_POPUP_REPORT_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    if (obj.optInt("code") == 200) {
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            }
        });
    }

    /**
     * Read by RoomDispatchManager's blocking check.
     */
    public boolean isPopupShowing() {
        return popupShowing;
    }
}
