/*
 * Turns chat room events, delivered through the RoomEventAdapter callbacks, into changes on an
 * AudioRoomView and on the LiveInfo that LiveRoomManager stores for that view's roomId. Many
 * handlers first return early when the view's activity is invalid or when the event's time is
 * older than roomView.lastEventTime. They then read the LiveInfo, write the event's fields into it
 * (often merging into the existing sub-object), and refresh whichever seat template
 * roomView.seatsView currently is, chosen by instanceof checks. The adapter keeps no state of its
 * own besides its roomView reference; everything it reads or changes lives on roomView fields or
 * on singletons such as LiveRoomManager, KtvSongManager, RoomRtcManager and StayTimeReporter.
 * Several handlers depend on order, storing LiveInfo before the views that follow are refreshed.
 */
package com.jallazo.busniess.chatroom.view;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.CompereTask;
import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.ThreeCpTagStage;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.callback.SeatView2;
import com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler;
import com.jallazo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.jallazo.busniess.chatroom.dialog.BlackAddFriendDialog;
import com.jallazo.busniess.chatroom.dialog.BossRewardDialog;
import com.jallazo.busniess.chatroom.dialog.RoomInviteDialog;
import com.jallazo.busniess.chatroom.dialog.TipDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.dialog.UserProfileDialog;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongData;
import com.jallazo.busniess.chatroom.ktv.ChatRoomGameManager;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.EarMonitorHelper;
import com.jallazo.busniess.chatroom.ktv.InviteTimeoutManager;
import com.jallazo.busniess.chatroom.ktv.KtvSongManager;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.LiveStatReporter;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.chatroom.ktv.StayTimeReporter;
import com.jallazo.busniess.chatroom.listener.RoomEventAdapter;
import com.jallazo.busniess.chatroom.seat.SeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.chatroom.template.AudioSeatsBlackFleet;
import com.jallazo.busniess.chatroom.template.AudioSeatsBoss;
import com.jallazo.busniess.chatroom.template.AudioSeatsCpSmallDark;
import com.jallazo.busniess.chatroom.template.AudioSeatsFamilyPk;
import com.jallazo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsGameModel;
import com.jallazo.busniess.chatroom.template.AudioSeatsGrabSong;
import com.jallazo.busniess.chatroom.template.AudioSeatsKtv;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallDark;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallDarkNine;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallGroupPk;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsWedding;
import com.jallazo.busniess.chatroom.widget.CpLayer;
import com.jallazo.busniess.chatroom.widget.GameModelRoomTitleBar;
import com.jallazo.busniess.chatroom.widget.SmallDarkRoomTitleBar;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RoomEventAdapter subclass bound to one AudioRoomView. Each overridden callback either forwards
 * to that view or updates LiveInfo and then the view, and every handler that calls super does so
 * before its own work.
 */
class AudioRoomEventAdapter extends RoomEventAdapter {

    /**
     * The view every handler works on: its roomId selects the LiveInfo, its activity decides
     * whether most handlers may run, and its lastEventTime is the cutoff for stale timed events.
     */
    final AudioRoomView roomView;

    AudioRoomEventAdapter(AudioRoomView roomView) {
        this.roomView = roomView;
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        super.onMessageReceived(message);
        // While LiveRoomManager reports isLoaded, the message goes to the manager only, and
        // neither the chat list nor the game web view sees it. The early return also skips the
        // activity check below.
        if (LiveRoomManager.getInstance().isLoaded()) {
            LiveRoomManager.getInstance().addMessage(message);
            return;
        }
        // This check comes only after the manager branch, so that branch runs even with an invalid
        // activity. Past this point both views receive the same message object.
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        roomView.chatView.addMessage(message);
        roomView.gameWebView.addMessage(message);
    }

