package com.jallazo.busniess.chatroom.listener;

import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.FaceAnimationListener;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Every method is an empty default, so subclasses override only the events they handle.
 */
public abstract class RoomEventAdapter {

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

    /**
     * onGroupBattleInfo and onGroupBattleUpdate are separate hooks. Overriding one does not
     * receive calls made to the other.
     */
    public void onGroupBattleInfo(long roomId, GroupBattleInfo info) {
    }

    public void onUserNotice(long roomId, String userId, String extra) {
    }

    /**
     * Many String parameters in a row. The compiler cannot catch swapped arguments, so keep the
     * order exact in callers and overrides.
     */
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

    public void onMessageReceived(ChatMessage message) {
    }

    public void onMemberDetails(AudienceMemberDetails details) {
    }

    public void onAudienceJoined(AudienceUser user) {
    }

    /**
     * The seats list is a CopyOnWriteArrayList, so iterating it while it is modified does not
     * throw ConcurrentModificationException.
     */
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
     * Each event has a pair of overloads, with and without roomId. These are distinct methods, so
     * overriding one overload does not catch calls to the other.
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

    public void onLeaveRoom(long roomId, JSONObject json) {
    }
}
