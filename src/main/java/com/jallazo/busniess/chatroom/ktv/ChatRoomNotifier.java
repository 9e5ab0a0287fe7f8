/*
 * Singleton that decides when to show seat-invite, seat-request and gift popups in the audio chat
 * room. A main-looper Handler drives two timers. Message 1 builds a host invite and sends it
 * through showInvite, and refreshPolling schedules it. Message 2 may offer a gift dialog for the
 * user on this user's seat, and scheduleSeatCheck starts it. The generic invite and request
 * dialogs share currentDialog, so a new one replaces the old. Each special invite dialog has its
 * own field, so the same kind is not stacked twice. stopAll and clear cancel both timers.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.TempCpInfo;
import com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler;
import com.jallazo.busniess.chatroom.dialog.UpperSeatInviteDialog;
import com.jallazo.busniess.chatroom.dialog.UpSeatInviteDialog;
import com.jallazo.busniess.chatroom.dialog.KtvInviteUpSeatDialog;
import com.jallazo.busniess.chatroom.dialog.TempCpGiftDialog;
import com.jallazo.busniess.chatroom.dialog.DouDiZhuInviteDialog;
import com.jallazo.busniess.chatroom.dialog.GameInviteUpSeatDialog;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.im.convert.FriendRelationCache;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class ChatRoomNotifier {
    private static ChatRoomNotifier instance;
    private BaseDialog currentDialog;
    private DouDiZhuInviteDialog gameDialog;

    private GameInviteUpSeatDialog friendDialog;

    private KtvInviteUpSeatDialog matchDialog;
    /**
     * Bound to the main looper so the dialogs it opens are created on the UI thread, whichever
     * thread queued the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                try {
                    // Callers can queue message 1 several times, because sendEmptyMessageDelayed
                    // does not merge them. Clearing the rest means one poll yields at most one
                    // invite.
                    handler.removeMessages(1);
                    String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
                    if (TextUtils.isEmpty(liveId)) return;
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                    if (liveInfo == null) return;
                    if (LiveRoomManager.getInstance().isUserOnSeat(liveId)) return;
                    JSONObject jsonObject = new JSONObject();
                    String mikeMode = AccountManager.getInstance(AppContext.getContext()).getMikeMode();
                    // With mike mode "1", exactly one of the two texts is filled. For example, a
                    // card count of 0 and a gold count of 20 give an empty card text and the gold
                    // text "20金币". With any mode other than "1" or "0", neither key is put.
                    if (TextUtils.equals("1", mikeMode)) {
                        jsonObject.put("upMikeCardMessage", liveInfo.getUpMikeCardNum() > 0 ? "（您拥有上麦卡，可免费上麦）" : "");
                        jsonObject.put("upMikeGoldCoinMessage", liveInfo.getUpMikeCardNum() <= 0 ? liveInfo.getUpMikeGoldNum() + "金币" : "");
                    } else if (TextUtils.equals("0", mikeMode)) {
                        jsonObject.put("upMikeCardMessage", "");
                        jsonObject.put("upMikeGoldCoinMessage", "");
                    }
                    jsonObject.put("inviteMessage", "主持人邀请你上麦开黑组玩伴");
                    // The target is this user's own accid, so the target check in showInvite
                    // passes for this invite.
                    jsonObject.put("targetAccid", UserSession.getAccid());
                    jsonObject.put("inviterAccid", liveInfo.getAccid());
                    jsonObject.put("roomId", liveId);
                    // Nothing here re-queues message 1; the next invite needs another
                    // refreshPolling call.
                    showInvite(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                handler.removeMessages(2);
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                boolean hasUserOnSeat = LiveRoomManager.getInstance().isUserOnSeat(roomId);
                Seat mySeat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getUserId());
                SeatUser seatUser = mySeat != null ? mySeat.getUser() : null;
                // Stays false when this user has no seat or the seat has no user, and that case
                // skips the gift dialog.
                boolean isFriend = seatUser != null && FriendRelationCache.isRelationFriend(seatUser.getInviteCode());

                TempCpInfo cpInfo = null;
                if (seatUser != null)
                    cpInfo = RelationManager.getInstance().findCpInfo(seatUser.getAccid());
                boolean isTempCp = cpInfo != null && cpInfo.isTempCp();
                if (seatUser != null && !isFriend && !isTempCp) {
                    // Re-arming happens only in this branch, 5 × 60 × 1000 = 300000 ms later. If
                    // any check fails, message 2 stops until scheduleSeatCheck is called again.
                    if (hasUserOnSeat && LiveRoomManager.getInstance().getLiveType() == 29) {
                        showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomId, seatUser.getAccid(),
                                seatUser.getHeadImg(), "23000");
                        //五分钟后再检查
                        handler.sendEmptyMessageDelayed(2, 5 * 60 * 1000);
                    }
                }
            }
        }
    };

    private ChatRoomNotifier() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ChatRoomNotifier getInstance() {
        if (instance == null) {
            instance = new ChatRoomNotifier();
        }
        return instance;
    }

    /**
     * Guards run in order: room activity alive, user not seated, game status not 2, then target
     * match. targetAccid may hold several comma-separated ids; one must equal the accid.
     */
    public void showInvite(JSONObject msg) {
        Activity current = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
        if (ActivityUtils.isFinished(current)) return;
        if (LiveRoomManager.getInstance().isUserOnSeat(LiveRoomManager.getInstance().getCurrentLiveId())) return;
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        if (liveInfo != null && liveInfo.getGameStatus() == 2) {
            return;
        }
        String targetAccid = msg.optString("targetAccid");
        if (StringUtils.isEmpty(targetAccid)) return;
        if (!ChatRoomMessageHandler.containsAccid(targetAccid, UserSession.getAccid())) return;
        // The first matching room kind wins and returns early. Special dialogs are not given the
        // message and are not tracked in currentDialog.
        if (liveInfo != null && LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
            if (matchDialog != null && matchDialog.isShowing()) return;
            matchDialog = new KtvInviteUpSeatDialog(current);
            matchDialog.showUpSeatInvite();
            return;
        }

        if (liveInfo != null && LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())) {
            if (friendDialog != null && friendDialog.isShowing()) return;
            friendDialog = new GameInviteUpSeatDialog(current);
            friendDialog.showInviteDialog();
            return;
        }

        // For this seat layout, a dialog appears only when game status is 0. Any other status
        // returns without showing anything.
        if (liveInfo != null && SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType()) == 11) {
            if (liveInfo.getGameStatus() == 0) {
                if (gameDialog != null && gameDialog.isShowing()) return;
                gameDialog = new DouDiZhuInviteDialog(current);
                gameDialog.showInvite();
            }
            return;

        }

        // The generic dialog replaces whatever generic invite or request is showing, so only one
        // is on screen.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        UpperSeatInviteDialog dialog = UpperSeatInviteDialog.create(current);
        dialog.bindData(msg);
        dialog.show();

        currentDialog = dialog;
    }

    /**
     * Same activity, seat and target guards as showInvite, but without the game-status check or
     * room-kind routing. It shares currentDialog with the generic invite.
     */
    public void showMikeRequest(JSONObject inviteMsg) {
        Activity current = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
        if (ActivityUtils.isFinished(current)) return;
        if (LiveRoomManager.getInstance().isUserOnSeat(LiveRoomManager.getInstance().getCurrentLiveId())) return;
        String targetAccid = inviteMsg.optString("targetAccid");
        if (StringUtils.isEmpty(targetAccid)) return;
        if (!ChatRoomMessageHandler.containsAccid(targetAccid, UserSession.getAccid())) return;
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        UpSeatInviteDialog dialog = UpSeatInviteDialog.create(current);
        dialog.bindInviteInfo(inviteMsg);
        dialog.show();

        currentDialog = dialog;
    }

    /**
     * Decides whether to queue message 1 and when, based on room kind, free seats, mike mode,
     * visitor state and sub-type. A room whose mapped position is 8 never polls.
     */
    public void refreshPolling(LiveInfo liveInfo) {
        if (SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType()) == 8) {
            return;
        }

        if (LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())) {
            // Only these rooms use a fixed 5-second poll, and only while a seat is free.
            if (LiveRoomManager.getInstance().hasEmptySeat(liveInfo.getId())) {
                handler.sendEmptyMessageDelayed(1, 5 * 1000L);
            }
            return;
        }

        String mikeMode = AccountManager.getInstance(AppContext.getContext()).getMikeMode();
        // A user with an empty token counts as a visitor.
        boolean isVisitor = StringUtils.isEmpty(AccountManager.getInstance(AppContext.getContext()).getToken());
        if (LiveRoomManager.hasEmptySeatOfSide(liveInfo.getId(), mikeMode)) {
            if (TextUtils.equals("1", mikeMode)) {
                if (isVisitor) {
                    // The guard-time delay is used only when the config value is "2" and both
                    // guard time and card count are positive. For example, a guard time of 30
                    // gives 30 × 1000 = 30000 ms; otherwise the delay is 10 s.
                    if ("2".equals(ConfigManager.getInstance().getString("polling_auto_mic_site", ""))
                            && liveInfo.getUpMikeGuardTime() > 0
                            && liveInfo.getUpMikeCardNum() > 0) {
                        handler.sendEmptyMessageDelayed(1, liveInfo.getUpMikeGuardTime() * 1000L);
                    } else {
                        handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                    }
                } else {
                    // Logged-in users: sub-type 1 cancels polling and sub-type 2 polls after 10 s.
                    // Any other sub-type leaves queued messages as they are.
                    if (liveInfo.getSubLiveType() == 1) {
                        handler.removeMessages(1);
                    } else if (liveInfo.getSubLiveType() == 2) {
                        handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                    }
                }
            } else if (TextUtils.equals("0", mikeMode)) {
                // The family lookup is asynchronous, so the poll is queued or cancelled when the
                // callback runs, not when this method returns.
                FamilyRequests.hasFamily(new SingleCallback() {
                    @Override
                    public void onCallback(Object onCallback) {

                        handleResult((Boolean) onCallback);
                    }

                    public void handleResult(Boolean hasFamily) {
                        // A family member never polls. Others poll when they are visitors or the
                        // sub-type is not 1.
                        if (hasFamily) {
                            handler.removeMessages(1);
                        } else if (isVisitor || liveInfo.getSubLiveType() != 1) {
                            handler.sendEmptyMessageDelayed(1, 10 * 1000L);
                        } else {
                            handler.removeMessages(1);
                        }
                    }
                });
            }
        }
    }

    /**
     * The time is in seconds, and zero or less falls back to 3 minutes. For example, 90 gives
     * 90000 ms, and 0 gives 180000 ms. Only mode 29 runs the check. A pending check is kept and
     * the new delay is ignored.
     */
    public void scheduleSeatCheck(long time) {
        int mode = LiveRoomManager.getInstance().getLiveType();
        if (mode != 29) return;
        if (handler.hasMessages(2)) return;
        long delayTime = 3 * 60000L;
        if (time > 0) {
            delayTime = time * 1000;
        }
        handler.sendEmptyMessageDelayed(2, delayTime);
    }

    /**
     * The gift list is fetched asynchronously. The room activity is looked up again in the
     * callback because it may have finished meanwhile. A null list or an error shows nothing.
     */
    public void showGiftDialog(int mode, String roomId, String fromAccid, String headImg, String page) {
        RoomApi.fetchFriendGiftList(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift friendGift) {
                if (friendGift != null) {
                    Activity current = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
                    if (ActivityUtils.isFinished(current)) return;
                    TempCpGiftDialog giftDialog = new TempCpGiftDialog(current, page);
                    giftDialog.bindGift(mode, roomId, fromAccid, headImg, friendGift);
                    giftDialog.show();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Cancels both timers but leaves any dialog on screen.
     */
    public void stopAll() {
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    /**
     * Takes 1 for the invite poll or 2 for the seat gift check.
     */
    public void cancelMessage(int msgType) {
        handler.removeMessages(msgType);
    }

    /**
     * Closes only the generic invite or request. The special invite dialogs kept in their own
     * fields stay open.
     */
    public void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /** Stops pending popups and closes the one on screen (left the room). */
    public void clear() {
        stopAll();
        dismissDialog();
    }

    /** A seat invite pushed to the room. */
    public void showNotice(JSONObject msg) {
        showInvite(msg);
    }

    /** A seat request from the host aimed at this user. */
    public void showWarnNotice(JSONObject msg) {
        showMikeRequest(msg);
    }
}