    @Override
    public void onPairEvent(String channelId, String adminAccid) {
        super.onPairEvent(channelId, adminAccid);
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        // A join message is produced only when a LiveInfo is stored, its channel id equals the
        // event's channel, its role is not "40", and the manager is not paused. Any failing check
        // ends the handler with nothing changed.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo == null) {
            return;
        }
        if (!TextUtils.equals(liveInfo.getChannelId(), channelId)) {
            return;
        }
        if (TextUtils.equals("40", liveInfo.getRole())) {
            return;
        }
        if (LiveRoomManager.getInstance().isPaused()) {
            return;
        }
        // The join message is built from the room's live type and sub live type and is shown
        // locally in both views before any network send. The user therefore sees it even when the
        // throttle below suppresses the send or the send fails.
        ChatMessage message = ChatroomMessageFactory.buildJoinRoomMessage(roomView.roomId,
                roomView.getJoinAnnounce(liveInfo.getLiveType(), liveInfo.getSubLiveType()),
                liveInfo.isNeedCheckVoice());
        roomView.chatView.addMessage(message);
        roomView.gameWebView.addMessage(message);
        // Moving to a different channel clears the last join time. elapsedRealtime minus 0 is then
        // the whole time since boot, which passes the 60000 ms check below unless the device
        // booted less than a minute ago.
        if (!TextUtils.equals(channelId, LiveRoomManager.sLastRoomId)) {
            LiveRoomManager.sLastJoinTime = 0L;
        }
        // The friend invite handler hears about the joining user on every accepted pair event,
        // independent of the throttle.
        roomView.friendInviteHandler.onAudienceJoined(liveInfo.getUserInfo(), liveInfo.getId());
        // 同一频道一分钟内只发送一次进房消息
        if ((SystemClock.elapsedRealtime() - LiveRoomManager.sLastJoinTime) > 60 * 1000) {
            // Example: a send that succeeded at elapsed 100000 ms blocks further sends on that
            // channel until elapsed passes 160000 ms. Time and room are stored only on success, so
            // a failed send leaves the old values and the next pair event tries again.
            IMMessageSender.sendMessage(message, channelId, new IMMessageSender.Callback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        // Both statics are written together here, so after this callback
                        // sLastRoomId and sLastJoinTime describe the same successful send.
                        LiveRoomManager.sLastJoinTime = SystemClock.elapsedRealtime();
                        LiveRoomManager.sLastRoomId = channelId;
                    }
                }
            });
        }
    }

    @Override
    public void onUserNotice(long time, String title, String message) {
        super.onUserNotice(time, title, message);
        // As in onMessageReceived, an isLoaded manager takes precedence: the room is exited
        // through the manager and no dialog is shown. This happens before the stale-time check, so
        // even an old notice exits.
        if (LiveRoomManager.getInstance().isLoaded()) {
            LiveRoomManager.getInstance().exitRoom();
            return;
        }
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        // 丢弃早于 lastEventTime 的过期事件
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Notifier output is stopped first. A close dialog that is already showing is dismissed
        // before its reference is replaced, so roomView holds only the newest one.
        ChatRoomNotifier.getInstance().stopAll();
        if (roomView.alreadyCloseDialog != null && roomView.alreadyCloseDialog.isShowing()) {
            roomView.alreadyCloseDialog.dismiss();
        }
        roomView.alreadyCloseDialog = AlreadyCloseRoomDialog.create(roomView.getContext());
        roomView.alreadyCloseDialog.bindLiveInfo(roomView.roomId, title, message);
        // Within this handler, leaving the room happens only through this confirm listener, via
        // exitRoom(false, false).
        roomView.alreadyCloseDialog.setConfirmListener(new AlreadyCloseRoomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                roomView.exitRoom(false, false);
            }
        });
        roomView.alreadyCloseDialog.show();
    }

    @Override
    public void onSeatsUpdate(CopyOnWriteArrayList<Seat> seatList, int reason, String targetAccid) {
        // LiveInfo and the compere flag are read before the new seat list is stored, so isCompere
        // is evaluated ahead of setLiveMikes below.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        boolean isCompere = LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid());
        if (liveInfo != null) {
            // With no stored LiveInfo the seat list is not saved anywhere, but the refreshes that
            // follow still run.
            liveInfo.setLiveMikes(seatList);
            LiveRoomManager.getInstance().putLiveInfo(roomView.roomId, liveInfo);
        }
        roomView.seatsView.refreshSeats();
        roomView.refreshRoomView();
        roomView.gameWebView.onSeatsChanged(roomView.roomId);
        // The reason code selects extra work. Codes other than 1, 2, 3 and 7 fall to default and
        // get only the shared refreshes before and after the switch.
        switch (reason) {
            // The first four refreshes run for any target. The block that follows runs only when
            // the current user is the target, while the friend tip and the stay timing at the end
            // of this case use targetAccid, whoever it is.
            case 2:
                roomView.navBottomBar.refresh();
                roomView.gameStatusView.update(roomView.roomId);
                roomView.refreshSeatAreas();
                roomView.refreshTitle();
                // Current user is the target: the KTV, grab song, black fleet and three CP
                // templates refresh their own parts, and any open game (or any game in a game
                // model room) stops matching and playing. Then the RTC role becomes 2, the live
                // event is reported with the seconds since enterTimeMs, and invite timeout, resume
                // time and KTV song state are cleared.
                if (TextUtils.equals(UserSession.getAccid(), targetAccid)) {
                    roomView.navBottomBar.updateMikeState();
                    if (roomView.seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) roomView.seatsView).refreshKtvSeats();
                    }
                    if (roomView.seatsView instanceof AudioSeatsGrabSong) {
                        ((AudioSeatsGrabSong) roomView.seatsView).refreshGrabSeats();
                    }
                    if (roomView.seatsView instanceof AudioSeatsBlackFleet) {
                        ((AudioSeatsBlackFleet) roomView.seatsView).setData(liveInfo);
                        roomView.refreshBlackFleetView();
                    }
                    if (roomView.seatsView instanceof AudioSeatsThreeCp) {
                        ((AudioSeatsThreeCp) roomView.seatsView).resetHeartbeat(true);
                    }
                    if (roomView.gameWebView.isGameOpened() || LiveRoomManager.getInstance().isGameModelRoom(roomView.roomId)) {
                        ChatRoomGameManager.getInstance().stopMatch();
                        ChatRoomGameManager.getInstance().stopGame();
                    }
                    RoomRtcManager.getInstance().setRole(2);
                    // The duration is whole seconds by long division. Example: an enterTimeMs
                    // 95500 ms before now reports 95, since the remainder is dropped.
                    LiveStatReporter.reportLiveEvent(roomView.enterSource, 4, (System.currentTimeMillis() - roomView.enterTimeMs) / 1000, roomView.roomId, roomView.dispatchBatchId);
                    InviteTimeoutManager.getInstance().cancel();
                    LiveRoomManager.getInstance().setResumeTime(0L);
                    KtvSongManager.getInstance().reset();
                    // If a game is running, an occupied host seat leads to exitGame except in
                    // party rooms, where the game keeps running. An empty host seat closes the
                    // game when it is opened and otherwise hides it.
                    if (roomView.gameWebView.isGameRunning()) {
                        Seat hostSeat = LiveRoomManager.getInstance().getHostSeat(roomView.roomId);
                        if (hostSeat != null && hostSeat.getUser() != null) {
                            if (!LiveRoomManager.getInstance().isPartyRoom(roomView.roomId)) {
                                roomView.gameWebView.exitGame();
                            }
                        } else {
                            if (roomView.gameWebView.isGameOpened()) {
                                roomView.gameWebView.closeGame();
                            } else {
                                roomView.gameWebView.hideGame();
                            }
                        }
                    }
                    // In a game model room whose host seat is now empty, a compere with new game
                    // info sends gameAction with code 3 for that game id and resets the mike
                    // state. isCompere was taken before this update's seats were stored.
                    if (LiveRoomManager.getInstance().isGameModelRoom(roomView.roomId)) {
                        Seat hostSeat = LiveRoomManager.getInstance().getHostSeat(roomView.roomId);
                        if (hostSeat == null || hostSeat.getUser() == null) {
                            if (liveInfo != null && liveInfo.getNewRoomGameInfo() != null) {
                                if (isCompere) {
                                    RoomApi.gameAction(3, roomView.roomId, liveInfo.getNewRoomGameInfo().getGameId(), null);
                                    roomView.resetMikeState();
                                }
                            }
                        }
                    }
                    roomView.updateSeatState();
                }
                // The friend tip for targetAccid and its stay timer are dropped for any target,
                // not only for the current user.
                if (roomView.seatsView instanceof SeatsLayout) {
                    ((SeatsLayout) roomView.seatsView).dismissFriendTip(targetAccid);
                }
                StayTimeReporter.getInstance().stopTiming(roomView.roomId, targetAccid);
                break;
            case 1:
                // For the current user, enterTimeMs is restamped here. It feeds setResumeTime
                // below and the duration that case 2 reports later.
                if (TextUtils.equals(UserSession.getAccid(), targetAccid)) {
                    roomView.navBottomBar.updateMikeState();
                    roomView.navBottomBar.refresh();
                    roomView.enterTimeMs = System.currentTimeMillis();
                    if (roomView.seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) roomView.seatsView).refreshKtvSeats();
                        ((AudioSeatsKtv) roomView.seatsView).refreshKtvSongs();
                    }
                    if (roomView.seatsView instanceof AudioSeatsBlackFleet) {
                        ((AudioSeatsBlackFleet) roomView.seatsView).setData(liveInfo);
                        roomView.refreshBlackFleetView();
                    }
                    if (roomView.seatsView instanceof AudioSeatsThreeCp) {
                        ((AudioSeatsThreeCp) roomView.seatsView).resetHeartbeat(false);
                    }
                    roomView.refreshSeatAreas();
                    roomView.refreshTitle();
                    roomView.gameStatusView.update(roomView.roomId);
                    // Invite timeout starts and the RTC role becomes 1, the reverse of the cancel
                    // and role 2 done in case 2.
                    InviteTimeoutManager.getInstance().start(roomView.roomId);
                    LiveRoomManager.getInstance().setResumeTime(roomView.enterTimeMs);
                    RoomRtcManager.getInstance().setRole(1);
                    EventBus.getInstance().postEvent(120);
                    // The seat check delay comes from the temp CP gift delay, and is 0 when no
                    // LiveInfo is stored.
                    long delay = liveInfo != null ? liveInfo.getTempCpGiftDelay() : 0L;
                    ChatRoomNotifier.getInstance().scheduleSeatCheck(delay);
                    roomView.updateSeatState();
                    GrabSongManager.loadBatchSongs(roomView.roomId);
                    // The small group PK float is filled only when it has no children, so a
                    // repeated case 1 for the same user adds no second PK view. A PK that is not
                    // playing is removed on start and the float hidden instead.
                    if (roomView.smallGroupPkFloat.getChildCount() == 0) {
                        if (liveInfo != null) {
                            GroupBattleInfo groupBattleInfo = liveInfo.getSmallGroupPkInfo();
                            if (groupBattleInfo != null) {
                                if (groupBattleInfo.isPlaying()) {
                                    roomView.addGroupPkInfo(groupBattleInfo);
                                } else {
                                    roomView.removeSmallGroupPkOnStart(groupBattleInfo);
                                    roomView.smallGroupPkFloat.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
                // Stay timing starts for the room on every case 1 event, whoever the target is.
                StayTimeReporter.getInstance().startTiming(roomView.roomId);
                break;
            case 3:
                // Timing starts only for the current user outside party rooms. In a party room,
                // case 3 changes nothing here.
                if (TextUtils.equals(UserSession.getAccid(), targetAccid)
                        && !LiveRoomManager.getInstance().isPartyRoom(roomView.roomId)) {
                    StayTimeReporter.getInstance().startTiming(roomView.roomId);
                }
                break;
            case 7:
                // Mike state and game status refresh for any target; with no game info on the
                // status view, -1 is passed as the status.
                roomView.navBottomBar.updateMikeState();
                RoomGameInfo roomGameInfo = roomView.gameStatusView.getRoomGameInfo();
                roomView.gameWebView.updateGameStatus(roomGameInfo != null ? roomGameInfo.getStatus() : -1);
                // For the current user in a KTV room, ear sound is off while the own seat has
                // isCloseSpeak set, and otherwise follows EarMonitorHelper.isEnabled(). With no
                // own seat, ear sound is left as it was.
                if (TextUtils.equals(UserSession.getAccid(), targetAccid)
                        && LiveRoomManager.getInstance().isKtvRoom(roomView.roomId)) {
                    Seat mySeat = LiveRoomManager.getInstance().getMySeat(roomView.roomId);
                    if (mySeat != null) {
                        if (mySeat.isCloseSpeak()) {
                            KtvSongManager.getInstance().setEarSound(false);
                        } else {
                            KtvSongManager.getInstance().setEarSound(EarMonitorHelper.isEnabled());
                        }
                    }
                }
                break;
            default:
                break;
        }
        // After any reason, an expanded area below the title bar rechecks the filtered seat users
        // and collapses when the list is empty. A collapsed area is never expanded here.
        if (roomView.titleBarBelowView.isExpanded()) {
            List<Seat> audiences = LiveRoomManager.getInstance().getFilteredSeatUsers(roomView.roomId);
            boolean hasAudience = audiences.size() > 0;
            roomView.titleBarBelowView.setHasAudience(hasAudience, true);
            if (audiences.size() == 0) {
                roomView.titleBarBelowView.collapse();
            }
        }
        // The refresh and the posted event 209 run on every call, whatever the reason code.
        roomView.titleBarBelowView.refresh();
        EventBus.getInstance().postEvent(209);
    }

    @Override
    public void onMemberDetails(AudienceMemberDetails details) {
        super.onMemberDetails(details);
        // Dispatches member details to the current template. The chain stops at the first
        // instanceof match, and a template that isn't listed gets nothing. KTV and game model
        // rooms update the title bar instead of the seats, casting roomView.titleBar to
        // SmallDarkRoomTitleBar and GameModelRoomTitleBar. The game model call is the only one
        // that passes false as the first argument.
        if (roomView.seatsView instanceof AudioSeatsThreeCp) {
            ((AudioSeatsThreeCp)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsFiveCp) {
            ((AudioSeatsFiveCp)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsSmallDark) {
            ((AudioSeatsSmallDark)roomView.seatsView).updateAudienceMembers(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsSmallDarkNine) {
            ((AudioSeatsSmallDarkNine)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsCpSmallDark) {
            ((AudioSeatsCpSmallDark)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsFamilyPk) {
            // Family info is hidden only when familyId is empty and the audience list is null or
            // empty. Either one being present updates the lower seat count instead. Example:
            // familyId "" with two audiences still goes to updateLowerSeatCount.
            if (TextUtils.isEmpty(details.getFamilyId()) && (details.getLiveAudiences() == null || details.getLiveAudiences().size() == 0)) {
                ((AudioSeatsFamilyPk)roomView.seatsView).hideFamilyInfo();
            } else {
                ((AudioSeatsFamilyPk)roomView.seatsView).updateLowerSeatCount(true, details);
            }
        } else if (roomView.seatsView instanceof AudioSeatsKtv) {
            ((SmallDarkRoomTitleBar)roomView.titleBar).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsBlackFleet) {
            ((AudioSeatsBlackFleet)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsWedding) {
            ((AudioSeatsWedding)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsBoss) {
            ((AudioSeatsBoss)roomView.seatsView).updateLowerSeatCount(true, details);
        } else if (roomView.seatsView instanceof AudioSeatsGameModel) {
            ((GameModelRoomTitleBar)roomView.titleBar).updateLowerSeatCount(false, details);
        } else if (roomView.seatsView instanceof AudioSeatsSmallGroupPk) {
            ((SeatsLayout)roomView.seatsView).updateLowerSeatCount(true, details);
        }
    }

    @Override
    public void onJsonEvent(JSONObject jsonObject) {
        super.onJsonEvent(jsonObject);
        // With no "targetAccid", every user gets the toast. Otherwise one of its comma-separated ids
        // must equal the accid.
        String warning = jsonObject.optString("message");
        // optString yields "" for a missing "message", so such events show no toast whatever their
        // targets.
        if (!StringUtils.isEmpty(warning)) {
            String targetAccids = jsonObject.optString("targetAccid");
            if (StringUtils.isEmpty(targetAccids)) {
                MessageToast.showMessage(warning);
            } else if (ChatRoomMessageHandler.containsAccid(targetAccids, UserSession.getAccid())) {
                MessageToast.showMessage(warning);
            }
        }
    }

    @Override
    public void onJsonEventFlag(JSONObject jsonObject, boolean showWarn) {
        // Unlike most handlers here, this one doesn't call super. A notice that arrives while the
        // mike request dialog is showing is not passed on to the notifier.
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.mikeRequestDialog != null && roomView.mikeRequestDialog.isShowing()) {
            return;
        }
        // Warn style is used only when showWarn is set and the room isn't a party room. A party
        // room gets the plain notice even with showWarn set.
        if (showWarn && !LiveRoomManager.getInstance().isPartyRoom(roomView.roomId)) {
            ChatRoomNotifier.getInstance().showWarnNotice(jsonObject);
        } else {
            ChatRoomNotifier.getInstance().showNotice(jsonObject);
        }
    }

    @Override
    public void onJsonUpdate(JSONObject jsonObject) {
        super.onJsonUpdate(jsonObject);
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo == null) {
            return;
        }
        // Full room reset. Notifier output stops, and game model rooms reset the mike state before
        // any field of LiveInfo is overwritten, so this room type check runs before subLiveType
        // and the seats are replaced.
        ChatRoomNotifier.getInstance().stopAll();
        if (LiveRoomManager.getInstance().isGameModelRoom(roomView.roomId)) {
            roomView.resetMikeState();
        }
        // optInt and optString give 0 and "" for absent keys. A payload without these keys
        // therefore still overwrites the CP3 tag fields, the sub live type and the recruit status
        // with those defaults.
        liveInfo.setCp3Tag(jsonObject.optInt("cp3Tag"));
        liveInfo.setCp3TagName(jsonObject.optString("cp3TagName"));
        liveInfo.setCp3TagSmallIcon(jsonObject.optString("cp3TagSmallIcon"));
        liveInfo.setSubLiveType(jsonObject.optInt("subLiveType"));
        JSONArray mikes = jsonObject.optJSONArray("liveMikes");
        liveInfo.setRecruitStatus(jsonObject.optString("recruitStatus"));
        // Seats are rebuilt only when "liveMikes" is present. A missing array keeps the old seat
        // list, while an empty array replaces it with an empty one.
        if (mikes != null) {
            CopyOnWriteArrayList<Seat> seatList = new CopyOnWriteArrayList<>();
            for (int i = 0; i < mikes.length(); i++) {
                JSONObject jsonObject1 = mikes.optJSONObject(i);
                seatList.add(Seat.parser(jsonObject1));
            }
            liveInfo.setLiveMikes(seatList);
        }
        // Song info, song status and ordered count are cleared on every update, whatever the room
        // type.
        liveInfo.setSongInfo(null);
        liveInfo.setSongStatus(0);
        liveInfo.setSongOrderedCount(0);
        // KTV seats are reset and the template's seats released before the new LiveInfo is stored
        // and a template is picked.
        if (roomView.seatsView instanceof AudioSeatsKtv) {
            ((AudioSeatsKtv) roomView.seatsView).resetKtvSeats();
        }
        if (roomView.seatsView != null) {
            roomView.seatsView.releaseSeats();
        }
        LiveRoomManager.getInstance().putLiveInfo(roomView.roomId, liveInfo);

        // RTC gets the new LiveInfo, then local audio mute follows the current user's seat
        // isCloseSpeak flag. With no seat for the user, the mute state is left unchanged.
        RoomRtcManager.getInstance().resetLiveInfo(liveInfo);
        Seat seat = LiveRoomManager.getInstance().getSeatById(liveInfo.getId(), UserSession.getAccid());
        if (seat != null) {
            RoomRtcManager.getInstance().muteLocalAudio(seat.isCloseSpeak());
        }
        // Grab song rooms get fresh GrabSongData, and their song info is cleared again.
        if (LiveRoomManager.getInstance().isGrabSongRoom(roomView.roomId)) {
            liveInfo.setKtvGrabSongData(new GrabSongData());
            liveInfo.setSongInfo(null);
        }
        // The template is picked from the live type and sub live type just written, so a sub live
        // type change in this payload can switch templates. The title, fleet, friend, PK and title
        // bar refreshes after it run against the template chosen here.
        roomView.setSeatTemplate(SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType()));
        if (LiveRoomManager.getInstance().isFamilyRoom(roomView.roomId)) {
            roomView.titleBarBelowView.bindFamilyData(liveInfo);
        }
        roomView.refreshRoomLayout();
        roomView.titleBar.setTitleData(roomView.roomId);
        roomView.refreshBlackFleetView();
        roomView.refreshFriendIcons();
        roomView.showSmallGroupPkInfo(roomView.roomId);
        roomView.refreshTitle();
        roomView.titleBarBelowView.refresh();
        roomView.titleBarBelowView.bindData(liveInfo);
    }

    @Override
    public void onGiftReceived(JSONObject jsonObject) {
        super.onGiftReceived(jsonObject);
        // The title text is updated from the payload even when no LiveInfo is stored; missing keys
        // become empty strings.
        String name = jsonObject.optString("name");
        String boyRoomName = jsonObject.optString("boyRoomName");
        String roomIcon = jsonObject.optString("backgroundImg");
        roomView.titleBar.updateTitle(name, boyRoomName);
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            liveInfo.setName(name);
            liveInfo.setBoyRoomName(boyRoomName);
            // The background and its decorations change only for a non-empty image that differs
            // from the stored one. Example: the same backgroundImg arriving twice is applied once,
            // so its decorations play once.
            if (!StringUtils.isEmpty(roomIcon) && !TextUtils.equals(roomIcon, liveInfo.getRoomBg())) {
                liveInfo.setRoomBg(roomIcon);
                JSONObject bgSvga = jsonObject.optJSONObject("backGroundDecorationInfo");
                if (bgSvga != null) {
                    roomView.playRoomBgDecorators(liveInfo, bgSvga.optString("decoration001"),
                            bgSvga.optString("decoration002"), bgSvga.optString("decoration003"));
                }
                roomView.refreshBackground();
            }
        }
    }

    @Override
    public void onSeatChanged(JSONObject jsonObject) {
        // Only the targeted user acts, 2000 ms later, handing the same payload to
        // handleSeatOperation. Other users ignore the event.
        if (TextUtils.equals(UserSession.getAccid(), jsonObject.optString("targetAccid"))) {
            roomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    roomView.handleSeatOperation(jsonObject);
                }
            }, 2000L);
        }
    }

    @Override
    public void onTextEvent(String text) {
        roomView.updateChairInfo(text);
    }

    @Override
    public void onMicChanged(JSONObject jsonObject) {
        // For the current user, any existing CP layer is removed before a new one is bound to
        // enterSource and the payload. Through this field, at most one CP layer is added to the
        // area below the title bar.
        if (TextUtils.equals(jsonObject.optString("accid"), UserSession.getAccid())) {
            if (roomView.cpLayer != null) {
                roomView.titleBarBelowView.removeLayer(roomView.cpLayer);
                roomView.cpLayer = null;
            }
            roomView.cpLayer = new CpLayer(roomView.getContext());
            roomView.cpLayer.bind(roomView.enterSource, jsonObject);
            roomView.cpLayer.setOnCpLayerStateListener(new CpLayer.OnCpLayerStateListener() {
                @Override
                public void onMessageSent(ChatMessage message) {
                    roomView.sendChatMessage(message, true);
                }

                @Override
                public void onDismiss(View view) {
                    // Dismissal removes whatever layer the field currently references and clears
                    // it. The null check makes a second dismiss do nothing.
                    if (roomView.cpLayer != null) {
                        roomView.titleBarBelowView.removeLayer(roomView.cpLayer);
                        roomView.cpLayer = null;
                    }
                }
            });
            roomView.titleBarBelowView.addLayer(roomView.cpLayer);
        }
    }

    @Override
    public void onRedPacket(JSONObject jsonObject) {
        super.onRedPacket(jsonObject);
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        // Only the user named in targetUserInfo sees the card. A missing targetUserInfo or a
        // different accid ends the handler.
        JSONObject userObj = jsonObject.optJSONObject("targetUserInfo");
        if (userObj == null) {
            return;
        }
        String accid = userObj.optString("accid");
        if (!TextUtils.equals(UserSession.getAccid(), accid)) {
            return;
        }
        // One UserCardDialog is reused: it is built on first use, or dismissed first if it is
        // showing, before showCard fills it again.
        if (roomView.userCardDialog == null) {
            roomView.userCardDialog = UserCardDialog.Builder.create(roomView.getContext());
        } else if (roomView.userCardDialog.isShowing()) {
            roomView.userCardDialog.dismiss();
        }
        roomView.userCardDialog.showCard(jsonObject, new UserCardDialog.Listener() {
            @Override
            public void onExecute(JSONObject jsStr) {
                // The returned JS payload runs before the card is dismissed.
                roomView.executeNativeJs(jsStr);
                roomView.userCardDialog.dismiss();
            }
        });
    }

    @Override
    public void onVoteUpdate(JSONObject jsonObject) {
        super.onVoteUpdate(jsonObject);
        // Same isLoaded rule as onUserNotice: the room is exited through the manager instead of
        // refreshing room info.
        if (LiveRoomManager.getInstance().isLoaded()) {
            LiveRoomManager.getInstance().exitRoom();
            return;
        }
        roomView.refreshRoomInfo();
    }

    @Override
    public void onStringEvent(String text) {
        roomView.updateRoomInfoMark(text);
    }

    @Override
    public void onBannerShown(JSONObject jsonObject) {
        // Applies only to the family PK template. Other templates ignore the event, so publicRoom
        // is stored only under that template.
        if (roomView.seatsView instanceof AudioSeatsFamilyPk) {
            final LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
            if (liveInfo == null) {
                return;
            }
            // publicRoom becomes true only for the string "1"; a missing or other value stores
            // false.
            liveInfo.setPublicRoom(TextUtils.equals(jsonObject.optString("publicRoom"), "1"));
            boolean isOwner = TextUtils.equals("40", liveInfo.getRole());
            boolean isCompere = LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid());
            boolean isAccidOwner = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
            // The current user gets only the optional publicRoomToast when their role is "40",
            // they hold a compere seat, or their accid is the room's accid. Anyone else gets a
            // non-cancelable dialog whose confirm exits the room. The choice rests on these role
            // checks alone, not on the publicRoom value.
            if (isOwner || isCompere || isAccidOwner) {
                String message = jsonObject.optString("publicRoomToast");
                if (!TextUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }
            } else {
                DialogBuilder.with(roomView.getContext())
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("该房间已锁房，当前未公开")
                        .setConfirmText("我知道了")
                        .setOnConfirmListener(new DialogBuilder.OnConfirmListener() {
                            @Override
                            public void onConfirm(View view) {
                                roomView.exitRoom(false, false);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void onRankUpdate(long time, JSONObject jsonObject) {
        // Example: with lastEventTime 5000, an event whose time is 4999 is dropped and one with
        // time 5000 passes. A lastEventTime of 0 or less turns the check off.
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Rank updates reach only the family PK template, whose seat areas are then refreshed.
        // onGameResult below uses the same stale check and template, but without the area refresh.
        if (roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk) roomView.seatsView).onFamilyPkEvent(jsonObject);
            roomView.refreshSeatAreas();
        }
    }

    @Override
    public void onGameResult(long time, JSONObject jsonObject) {
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        if (roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk) roomView.seatsView).onFamilyPkUpdate(jsonObject);
        }
    }

    @Override
    public void onSeriesFace(String accid, SeriesFace seriesFace, SeriesFaceManager.FaceAnimationListener faceItem) {
        super.onSeriesFace(accid, seriesFace, faceItem);
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        roomView.showSeriesFace(accid, seriesFace, faceItem);
    }

    @Override
    public void onRoomDetailsUpdate(long time, String gameStatus, String roomGameId, String gameName, String mikeBoxSvga, int mikeBoxStatus,
                                    String gameUrl, String gameType, String gameId, String giftPop, String giftPopType) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // While a game is running, the whole update is ignored, including the game info kept on
        // LiveInfo.
        if (roomView.gameWebView.isGameRunning()) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            // A fresh RoomGameInfo replaces the stored one, holding only the gift pop fields,
            // gameId and gameUrl. Fields set earlier on the old object are not carried over.
            RoomGameInfo newInfo = new RoomGameInfo();
            newInfo.setGiftPop(giftPop);
            newInfo.setGiftPopType(giftPopType);
            // With giftPop "1", giftPopType "1" flags the game over dialog and "2" flags the MVP
            // dialog. Any other combination sets neither flag.
            if (TextUtils.equals(giftPop, "1")) {
                if (TextUtils.equals(giftPopType, "1")) {
                    newInfo.setNeedGameOverDialog(true);
                } else if (TextUtils.equals(giftPopType, "2")) {
                    newInfo.setShowMvpDialog(true);
                }
            }
            newInfo.setGameId(gameId);
            newInfo.setGameUrl(gameUrl);
            liveInfo.setRoomGameInfo(newInfo);
        }
        // The game name passed on comes from the status view's game info, or "" when it has none.
        // gameType "8" opens a web game and "6" opens a game; any other type only reports a stat
        // event carrying type, URL and id, and no game opens.
        RoomGameInfo roomGameInfo = roomView.gameStatusView.getRoomGameInfo();
        if (TextUtils.equals("8", gameType)) {
            roomView.gameWebView.openWebGame(gameId, roomGameInfo != null ? roomGameInfo.getGameName() : "", gameUrl);
        } else if (TextUtils.equals("6", gameType)) {
            roomView.gameWebView.openGame(gameId, roomGameInfo != null ? roomGameInfo.getGameName() : "", gameUrl);
        } else {
            StatEvent statEvent = new StatEvent();
            statEvent.setType(28);
            statEvent.setEventId("room_enter_game_error");
            statEvent.setContent("出现未知游戏类型:" + gameType + "---gameUrl:" + gameUrl + "---gameId:" + gameId);
            AnalyticsReporter.report(statEvent);
        }
    }

    @Override
    public void onGameInfo(long time, RoomGameInfo gameInfo) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // The given info replaces the stored one and the status view's even when it is null. In
        // that case the web view receives status -1.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            liveInfo.setRoomGameInfo(gameInfo);
        }
        roomView.gameStatusView.setGameInfo(gameInfo);
        roomView.gameWebView.updateGameStatus(gameInfo != null ? gameInfo.getStatus() : -1);
    }

    @Override
    public void onGameUpdate(RoomGameInfo gameInfo) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        // Branches are tried in this order. An ended game resets mike state for non-compere users.
        // Status 0 stores the info, clears gameEnded and gameReady, resets game state and, for
        // non-compere users, starts the game from its id, URL and jump type. A started game only
        // stores the info. The title bar refreshes in every case.
        if (gameInfo.isGameEnd()) {
            if (!LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid())) {
                roomView.resetMikeState();
            }
        } else if (gameInfo.getStatus() == 0) {
            if (liveInfo != null) {
                liveInfo.setNewRoomGameInfo(gameInfo);
            }
            roomView.gameEnded = false;
            roomView.gameReady = false;
            roomView.resetGameState();
            if (!LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid())) {
                roomView.startGame(false, gameInfo.getGameId(), gameInfo.getGameUrl(), gameInfo.getJumpType());
            }
        } else if (gameInfo.isGameStart() && liveInfo != null) {
            liveInfo.setNewRoomGameInfo(gameInfo);
        }
        roomView.titleBar.setTitleData(roomView.roomId);
    }

    @Override
    public void onGroupBattle(long time, GroupBattleInfo info) {
        // The countdown starts before any template change. A non-PK template is swapped for
        // template 14, and the second instanceof check applies the PK info only if the swap
        // produced AudioSeatsSmallGroupPk.
        roomView.smallGroupPkFloat.startCountDown();
        if (!(roomView.seatsView instanceof AudioSeatsSmallGroupPk)) {
            roomView.setSeatTemplate(14);
        }
        if (roomView.seatsView instanceof AudioSeatsSmallGroupPk) {
            ((AudioSeatsSmallGroupPk) roomView.seatsView).applyPkInfo(info);
        }
        // Status 1 removes the PK on start and hides the float, after the PK info was applied.
        if (info.getStatus() == 1) {
            roomView.removeSmallGroupPkOnStart(info);
            roomView.smallGroupPkFloat.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMemberListUpdate(long time, String groupId, boolean onlyShowRedPacket, ArrayList<RoomLabelInfo> memberList) {
        // Red packets appear only after the named SVGA animation reports onFinished, using the
        // groupId, flag and list captured at this call.
        roomView.playSvgaAnim("pk_redpacage_anim.svga", new AudioRoomView.SvgaPlayCallback() {
            @Override
            public void onFinished() {
                roomView.showGroupRedPackets(groupId, onlyShowRedPacket, memberList);
            }
        });
    }

    @Override
    public void onStatusMessage(long time, int status, String round) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        // Status 1 resets game state and, on the PK template, hides the PK info and shows the
        // float, but only when LiveInfo has small group PK info. Any other status clears and hides
        // the float, opens a bottom H5 dialog of full screen height, then shows the PK info again
        // on the PK template.
        if (status == 1) {
            if (liveInfo != null && liveInfo.getSmallGroupPkInfo() != null) {
                roomView.resetGameState();
                if (roomView.seatsView instanceof AudioSeatsSmallGroupPk) {
                    ((AudioSeatsSmallGroupPk) roomView.seatsView).hidePkInfo();
                    roomView.smallGroupPkFloat.setVisibility(View.VISIBLE);
                }
            }
        } else {
            roomView.smallGroupPkFloat.removeAllViews();
            roomView.smallGroupPkFloat.setVisibility(View.INVISIBLE);
            String url;
            // Status 3 also resets mike state, reapplies template 14 and picks the punish URL;
            // every other status picks the result URL.
            if (status == 3) {
                roomView.resetMikeState();
                url = ApiUrls.SMALL_GROUP_PK_PUNISH_URL;
                roomView.setSeatTemplate(14);
            } else {
                url = ApiUrls.SMALL_GROUP_PK_RESULT_URL;
            }
            BottomH5Dialog bottomH5Dialog = new BottomH5Dialog(roomView.activity,
                    ScreenUtils.getScreenHeight(AppContext.getContext()), 1);
            // Example: groupId "g1" and round "2" append "&groupId=g1&round=2" to the chosen URL.
            // Without LiveInfo the groupId value is empty.
            bottomH5Dialog.showUrl(url + "&groupId=" + (liveInfo != null ? liveInfo.getSmallGroupId() : "") + "&round=" + round);

            if (roomView.seatsView instanceof AudioSeatsSmallGroupPk) {
                ((AudioSeatsSmallGroupPk) roomView.seatsView).showPkInfo();
            }
        }
    }

    @Override
    public void onGroupBattleResult(long time, GroupBattleInfo info) {
        if (roomView.seatsView instanceof AudioSeatsSmallGroupPk) {
            ((AudioSeatsSmallGroupPk) roomView.seatsView).updateSeats(info.getSeats());
        }
    }

    @Override
    public void onAudienceJoined(AudienceUser audienceUser) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        roomView.friendInviteHandler.onAudienceJoined(audienceUser, roomView.roomId);
    }

    @Override
    public void onFaceSelectedCheck(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        // KTV template only. ktvInfoVo is read only when both LiveInfo and the payload are
        // present, so inside the block LiveInfo is non-null.
        if (roomView.seatsView instanceof AudioSeatsKtv) {
            boolean shouldResume = false;
            boolean songChanged = false;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
            JSONObject ktvInfoVo = (liveInfo != null && jsonObject != null) ? jsonObject.optJSONObject("ktvInfoVo") : null;
            if (ktvInfoVo != null) {
                // Song status and order count are stored and the song manager reset before the
                // current song is chosen. RTC KTV play starts only when the song's accid is the
                // current user's.
                shouldResume = true;
                liveInfo.setSongStatus(ktvInfoVo.optInt("status"));
                liveInfo.setSongOrderedCount(ktvInfoVo.optInt("orderSongCount"));
                JSONObject playSongVo = ktvInfoVo.optJSONObject("playSongVo");
                KtvSongManager.getInstance().reset();
                if (playSongVo != null) {
                    KtvSongInfo ktvSongInfo = KtvSongInfo.parse(playSongVo);
                    liveInfo.setSongInfo(ktvSongInfo);
                    if (TextUtils.equals(ktvSongInfo.getAccid(), UserSession.getAccid())) {
                        songChanged = true;
                        RoomRtcManager.getInstance().startKtvPlay(liveInfo);
                    }
                } else {
                    liveInfo.setSongInfo(null);
                }
                ((AudioSeatsKtv) roomView.seatsView).refreshKtvSeats();
            }
            // Outcomes: without ktvInfoVo, the no-song state shows and playback stops. A song of
            // the current user starts playSong. Another user's song, or no song, stops local
            // playback.
            if (!shouldResume) {
                ((AudioSeatsKtv) roomView.seatsView).showNoSongState();
            }
            if (songChanged) {
                KtvSongManager.getInstance().playSong(roomView.roomId);
            } else {
                KtvSongManager.getInstance().stopPlay();
            }
        }
    }

    @Override
    public void onStatusChanged(int action, String songId, String songUrl) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.seatsView instanceof AudioSeatsKtv) {
            ((AudioSeatsKtv) roomView.seatsView).onKtvStatus(action, songId, songUrl);
        }
    }

    @Override
    public void onKtvOrderCount(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.seatsView instanceof AudioSeatsKtv) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
            if (liveInfo != null && jsonObject != null) {
                // The stored count is what the seats display and what is posted with event 117.
                liveInfo.setSongOrderedCount(jsonObject.optInt("orderSongCount"));
                ((AudioSeatsKtv) roomView.seatsView).updateOrderCount(liveInfo.getSongOrderedCount());
                EventBus.getInstance().postEvent(117, jsonObject.optInt("orderSongCount"));
            }
        }
    }

    @Override
    public void onKtvStatusChanged(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.seatsView instanceof AudioSeatsKtv) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
            if (liveInfo != null && jsonObject != null) {
                // Only the singer's client resumes or pauses: status 1 resumes, and any other
                // value, including a missing one read as 0, pauses. Event 119 carrying the status
                // is posted for every user in a KTV room.
                liveInfo.setSongStatus(jsonObject.optInt("status"));
                if (liveInfo.getSongInfo() != null && TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid())) {
                    if (liveInfo.getSongStatus() == 1) {
                        KtvSongManager.getInstance().resumeSong();
                    } else {
                        KtvSongManager.getInstance().pauseSong();
                    }
                }
                EventBus.getInstance().postEvent(119, liveInfo.getSongStatus());
            }
        }
    }

    @Override
    public void onGrabSong(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.seatsView instanceof AudioSeatsGrabSong) {
            // The grab song message is handled before the template is bound to the view, and the
            // binding is repeated on every event.
            GrabSongManager.handleGrabSongMessage((AudioSeatsGrabSong) roomView.seatsView, roomView.roomId, jsonObject);
            ((AudioSeatsGrabSong) roomView.seatsView).bindRoomView(roomView);
        }
    }

    @Override
    public void onCp3Tag(int cp3Tag, String cp3TagSmallIcon, String cp3TagName) {
        // Stores the tag without refreshing any view.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            liveInfo.setCp3Tag(cp3Tag);
            liveInfo.setCp3TagSmallIcon(cp3TagSmallIcon);
            liveInfo.setCp3TagName(cp3TagName);
        }
    }

    @Override
    public void onCountDownUpdate(long time, JSONObject jsonObject) {
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Missing totalTime or remainTime become 0 and a missing type becomes "". The type string
        // is stored as hadCountDown and passed with remainTime to the family PK template.
        long totalTime = jsonObject.optLong("totalTime");
        long remainTime = jsonObject.optLong("remainTime");
        String hasCountDown = jsonObject.optString("type");
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            liveInfo.setTotalTime(totalTime);
            liveInfo.setRemainTime(remainTime);
            liveInfo.setHadCountDown(hasCountDown);
        }
        if (roomView.seatsView instanceof AudioSeatsFamilyPk) {
            ((AudioSeatsFamilyPk) roomView.seatsView).updateCountDown(remainTime, hasCountDown);
        }
    }

    @Override
    public void onGameClosed(long time, JSONObject jsonObject) {
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Only an opened game is closed, with its status view info cleared first. With no opened
        // game, the event does nothing.
        if (roomView.gameWebView.isGameOpened()) {
            roomView.gameStatusView.setGameInfo(null);
            roomView.gameWebView.closeGame();
        }
    }

    @Override
    public void onFriendOnSeat(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Users whose gender is "1" skip the tip, and so do anchor rooms.
        if (TextUtils.equals(UserSession.getGender(), "1")) {
            return;
        }
        if (LiveRoomManager.getInstance().isAnchorRoom(roomView.roomId)) {
            return;
        }
        // targetAccid, held in fromAccids, names the seated user whose seat gets the tip, and the
        // current user must appear in invitorAccids. Every matching entry repeats the lookup, so a
        // duplicated id shows the tip again.
        String fromAccids = jsonObject.optString("targetAccid");
        JSONArray toAccids = jsonObject.optJSONArray("invitorAccids");
        if (toAccids != null && toAccids.length() > 0) {
            for (int i = 0; i < toAccids.length(); i++) {
                String alreadyArray = toAccids.optString(i);
                if (TextUtils.equals(UserSession.getAccid(), alreadyArray)) {
                    Seat seat = LiveRoomManager.getInstance().getSeatById(roomView.roomId, fromAccids);
                    if (seat != null) {
                        // A seat not found in the template (index -1), or a seat view that isn't a
                        // SeatView, shows nothing.
                        int index = roomView.seatsView.indexOfSeat(seat);
                        if (index != -1) {
                            SeatView2 seatItemView = roomView.seatsView.getSeatView(index);
                            if (seatItemView instanceof SeatView) {
                                SeatView sv = (SeatView) seatItemView;
                                if (roomView.seatsView instanceof SeatsLayout) {
                                    ((SeatsLayout) roomView.seatsView).showFriendTip(sv);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCourtshipGift(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        String targetAccid = jsonObject.optString("targetAccid");
        if (TextUtils.equals(UserSession.getAccid(), targetAccid)) {
            JSONObject fromUserInfo = jsonObject.optJSONObject("fromUserInfo");
            if (fromUserInfo != null) {
                final String accid = fromUserInfo.optString("accid");
                final String headImage = fromUserInfo.optString("headImage");
                // Live type 29 uses the fixed gift id "23000" at once. Other types load a gift id
                // asynchronously and read the live type again when the callback runs.
                if (LiveRoomManager.getInstance().getLiveType() == 29) {
                    ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomView.getRoomId(),
                            accid, headImage, "23000");
                } else {
                    RoomApi.loadCourtshipGift(new RoomApi.GiftCallback() {
                        @Override
                        public void onResult(String giftId) {
                            ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), roomView.getRoomId(), accid, headImage, giftId);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onUfcrTaskUpdate(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo == null) {
            return;
        }
        // Only radio, anchor, KTV or party rooms go on. The nested checks return for a room that
        // is none of these.
        if (!LiveRoomManager.getInstance().isRadioRoom(roomView.roomId)) {
            if (!LiveRoomManager.getInstance().isAnchorRoom(roomView.roomId)) {
                if (!LiveRoomManager.getInstance().isKtvRoom(roomView.roomId)) {
                    if (!LiveRoomManager.getInstance().isPartyRoom(roomView.roomId)) {
                        return;
                    }
                }
            }
        }
        // parse2 (the UFCR fields, as live_info's ufcrTask is read) writes into the existing task;
        // countDown and total keep their old values.
        CompereTask compereTask = liveInfo.getUfcrTask();
        if (compereTask == null) {
            compereTask = new CompereTask();
        }
        liveInfo.setUfcrTask(CompereTask.parse2(compereTask, jsonObject));
        // The task layer refreshes from the LiveInfo that now holds the merged task.
        roomView.compereTaskLayer.refreshTask(liveInfo);
    }

    @Override
    public void onLeaveRoom(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo == null) {
            return;
        }
        // Unlike the UFCR task above, the compere task is parsed into a new object each time, so
        // values from earlier events are not kept.
        CompereTask compereTask = new CompereTask();
        liveInfo.setCompereTask(CompereTask.parse(compereTask, jsonObject));
        // The task layer refreshes only in a three CP room that also shows the three CP template.
        if (LiveRoomManager.getInstance().isThreeCpRoom(roomView.roomId)) {
            if (roomView.seatsView instanceof AudioSeatsThreeCp) {
                ((AudioSeatsThreeCp) roomView.seatsView).refreshTaskLayer();
            }
        }
    }

    @Override
    public void onRankUpdateTemp(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }

        JSONObject tempCpInfo = jsonObject.optJSONObject("tempCpInfo");
        // Timing resets only for a tempCpInfo of type "1" naming the current user as either
        // fromAccid or toAccid. The reset uses getCurrentRoomId rather than roomView.roomId.
        if (tempCpInfo != null && TextUtils.equals(tempCpInfo.optString("type"), "1")) {
            String fromAccid = tempCpInfo.optString("fromAccid");
            String toAccid = tempCpInfo.optString("toAccid");
            if (TextUtils.equals(fromAccid, UserSession.getAccid()) || TextUtils.equals(toAccid, UserSession.getAccid())) {
                StayTimeReporter.getInstance().resetTiming(LiveRoomManager.getInstance().getCurrentRoomId());
            }
        }
    }

    @Override
    public void onUserProfileLoaded(String accid, UserProfileBean profileBean) {
        // Acts only on the current user's own profile in a family room. An already-showing profile
        // dialog is kept and this profile dropped; otherwise a new dialog replaces the field and
        // is bound to the room, the profile and the view.
        if ((TextUtils.equals(accid, UserSession.getAccid())) && LiveRoomManager.getInstance().isFamilyRoom(roomView.roomId)) {
            if (ActivityUtils.isActivityInvalid(roomView.activity)) {
                return;
            }
            if (roomView.userProfileDialog != null && roomView.userProfileDialog.isShowing()) {
                return;
            }
            roomView.userProfileDialog = new UserProfileDialog(roomView.activity);
            roomView.userProfileDialog.bindProfile(roomView.roomId, profileBean, roomView);
        }
    }

    @Override
    public void onBlacklistChanged(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        String targetAccids = jsonObject.optString("targetAccids");
        // An empty or missing "targetAccids" ends the handler before the owner fields are read.
        if (StringUtils.isEmpty(targetAccids)) {
            return;
        }
        final String ownerAccid = jsonObject.optString("ownerAccid");
        final String ownerNickName = jsonObject.optString("ownerNickName");
        final String ownerHeadImg = jsonObject.optString("ownerHeadImg");
        // One of the comma-separated "targetAccids" must equal the accid. The invite badge stays visible while
        // the dialog is open and is hidden on its dismiss.
        if (ChatRoomMessageHandler.containsAccid(targetAccids, UserSession.getAccid())) {
            roomView.inviteBadge.setVisibility(View.VISIBLE);
            BlackAddFriendDialog dialog = BlackAddFriendDialog.create(roomView.activity);
            dialog.showSuccess(UserSession.getAccid(), ownerAccid, ownerNickName, ownerHeadImg);
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(android.content.DialogInterface shownDialog) {
                    roomView.inviteBadge.setVisibility(View.GONE);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onPrivilegeChanged(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            JSONObject carTeamInfo = jsonObject.optJSONObject("carTeamInfo");
            // Car team info merges into the stored object, or into a new one when none is stored.
            // Only the black fleet template receives the updated LiveInfo.
            CarTeamInfo teamInfo = liveInfo.getCarTeamInfo();
            if (teamInfo == null) {
                teamInfo = new CarTeamInfo();
            }
            liveInfo.setCarTeamInfo(CarTeamInfo.parse(teamInfo, carTeamInfo));
            if (roomView.seatsView instanceof AudioSeatsBlackFleet) {
                ((AudioSeatsBlackFleet) roomView.seatsView).setData(liveInfo);
            }
        }
    }

    @Override
    public void onWeddingRoom(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            WeddingRoomInfo weddingInfo = liveInfo.getWeddingInfo();
            if (weddingInfo != null) {
                // Highlighting is turned on when the current user is either wedding party; nothing
                // here turns it off. The tail toast is parsed and shown on every accepted event,
                // even without LiveInfo.
                if (TextUtils.equals(UserSession.getAccid(), weddingInfo.getFromAccId()) || TextUtils.equals(UserSession.getAccid(), weddingInfo.getToAccId())) {
                    roomView.titleBarBelowView.setSelfHighlighted(true);
                }
            }
        }
        ExistingPack model = ExistingPack.parse(jsonObject);
        roomView.showTailToast(null, model);
    }

    @Override
    public void onWeddingInfo(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            JSONObject weddingRoomInfo = jsonObject.optJSONObject("weddingRoomInfo");
            // Wedding info merges into the stored object, or a new one. Only the wedding template
            // is updated, and only when LiveInfo exists.
            WeddingRoomInfo old = liveInfo.getWeddingInfo();
            if (old == null) {
                old = new WeddingRoomInfo();
            }
            liveInfo.setWeddingInfo(WeddingRoomInfo.parse(old, weddingRoomInfo));
            if (roomView.seatsView instanceof AudioSeatsWedding) {
                ((AudioSeatsWedding) roomView.seatsView).updateWeddingInfo(true, liveInfo);
            }
        }
    }

    @Override
    public void onRoomNoticeTemp(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        String targetAccids = jsonObject.optString("targetAccid");
        // Shown only when one of the target's comma-separated ids is the current accid. A new dialog is
        // created for each event and is not kept on roomView.
        if (!StringUtils.isEmpty(targetAccids) && ChatRoomMessageHandler.containsAccid(targetAccids, UserSession.getAccid())) {
            String content = jsonObject.optString("content");
            AlreadyCloseRoomDialog noticeDialog = AlreadyCloseRoomDialog.create(roomView.getContext());
            noticeDialog.showMessage("温馨提示", content);
            noticeDialog.show();
        }
    }

    @Override
    public void onBossInfo(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        // Only the boss template handles these events; every other template returns here.
        if (!(roomView.seatsView instanceof AudioSeatsBoss)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            JSONObject bossJSON = jsonObject.optJSONObject("bossData");
            JSONObject buffJSON = jsonObject.optJSONObject("bufferData");
            JSONObject skillJSON = jsonObject.optJSONObject("skillData");
            JSONObject hurtJSON = jsonObject.optJSONObject("hurtData");
            JSONObject rankJSON = jsonObject.optJSONObject("familyRanking");
            // With none of the five sections present, both LiveInfo and the template are given
            // null boss data.
            if (bossJSON == null && buffJSON == null && skillJSON == null && hurtJSON == null && rankJSON == null) {
                // 清空老板数据
                liveInfo.setFamilyBossData(null);
                ((AudioSeatsBoss) roomView.seatsView).setFamilyBossData((FamilyBossData) null);
            } else {
                // Otherwise sections merge into the stored FamilyBossData, created when missing
                // and stored before parsing. Each present section updates its own part of the
                // template, and absent sections keep their earlier values.
                FamilyBossData bossData = liveInfo.getFamilyBossData();
                if (bossData == null) {
                    bossData = new FamilyBossData();
                }
                liveInfo.setFamilyBossData(bossData);
                if (bossJSON != null) {
                    FamilyBossData.BossData data = bossData.getBossData();
                    if (data == null) {
                        data = new FamilyBossData.BossData();
                    }
                    bossData.setBossData(FamilyBossData.BossData.parse(data, bossJSON));
                    ((AudioSeatsBoss) roomView.seatsView).setBossInfo(data);
                }
                if (buffJSON != null) {
                    FamilyBossData.BufferData data = bossData.getBufferData();
                    if (data == null) {
                        data = new FamilyBossData.BufferData();
                    }
                    bossData.setBufferData(FamilyBossData.BufferData.parse(data, buffJSON));
                    ((AudioSeatsBoss) roomView.seatsView).setBufferInfo(data);
                }
                if (skillJSON != null) {
                    FamilyBossData.SkillData data = bossData.getSkillData();
                    if (data == null) {
                        data = new FamilyBossData.SkillData();
                    }
                    bossData.setSkillData(FamilyBossData.SkillData.parse(data, skillJSON));
                    ((AudioSeatsBoss) roomView.seatsView).setSkillInfo(data);
                }
                if (hurtJSON != null) {
                    // Hurt data alone is parsed into a new object, so earlier hurt values are
                    // never merged.
                    FamilyBossData.HurtData data = new FamilyBossData.HurtData();
                    bossData.setHurtData(FamilyBossData.HurtData.parse(data, hurtJSON));
                    ((AudioSeatsBoss) roomView.seatsView).setHurtInfo(data);
                }
                // The ranking is passed to the template even when rankJSON is absent, as the
                // stored ranking or null.
                FamilyBossData.FamilyRanking ranking = bossData.getFamilyRanking();
                if (rankJSON != null) {
                    if (ranking == null) {
                        ranking = new FamilyBossData.FamilyRanking();
                    }
                    bossData.setFamilyRanking(FamilyBossData.FamilyRanking.parse(ranking, rankJSON));
                }
                ((AudioSeatsBoss) roomView.seatsView).setFamilyRanking(ranking);
            }
        }
    }

    @Override
    public void onGiftDialog(long time, JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        String targetAccids = jsonObject.optString("targetAccid");
        // Same exact-id match on "targetAccid" as the other targeted notices.
        if (!StringUtils.isEmpty(targetAccids) && ChatRoomMessageHandler.containsAccid(targetAccids, UserSession.getAccid())) {
            BossRewardDialog dialog = BossRewardDialog.create(roomView.getContext());
            dialog.showReward(jsonObject.optString("giftIcon"), jsonObject.optString("giftName"), jsonObject.optInt("type"));
            dialog.show();
        }
    }

    @Override
    public void onGameStatus(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            String gameStatus = jsonObject.optString("status");
            // Status "1" counts only for a compere, who restarts the game. "2" stores 2 and, for
            // non-compere users, clears friend tips and starts the local "Landlords" game. "3"
            // stores 0. "4" stores 1, shows a toast and exits the game. Any other value, and "1"
            // for non-compere users, leaves the game status as it was.
            if (TextUtils.equals("1", gameStatus) && LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid())) {
                liveInfo.setGameStatus(1);
                roomView.restartGame();

            } else if (TextUtils.equals("2", gameStatus)) {
                liveInfo.setGameStatus(2);
                if (!LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid())) {
                    if (roomView.seatsView instanceof SeatsLayout) {
                        ((SeatsLayout) roomView.seatsView).dismissFriendTips();
                    }
                    roomView.gameWebView.startLocalGame("Landlords", "斗地主", "Landlords", null, false);
                }
            } else if (TextUtils.equals("3", gameStatus)) {
                liveInfo.setGameStatus(0);
            } else if (TextUtils.equals("4", gameStatus)) {
                liveInfo.setGameStatus(1);
                MessageToast.showMessage("游戏出现点异常!");
                roomView.gameWebView.exitGame();
            }
            // The status view's game info is cleared whenever LiveInfo exists, whatever the status
            // value.
            roomView.gameStatusView.setGameInfo(null);
        }
    }

    @Override
    public void onGameLevel(JSONObject jsonObject) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            // A missing gameLevel defaults to 1, not 0, before the area below the title bar
            // refreshes.
            liveInfo.setGameLevel(jsonObject.optInt("gameLevel", 1));
            roomView.titleBarBelowView.refresh();
        }
    }

    @Override
    public void onPlayStatus(JSONObject jsonObject) {
        super.onPlayStatus(jsonObject);
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            // Only a compere stores the play status (default 0) and refreshes SeatsLayout seats;
            // other users ignore the event.
            if (LiveRoomManager.getInstance().isCompereSeat(roomView.roomId, UserSession.getAccid())) {
                liveInfo.setPlayStatus(jsonObject.optInt("status", 0));
                if (roomView.seatsView instanceof SeatsLayout) {
                    ((SeatsLayout) roomView.seatsView).refreshSeats();
                }
            }
        }
    }

    @Override
    public void onStringListEvent(List<String> texts) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        roomView.gameWebView.showTags(texts);
    }

    @Override
    public void onThreeCpStage(int phase, int stage) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        if (liveInfo != null) {
            // The stage merges into the stored ThreeCpTagStage or a new one. The three CP template
            // refreshes and any showing tip dialog is dismissed, even without LiveInfo.
            ThreeCpTagStage tagStage = liveInfo.getThreeCpTagStage();
            if (tagStage == null) {
                tagStage = new ThreeCpTagStage();
            }
            tagStage.setInteractionStatus(phase);
            tagStage.setFlowStatus(stage);
            liveInfo.setThreeCpTagStage(tagStage);
        }
        if (roomView.seatsView instanceof AudioSeatsThreeCp) {
            ((AudioSeatsThreeCp) roomView.seatsView).refreshStage(false);
        }
        if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
            roomView.tipDialog.dismiss();
        }
    }

    @Override
    public void onInviteTip(final String text, final int type) {
        if (ActivityUtils.isActivityInvalid(roomView.activity)) {
            return;
        }
        // Both dialogs are dismissed first, so after this handler at most one of them, the newly
        // created one, is showing.
        if (roomView.tipDialog != null && roomView.tipDialog.isShowing()) {
            roomView.tipDialog.dismiss();
        }
        if (roomView.inviteDialog != null && roomView.inviteDialog.isShowing()) {
            roomView.inviteDialog.dismiss();
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        String ownerAccid = liveInfo != null ? liveInfo.getAccid() : "";
        // The invite dialog needs an invite room whose accid differs from the current user's.
        // Without LiveInfo the owner accid is "", which doesn't equal a non-empty accid.
        boolean needShowTip = LiveRoomManager.getInstance().isInviteRoom(roomView.roomId) && !TextUtils.equals(ownerAccid, UserSession.getAccid());
        // 邀请弹窗只给与 type 对应性别的用户
        if (type == 1) {
            // type 1 needs gender "1"; any other type needs gender "0". Example: type 2 with
            // gender "1" shows the plain TipDialog with the same text.
            if (!TextUtils.equals("1", UserSession.getGender())) {
                needShowTip = false;
            }
        } else {
            if (!TextUtils.equals("0", UserSession.getGender())) {
                needShowTip = false;
            }
        }
        if (needShowTip) {
            // The chosen dialog is stored on roomView so the next tip or stage event can dismiss
            // it.
            roomView.inviteDialog = RoomInviteDialog.create(roomView.getContext(), roomView.roomId);
            roomView.inviteDialog.setContent(text);
            roomView.inviteDialog.show();
        } else {
            roomView.tipDialog = TipDialog.create(roomView.getContext(), text);
            roomView.tipDialog.show();
        }
    }

    @Override
    public void onHeartbeat(long time, int currentHeart, int totalHeart) {
        if (roomView.lastEventTime > 0 && time < roomView.lastEventTime) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomView.roomId);
        // Both heart counts are stored when LiveInfo exists; the three CP template is updated even
        // when it doesn't.
        if (liveInfo != null) {
            liveInfo.setTotalHeart(totalHeart);
            liveInfo.setCurrentHeart(currentHeart);
        }
        if (roomView.seatsView instanceof AudioSeatsThreeCp) {
            ((AudioSeatsThreeCp) roomView.seatsView).updateHeartbeat(true, currentHeart, totalHeart);
        }
    }

    @Override
    public void onRocketActivity(RocketActivityInfo activityInfo) {
        // A null activity info leaves the rocket layer unchanged.
        if (activityInfo != null) {
            roomView.rocketLayer.setData(activityInfo);
        }
    }
}
