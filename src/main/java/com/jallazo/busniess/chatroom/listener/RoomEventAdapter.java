/*
 * Gives each room event hook an empty or a forwarding default, so a subclass overrides only what
 * it needs. Overriding an IM-named method replaces its forward, while overriding a target catches
 * every IM method that forwards to it. Several targets come as a one-argument and a (long,
 * JSONObject) overload, and a forward reaches only the overload whose argument list it matches.
 */
package com.jallazo.busniess.chatroom.listener;

import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager.FaceAnimationListener;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class RoomEventAdapter {

    /**
     * Each hook from here to onLeaveRoom is empty; several are targets that the IM-named methods
     * below forward to.
     */
    public void onReset() {
    }

    public void onPageChanged(int page, int index) {
    }

    public void onStatusMessage(int code, String desc, String extra) {
    }

    public void onCountdownTick(long roomId, int remaining, int total) {
    }

    public void onMikeStatus(long roomId, int status, String extra) {
    }

    public void onGameInfo(long roomId, RoomGameInfo gameInfo) {
    }

    public void onGroupBattleInfo(long roomId, GroupBattleInfo info) {
    }

    /**
     * Shared sink for three exit signals: onMemberKicked and onKickedFromRoom send 0 and two empty
     * strings, and onRoomClosed sends its time and both toast texts.
     */
    public void onUserNotice(long roomId, String userId, String extra) {
    }

    public void onRoomDetailsUpdate(long roomId, String title, String subtitle, String bgUrl, String avatarUrl, int level, String topic, String announcement, String groupName, String backImage, String labels) {
    }

    public void onMemberListUpdate(long roomId, String groupId, boolean refresh, ArrayList<RoomLabelInfo> labels) {
    }

    public void onRoomJsonEvent(long roomId, JSONObject json) {
    }

    public void onJsonEvent(JSONObject json) {
    }

    public void onJsonEventFlag(JSONObject json, boolean flag) {
    }

    public void onStringListEvent(List<String> list) {
    }

    public void onRocketActivity(RocketActivityInfo info) {
    }

    public void onGameUpdate(RoomGameInfo info) {
    }

    public void onTextEvent(String text) {
    }

    public void onFaceSelected(String id, SeriesFace face, FaceAnimationListener listener) {
    }

    public void onPairEvent(String key, String value) {
    }

    public void onUserProfileLoaded(String userId, UserProfileBean profile) {
    }

    public void onTextCount(String text, int count) {
    }

    /**
     * Reached from onNewMessage and from the game cards built in onTextMessage, so one override
     * here sees both.
     */
    public void onMessageReceived(ChatMessage message) {
    }

    public void onMemberDetails(AudienceMemberDetails details) {
    }

    public void onAudienceJoined(AudienceUser user) {
    }

    public void onSeatsUpdate(CopyOnWriteArrayList<Seat> seats, int index, String remark) {
    }

    public void onJsonUpdate(JSONObject json) {
    }

    public void onStringEvent(String text) {
    }

    public void onNoticeWithCode(int code, String desc, String extra) {
    }

    public void onRoomJsonUpdate(long roomId, JSONObject json) {
    }

    public void onGroupBattleUpdate(long roomId, GroupBattleInfo info) {
    }

    /**
     * In this class the forwards reach the seat, mic, gift, red-packet, vote and banner events
     * through the one-argument form, and the rank, game-result, blacklist and privilege events
     * through the (roomId, json) form, so an override must match that form to receive them.
     */
    public void onSeatChanged(JSONObject json) {
    }

    public void onSeatChanged(long roomId, JSONObject json) {
    }

    public void onMicChanged(JSONObject json) {
    }

    public void onMicChanged(long roomId, JSONObject json) {
    }

    public void onGiftReceived(JSONObject json) {
    }

    public void onGiftReceived(long roomId, JSONObject json) {
    }

    public void onRedPacket(JSONObject json) {
    }

    public void onRedPacket(long roomId, JSONObject json) {
    }

    public void onVoteUpdate(JSONObject json) {
    }

    public void onVoteUpdate(long roomId, JSONObject json) {
    }

    public void onBannerShown(JSONObject json) {
    }

    public void onBannerShown(long roomId, JSONObject json) {
    }

    public void onRankUpdate(JSONObject json) {
    }

    public void onRankUpdate(long roomId, JSONObject json) {
    }

    public void onGameResult(JSONObject json) {
    }

    public void onGameResult(long roomId, JSONObject json) {
    }

    public void onBlacklistChanged(JSONObject json) {
    }

    public void onBlacklistChanged(long roomId, JSONObject json) {
    }

    public void onPrivilegeChanged(JSONObject json) {
    }

    public void onPrivilegeChanged(long roomId, JSONObject json) {
    }

    public void onRoomNotice(JSONObject json) {
    }

    public void onRoomNotice(long roomId, JSONObject json) {
    }

    public void onAnnouncement(JSONObject json) {
    }

    public void onAnnouncement(long roomId, JSONObject json) {
    }

    public void onWelcomeMessage(JSONObject json) {
    }

    public void onWelcomeMessage(long roomId, JSONObject json) {
    }

    /**
     * Reached from onRoomEvent234, with its time passed as roomId.
     */
    public void onLeaveRoom(long roomId, JSONObject json) {
    }

    // ==================== Room IM events, as ChatRoomMessageHandler names them ====================
    // The handler reports each IM event under the name of its message; those forward to the
    // room-screen names above and below (overridden by AudioRoomEventAdapter). The numbered
    // events (subType 218...239, 224...236) go to the handler that reads their fields.

    public void onKickedOffline() {
    }

    /** The current user was removed from the room's IM group: the room is gone for them. */
    public void onMemberKicked(String groupId, String userId) {
        // Unlike onKickedFromRoom, no id is compared, and groupId and userId are not passed on.
        onUserNotice(0L, "", "");
    }

    public void onRoomClosed(long time, String anchorToast, String audienceToast) {
        // Values pass in order, so time arrives as the roomId of onUserNotice and the toasts
        // arrive as userId and extra.
        onUserNotice(time, anchorToast, audienceToast);
    }

    /** A seat operation aimed at the current user (subType 106, direction 5). */
    public void onTargetedOperation(JSONObject json) {
        // Goes to the one-argument onSeatChanged; the roomId overload is not called.
        onSeatChanged(json);
    }

    public void onNewMessage(ChatMessage message) {
        onMessageReceived(message);
    }

    public void onPlaySeriesFace(String inviteCode, SeriesFace face, FaceAnimationListener listener) {
        // The target is onSeriesFace, not onFaceSelected, although both take a face and a
        // listener.
        onSeriesFace(inviteCode, face, listener);
    }

    public void onSeatsChanged(CopyOnWriteArrayList<Seat> seats, int changeType, String changeAccid) {
        // changeType arrives as index and changeAccid as remark.
        onSeatsUpdate(seats, changeType, changeAccid);
    }

    public void onAudienceChanged(AudienceMemberDetails details) {
        onMemberDetails(details);
    }

    /** Profit / reward notice with a toast text for some users. */
    public void onProfitResult(JSONObject json) {
        // The default target is the generic onJsonEvent.
        onJsonEvent(json);
    }

    public void onSubRoomClosed(JSONObject json) {
        // Shares its target with onVote: both end in the one-argument onVoteUpdate.
        onVoteUpdate(json);
    }

    /** Follow notices: plain (205) or with a warning (229). */
    public void onFollow(JSONObject json, boolean warn) {
        onJsonEventFlag(json, warn);
    }

    /**
     * No forward, so the event is dropped unless a subclass overrides this, as with onGuestMic,
     * onRtcTypeChanged, onProductRecommend and onKickedOffline.
     */
    public void onForbidAudio(JSONObject json) {
    }

    public void onGuestMic(JSONObject json) {
    }

    /** The current user was kicked out of the room. */
    public void onKickedFromRoom(String accid) {
        // TextUtils.equals treats two nulls as equal and does not throw; a kick for any other
        // accid is ignored here.
        if (android.text.TextUtils.equals(accid, com.jallazo.business.app.session.UserSession.getAccid())) {
            onUserNotice(0L, "", "");
        }
    }

    /** The room was locked / made public. */
    public void onAdminStatusChanged(JSONObject json) {
        onBannerShown(json);
    }

    /** A card (red packet) pushed to a target user. */
    public void onAnchorChanged(JSONObject json) {
        // Goes to the one-argument onRedPacket.
        onRedPacket(json);
    }

    public void onRtcTypeChanged(String rtcType) {
    }

    public void onProductRecommend(JSONObject json) {
    }

    public void onVote(long time, JSONObject json) {
        // The time is dropped and the one-argument onVoteUpdate is called.
        onVoteUpdate(json);
    }

    public void onGiftVote(long time, JSONObject json) {
        // Goes to the two-argument onBlacklistChanged and keeps the time.
        onBlacklistChanged(time, json);
    }

    public void onAnchorGiftVote(long time, JSONObject json) {
        // The target is onRankUpdateTemp; onRoomEvent224 is what reaches onRankUpdate.
        onRankUpdateTemp(time, json);
    }

    public void onRoomEvent218(JSONObject json) {
        onJsonUpdate(json);
    }

    public void onRoomEvent219(JSONObject json) {
        onGiftReceived(json);
    }

    public void onUserJoin(AudienceUser user) {
        onAudienceJoined(user);
    }

    public void onRoomEvent221(JSONObject json) {
        onMicChanged(json);
    }

    public void onKtvStatus(long time, JSONObject json) {
        // The time is dropped before onKtvStatusChanged is called.
        onKtvStatusChanged(json);
    }

    public void onRoomEvent224(long time, JSONObject json) {
        // Unlike onAnchorGiftVote, this reaches the two-argument onRankUpdate.
        onRankUpdate(time, json);
    }

    public void onRoomEvent225(long time, JSONObject json) {
        onGameResult(time, json);
    }

    public void onRoomSyncEvent(long time, JSONObject json) {
        // Two hops by default, onRoomSyncEvent to onCarTeamUpdate to onPrivilegeChanged(time,
        // json), so overriding onCarTeamUpdate also catches sync events.
        onCarTeamUpdate(time, json);
    }

    /** The fleet (car team) of the room changed. */
    public void onCarTeamUpdate(long time, JSONObject json) {
        onPrivilegeChanged(time, json);
    }

    public void onRoomEvent227(long time, JSONObject json) {
        onCountDownUpdate(time, json);
    }

    public void onUserProfile(String accid, UserProfileBean profile) {
        onUserProfileLoaded(accid, profile);
    }

    public void onRoomEvent230(long time, JSONObject json) {
        onGameClosed(time, json);
    }

    public void onRoomEvent231(long time, JSONObject json) {
        onFriendOnSeat(time, json);
    }

    public void onRoomEvent232(long time, JSONObject json) {
        onCourtshipGift(time, json);
    }

    public void onRoomEvent233(long time, JSONObject json) {
        onUfcrTaskUpdate(time, json);
    }

    public void onRoomEvent234(long time, JSONObject json) {
        onLeaveRoom(time, json);
    }

    public void onRoomEvent235(long time, JSONObject json) {
        onWeddingInfo(time, json);
    }

    public void onRoomEvent236(long time, JSONObject json) {
        onBossInfo(time, json);
    }

    public void onRoomEvent237(JSONObject json) {
        // Events 237, 238 and 239 pass their JSON unchanged to onGameStatus, onGameLevel and
        // onPlayStatus.
        onGameStatus(json);
    }

    public void onRoomEvent238(JSONObject json) {
        onGameLevel(json);
    }

    public void onRoomEvent239(JSONObject json) {
        onPlayStatus(json);
    }

    public void onGameListUpdated(List<String> gameHeads) {
        // The list of game heads passes unchanged to onStringListEvent.
        onStringListEvent(gameHeads);
    }

    public void onGroupPkInfo(long time, GroupBattleInfo info) {
        onGroupBattle(time, info);
    }

    public void onGroupPkState(long time, int state, String round) {
        // time is a long, so this resolves to the (long, int, String) onStatusMessage below, not
        // the (int, String, String) one near the top.
        onStatusMessage(time, state, round);
    }

    public void onGroupPkProgress(long time, GroupBattleInfo info) {
        onGroupBattleResult(time, info);
    }

    public void onRedPackageResult(long time, String gold, boolean received, ArrayList<RoomLabelInfo> list) {
        // gold arrives as groupId and received arrives as refresh.
        onMemberListUpdate(time, gold, received, list);
    }

    public void onInteractionStatus(int interactionStatus, int flowStatus) {
        // interactionStatus arrives as phase and flowStatus as stage.
        onThreeCpStage(interactionStatus, flowStatus);
    }

    public void onQuestion(String question, int interactionStatus) {
        onInviteTip(question, interactionStatus);
    }

    public void onOrderSong(int waitTime, String songName, String nickName) {
        // waitTime, songName and nickName arrive as action, songId and songUrl.
        onStatusChanged(waitTime, songName, nickName);
    }

    public void onKtvSongStatus(JSONObject json) {
        // KTV song status goes to onFaceSelectedCheck by default.
        onFaceSelectedCheck(json);
    }

    public void onGameUpdated(RoomGameInfo info) {
        onGameUpdate(info);
    }

    public void onHeartChanged(long time, int currentHeart, int totalHeart) {
        onHeartbeat(time, currentHeart, totalHeart);
    }

    public void onOneOClock(long time, JSONObject json) {
        onGiftDialog(time, json);
    }

    /** A game notice for the room chat: shown as a game card message. */
    public void onTextMessage(long time, String headImage, String nickName, String cover, String content, int source,
                              String sourceUrl, String jumpType, String gameId, String giftPop, String giftPopType) {
        // Only the current room id, read from LiveRoomManager at call time, plus gameId, cover,
        // content, source, sourceUrl, jumpType, giftPop and giftPopType go into the card, with an
        // empty string for the remaining argument; the card is delivered through
        // onMessageReceived.
        onMessageReceived(com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory.buildGameCardMessage(
                com.jallazo.busniess.chatroom.ktv.LiveRoomManager.getInstance().getCurrentRoomId(),
                gameId, cover, content, source, sourceUrl, "", jumpType, giftPop, giftPopType));
    }

    // ==================== Room-screen events (overridden by AudioRoomEventAdapter) ====================

    public void onSeriesFace(String accid, SeriesFace face, FaceAnimationListener listener) {
    }

    /**
     * Each room-screen target is empty here, so a forwarded event does nothing until a subclass
     * overrides its target.
     */
    public void onGroupBattle(long time, GroupBattleInfo info) {
    }

    public void onStatusMessage(long time, int status, String round) {
    }

    public void onGroupBattleResult(long time, GroupBattleInfo info) {
    }

    public void onFaceSelectedCheck(JSONObject json) {
    }

    public void onStatusChanged(int action, String songId, String songUrl) {
    }

    public void onKtvOrderCount(JSONObject json) {
    }

    public void onKtvStatusChanged(JSONObject json) {
    }

    public void onGrabSong(JSONObject json) {
    }

    public void onCp3Tag(int cp3Tag, String cp3TagSmallIcon, String cp3TagName) {
    }

    public void onCountDownUpdate(long time, JSONObject json) {
    }

    public void onGameClosed(long time, JSONObject json) {
    }

    public void onFriendOnSeat(long time, JSONObject json) {
    }

    public void onCourtshipGift(long time, JSONObject json) {
    }

    public void onUfcrTaskUpdate(long time, JSONObject json) {
    }

    /**
     * Reached by onAnchorGiftVote.
     */
    public void onRankUpdateTemp(long time, JSONObject json) {
    }

    public void onWeddingRoom(long time, JSONObject json) {
    }

    public void onWeddingInfo(long time, JSONObject json) {
    }

    public void onRoomNoticeTemp(long time, JSONObject json) {
    }

    public void onBossInfo(long time, JSONObject json) {
    }

    public void onGiftDialog(long time, JSONObject json) {
    }

    public void onGameStatus(JSONObject json) {
    }

    public void onGameLevel(JSONObject json) {
    }

    public void onPlayStatus(JSONObject json) {
    }

    public void onThreeCpStage(int phase, int stage) {
    }

    public void onInviteTip(String text, int type) {
    }

    /**
     * Receives the values of onHeartChanged unchanged.
     */
    public void onHeartbeat(long time, int currentHeart, int totalHeart) {
    }
}
