/*
 * Shows room recommendation dialogs. A 60-second main-looper tick requests room data from the
 * server for the top activity, and rooms pushed on the call signal channel
 * "ROOM_DISPATCH_RESPONSE" arrive through imListener. Both paths end in showDispatch, which checks
 * eligibility again, shows a MainRecommendDialog and reports the outcome. register only adds the
 * listeners; checkLoginStatus starts the first tick 10 s later when the IM login status is 1 or 2,
 * and otherwise marks it pending for resumeIfPending. Requests are throttled to one per 58 s and
 * skipped unless IM is logged in; activity changes re-time the next tick, and going to background
 * drops pending ticks.
 */
package com.jallazo.busniess.recommend.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.main.manager.AppScanManager;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.playmate_calling.activity.PlaymateCallingActivity;
import com.jallazo.busniess.playmate_calling.manager.HeatBlackCallingManager;
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingManager;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.dialog.MainRecommendDialog;
import com.jallazo.busniess.recommend.model.RecommendRoom;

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
public class RoomDispatchManager {

    private static RoomDispatchManager instance;

    /**
     * elapsedRealtime of the last server request; a value of 0 lets the next request through at
     * once.
     */
    private long lastRequestTime;
    private boolean paused;
    /**
     * Set when checkLoginStatus finds a status other than 1 or 2; resumeIfPending retries from it.
     */
    private boolean pendingLogin;
    /**
     * True while the delayed first tick from checkLoginStatus is waiting, which makes
     * foregroundListener skip its own refresh. Cleared by cancelScheduled and at every refresh.
     */
    private boolean requesting;
    /**
     * The Runnable from checkLoginStatus goes through this handler too, so cancelScheduled clears
     * it along with the ticks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandlerTick();
        }
    };
    private MainRecommendDialog dialog;

    public static synchronized RoomDispatchManager getInstance() {
        if (instance == null) {
            instance = new RoomDispatchManager();
        }
        return instance;
    }

    private RoomDispatchManager() {
    }

    /**
     * Also read by DispatchPopupScheduler's blocking check.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Reached from both the HTTP response and the pushed signal. When not allowed, it reports type
     * 4 and resets lastRequestTime so the next eligible tick requests at once.
     */
    private synchronized void showDispatch(final RecommendRoom room) {
        final Activity activity = ActivityStack.top();
        if (!isActivityEligible(activity) || !isFeatureEnabled()) {
            reportDispatch(room, 4);
            lastRequestTime = 0;
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new MainRecommendDialog(activity);
        dialog.bindData(room, new RecommendChoiceCallback() {
            @Override
            public void onChoice(int choice) {
                // Choice 1 enters the room with its dispatch batch id; every choice, 1 included,
                // is then reported.
                if (choice == 1) {
                    ChatRoomAudioActivity.enterRoomWithBatch(AppContext.getContext(), room.getRoomId(), 9, room.getDispatchBatchId());
                }
                reportDispatch(room, choice);
            }
        });
    }


    /**
     * Nothing is scheduled here; ticks start from checkLoginStatus or from an activity coming to
     * the foreground.
     */
    public void register() {
        paused = false;
        ActivityTracker.addStateListener(lifecycleListener);
        ActivityTracker.addCallback(foregroundListener);
        CallSignalManager.getInstance().addListener(imListener);
    }

    public void checkLoginStatus() {
        int loginStatus = V2TIMManager.getInstance().getLoginStatus();
        if (loginStatus == 1 || loginStatus == 2) {
            // This must run before requesting is set, because cancelScheduled clears requesting.
            cancelScheduled();
            requesting = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHandlerTick();
                }
            }, 10000);
        } else {
            pendingLogin = true;
        }
    }

    public void resumeIfPending() {
        // pendingLogin is cleared after the retry whatever its result, so a retry that still finds
        // no login is not kept pending.
        if (pendingLogin) {
            checkLoginStatus();
        }
        pendingLogin = false;
    }

    private void onHandlerTick() {
        refreshDispatch(ActivityStack.top());
    }

    private void refreshDispatch(Activity activity) {
        // The request may still be dropped by its own checks, but the next 60-second check is
        // always scheduled after it.
        requesting = false;
        requestDispatch(activity);
        scheduleNextCheck();
    }

    private void scheduleNextCheck() {
        // Also clears requesting and any pending login-delayed Runnable.
        cancelScheduled();
        if (!paused) {
            handler.sendEmptyMessageDelayed(0, 1000 * 60);
        }
    }

    public void unregister() {
        ActivityTracker.removeStateListener(lifecycleListener);
        ActivityTracker.removeCallback(foregroundListener);
        CallSignalManager.getInstance().removeListener(imListener);
        cancelScheduled();
        pendingLogin = false;
        // With paused set, scheduleNextCheck posts nothing. lastRequestTime is reset so the first
        // request after a new register is not throttled.
        paused = true;
        lastRequestTime = 0;
    }

    private final ActivityTracker.AppStateListener lifecycleListener = new ActivityTracker.AppStateListener() {
        @Override
        public void onForeground(Activity activity) {

        }

        @Override
        public void onBackground(Activity activity) {
            cancelScheduled();
        }

        @Override
        public void onStateChanged() {
        }
    };

    private ActivityTracker.ActivityVisibilityListener foregroundListener = new ActivityTracker.ActivityVisibilityListener() {
        @Override
        public void onForeground(Activity activity) {
            // Same re-timing as the popup scheduler, except that refreshDispatch is skipped while
            // the login-delayed first tick is pending.
            if (!isActivityEligible(activity) || !isFeatureEnabled()) {
                if (isActivityEligible(activity)) {
                    scheduleNextCheck();// 在新Activity重新排程
                }
                return;
            }
            final Activity topActivity = ActivityStack.top();
            long now = SystemClock.elapsedRealtime();
            long diffTime = now - lastRequestTime;
            long nextDelay = 1000 * 60;
            if (diffTime > nextDelay) {
                if (isDialogShowing()) {
                    // 程序切换到有弹窗的界面，直接在新的Activity排程
                    scheduleNextCheck();
                } else {
                    if (isActivityEligible(topActivity)) {
                        if (!requesting) {
                            refreshDispatch(activity);
                        }
                    } else {
                        // 当前落地页不适合弹窗，取消排程，500ms后再检查
                        cancelScheduled();
                        if (!paused) {
                            nextDelay = 500;
                            handler.sendEmptyMessageDelayed(0, nextDelay);
                        }
                    }
                }
            } else {
                // 距上次请求不足1分钟，按剩余时间排程
                cancelScheduled();
                if (!paused) {
                    // Example: last request 50 s ago gives 10000 ms. At 59.8 s ago with an
                    // ineligible top activity, 200 ms is raised to 500.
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
        // Also returns false while LiveRoomManager reports a loaded room.
        if (activity == null ||
                activity instanceof SingleChatActivity ||
                activity instanceof GroupChatBaseActivity ||
                activity instanceof ChatRoomAudioActivity ||
                activity instanceof RealNameAuthActivity ||
                activity instanceof EditUserInfoActivity ||
                activity instanceof PlaymateCallingActivity ||
                activity instanceof PartnerMatchingActivity) {
            return false;
        }
        if (LiveRoomManager.getInstance().isLoaded()) {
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
    private boolean isFeatureEnabled() {
        // Returns false while another popup flow is up, including RecommendScheduler's and
        // DispatchPopupScheduler's popups.
        if (AppScanManager.getInstance().isDialogShowing()) {
            return false;
        }
        if (RecommendScheduler.getInstance().isShowing()) {
            return false;
        }
        if (DispatchPopupScheduler.getInstance().isPopupShowing()) {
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

    private void cancelScheduled() {
        requesting = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void requestDispatch(Activity activity) {
        // The 58-second window sits under the 60-second tick, so regular ticks pass while quick
        // repeats from activity changes are dropped.
        if (SystemClock.elapsedRealtime() - lastRequestTime < 1000 * 58) {
            // 快速触发的弹窗直接忽略
            return;
        }
        // Compared with the SDK's own logged-in constant.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            // im没登录，取消
            return;
        }
        if (!isActivityEligible(activity) || !isFeatureEnabled()) {
            // 不满足弹窗条件，取消
            return;
        }
        // Set before the response arrives, so a failed or empty response still counts toward the
        // throttle.
        lastRequestTime = SystemClock.elapsedRealtime();
        HashMap<String, String> map = new HashMap<>();
        HttpClient.request(ApiUrls.ROOM_DISPATCH_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject obj = new JSONObject(res);
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            RecommendRoom room = RecommendRoom.fromJson(data);
                            showDispatch(room);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The type is the user's choice, or 4 when showDispatch could not show the dialog; the
     * response is ignored.
     */
    private void reportDispatch(final RecommendRoom room, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("dispatchBatchId", room.getDispatchBatchId());
        map.put("roomId", room.getRoomId());
        map.put("homeownerAccid", room.getHomeownerAccid());
        map.put("type", type + "");
        HttpClient.request(ApiUrls.ROOM_DISPATCH_REPORT_URL, map, new HttpCallback() {
            @Override
            public void onResponse(String json) {

            }
        });
    }

    private CallSignalListener imListener = new CallSignalListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onMessage(JSONObject data, String channelId) {
            // Only this channel is handled. Pushed rooms skip the throttle and the login check,
            // but still pass through showDispatch's checks.
            switch (channelId) {
                case "ROOM_DISPATCH_RESPONSE":
                    if (data != null) {
                        RecommendRoom room = RecommendRoom.fromJson(data);
                        showDispatch(room);
                    }
                    break;
            }
        }

        @Override
        public void onDisconnected() {

        }
    };
}
