/*
 * Reports how long the user stays in a live room, on a seat, next to a bound CP and next to trial
 * CPs, by sending HTTP stay-time reports. Four main-looper Handlers act as 60-second repeating
 * timers. Each handled message sends a report with duration "60" and schedules the next one.
 * Stopping a timer cancels its pending message and sends one final report with the seconds elapsed
 * since the last report. Because a timer counts as running only while its handler has a pending
 * message, start and stop paths check hasMessages. enterRoom starts timers, leaveSeat and reset
 * stop them, and all of them share roomId, the last-report timestamps, cpAccid and tempCpMap.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.TempCpInfo;
import com.jallazo.busniess.mine.api.RelationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StayTimeReporter {

    /**
     * Created lazily by getInstance.
     */
    private static StayTimeReporter instance;

    /**
     * Set by enterRoom and cleared by reset; every report looks up LiveInfo by this id and sends
     * nothing when that lookup returns null.
     */
    private String roomId = "";
    /**
     * Account id of the seated opposite user; reportCpStay sends nothing while this is empty or
     * null.
     */
    private String cpAccid;

    /**
     * elapsedRealtime marks, in milliseconds, of each timer's start or last report, from which
     * final reports compute their duration.
     */
    private long liveReportTime;
    private long roomReportTime;
    private long cpReportTime;

    /**
     * Trial CPs currently being timed, keyed by invite code; the same code is the Message.what of
     * their pending tempCpHandler message.
     */
    private Map<Integer, TempCpInfo> tempCpMap = new HashMap<>();

    /**
     * A pending message with what 0 on this handler means the live-stay timer is running; each
     * tick sends a report that reschedules the next tick.
     */
    private Handler liveHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            reportLiveStay(true);
        }
    };

    private Handler roomHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            reportRoomStay(true);
        }
    };

    private Handler cpHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            reportCpStay(true);
        }
    };

    /**
     * Messages carry the TempCpInfo in obj with its invite code as what, so several trial CPs are
     * timed independently on one handler.
     */
    private Handler tempCpHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            TempCpInfo info = (TempCpInfo) msg.obj;
            if (info != null) {
                reportTempCpStay(true, info);
            }
        }
    };

    private StayTimeReporter() {
    }

    /**
     * isRunning true is a periodic tick and always reports "60"; false is a final partial report
     * in whole seconds since liveReportTime, e.g. 95400 ms elapsed gives "95".
     */
    private void reportLiveStay(boolean isRunning) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        Map params = new HashMap<>();

        params.put("group_id", liveInfo.getChannelId());
        params.put("room_id", liveInfo.getId());
        if (isRunning) {
            params.put("duration", "60");
        } else {
            params.put("duration", "" +
                    (SystemClock.elapsedRealtime() - liveReportTime) / 1000);
        }

        params.put("subLiveType", "" +
                liveInfo.getSubLiveType());
        params.put("liveType", "" + liveInfo.getLiveType());
        params.put("eventType", "UserRoomStayTime");
        params.put("small_group_id", "" + liveInfo.getSmallGroupId());

        // Updated after the duration is computed, so the next final report counts only from this
        // send.
        liveReportTime = SystemClock.elapsedRealtime();

        HttpClient.request(ApiUrls.liveStayTime, params, new HttpCallback() {

            @Override
            public void onResponse(String result) {

            }
        });

        // Only ticks reschedule, so a final call leaves no pending message and the timer stays
        // stopped; clearing first keeps at most one tick queued.
        if (isRunning) {
            liveHandler.removeCallbacksAndMessages(null);
            liveHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * Same tick-and-final scheme as reportLiveStay, for seated room time, sent to the room
     * stay-time endpoint with fewer fields.
     */
    private void reportRoomStay(boolean isRunning) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        Map params = new HashMap<>();

        params.put("group_id", liveInfo.getChannelId());
        params.put("room_id", liveInfo.getId());
        if (isRunning) {
            params.put("duration", "60");
        } else {
            params.put("duration", "" +
                    (SystemClock.elapsedRealtime() - roomReportTime) / 1000);
        }

        params.put("subLiveType", "" +
                liveInfo.getSubLiveType());
        params.put("small_group_id", "" + liveInfo.getSmallGroupId());


        roomReportTime = SystemClock.elapsedRealtime();

        HttpClient.request(ApiUrls.roomStayTime, params, new HttpCallback() {

            @Override
            public void onResponse(String result) {

            }
        });

        if (isRunning) {
            roomHandler.removeCallbacksAndMessages(null);
            roomHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    private void reportCpStay(boolean isRunning) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        // A CP report needs the partner's account id, so a timer started without one sends nothing
        // and, on a tick, is not rescheduled.
        if (TextUtils.isEmpty(cpAccid)) {
            return;
        }
        Map params = new HashMap<>();

        params.put("group_id", liveInfo.getChannelId());
        params.put("room_id", liveInfo.getId());
        if (isRunning) {
            params.put("duration", "60");
        } else {
            params.put("duration", "" +
                    (SystemClock.elapsedRealtime() - cpReportTime) / 1000);
        }

        params.put("cp", cpAccid);

        cpReportTime = SystemClock.elapsedRealtime();

        params.put("live_type", liveInfo.getLiveType());
        params.put("sub_live_type", "" + liveInfo.getSubLiveType());
        params.put("small_group_id", "" + liveInfo.getSmallGroupId());

        HttpClient.request(ApiUrls.cpStayTime, params, new HttpCallback() {

            @Override
            public void onResponse(String result) {
            }
        });

        if (isRunning) {
            cpHandler.removeCallbacksAndMessages(null);
            cpHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * Unlike the other reports, the last-report time lives on the TempCpInfo itself, so each trial
     * CP keeps its own clock.
     */
    private void reportTempCpStay(boolean isRunning, TempCpInfo info) {
        // 体验cp上报
        if (info == null) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        // 距上次上报已超过2分钟则不上报
        if ((SystemClock.elapsedRealtime() - info.getLastTempCpReportTime()) / 1000 > 120) {
            // A tick arriving, say, 130 seconds after the last report sends nothing and is not
            // rescheduled, so that CP's timer stops.
            return;
        }
        Map params = new HashMap<>();

        params.put("group_id", liveInfo.getChannelId());
        params.put("room_id", liveInfo.getId());
        if (isRunning) {
            params.put("duration", "60");
        } else {
            params.put("duration", "" +
                    (SystemClock.elapsedRealtime() - info.getLastTempCpReportTime()) / 1000);
        }

        params.put("cp", info.getAccid());
        info.setLastTempCpReportTime(SystemClock.elapsedRealtime());

        params.put("live_type", liveInfo.getLiveType());
        params.put("sub_live_type", "" + liveInfo.getSubLiveType());
        params.put("fit_cp_type", info.getFit_cp_type());
        params.put("small_group_id", "" + liveInfo.getSmallGroupId());

        HttpClient.request(ApiUrls.cpStayTime, params, new HttpCallback() {

            @Override
            public void onResponse(String result) {

            }
        });

        // Always drops this CP's pending message; a new tick is queued only on a periodic call and
        // only while RelationManager still finds the CP by account id.
        tempCpHandler.removeMessages(info.getInviteCode());
        if (isRunning){ // 1.是循环定时器的发送 2.CP是否存在
            if (RelationManager.getInstance().findCpInfo(info.getAccid()) != null){
                Message message = Message.obtain();
                message.what = info.getInviteCode();
                message.obj = info;
                tempCpHandler.sendMessageDelayed(message, 60 * 1000);
            }
        }
    }

    /**
     * Stops every running timer with a final report, room then CP then trial CPs then live, before
     * clearing roomId; the reports must come first because they look up LiveInfo by roomId.
     */
    public void reset() {
        if (roomHandler.hasMessages(0)) {
            roomHandler.removeCallbacksAndMessages(null);
            reportRoomStay(false);
        }

        if (cpHandler.hasMessages(0)) {
            cpHandler.removeCallbacksAndMessages(null);
            reportCpStay(false);
        }

        for (Iterator<Integer> iterator = tempCpMap.keySet().iterator(); iterator.hasNext(); ) {
            int key = iterator.next();
            if (tempCpHandler.hasMessages(key)) {
                tempCpHandler.removeMessages(key);
                TempCpInfo info = tempCpMap.get(key);
                reportTempCpStay(false, info);
            }
            // Removing through the iterator lets entries be dropped during the loop without a
            // ConcurrentModificationException.
            iterator.remove();
        }

        if (liveHandler.hasMessages(0)) {
            liveHandler.removeCallbacksAndMessages(null);
            reportLiveStay(false);
        }

        tempCpMap.clear();

        tempCpHandler.removeCallbacksAndMessages(null);

        roomId = "";
        cpAccid = "";
        tempCpMap.clear();
    }

    public void startLiveStay() {
        // Starts only when no tick is pending, so repeated calls keep the original start time.
        if (!liveHandler.hasMessages(0)) {
            liveReportTime = SystemClock.elapsedRealtime();
            liveHandler.removeCallbacksAndMessages(null);
            liveHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * Starts the room timer if the user has a seat, then, unless the account flag equals "1",
     * starts trial-CP timers for seated trial CPs and the CP timer when the opposite user is also
     * seated.
     */
    public void enterRoom(String liveId) {
        roomId = liveId;
        Seat userSeat = LiveRoomManager.getInstance().getSeatById(liveId, UserSession.getAccid());
        if (userSeat != null) {
            // 房间停留上报
            if (!roomHandler.hasMessages(0)) {
                roomReportTime = SystemClock.elapsedRealtime();
                roomHandler.removeCallbacksAndMessages(null);
                roomHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
        if (TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getFlag())) {
            return;
        }
        // 体验CP停留上报
        if (userSeat != null &&
                RelationManager.getInstance().hasCpOnSeats(
                        LiveRoomManager.getInstance().getSeats(liveId))) {
            // Iterates a copy of RelationManager's list, not the list itself.
            List<TempCpInfo> cpInfos =
                    new ArrayList<>(RelationManager.getInstance().getCpInfos());
            for (int i = 0; i < cpInfos.size(); i++) {
                TempCpInfo info = cpInfos.get(i);
                Seat seat = LiveRoomManager.getInstance().getSeatById(liveId, info.getAccid());
                if (seat != null) {
                    if (!tempCpMap.containsKey(info.getInviteCode())) {
                        tempCpMap.put(info.getInviteCode(), info);
                    } else {
                        // Keeps the already registered instance so that its timestamp and the obj
                        // of its pending message stay the same object.
                        info = tempCpMap.get(info.getInviteCode());
                    }
                }
                if (info != null && seat != null) {
                    if (!tempCpHandler.hasMessages(info.getInviteCode())) {
                        // The timestamp is set only when a new timer starts; an already pending
                        // timer keeps its clock.
                        info.setLastTempCpReportTime(SystemClock.elapsedRealtime());
                        Message message = Message.obtain();
                        message.what = info.getInviteCode();
                        message.obj = info;
                        tempCpHandler.sendMessageDelayed(message, 60 * 1000);
                    }
                }
            }
        }

        // CP停留上报
        if (userSeat != null && userSeat.getOppositeUser() != null) {
            Seat cpSeat = LiveRoomManager.getInstance().getSeatById(liveId,
                    userSeat.getOppositeUser().getAccid());
            if (cpSeat != null) {
                if (!cpHandler.hasMessages(0)) {
                    cpAccid = userSeat.getOppositeUser().getAccid();
                    cpReportTime = SystemClock.elapsedRealtime();
                    cpHandler.removeCallbacksAndMessages(null);
                    cpHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
            // Refreshes the CP list whenever the user has an opposite user, whether or not a timer
            // was started.
            RelationManager.getInstance().loadCpList(null);
        } else {
            // Ends the timer with a final partial report when the user has no seat or no opposite
            // user.
            if (cpHandler.hasMessages(0)) {
                cpHandler.removeCallbacksAndMessages(null);
                reportCpStay(false);
            }
        }
    }

    /**
     * userId is the user whose seat changed; if the current user is no longer seated, the room
     * timer and all trial-CP timers end with final reports.
     */
    public void leaveSeat(String liveId, String userId) {
        Seat userSeat = LiveRoomManager.getInstance().getSeatById(liveId,
                UserSession.getAccid());
        if (userSeat == null && roomHandler.hasMessages(0)) {
            roomHandler.removeCallbacksAndMessages(null);
            reportRoomStay(false);
        }
        if (TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getFlag())) {
            return;
        }
        // 体验CP停留上报
        Iterator<Integer> iterator = tempCpMap.keySet().iterator();
        if (userSeat == null) {
            while (iterator.hasNext()) {
                int key = iterator.next();
                if (tempCpHandler.hasMessages(key)) {
                    tempCpHandler.removeMessages(key);
                    TempCpInfo info = tempCpMap.get(key);
                    reportTempCpStay(false, info);
                }
                iterator.remove();
            }
            tempCpMap.clear();
            tempCpHandler.removeCallbacksAndMessages(null);
        } else if (null != RelationManager.getInstance().findCpInfo(userId)) {
            TempCpInfo info = RelationManager.getInstance().findCpInfo(userId);
            if (info != null) {
                if (tempCpHandler.hasMessages(info.getInviteCode())) {
                    tempCpHandler.removeMessages(info.getInviteCode());
                    // The map's instance is used so that the final duration comes from the
                    // timestamp set at start; a missing entry passes null, which reportTempCpStay
                    // ignores.
                    TempCpInfo info1 = tempCpMap.get(info.getInviteCode());
                    reportTempCpStay(false, info1);
                }
                tempCpMap.remove(info.getInviteCode());
            }
        }

        // CP停留上报
        if (userSeat != null &&
                userSeat.getOppositeUser() != null) {
            if (userSeat.getOppositeUser() != null) {
                Seat cpSeat = LiveRoomManager.getInstance().getSeatById(liveId,
                        userSeat.getOppositeUser().getAccid());
                // The CP timer ends only when the opposite user has no seat left; otherwise it
                // keeps running.
                if (cpSeat == null) {
                    if (cpHandler.hasMessages(0)) {
                        cpHandler.removeCallbacksAndMessages(null);
                        reportCpStay(false);
                    }
                }
            }
        } else {
            // No seat or no opposite user ends the CP timer with a final report.
            if (cpHandler.hasMessages(0)) {
                cpHandler.removeCallbacksAndMessages(null);
                reportCpStay(false);
            }
        }
    }

    public void requestTempCp(final String liveId) {
        Seat userSeat = LiveRoomManager.getInstance().getSeatById(liveId,
                UserSession.getAccid());
        // Only a seated user triggers a CP list reload; enterRoom runs again only when the load
        // reports true, and errors are ignored.
        if (userSeat != null) {
            RelationManager.getInstance().loadCpList(new ResultCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        enterRoom(liveId);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized StayTimeReporter getInstance() {
        if (instance == null) {
            instance = new StayTimeReporter();
        }
        return instance;
    }

    // Names the room events use.

    public void startTiming(String liveId) {
        // Same as enterRoom: sets the room and starts whichever timers apply.
        enterRoom(liveId);
    }

    public void stopTiming(String liveId, String userId) {
        // stopTiming and reportStay both delegate to leaveSeat, so they behave the same.
        leaveSeat(liveId, userId);
    }

    public void reportStay(String liveId, String userId) {
        leaveSeat(liveId, userId);
    }

    /** The user's trial CP changed: timers restart for the room. */
    public void resetTiming(String liveId) {
        // reset runs first so that every running timer sends its final report and all state is
        // cleared; enterRoom then restarts the timers from now.
        reset();
        enterRoom(liveId);
    }
}
