/*
 * Turns a live room's info into a floating mini window and then registers room-wide callbacks that
 * keep the cached LiveInfo, the karaoke playback and the RTC state in step with server events.
 * showMiniWindow builds the window with enter and close callbacks, marks the window as showing and
 * then calls registerListeners. Closing the window goes through showLeaveMicConfirm, which leaves
 * at once or asks first when the user holds a mic. Most callbacks read the current room id from
 * LiveRoomManager, look up its LiveInfo, change it, and then drive KtvSongManager, RoomRtcManager
 * and the reporters. The callbacks share two fields: the mic start time and the exit-confirmed
 * flag.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomMicCallbacks;
import com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomBean;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomManager;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomView;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.listener.RoomEventAdapter;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 聊天室会话管理器
 * 负责聊天室的悬浮窗、事件监听、RTC管理等功能
 */
public class ChatRoomSessionManager {

    /**
     * Single shared instance. It is volatile so that the double-checked lock in getInstance never
     * hands another thread a reference to an object that is only partly built.
     */
    private volatile static ChatRoomSessionManager instance;

    /**
     * Wall-clock milliseconds at which the current user last went onto a mic. Seats-update type 1
     * sets it, and type 2 subtracts it to get the on-mic duration.
     */
    private long micStartTime = 0L;
    /**
     * Set by the leave dialog's confirm button so that the dismiss listener can tell a confirmed
     * exit from any other dismissal. The dismiss listener resets it to false each time, so the
     * next dialog starts unflagged.
     */
    private boolean exitConfirmed = false;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static ChatRoomSessionManager getInstance() {
        if (null == instance) {
            synchronized (ChatRoomSessionManager.class) {
                if (null == instance) {
                    instance = new ChatRoomSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示聊天室悬浮窗
     */
    public void showMiniWindow(LiveInfo liveInfo) {
        // A null room produces no window, no show report and no listener registration.
        if (liveInfo == null) {
            return;
        }
        // The bean carries only the cover and the room id. The room id is what onEnter later uses
        // to reopen the room.
        MiniChatRoomBean miniChatRoomBean = new MiniChatRoomBean();
        miniChatRoomBean.setCover(liveInfo.getCover());
        miniChatRoomBean.setRoomId(liveInfo.getId());

        // 判断房间类型
        boolean isDating = LiveRoomManager.getInstance().isDatingRoom(liveInfo.getId());
        // isDating is computed once here and captured by the window callbacks below, so their
        // reports use the room type as it was when the window opened.
        EventTracker.reportShow(isDating ? "" : "");

        // 显示悬浮窗
        MiniChatRoomManager.getInstance().show(miniChatRoomBean, new MiniChatRoomView.MiniChatRoomCallback() {
            @Override
            public void onEnter(Context context, MiniChatRoomBean bean) {
                // Tapping the window builds an enter request from the bean's room id and the enter
                // source that LiveRoomManager keeps, then launches the audio room activity from
                // the callback's context.
                EventTracker.reportClick(isDating ? "" : "");

                // 进入聊天室
                AudioRoomEnterInfo audioRoomEnterInfo = new AudioRoomEnterInfo();
                audioRoomEnterInfo.setId(bean.getRoomId());
                audioRoomEnterInfo.setEnterSource(LiveRoomManager.getInstance().getEnterSource());
                ChatRoomAudioActivity.launch(context, audioRoomEnterInfo);
            }

            @Override
            public void onClose(MiniChatRoomBean bean) {
                // Closing the window does not leave the room directly. It runs the on-mic check in
                // showLeaveMicConfirm, so a user holding a mic is asked first.
                EventTracker.reportClose(isDating ? "" : "");

                String roomId = bean.getRoomId();
                showLeaveMicConfirm(roomId);
            }
        });

        // 标记浮窗已显示
        LiveRoomManager.getInstance().setMiniWindowShowing(true);

        // 注册监听
        registerListeners();
    }

    /**
     * 显示离开确认对话框
     */
    private void showLeaveMicConfirm(String roomId) {
        // The top activity hosts the dialog. Without one no dialog can be shown, so the user
        // leaves at once even when on a mic.
        Activity activity = ActivityStack.top();

        // 如果Activity为空或不在麦位上，直接退出房间
        if (activity == null || !LiveRoomManager.getInstance().isOnMic(roomId)) {
            // No host activity, or the user is not on a mic in this room: the room is left with no
            // prompt and no dialog reports.
            LiveRoomManager.getInstance().leaveRoom();
            return;
        }

        // 显示确认对话框
        DialogBuilder.with(activity)
                .setTitle("")
                .setMessage("当前正在麦上，是否要退出房间？")
                .setConfirmText("")
                .setConfirmTextColor(0xFFFEB822)
                .setCancelText("")
                .setCancelTextColor(0xFFBEBEBE)
                .setConfirmListener(new DialogBuilder.DialogClickListener() {
                    // Confirm order: the host's game action goes out while the user is still in
                    // the room. The flag is set before the dismiss, so the dismiss listener skips
                    // the cancel report. Then the confirm is reported, the room is left and the
                    // dialog is dismissed last.
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // 满足条件时发送游戏操作
                        startGame(roomId);

                        // 标记已确认退出
                        exitConfirmed = true;

                        // 上报对话确定
                        EventTracker.reportClick(LiveRoomManager.getInstance().isDatingRoom(roomId) ? "" : "");

                        // leaveRoom runs before dismiss(), so the dismiss listener fires with
                        // exitConfirmed already true.
                        LiveRoomManager.getInstance().leaveRoom();
                        dialog.dismiss();
                    }
                })
                .setCancelListener(new DialogBuilder.DialogCancelListener() {
                    // The cancel button only dismisses. The cancel report lives in the dismiss
                    // listener, so every dismissal that was not a confirm is reported there once.
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setDismissListener(new DialogBuilder.DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        // exitConfirmed is true only when the confirm listener ran for this
                        // dialog. Clearing it afterwards keeps the shared field from carrying into
                        // the next dialog.
                        if (!exitConfirmed) {
                            // 上报对话取消
                            EventTracker.reportClose(LiveRoomManager.getInstance().isDatingRoom(roomId) ? "" : "");
                        }
                        exitConfirmed = false;
                    }
                })
                .show();

        // 上报对话展示
        EventTracker.reportShow(LiveRoomManager.getInstance().isDatingRoom(roomId) ? "" : "");
    }

    /**
     * 当前用户为主持人且房间有游戏时发送游戏操作
     */
    private static void startGame(String roomId) {
        // The action is sent only when all three checks pass: the current user is this room's
        // compere, the room is a game room, and its game info exists. If any check fails, nothing
        // is sent. The action code 3 and a null callback go to RoomApi as given.
        if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
            if (LiveRoomManager.getInstance().isGameRoom(roomId)) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null && liveInfo.getNewRoomGameInfo() != null) {
                    RoomApi.sendGameAction(3, roomId, liveInfo.getNewRoomGameInfo().getGameId(), null);
                }
            }
        }
    }

