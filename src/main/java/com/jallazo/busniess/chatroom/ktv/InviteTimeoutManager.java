/*
 * Holds one main-thread Handler that, after the room's triggerInviteLength delay, calls
 * RoomApi.checkRoomStatus with whatever live id LiveRoomManager holds as current when the delay
 * ends. scheduleInviteTimeout reads the cached room info, the account's sex field and the user's
 * seat, then queues at most one delayed message with what 1. cancelInviteTimeout drops everything
 * queued. start and cancel just forward to these two methods.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * 邀请倒计时管理器
 * <p>
 * 满足条件时，按直播间配置的时长（triggerInviteLength）延迟触发一次
 * {@link RoomApi#checkRoomStatus(String)}。
 * <p>
 * 使用方式：
 * <ul>
 * <li>调用 {@link #scheduleInviteTimeout(String)} 启动倒计时</li>
 * <li>调用 {@link #cancelInviteTimeout()} 取消倒计时</li>
 * </ul>
 *
 * @see LiveRoomManager
 */
public class InviteTimeoutManager {

    /**
     * 单例实现 — 静态内部类方式
     */
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, which happens on the first getInstance
         * call; JVM class initialization runs this once.
         */
        private static final InviteTimeoutManager INSTANCE = new InviteTimeoutManager();
    }

    public static InviteTimeoutManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // ==================== 内部状态 ====================

    /**
     * 主线程 Handler，处理倒计时到时消息
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only message this handler is sent has what 1. removeMessages clears any copy
            // still queued, so the check runs once per firing.
            if (msg.what == 1) {
                timeoutHandler.removeMessages(1);
                // The live id is read when the message fires, not when it was queued, so a room
                // switch during the delay checks the new current room.
                RoomApi.checkRoomStatus(LiveRoomManager.getInstance().getCurrentLiveId());
            }
        }
    };

    // ==================== 公共 API ====================

    /**
     * 启动邀请倒计时
     * <p>
     * 需要满足以下条件：
     * <ol>
     * <li>直播间 liveType=1</li>
     * <li>当前账号性别字段为 "1"</li>
     * <li>当前用户在麦上</li>
     * <li>当前没有已有倒计时在运行</li>
     * <li>直播间配置的 triggerInviteLength &gt; 0</li>
     * </ol>
     * 直播间信息不存在时取消所有挂起的消息。
     *
     * @param liveId 当前直播间 id
     */
    public void scheduleInviteTimeout(String liveId) {
        LiveInfo current = LiveRoomManager.getInstance().getLiveInfo(liveId);
        if (current == null) {
            // An empty or unknown liveId also clears a countdown that was started for an earlier
            // room.
            timeoutHandler.removeCallbacksAndMessages(null);
            return;
        }

        boolean isAudioRoom = TextUtils.equals("1", current.getLiveType());
        boolean isMale = TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getSex());
        boolean isOnMic = LiveRoomManager.getInstance().isUserOnSeat(liveId);

        if (isAudioRoom && isMale && isOnMic) {
            // hasMessages(1) stops repeat calls from stacking or restarting the timer, so a
            // running countdown keeps its first deadline. The length is in milliseconds, so 30000
            // fires after 30 s. Zero or a negative length schedules nothing.
            if (!timeoutHandler.hasMessages(1) && current.getTriggerInviteLength() > 0) {
                timeoutHandler.sendEmptyMessageDelayed(1, current.getTriggerInviteLength());
            }
        }
    }

    /**
     * 取消挂起的倒计时
     */
    public void cancelInviteTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    public void start(String liveId) {
        scheduleInviteTimeout(liveId);
    }

    public void cancel() {
        cancelInviteTimeout();
    }
}