    /**
     * 注册各种监听器
     */
    private void registerListeners() {
        // 注册RTC监听
        RoomRtcManager.getInstance().setRoomListener(new RoomMicCallbacks() {
            // Last accid logged while a song is singing, so a stream of data updates from the same
            // sender logs only once until a different sender appears. It starts at 0, and a fresh
            // value exists for each registration.
            private int lastSeat;

            @Override
            public void onSeatSwapped(int accidId, int digit) {
                // When seats are swapped, the remote audio stream for that accid is played. The
                // second argument is not used.
                RoomRtcManager.getInstance().playAudioStream(accidId);
            }

            @Override
            public void onSeatDataUpdated(int accidId, int operation, JSONObject data) {
                // While singing, this only logs a change of sender. When not singing, the data
                // must carry the playing songId, and its millisecond value becomes the song's
                // progress. For example, if the current song is "a" and data says "b", the method
                // returns with no change; if data says "a" with millisecond 42000,
                // currentTimeMillis becomes 42000.
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                if (KtvSongManager.getInstance().isSinging()) {
                    if (lastSeat != accidId) {
                        lastSeat = accidId;
                        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                        String currentAccid = "";
                        if (info != null && info.getSongInfo() != null) {
                            currentAccid = info.getSongInfo().getAccid();
                        }
                        KtvSongManager.getInstance().log("" + accidId + "  currentrAccid:" + currentAccid);
                    }
                } else if (data != null) {
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (info != null && info.getSongInfo() != null) {
                        KtvSongInfo songInfo = info.getSongInfo();
                        // Progress from an update about another song is dropped, so a stale
                        // message cannot move the current song's position.
                        if (!TextUtils.equals(songInfo.getSongId(), data.optString("songId"))) {
                            return;
                        }
                        songInfo.setCurrentTimeMillis(data.optLong("millisecond"));
                    }
                }
            }

            @Override
            public void onSeatLocked(int micLevel) {
                // Stores the level as the default voice mode, then posts event code 64 on the app
                // EventBus for its subscribers.
                KtvVoiceSettings.defaultMode = micLevel;
                EventBus.getInstance().postEvent(64);
            }

            @Override
            public void onSeatChanged(int seatIndex) {
                // Value 3 submits the grab-song score, asks the server to switch songs when the
                // room allows it, and stops local playback. Value 1 sets the play state to true
                // and tells GrabSongManager the song ended. Value 2 and every other value set the
                // play state to false.
                if (seatIndex == 3) {
                    String currentLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                    GrabSongManager.scheduleScoreSubmit(currentLiveId, (StringResultCallback) null);
                    // Only the switch request is guarded against a null room id;
                    // scheduleScoreSubmit above receives the id as it is.
                    if (null != currentLiveId && LiveRoomManager.getInstance().canSwitchSong(currentLiveId)) {
                        // Status "2" is passed to the server unchanged. Success is ignored. A
                        // failure shows a toast and logs the room id with the server message.
                        RoomApi.updateKtvStatus(currentLiveId, "2", new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                            }

                            @Override
                            public void onError(int code, String message) {
                                MessageToast.showMessage("自动切歌失败!");
                                KtvSongManager.getInstance().log("roomId:" + currentLiveId + "  errorMsg:" + message);
                            }
                        });
                    }
                    // Playback stops as soon as the request is sent. It does not wait for the
                    // server's reply.
                    KtvSongManager.getInstance().stopSong();
                } else if (seatIndex == 2) {
                    KtvSongManager.getInstance().setPlayState(false);
                } else if (seatIndex == 1) {
                    KtvSongManager.getInstance().setPlayState(true);
                    GrabSongManager.onSongEnded(LiveRoomManager.getInstance().getCurrentLiveId());
                } else {
                    KtvSongManager.getInstance().setPlayState(false);
                }
            }

            @Override
            public void onUserJoined(long seatIndex) {
                // The argument is used as a playback position in milliseconds. Only when a current
                // room exists and its current song belongs to this user is the position written
                // into the song and passed to syncProgress. Every other path, including having no
                // current room, ends in stopSong.
                String currentLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                if (TextUtils.isEmpty(currentLiveId)) {
                    KtvSongManager.getInstance().stopSong();
                } else {
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(currentLiveId);
                    if (info != null) {
                        KtvSongInfo songInfo = info.getSongInfo();
                        if (songInfo != null && TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                            songInfo.setCurrentTimeMillis(seatIndex);
                            KtvSongManager.getInstance().syncProgress(LiveRoomManager.getInstance().getLiveInfo(currentLiveId), seatIndex);
                            return;
                        }
                    }
                    KtvSongManager.getInstance().stopSong();
                }
            }
        });

        // 注册房间事件监听
        LiveRoomManager.getInstance().addRoomEventListener(new RoomEventAdapter() {
            @Override
            public void onMessageReceived(ChatMessage chatMessage) {
                // Each override calls super first so the adapter's own handling still runs.
                // Incoming chat messages are then dispatched through LiveRoomManager.
                super.onMessageReceived(chatMessage);
                LiveRoomManager.getInstance().dispatchMessage(chatMessage);
            }

            @Override
            public void onUserNotice(long first, String second, String third) {
                super.onUserNotice(first, second, third);
                // A user notice makes this client leave the room whatever its arguments.
                // onVoteUpdate below does the same.
                LiveRoomManager.getInstance().leaveRoom();
            }

            @Override
            public void onJsonEvent(JSONObject msg) {
                super.onJsonEvent(msg);
                // Nothing is shown when the message text is absent or empty. Without targetAccid
                // the text is toasted to everyone; with it, the text is toasted only when
                // ChatRoomMessageHandler finds the current accid in that value.
                String string = msg.optString("message");

                if (StringUtils.isEmpty(string)) {
                    return;
                }

                String targetAccidS = msg.optString("targetAccid");
                if (StringUtils.isEmpty(targetAccidS)) {
                    MessageToast.showMessage(string);
                } else if (ChatRoomMessageHandler.containsAccid(targetAccidS, UserSession.getAccid())) {
                    MessageToast.showMessage(string);
                }
            }

            @Override
            public void onVoteUpdate(JSONObject data) {
                super.onVoteUpdate(data);
                LiveRoomManager.getInstance().leaveRoom();
            }

            @Override
            public void onSeatsUpdate(CopyOnWriteArrayList<Seat> seats, int seatsType, String userName) {
                // The seat list is stored in the cached LiveInfo and written back before the
                // switch, so every seats type refreshes the seats, including types with no case.
                // userName is compared with the current accid to decide whether the change is
                // about this user.
                super.onSeatsUpdate(seats, seatsType, userName);
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (info == null) {
                    return;
                }
                info.setLiveMikes(seats);
                LiveRoomManager.getInstance().putLiveInfo(roomId, info);
                String statSource = LiveRoomManager.getInstance().getStatSource();

                switch (seatsType) {
                    case 1:
                        // 上麦
                        if (TextUtils.equals(UserSession.getAccid(), userName)) {
                            // Going onto a mic: only the current user's own change records the
                            // start time and sets mic state 1. Stay timing and the invite timeout
                            // start for any user's change.
                            micStartTime = System.currentTimeMillis();
                            RoomRtcManager.getInstance().setMicState(1);
                            LiveRoomManager.getInstance().setMicStartTime(micStartTime);
                        }
                        StayTimeReporter.getInstance().startTiming(roomId);
                        InviteTimeoutManager.getInstance().start(roomId);
                        break;
                    case 2:
                        // 下麦
                        if (TextUtils.equals(UserSession.getAccid(), userName)) {
                            RoomRtcManager.getInstance().setMicState(2);
                            // Reports on-mic seconds using integer division. For example, start
                            // 1,000,000 ms and now 1,095,400 ms give 95 seconds. Source code 4 and
                            // the stat source go to the reporter unchanged, and the shared start
                            // time is then reset to 0.
                            LiveStatReporter.report(LiveRoomManager.getInstance().getEnterSource(), 4, (System.currentTimeMillis() - micStartTime) / 1000, roomId, statSource);
                            LiveRoomManager.getInstance().setMicStartTime(0L);
                        }
                        // Stay time is reported and the invite timeout cancelled for any user
                        // leaving a mic, not only the current user.
                        StayTimeReporter.getInstance().reportStay(roomId, userName);
                        InviteTimeoutManager.getInstance().cancel();
                        break;
                    case 3:
                        if (TextUtils.equals(UserSession.getAccid(), userName)) {
                            StayTimeReporter.getInstance().startTiming(roomId);
                        }
                        break;
                    case 7:
                        // 禁言/取消禁言
                        if (TextUtils.equals(UserSession.getAccid(), userName) && LiveRoomManager.getInstance().hasMySeat(roomId)) {
                            Seat mySeat = LiveRoomManager.getInstance().getMySeat(roomId);
                            if (mySeat != null) {
                                if (mySeat.isCloseSpeak()) {
                                    KtvSongManager.getInstance().setEarMonitor(false);
                                } else {
                                    KtvSongManager.getInstance().setEarMonitor(KtvVoiceSettings.isEarSound());
                                }
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStringEvent(String msg) {
                // The event string is used directly as the RTC type for the token request.
                requestRtcToken(msg);
            }

            @Override
            public void onJsonUpdate(JSONObject msg) {
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (info == null) {
                    return;
                }
                // Clears pending notifier content, then copies subLiveType into the room and hands
                // the room to RoomRtcManager. optInt yields 0 when the key is missing.
                ChatRoomNotifier.getInstance().clear();
                info.setSubLiveType(msg.optInt("subLiveType"));
                RoomRtcManager.getInstance().updateSubLiveType(info);
            }

            @Override
            public void onBannerShown(JSONObject msg) {
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                // Acts only when the current room id is still the current room. The public flag is
                // true only for a publicRoom value of "1".
                if (LiveRoomManager.getInstance().isCurrentRoom(roomId)) {
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (info == null) {
                        return;
                    }
                    info.setPublicRoom(TextUtils.equals(msg.optString("publicRoom"), "1"));
                    final boolean liveRolwe = TextUtils.equals("40", info.getRole());
                    final boolean isCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                    boolean isCurrentUserLiveOwner = TextUtils.equals(UserSession.getAccid(), info.getAccid());
                    // Anyone who is not role "40", not the compere and not the owner gets a
                    // non-cancelable dialog whose only button leaves the room. The other users see
                    // the optional publicRoomToast text instead.
                    if (!liveRolwe && !isCompere && !isCurrentUserLiveOwner) {
                        DialogBuilder.with(ActivityStack.top()).setCancelable(false).setTitle("")
                                .setMessage("该房间已锁房，当前未公开").setButtonText("")
                                .setButtonListener(new DialogBuilder.ViewClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LiveRoomManager.getInstance().leaveRoom();
                                    }
                                }).show();
                    } else {
                        String publicRoomToast = msg.optString("publicRoomToast");
                        if (!TextUtils.isEmpty(publicRoomToast)) {
                            MessageToast.showMessage(publicRoomToast);
                        }
                    }
                }
            }

            @Override
            public void onRankUpdate(JSONObject msg) {
                // The payload's nested object carries the status, the order count and the playing
                // song. Any current playback stops before the new song is applied. Only a song
                // whose accid matches the current user gets song settings applied and then starts.
                // Every other case clears the song, including missing room info, a missing payload
                // or no song.
                final String currentLiveID = LiveRoomManager.getInstance().getCurrentLiveId();
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(currentLiveID);

                boolean isCurrentUserSong = false;
                if (info != null && msg != null) {
                    msg = msg.optJSONObject("");
                    if (msg != null) {
                        info.setSongStatus(msg.optInt("status"));
                        info.setSongOrderedCount(msg.optInt("orderSongCount"));
                        JSONObject songJson = msg.optJSONObject("playSongVo");
                        KtvSongManager.getInstance().stopSong();

                        if (songJson != null) {
                            // 解析歌曲信息
                            KtvSongInfo songInfo = KtvSongInfo.parse(songJson);
                            info.setSongInfo(songInfo);
                            // 判断是否本人的歌
                            if (TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                                RoomRtcManager.getInstance().applySongSettings(info);
                                // 标记是本人的歌
                                isCurrentUserSong = true;
                            }
                        } else {
                            // 没有歌曲，清空歌曲信息
                            info.setSongInfo(null);
                        }
                    }
                }

                if (isCurrentUserSong) {
                    KtvSongManager.getInstance().startSong(currentLiveID);
                } else {
                    KtvSongManager.getInstance().clearSong();
                }
            }

            @Override
            public void onBlacklistChanged(JSONObject msg) {
                // Only the song status is updated unless the current song belongs to this user. In
                // that case, status 1 resumes playback and any other value pauses it.
                final String currentLiveID = LiveRoomManager.getInstance().getCurrentLiveId();
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(currentLiveID);
                if (info == null || msg == null) {
                    return;
                }

                info.setSongStatus(msg.optInt("status"));

                if (info.getSongInfo() != null && TextUtils.equals(info.getSongInfo().getAccid(), UserSession.getAccid())) {
                    if (info.getSongStatus() == 1) {
                        KtvSongManager.getInstance().resumeSong();
                    } else {
                        KtvSongManager.getInstance().pauseSong();
                    }
                }
            }

            @Override
            public void onCarTeamUpdate(long first, JSONObject second) {
                String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (info == null) {
                    return;
                }
                // The carTeamInfo JSON is merged into the room's existing CarTeamInfo, or into a
                // new one when the room has none. The parsed result is stored back. The first
                // argument is not used.
                JSONObject carTeamInfoJson = second.optJSONObject("carTeamInfo");
                CarTeamInfo carTeamInfo = info.getCarTeamInfo();
                if (carTeamInfo == null) {
                    carTeamInfo = new CarTeamInfo();
                }
                info.setCarTeamInfo(CarTeamInfo.parse(carTeamInfo, carTeamInfoJson));
            }

            @Override
            public void onWelcomeMessage(JSONObject data) {
                // Welcome messages go to GrabSongManager with the current room id and no extra
                // context.
                GrabSongManager.handleGrabSongMessage(null, LiveRoomManager.getInstance().getCurrentLiveId(), data);
            }
        });
    }

    /**
     * 请求RTC Token
     */
    private void requestRtcToken(final String rtcType) {
        // A current room id and its LiveInfo are both required; without either, no token is
        // requested. The token is fetched for the room's channel id and the requested RTC type.
        final String roomId = LiveRoomManager.getInstance().getCurrentLiveId();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }

        RoomApi.fetchChannelToken(info.getChannelId(), rtcType, new SingleCallback() {
            @Override
            public void onCallback(Object o) {
                // The callback result is treated as the token string. An empty or null token
                // leaves the room unchanged.
                String token = (String) o;
                if (!TextUtils.isEmpty(token)) {
                    // Room info is read again by the captured room id, because the cached entry
                    // may have changed while the request was pending. The token and type are
                    // stored before joining, so the join can use them.
                    LiveInfo currentInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (currentInfo != null) {
                        currentInfo.setRtcToken(token);
                        currentInfo.setRtcType(rtcType);
                        RoomRtcManager.getInstance().joinLiveRoom(roomId, rtcType);
                    }
                }
            }
        });
    }
}
