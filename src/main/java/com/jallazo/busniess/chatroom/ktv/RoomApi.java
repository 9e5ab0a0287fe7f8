/*
 * Wraps the server endpoints for chat rooms, seats, gifts, KTV songs, games and Q&A behind static
 * methods. Each method builds a parameter map, posts it with HttpClient and turns the JSON reply
 * into a callback result, a toast or both. Replies to HttpClient.post count as successful on code
 * "200" and replies to postSecondary on "0"; any parse exception is printed and the method falls
 * through to its failure path. Some calls share state through singletons: fetchLiveInfo stores
 * LiveInfo in LiveRoomManager, and sendRoomChatMessage and the song-order chain read it later, so
 * a room's live info has to be fetched first. Song ordering runs orderKtvSong, fetchSongOrderInfo,
 * an optional recharge or tip dialog, loadAndOrder, KtvSongManager.loadSongResource and
 * confirmSongOrder, in that order. Most methods near the end forward to the ones above under the
 * names callers use.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.callback.TripleCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.FamilyPKRankBean;
import com.jallazo.busniess.chatroom.bean.FleetConfigBean;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.QAProblemInfo;
import com.jallazo.busniess.chatroom.bean.RoomActivityInfo;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.bean.RoomExtraInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.SendFriendGiftParam;
import com.jallazo.busniess.chatroom.bean.StringPair;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.bean.WeddingItemBean;
import com.jallazo.busniess.chatroom.dialog.KtvTipDialog;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields and no instance methods, so it keeps no state of its own. Results reach callers
 * only through the callbacks they pass in, and many methods check that callback for null before
 * using it, so callers can pass null to fire a request and ignore its outcome.
 */
public class RoomApi {

    /**
     * Joins a room on the server and reports only success or failure. password goes into the map
     * only when it is non-empty, so an open room sends no password field. followInviteCode and
     * joinSource, sent as source, are added on every call. A 200 code gives onSuccess(true);
     * anything else goes to onError with the server's code turned into an int.
     */
    public static void enterRoom(String roomId, String password, int joinSource, String followInviteCode, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        params.put("followInviteCode", followInviteCode);
        params.put("source", String.valueOf(joinSource));

        HttpClient.post(ApiUrls.ENTER_ROOM, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String msg = null;
                boolean success = false;

                // If the reply cannot be parsed, code keeps its "-1" start value and msg stays
                // null, so onError receives -1 with a null message and callers must accept a null
                // msg.
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else {
                        msg = responseObj.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        // StringUtils.parseInt turns the code string into the error number. For
                        // example, a reply with code "403" and msg "full" gives onError(403,
                        // "full").
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }


    /**
     * Check with no callback. A toast appears only when three things hold: the reply code is not
     * 200, msg is non-empty and UserSession reports a logged-in user. A user who is not logged in
     * never sees it, and a parse failure is only printed.
     */
    public static void showRoomError(String roomId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_ERROR, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (!TextUtils.equals("200", code)) {
                        String msg = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            if (UserSession.isLoggedIn()) {
                                MessageToast.showMessage(msg);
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
     * Same flow as showRoomError but without the login check, so the server msg is toasted for any
     * user whenever the code is not 200 and msg is non-empty.
     */
    public static void showRoomWarning(String roomId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_WARNING, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (!TextUtils.equals("200", code)) {
                        String msg = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Loads a room's live info. On success it caches the parsed LiveInfo in LiveRoomManager before
     * the callback runs, and that cache is what sendRoomChatMessage and loadAndOrder look up
     * later. The grab-song state for the same room is synced from the same data object.
     */
    public static void fetchLiveInfo(String roomId, final ResultCallback<LiveInfo> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.LIVE_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String msg = null;
                LiveInfo liveInfo = null;

                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            liveInfo = LiveInfo.parse(dataObj);
                            // The cache key is the id parsed from the reply, not the roomId
                            // argument. Later lookups by roomId find the entry only when the two
                            // are equal.
                            LiveRoomManager.getInstance().putLiveInfo(liveInfo.getId(), liveInfo);
                            GrabSongManager.syncGrabSong(null, liveInfo.getId(), dataObj.optJSONObject(""));
                        }
                    } else {
                        msg = responseObj.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // Success depends on liveInfo being set, not only on the code. A 200 reply
                    // without a data object still ends in onError, with code 200 and a null msg.
                    if (liveInfo != null) {
                        callback.onSuccess(liveInfo);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for a seat. The arguments are sent under other keys: joinSource goes out as
     * mikeType and followInviteCode as source. inviteCode is sent as mikeId only when it is
     * non-empty.
     */
    public static void applyMike(String roomId, String inviteCode, String followInviteCode, int joinSource, final ResultWithMessageCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        if (!StringUtils.isEmpty(inviteCode)) {
            params.put("mikeId", inviteCode);
        }
        // While PollingHelper reports examine mode, the request carries examineModel "1".
        if (PollingHelper.isExamineMode()) {
            params.put("examineModel", "1");
        }
        // An empty followInviteCode is replaced by "1" before it is sent as source. For example,
        // null or "" sends source "1", and "abc" sends "abc".
        String source = followInviteCode;
        if (TextUtils.isEmpty(source)) {
            source = "1";
        }
        params.put("mikeType", String.valueOf(joinSource));
        params.put("source", source);
        HttpClient.post(ApiUrls.APPLY_MIKE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                String level = "";
                int code = -1;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // code is read as an int here, while most methods in this class read it as a
                    // string. A reply with no code therefore reads as 0 and ends in onError(0,
                    // msg).
                    code = responseObj.optInt("code");
                    msg = responseObj.optString("msg");
                    JSONObject data = responseObj.optJSONObject("data");
                    if (code == 200) {
                        if (data != null) {
                            // On success, the string slot of the callback carries data.deductType,
                            // not a message. It is "" when data or the field is missing; the
                            // server msg is used only on the failure path.
                            level = data.optString("deductType", "");
                        }
                        if (callback != null) {
                            callback.onSuccess(true, level);
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    // Reached for a non-200 code and for a parse failure. After a parse failure
                    // code is still -1 and msg is "", because both were set before the try block.
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Posts the room id and reports a plain boolean. The callback gets false for a non-200 code
     * and for a reply that cannot be parsed. On failure the server msg is toasted when it is
     * non-empty. The leaveMic alias near the end routes here.
     */
    public static void toggleRoomStatus(String roomId, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.TOGGLE_ROOM_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;

                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                        MessageToast.showMessage("");
                    } else {
                        String message = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(success);
                }
            }
        });
    }


    /**
     * Shorthand for kickUserWithReason with an empty reason. The kickOffMic alias reaches the
     * server through this method.
     */
    public static void kickUser(String roomId, String accid, final SingleCallback<Boolean> callback) {
        kickUserWithReason(roomId, accid, "", callback);
    }

    /**
     * Removes targetAccid from the room, sending the reason as given. Reply handling matches
     * toggleRoomStatus: true only for a 200 code, and on failure the server msg is toasted when
     * present.
     */
    public static void kickUserWithReason(String roomId, String accid, String reason, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", accid);
        params.put("reason", reason);

        HttpClient.post(ApiUrls.KICK_USER, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                        MessageToast.showMessage("");
                    } else {
                        String message = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(success);
                }
            }
        });
    }


    /**
     * Changes the seat type of targetAccid. mikeType is sent as its decimal string, and reply
     * handling is the same as in kickUserWithReason: a boolean result plus a toast of the
     * non-empty server msg on failure.
     */
    public static void changeMikeType(String roomId, String targetAccid, int mikeType, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", targetAccid);
        params.put("mikeType", String.valueOf(mikeType));

        HttpClient.post(ApiUrls.CHANGE_MIKE_TYPE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                        MessageToast.showMessage("");
                    } else {
                        String message = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(success);
                }
            }
        });
    }


    /**
     * First of four room-setting updates that all end in postWithDeviceId and so reach the same
     * UPDATE_ROOM_INFO endpoint. They differ only in the fields they put in the map. initScene
     * goes out as liveType, and boyRoomName is added only when it is non-empty.
     */
    public static void updateLiveRoom(String roomId, String initScene, String roomName, String boyRoomName, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("liveType", initScene);
        params.put("roomName", roomName);
        if (!StringUtils.isEmpty(boyRoomName)) {
            params.put("boyRoomName", boyRoomName);
        }
        postWithDeviceId(params, callback);
    }

    /**
     * Sends liveType and subLiveType together through the shared room-update endpoint, with the
     * device id added by postWithDeviceId.
     */
    public static void updateLiveSubType(String roomId, String liveType, String subLiveType, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("liveType", liveType);
        params.put("subLiveType", subLiveType);
        postWithDeviceId(params, callback);
    }

    public static void updateRoomPassword(String roomId, String password, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // A password of "-1" is sent as an empty string and any other value is sent as given. For
        // example, "-1" sends "" and "1234" sends "1234".
        params.put("password", TextUtils.equals("-1", password) ? "" : password);
        postWithDeviceId(params, callback);
    }

    public static void setRoomPublic(String roomId, boolean isPublic, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // Encodes the flag as "1" for public and "0" for private.
        params.put("publicRoom", isPublic ? "1" : "0");
        postWithDeviceId(params, callback);
    }

    /**
     * Shared sender for the room-setting updates. It writes the device id into the caller's map,
     * so that map must be mutable and still holds the extra key afterwards. A 200 code gives
     * onSuccess(true). Other codes reach onError with the parsed code and the server msg, and a
     * parse failure reports -1 with a null msg.
     */
    public static void postWithDeviceId(Map<String, String> params, final ResultCallback<Boolean> callback) {
        params.put("shumeiDeviceId", UserSession.getShumeiDeviceId());
        HttpClient.post(ApiUrls.UPDATE_ROOM_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String msg = null;
                boolean result = false;

                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else {
                        msg = responseObj.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (result) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }


    /**
     * Audience page with no family filter: delegates with familyId set to an empty string.
     */
    public static void fetchAudienceMembers(String roomId, String offset, String type, final SingleCallback<AudienceMemberDetails> callback) {
        fetchAudienceMembersPage(roomId, offset, type, "", callback);
    }


    /**
     * Loads one page of a room's audience. offset is sent as the pageParams cursor, and the
     * reply's pageParams is stored on the result for the next call. The callback gets null when
     * the code is not 200, when data is missing or when the reply cannot be parsed. A non-200 msg
     * is also toasted when non-empty.
     */
    public static void fetchAudienceMembersPage(String roomId, String offset, String type, String familyId, final SingleCallback<AudienceMemberDetails> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", offset);
        params.put("type", type);
        params.put("familyId", familyId);

        HttpClient.post(ApiUrls.AUDIENCE_MEMBERS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                AudienceMemberDetails members = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            members = new AudienceMemberDetails();
                            // audienceNum and pageParams are kept as raw strings, so callers parse
                            // the count themselves.
                            String audienceNum = dataObj.optString("audienceNum");
                            String pageParams = dataObj.optString("pageParams");
                            members.setAudienceNum(audienceNum);
                            members.setPageParams(pageParams);
                            members.setFamilyId(dataObj.optString("familyId"));
                            // When liveAudiences is absent the result never has its audience list
                            // set, so callers reading it must allow for that case.
                            JSONArray jsonArray = dataObj.optJSONArray("liveAudiences");
                            if (jsonArray != null) {
                                List<AudienceUser> audiences = new ArrayList<AudienceUser>();
                                // Each array element becomes one AudienceUser, with propSkill and
                                // propHeadFrame parsed only when those objects exist. If an
                                // element is not an object the loop throws and the catch runs. The
                                // callback then receives the counts and cursor already set but no
                                // audience list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AudienceUser audienceUser = new AudienceUser();
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    audienceUser.setAccid(jsonObject.optString("accid"));
                                    audienceUser.setInviteCode(jsonObject.optString("inviteCode"));
                                    audienceUser.setAge(jsonObject.optString("age"));
                                    audienceUser.setRole(jsonObject.optString("role"));
                                    audienceUser.setSex(jsonObject.optString(""));
                                    audienceUser.setNickName(jsonObject.optString("nickName"));
                                    audienceUser.setHeadImg(jsonObject.optString("headImg"));
                                    audienceUser.setMikeNo(jsonObject.optInt("mikeNo"));
                                    audienceUser.setfValue(jsonObject.optString("fValue"));

                                    JSONObject skillInfo = jsonObject.optJSONObject("propSkill");
                                    if (skillInfo != null) {
                                        audienceUser.setPropSkill(PropSkill.parse(skillInfo));
                                    }

                                    JSONObject frameInfo = jsonObject.optJSONObject("propHeadFrame");
                                    if (frameInfo != null) {
                                        audienceUser.setPropHeadFrame(PropHeadFrame.parse(frameInfo));
                                    }

                                    audiences.add(audienceUser);
                                }

                                members.setLiveAudiences(audiences);
                            }
                        }

                    } else {
                        String msg = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(members);
                }
            }
        });
    }

    /**
     * Looks up the friend relation with another user. An empty accid returns at once, with no
     * request and no callback, so callers waiting for the callback must check accid first.
     * Otherwise the callback gets a RoomFriendRelation built from status and the optional friend
     * object, or null for a non-200 code or a parse failure.
     */
    public static void fetchFriendRelation(String accid, final SingleCallback<RoomFriendRelation> callback) {
        if (TextUtils.isEmpty(accid)) {
            return;
        }

        Map<String, String> params = new LinkedHashMap<>();
        params.put("otherAccid", accid);

        HttpClient.post(ApiUrls.FRIEND_RELATION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                RoomFriendRelation relation = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            relation = new RoomFriendRelation();
                            // status is read as an int, so a missing field gives 0.
                            int status = dataObj.optInt("status");
                            relation.setStatus(status);
                            JSONObject cpObj = dataObj.optJSONObject("");
                            if (cpObj != null) {
                                relation.setCpType(cpObj.optString("cpType"));
                                relation.setBuildTime(cpObj.optString("buildTime"));
                                relation.setHighestLevel(cpObj.optString("highestLevel"));
                            }
                            JSONObject friendObj = dataObj.optJSONObject("friend");
                            if (friendObj != null) {
                                relation.setFromAccId(friendObj.optString("fromAccid"));
                                relation.setToAccId(friendObj.optString("toAccid"));
                                relation.setRelationTime(friendObj.optString("relationTime"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(relation);
                }
            }
        });


    }


    /**
     * Hands data.status to onSuccess. If a 200 reply has no data object, the status read throws
     * and onError runs with code 200 and the server msg, because both were read before the throw.
     */
    public static void fetchRoomStatus(String roomId, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.ROOM_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(data.optString("status"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(StringUtils.parseInt(code), msg);
                }
            }
        });
    }


    /**
     * Loads the friend gift definition; the request has no parameters. A 200 reply without data, a
     * non-200 code or a reply that cannot be parsed all reach onError with the parsed code and
     * msg. loadCourtshipGift and getFriendGift both route here.
     */
    public static void fetchFriendGift(final ResultCallback<FriendGift> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.post(ApiUrls.FRIEND_GIFT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String msg = "";
                FriendGift friendGift = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            friendGift = FriendGift.parse(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (friendGift != null) {
                        callback.onSuccess(friendGift);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }

    /**
     * Sends a gift described by SendFriendGiftParam. The optional ids (room, group, host, owner,
     * join source and live types) are added only when non-empty. giftSource, heartbeatMode and
     * extParams are added on every call. A 200 code gives onSuccess(true); anything else reaches
     * onError with the parsed code and msg.
     */
    public static void sendFriendGift(SendFriendGiftParam param, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("giftId", param.getGiftId());
        params.put("targetAccid", param.getTargetAccid());

        if (!TextUtils.isEmpty(param.getRoomId())) {
            params.put("roomId", param.getRoomId());
        }

        if (!TextUtils.isEmpty(param.getGroupId())) {
            params.put("groupId", param.getGroupId());
        }
        if (!TextUtils.isEmpty(param.getHostAccid())) {
            params.put("hostAccid", param.getHostAccid());
        }
        if (!StringUtils.isEmpty(param.getOwnerAccid())) {
            params.put("ownerAccid", param.getOwnerAccid());
        }
        if (!StringUtils.isEmpty(param.getJoinSource())) {
            params.put("joinSource", param.getJoinSource());
        }

        if (!StringUtils.isEmpty(param.getLiveType())) {
            params.put("liveType", param.getLiveType());
        }
        if (!StringUtils.isEmpty(param.getSubLiveType())) {
            params.put("subLiveType", param.getSubLiveType());
        }

        // isInvite falls back to "0" when the param has none, so the field is sent on every call.
        if (!StringUtils.isEmpty(param.getIsInvite())) {
            params.put("isInvite", param.getIsInvite());
        } else {
            params.put("isInvite", "0");
        }

        params.put("giftSource", param.getGiftSource());

        // When the param has no groupId, the family group id is also sent as groupId. The
        // small-group block below runs after this one, so when both are present the small group id
        // wins. For example, familyGroupId "f1" and smallGroupId "s1" with no groupId send groupId
        // "s1".
        if (!StringUtils.isEmpty(param.getFamilyGroupId())) {
            params.put("familyGroupId", param.getFamilyGroupId());
            if (TextUtils.isEmpty(param.getGroupId())) {
                params.put("groupId", param.getFamilyGroupId());
            }
        }
        if (!StringUtils.isEmpty(param.getSmallGroupId())) {
            params.put("smallGroupId", param.getSmallGroupId());
            if (TextUtils.isEmpty(param.getGroupId())) {
                params.put("groupId", param.getSmallGroupId());
            }
        }
        params.put("", "1");

        // heartbeatMode is turned into a string by concatenation, so its value is sent on every
        // call.
        params.put("heartbeatMode", param.getHeartbeatMode() + "");
        params.put("extParams", param.getExtParams());


        HttpClient.post(ApiUrls.SEND_FRIEND_GIFT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                String code = "-1";
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }


    /**
     * Parses the same way as fetchFriendGift and returns the same FriendGift type, but calls the
     * gift-list endpoint.
     */
    public static void fetchFriendGiftList(final ResultCallback<FriendGift> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.post(ApiUrls.FRIEND_GIFT_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {

                String code = "-1";
                String msg = "";
                FriendGift friendGift = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            friendGift = FriendGift.parse(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (friendGift != null) {
                        callback.onSuccess(friendGift);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });
    }


    /**
     * Sends a gift tied to a relation. It adds relationId and sends the price as gold. The
     * optional fields and the isInvite default are the same as in sendFriendGift, but giftSource,
     * heartbeatMode and the family and small group ids are not sent. The request goes to the
     * relation-gift endpoint.
     */
    public static void sendFriendGiftWithRelation(SendFriendGiftParam param, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("giftId", param.getGiftId());
        params.put("targetAccid", param.getTargetAccid());
        params.put("relationId", param.getRelationId());
        params.put("gold", param.getPrice());

        if (!TextUtils.isEmpty(param.getRoomId())) {
            params.put("roomId", param.getRoomId());
        }

        if (!TextUtils.isEmpty(param.getGroupId())) {
            params.put("groupId", param.getGroupId());
        }
        if (!TextUtils.isEmpty(param.getHostAccid())) {
            params.put("hostAccid", param.getHostAccid());
        }
        if (!StringUtils.isEmpty(param.getOwnerAccid())) {
            params.put("ownerAccid", param.getOwnerAccid());
        }
        if (!StringUtils.isEmpty(param.getJoinSource())) {
            params.put("joinSource", param.getJoinSource());
        }

        if (!StringUtils.isEmpty(param.getLiveType())) {
            params.put("liveType", param.getLiveType());
        }
        if (!StringUtils.isEmpty(param.getSubLiveType())) {
            params.put("subLiveType", param.getSubLiveType());
        }

        if (!StringUtils.isEmpty(param.getIsInvite())) {
            params.put("isInvite", param.getIsInvite());
        } else {
            params.put("isInvite", "0");
        }

        params.put("", "1");
        params.put("extParams", param.getExtParams());

        HttpClient.post(ApiUrls.SEND_RELATION_GIFT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                String code = "-1";
                String message = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    message = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(StringUtils.parseInt(code), message);
                    }
                }
            }
        });
    }


    /**
     * Fetches another user's profile. data is read as a string and deserialized by JsonUtils into
     * UserProfileBean. Success needs four things: a 200 code, a non-null callback, a non-empty
     * data string and a non-null parse result. In every other case onError gets the parsed code,
     * so a 200 reply whose data fails to parse reports code 200 with the server msg.
     */
    public static void fetchUserProfile(String targetAccid, ResultCallback<UserProfileBean> callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.USER_PROFILE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "-1";
                String message = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    code = responseObj.optString("code");
                    message = responseObj.optString("msg");
                    String data = responseObj.optString("data");

                    if ("200".equals(code) && callback != null && !StringUtils.isEmpty(data)) {
                        UserProfileBean profileBean = JsonUtils.parseObject(data, UserProfileBean.class);
                        if (profileBean != null) {
                            callback.onSuccess(profileBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(StringUtils.parseInt(code), message);
                }
            }
        });
    }

    /**
     * Sends a chat line into a room. It needs the room's LiveInfo already cached by fetchLiveInfo;
     * without it the method returns with no request and no callback. The owner accid, channel id
     * and sub live type come from that cache, and the nickname, invite code and device id come
     * from UserSession.
     */
    public static void sendRoomChatMessage(String roomId, String message, SendMessageCallback callback) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("nickName", UserSession.getNickName());
        params.put("fromInviteCode", UserSession.getInviteCode());
        params.put("from", "1");
        params.put("roomId", roomId);
        params.put("homeownerAccid", liveInfo.getAccid());
        params.put("channelId", liveInfo.getChannelId());
        // liveType, from, msgType and msgSource are sent as the constant "1", whatever the cached
        // room's own live type is.
        params.put("liveType", "1");
        params.put("subLiveType", String.valueOf(liveInfo.getSubLiveType()));
        params.put("content", message);
        params.put("msgType", "1");
        params.put("msgSource", "1");
        params.put("smDeviceId", UserSession.getShumeiDeviceId());

        HttpClient.post(ApiUrls.SEND_ROOM_MESSAGE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            String updatedMsg = dataObj.optString("updatedMsg");
                            String riskLevel = dataObj.optString("riskLevel");
                            // Only riskLevel "100" counts as a pass. The callback then gets true
                            // and updatedMsg, the text as the server returned it. Any other level
                            // toasts data.msg and does not call the callback, so this callback
                            // never receives false.
                            if (TextUtils.equals("100", riskLevel)) {
                                if (callback != null) {
                                    callback.onResult(true, updatedMsg);
                                }
                            } else {
                                String msg = dataObj.optString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    MessageToast.showMessage(msg);
                                }
                            }
                        }
                    } else {
                        // A non-200 code also ends with only a toast of the server msg, and the
                        // callback is not called.
                        String msg = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Channel-level version of sendRoomChatMessage. It needs no cached LiveInfo and sends only the
     * nickname, channel id, content and device id. Risk-level handling is the same: the callback
     * runs only for level "100", and every other outcome at most toasts.
     */
    public static void sendChannelMessage(String channelId, String message, SendMessageCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nickName", UserSession.getNickName());
        params.put("channelId", channelId);
        params.put("content", message);
        params.put("smDeviceId", UserSession.getShumeiDeviceId());

        HttpClient.post(ApiUrls.SEND_CHANNEL_MESSAGE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            String updatedMsg = dataObj.optString("updatedMsg");
                            String riskLevel = dataObj.optString("riskLevel");
                            if (TextUtils.equals("100", riskLevel)) {
                                if (callback != null) {
                                    callback.onResult(true, updatedMsg);
                                }
                            } else {
                                String msg = dataObj.optString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    MessageToast.showMessage(msg);
                                }
                            }
                        }
                    } else {
                        String msg = responseObj.optString("msg");
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Finds the room the target user is in. On a 200 reply it builds FindTaInfo from data and
     * keeps the toast text only when canJump is not 1. Every failure reports code -2. If a 200
     * reply has no data, the field reads throw and onError(-2, "") runs, because msg is read only
     * after the success branch.
     */
    public static void fetchFindTaInfo(String targetAccid, final ResultCallback<FindTaInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);

        HttpClient.post(ApiUrls.FIND_TA, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if ("200".equals(code)) {
                        FindTaInfo findTaInfo = new FindTaInfo();
                        // roomId, roomCover, roomName, canJump, toast
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        findTaInfo.setRoomId(dataObj.optString("roomId"));
                        findTaInfo.setRoomCover(dataObj.optString("roomCover"));
                        findTaInfo.setRoomName(dataObj.optString("roomName"));
                        // canJump is true only when the field is exactly 1; a missing field reads
                        // as 0 and so counts as not allowed.
                        findTaInfo.setCanJump(dataObj.optInt("canJump") == 1);
                        if (!findTaInfo.isCanJump()) {
                            findTaInfo.setToast(dataObj.optString("toast"));
                        }

                        if (callback != null) {
                            callback.onSuccess(findTaInfo);
                        }

                        return;
                    }

                    msg = responseObj.optString("msg", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(-2, msg);
                }
            }
        });
    }

    /**
     * Turns an anchor's invite code into a room id. A 200 reply returns early even when data is
     * missing, and then neither callback method runs. Failures report -1 with the server msg, with
     * "" in place of an empty or null msg.
     */
    public static void fetchRoomIdByInviteCode(String inviteCode, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("anchorInviteCode", inviteCode);
        HttpClient.post(ApiUrls.ROOM_ID_BY_INVITE_CODE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (callback != null && dataObj != null) {
                            callback.onSuccess(dataObj.optString("roomId"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }

                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Delivers a list to the callback on every outcome. On success it holds the reason strings;
     * when the code is not 200, when data or reasons is missing, or when parsing fails, it is
     * empty. Callers cannot tell a failure from an empty reason set.
     */
    public static void fetchReportReasons(final SingleCallback<List<String>> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        HttpClient.post(ApiUrls.REPORT_REASONS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        // getJSONArray throws when reasons is missing, which sends the flow to the
                        // empty-list fallback.
                        JSONArray jsonArray = dataObj.getJSONArray("reasons");
                        List<String> reasonList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            reasonList.add(jsonArray.optString(i));
                        }
                        if (callback != null) {
                            callback.onCallback(reasonList);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(new ArrayList<String>());
                }
            }
        });
    }


    /**
     * Sends the remark as text together with the voice url. The callback gets true only for a 200
     * code. submitVoiceCheck forwards here.
     */
    public static void submitVoiceFeedback(String remark, String voiceUrl, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("text", remark);
        params.put("voiceUrl", voiceUrl);

        HttpClient.post(ApiUrls.VOICE_FEEDBACK, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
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


    /**
     * Reports both outcomes through onSuccess. The boolean says whether the request succeeded, and
     * the string slot carries data.status, or "" on failure. A 200 reply without data throws on
     * the status read and ends as (false, "").
     */
    public static void fetchOwnerStatus(final ResultWithMessageCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.OWNER_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        String status = dataObj.optString("status");
                        if (callback != null) {
                            callback.onSuccess(true, status);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onSuccess(false, "");
                }
            }
        });
    }

    /**
     * Fetches a token for channelId. The inviteCode field is filled from UserSession, not from the
     * argument. The callback gets the token string, or null for a non-200 code or a parse failure.
     * A 200 reply without data returns with no callback.
     */
    public static void fetchChannelToken(String channelId, String inviteCode, final SingleCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("inviteCode", UserSession.getInviteCode());
        params.put("", inviteCode);

        HttpClient.post(ApiUrls.CHANNEL_TOKEN, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null && callback != null) {
                            callback.onCallback(dataObj.optString("token"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Seat-level lock or unlock with no target user and no callback, so the caller does not learn
     * the outcome.
     */
    public static void setMikeLock(String roomId, String mikeId, boolean isLock) {
        setMikeLockState(roomId, mikeId, isLock, true, null, null);
    }

    /**
     * Picks one of four endpoints from two flags. isMikeLock chooses seat-level or per-user
     * locking, and isLock chooses lock or unlock. For example, isMikeLock false with isLock true
     * posts to LOCK_USER_MIKE and also sends targetAccid. The callback gets true only for a 200
     * code; on failure a non-empty msg is toasted.
     */
    public static void setMikeLockState(String roomId, String mikeId, boolean isLock, boolean isMikeLock, String targetAccid, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("mikeId", mikeId);

        String url;
        if (isMikeLock) {
            // 麦位锁麦/解麦
            url = isLock ? ApiUrls.LOCK_MIKE : ApiUrls.UNLOCK_MIKE;
        } else {
            // 个人锁麦/解麦
            params.put("targetAccid", targetAccid);
            url = isLock ? ApiUrls.LOCK_USER_MIKE : ApiUrls.UNLOCK_USER_MIKE;
        }

        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Decides whether the user must enter a room password. The owner check comes first, so a room
     * the user owns gives (true, "") even when a password is set. passwordOption "1" gives (false,
     * "1"). Every other outcome gives (false, ""), including a 200 reply without data and a parse
     * failure.
     */
    public static void checkRoomPassword(String roomId, final StringResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.CHECK_ROOM_PASSWORD, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            String ownerRoom = data.optString("ownerRoom");
                            String passwordOption = data.optString("passwordOption");
                            if (TextUtils.equals("1", ownerRoom)) {
                                if (callback != null) {
                                    callback.onCallback(true, "");
                                }
                                return;
                            }
                            // Example: ownerRoom "0" with passwordOption "1" gives (false, "1"),
                            // and ownerRoom "0" with passwordOption "0" falls through to (false,
                            // "").
                            if (TextUtils.equals("1", passwordOption)) {
                                if (callback != null) {
                                    callback.onCallback(false, passwordOption);
                                }
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onCallback(false, "");
                        }
                        return;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, "");
                }
            }
        });
    }

    /**
     * Lists the room resources of resourceType. Each entry fills viewerImg, backgroundImg, name,
     * type and using of a RoomBgBean under the same names. A missing data object or roomResources
     * array throws and ends in onError(-1, msg), with msg already read before the throw.
     */
    public static void fetchRoomBackgrounds(String roomId, String type, final ResultCallback<List<RoomBgBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceType", type);

        HttpClient.post(ApiUrls.ROOM_BACKGROUNDS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        JSONArray roomResource = dataObj.getJSONArray("roomResources");
                        List<RoomBgBean> bgBeanList = new ArrayList<>();
                        for (int i = 0; i < roomResource.length(); i++) {
                            JSONObject item = roomResource.optJSONObject(i);
                            RoomBgBean bgBean = new RoomBgBean();
                            bgBean.setId(item.optString(""));
                            bgBean.setViewerImg(item.optString("viewerImg"));
                            bgBean.setBackgroundImg(item.optString("backgroundImg"));
                            bgBean.setName(item.optString("name"));
                            bgBean.setType(item.optString("type"));
                            bgBean.setUsing(item.optString("using"));
                            bgBeanList.add(bgBean);
                        }

                        // With a null callback this return is skipped and the flow falls to the
                        // error branch. That branch also checks for null, so nothing is called.
                        if (callback != null) {
                            callback.onSuccess(bgBeanList);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Reuses RoomBgBean for personality styles with a different field mapping: staticStyle fills
     * viewerImg, dynamicStyle fills backgroundImg, dynamicSvgaStyle fills seatPreviewImg and used
     * fills using. It also reads expireTime, have and three sub styles. The datas array is
     * required; without it onError(-1, msg) runs. fetchRoomBgList forwards here, not to
     * fetchRoomBackgrounds.
     */
    public static void fetchPersonalityStyles(String roomId, String styleType, final ResultCallback<List<RoomBgBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("type", styleType);

        HttpClient.post(ApiUrls.PERSONALITY_STYLES, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        JSONArray resourceArray = dataObj.getJSONArray("datas");
                        List<RoomBgBean> bgBeanList = new ArrayList<>();
                        for (int i = 0; i < resourceArray.length(); i++) {
                            JSONObject item = resourceArray.optJSONObject(i);
                            RoomBgBean bgBean = new RoomBgBean();
                            bgBean.setId(item.optString(""));
                            // optLong gives 0 when expireTime is absent, so callers see 0 for a
                            // style with no expiry field.
                            bgBean.setExpireTime(item.optLong("expireTime"));
                            bgBean.setViewerImg(item.optString("staticStyle"));
                            bgBean.setBackgroundImg(item.optString("dynamicStyle"));
                            bgBean.setSeatPreviewImg(item.optString("dynamicSvgaStyle"));
                            bgBean.setName(item.optString("name"));
                            bgBean.setType(item.optString("type"));
                            bgBean.setUsing(item.optString("used"));
                            bgBean.setHave(item.optString("have"));
                            bgBean.setSubStyle1(item.optString("subStyle1"));
                            bgBean.setSubStyle2(item.optString("subStyle2"));
                            bgBean.setSubStyle3(item.optString("subStyle3"));
                            bgBeanList.add(bgBean);
                        }

                        if (callback != null) {
                            callback.onSuccess(bgBeanList);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Turns a personality style on for the room. The callback gets true for a 200 code; otherwise
     * a non-empty msg is toasted and the callback gets false. useRoomBg forwards here.
     */
    public static void enablePersonality(String roomId, String id, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("personalityId", id);

        HttpClient.post(ApiUrls.ENABLE_PERSONALITY, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Handles the reply the same way as enablePersonality but calls the disable endpoint.
     * cancelRoomBg forwards here.
     */
    public static void disablePersonality(String roomId, String id, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("personalityId", id);

        HttpClient.post(ApiUrls.DISABLE_PERSONALITY, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Reports (true, "") for a 200 code and (false, msg) otherwise, and leaves showing the message
     * to the caller. msg is "" when the reply cannot be parsed.
     */
    public static void applyRoomResource(String roomId, String id, final StringResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("resourceId", id);

        HttpClient.post(ApiUrls.APPLY_ROOM_RESOURCE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onCallback(true, "");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, message);
                }
            }
        });
    }

    /**
     * Loads the family PK ranking. The familyId argument is sent under the key type. A non-200
     * code, a missing data object or a null list from JsonUtils all end in onError(-1, msg).
     */
    public static void fetchFamilyPkRank(String roomId, String familyId, final ResultCallback<List<FamilyPKRankBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("type", familyId);

        HttpClient.post(ApiUrls.FAMILY_PK_RANK, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                List<FamilyPKRankBean> rankBeans = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        // contributeItems is read as a string so that JsonUtils can deserialize it
                        // straight into FamilyPKRankBean objects.
                        String rankInfo = dataObj.optString("contributeItems");
                        rankBeans = JsonUtils.parseList(rankInfo, FamilyPKRankBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (rankBeans != null) {
                        callback.onSuccess(rankBeans);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Reports its outcome only through onSuccess, with true or false; onError is never called, so
     * callers must check the boolean. On failure a non-empty msg is toasted.
     */
    public static void updateRoomStatus(String roomId, String status, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("status", status);

        HttpClient.post(ApiUrls.UPDATE_ROOM_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }


    /**
     * Loads one page of a room's song catalog. A 200 reply with data parses each song and copies
     * the shared songPrice and remainFreeOrderCount onto it. A 200 reply without data succeeds
     * with an empty list and an empty cursor. Any other code or a parse failure gives onError(-1,
     * msg).
     */
    public static void fetchKtvSongs(String roomId, String pageParams, final ResultWithMessageCallback<List<KtvSongInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", pageParams);

        HttpClient.post(ApiUrls.KTV_SONGS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                String pageParams = "";
                List<KtvSongInfo> songList = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            // songPrice and the remaining free order count are given once per page
                            // and copied onto every song, so each KtvSongInfo carries them for the
                            // order flow.
                            String price = dataObj.optString("songPrice");
                            String freeOrderSum = dataObj.optString("remainFreeOrderCount");
                            pageParams = dataObj.optString("pageParams");
                            JSONArray jsonArray = dataObj.getJSONArray("");
                            songList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KtvSongInfo songInfo = KtvSongInfo.parse(jsonArray.optJSONObject(i));
                                songInfo.setSongPrice(price);
                                songInfo.setRemainFreeOrderCount(freeOrderSum);
                                songList.add(songInfo);
                            }
                        } else {
                            songList = new ArrayList<>();
                        }
                    }
                    // msg is set only here, after a parse that did not throw, so an exception
                    // leaves msg as "" in the error callback.
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (songList != null) {
                        // The second argument of onSuccess carries the cursor for the next page,
                        // not a message.
                        callback.onSuccess(songList, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Loads the song chart tabs. songTopVos is read as a JSON string and parsed by JsonUtils, and
     * the remaining free order count is copied onto every tab. If the parse returns null, the size
     * call throws and the result ends as onError(-1, "").
     */
    public static void fetchKtvOrderTabs(final ResultCallback<List<KtvOrderTabListBean>> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.KTV_ORDER_TABS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                List<KtvOrderTabListBean> mList = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        String freeOrderSum = dataObj.optString("remainFreeOrderCount");
                        String songTopVos = dataObj.optString("songTopVos");
                        mList = JsonUtils.parseList(songTopVos, KtvOrderTabListBean.class);
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setRemainFreeOrderCount(freeOrderSum);
                        }
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (mList != null) {
                        callback.onSuccess(mList);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Pages through one chart, sending listId as topId, with the same per-song copying as
     * fetchKtvSongs. Unlike fetchKtvSongs, a 200 reply without data throws here and ends in
     * onError(-1, "").
     */
    public static void fetchKtvTopSongs(String roomId, String listId, String pageParams, final ResultWithMessageCallback<List<KtvSongInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("topId", listId);
        params.put("pageParams", pageParams);

        HttpClient.post(ApiUrls.KTV_TOP_SONGS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                String pageParams = "";
                List<KtvSongInfo> songList = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        String price = dataObj.optString("songPrice");
                        String freeOrderSum = dataObj.optString("remainFreeOrderCount");
                        pageParams = dataObj.optString("pageParams");
                        JSONArray jsonArray = dataObj.getJSONArray("");
                        if (jsonArray != null) {
                            songList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KtvSongInfo songInfo = KtvSongInfo.parse(jsonArray.optJSONObject(i));
                                songInfo.setSongPrice(price);
                                songInfo.setRemainFreeOrderCount(freeOrderSum);
                                songList.add(songInfo);
                            }
                        }
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (songList != null) {
                        callback.onSuccess(songList, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }


    /**
     * Loads the room's queue of ordered songs through SongListCallback, which passes
     * orderSongCount along with the list and cursor. Songs are parsed as they come, without the
     * price or free-count fields. A failure calls onFailure with the server msg, or with "" after
     * a parse failure.
     */
    public static void fetchOrderedSongs(String roomId, String pageParams, final SongListCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("pageParams", pageParams);

        HttpClient.post(ApiUrls.KTV_ORDERED_SONGS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                String pageParams = "";
                List<KtvSongInfo> songList = null;
                int orderSongCount = -1;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        pageParams = dataObj.optString("pageParams");
                        // orderSongCount reads as 0 when the field is absent. The -1 start value
                        // reaches no caller, because onSuccess runs only on a path where this line
                        // has executed.
                        orderSongCount = dataObj.optInt("orderSongCount");
                        JSONArray jsonArray = dataObj.getJSONArray("");
                        if (jsonArray != null) {
                            songList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KtvSongInfo songInfo = KtvSongInfo.parse(jsonArray.optJSONObject(i));
                                songList.add(songInfo);
                            }
                        }
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (songList != null) {
                        callback.onSuccess(songList, pageParams, orderSongCount);
                    } else {
                        callback.onFailure(msg);
                    }
                }
            }
        });
    }

    /**
     * Keyword search over songs. It copies price and free count onto each song and handles the
     * cursor the same way as fetchKtvTopSongs. A 200 reply without data also ends in onError(-1,
     * "").
     */
    public static void searchKtvSongs(String roomId, String keyword, String pageParams, final ResultWithMessageCallback<List<KtvSongInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("keyword", keyword);
        params.put("pageParams", pageParams);

        HttpClient.post(ApiUrls.KTV_SEARCH_SONGS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                String pageParams = "";
                List<KtvSongInfo> songList = null;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        pageParams = dataObj.optString("pageParams");
                        JSONArray jsonArray = dataObj.getJSONArray("");
                        String price = dataObj.optString("songPrice");
                        String freeOrderSum = dataObj.optString("remainFreeOrderCount");
                        if (jsonArray != null) {
                            songList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KtvSongInfo songInfo = KtvSongInfo.parse(jsonArray.optJSONObject(i));
                                songInfo.setSongPrice(price);
                                songInfo.setRemainFreeOrderCount(freeOrderSum);
                                songList.add(songInfo);
                            }
                        }
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (songList != null) {
                        callback.onSuccess(songList, pageParams);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }


    /**
     * Entry point of song ordering. A song whose cached state is VIP-only stops here, with no
     * request and no callback. Otherwise fetchSongOrderInfo returns the user's order quotas, and
     * those choose between recharging, a tip dialog and ordering at once. Only paths that reach
     * confirmOrder ever call the caller's callback.
     */
    public static void orderKtvSong(final KtvSongInfo songInfo, final String roomId, final ResultCallback<String> callback) {
        RoomActivityInfo songState = KtvSongManager.getInstance().getSongState(songInfo.getSongId());
        if (songState != null && songState.isVipOnly()) {
            return;
        }
        fetchSongOrderInfo(songInfo.getSongId(), roomId, new ResultCallback<RoomExtraInfo>() {
            @Override
            public void onSuccess(final RoomExtraInfo data) {
                // getRoomId holds the reply's free flag, as set in fetchSongOrderInfo, so this
                // branch runs only when that flag is "0". getCover and getLogo hold the remaining
                // free and gold order counts.
                if (TextUtils.equals(data.getRoomId(), "0")) {
                    int free = StringUtils.parseInt(data.getCover());
                    int gold = StringUtils.parseInt(data.getLogo());
                    // Both quotas are compared with KtvSongManager's count of active songs. With 3
                    // active songs: a free count of 4 orders at once; free 2 with gold 3 opens
                    // recharge and stops; free 2 with gold 5 goes on to the tip dialog.
                    if (free <= KtvSongManager.getInstance().countActiveSongs()) {
                        if (gold <= KtvSongManager.getInstance().countActiveSongs()) {
                            ChargeHelper.recharge("");
                            return;
                        }
                        // The tip dialog is shown while the ktv_dialog_tips flag is true, which is
                        // its default; with the flag false the flow orders directly. The dialog
                        // text is getTitle, which holds remainOrderCount. The order is placed only
                        // from the confirm listener, so dismissing the dialog orders nothing.
                        if (WocPrefs.getBoolean("ktv_dialog_tips", true)) {
                            Activity activity = ActivityStack.top();
                            if (activity != null) {
                                KtvTipDialog dialog = new KtvTipDialog(activity);
                                dialog.setConfirmListener(new KtvTipDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        confirmOrder(data, songInfo, roomId, callback);
                                    }
                                });
                                dialog.show(data.getTitle());
                            }
                            // When there is no top activity, no dialog is shown but this return
                            // still ends the flow, so nothing is ordered and the callback is not
                            // called.
                            return;
                        }
                    }
                }
                confirmOrder(data, songInfo, roomId, callback);
            }


            @Override
            public void onError(int code, String msg) {
                // A failed quota lookup only toasts msg; the caller's callback is not told.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    /**
     * The single step that both the dialog's confirm listener and the direct path in orderKtvSong
     * pass through before the download and confirmation.
     */
    private static void confirmOrder(final RoomExtraInfo data, final KtvSongInfo songInfo, final String roomId, final ResultCallback<String> callback) {
        loadAndOrder(data, songInfo, roomId, callback);
    }


    /**
     * Downloads the song resource through KtvSongManager and then confirms the order with the
     * server. When the free flag is "0" and clearLocalCache is "1", the cached song state is
     * removed first and the load is called with free set to true. The channel id comes from the
     * cached LiveInfo, or is "" when fetchLiveInfo has not stored one for this room.
     */
    private static void loadAndOrder(final RoomExtraInfo data, final KtvSongInfo songInfo, final String roomId, final ResultCallback<String> callback) {
        boolean free = false;
        if (TextUtils.equals(data.getRoomId(), "0") && TextUtils.equals(data.getSubtitle(), "1")) {
            // 清除本地缓存
            free = true;
            RoomActivityInfo cache = KtvSongManager.getInstance().getSongState(songInfo.getSongId());
            KtvSongManager.getInstance().removeSongState(cache);
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        String channelId = liveInfo != null ? liveInfo.getChannelId() : "";
        KtvSongManager.getInstance().loadSongResource(channelId, songInfo, free, new SingleCallback<String>() {
            @Override
            public void onCallback(final String result) {
                // loadSongResource reports "0" for a finished load. Any other result shows a fixed
                // download-failure toast and reports onError(0, "") to the caller.
                if ("0".equals(result)) {
                    RoomActivityInfo songCache = KtvSongManager.getInstance().getSongState(songInfo.getSongId());
                    // The krcToken is read from the cached song state after the load, from its
                    // iconUrl field. Without a cached state an empty token is sent.
                    String krcToken = songCache != null ? songCache.getIconUrl() : "";
                    // The vendor id is the song's vendor number turned into a string by
                    // concatenation.
                    confirmSongOrder(songInfo.getSongId(), roomId, krcToken, songInfo.getZegoCopyrightedMusicVendor() + "", new ResultCallback<String>() {
                        @Override
                        public void onSuccess(final String remainFreeOrderCount) {
                            if (callback != null) {
                                callback.onSuccess(remainFreeOrderCount);
                            }
                            // After the caller's callback, event 122 is posted on EventBus with
                            // the remaining free order count, so other listeners can update from
                            // it.
                            EventBus.getInstance().postEvent(122, remainFreeOrderCount);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                MessageToast.showMessage(msg);
                            }
                            if (callback != null) {
                                // A failed confirmation toasts the server msg and reports
                                // onError(0, "") to the caller, the same shape as a failed
                                // download.
                                callback.onError(0, "");
                            }
                        }
                    });
                } else {
                    MessageToast.showMessage("歌曲下载失败");
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            }
        });
    }

    /**
     * Reads the user's order quotas for a song into a RoomExtraInfo whose setters do not match the
     * fields: title takes remainOrderCount, tag totalOrderCount, roomId the free flag, logo
     * remainGoldOrderCount, cover remainFreeOrderCount, banner songPrice and subtitle
     * clearLocalCache. orderKtvSong and loadAndOrder read the values back through those getters,
     * so changing one side means changing the other.
     */
    public static void fetchSongOrderInfo(String songInfoId, final String roomId, final ResultCallback<RoomExtraInfo> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songInfoId);
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.KTV_SONG_ORDER_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        RoomExtraInfo extraInfo = new RoomExtraInfo();
                        if (dataObj != null) {
                            extraInfo.setTitle(dataObj.optString("remainOrderCount"));
                            extraInfo.setTag(dataObj.optString("totalOrderCount"));
                            extraInfo.setRoomId(dataObj.optString("free"));
                            extraInfo.setLogo(dataObj.optString("remainGoldOrderCount"));
                            extraInfo.setCover(dataObj.optString("remainFreeOrderCount"));
                            extraInfo.setBanner(dataObj.optString("songPrice"));
                            extraInfo.setSubtitle(dataObj.optString("clearLocalCache"));
                            if (callback != null) {
                                callback.onSuccess(extraInfo);
                            }
                            // A 200 reply without data skips this return and falls through to
                            // onError(-1, msg).
                            return;
                        }
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Final step of ordering: posts the song id, room id, krcToken and vendor id, and returns
     * data.remainFreeOrderCount on success. A 200 reply without data throws on that read and ends
     * in onError(-1, ""), because msg is set only on the non-200 path.
     */
    public static void confirmSongOrder(final String songInfoId, final String roomId, final String krcToken, final String vendorId, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songInfoId);
        params.put("roomId", roomId);
        params.put("krcToken", krcToken);
        params.put("vendorId", vendorId);

        HttpClient.post(ApiUrls.KTV_CONFIRM_ORDER, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (callback != null) {
                            callback.onSuccess(dataObj.optString("remainFreeOrderCount"));
                        }
                        return;
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }


    /**
     * Looks up the gift tied to a song batch through postSecondary, where success is code "0". The
     * callback gets (gift, isOrderFree) only when the gift object exists, with is_free 1 meaning
     * free. Every other case gives (null, false).
     */
    public static void fetchSongGift(String id, String roomId, final BiCallback<GiftEntity, Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("song_batch_id", id);

        HttpClient.postSecondary(ApiUrls.KTV_SONG_GIFT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("0", code)) {
                        GiftEntity giftEntity = null;
                        boolean isOrderFree = false;
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            JSONObject giftInfo = data.optJSONObject("gift");
                            // is_free is read as an int, so a missing field gives 0 and the order
                            // counts as not free.
                            int is_free = data.optInt("is_free");
                            isOrderFree = is_free == 1;
                            if (giftInfo != null) {
                                giftEntity = GiftHelper.parseGift(giftInfo);
                                if (callback != null) {
                                    callback.onCallback(giftEntity, isOrderFree);
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(null, false);
                }
            }
        });
    }


    /**
     * Sends the target KTV status under the key type; the three song-control aliases near the end
     * forward here. A 200 code gives onSuccess(true); anything else gives onError(-1, msg).
     */
    public static void updateKtvStatus(String roomId, String toStatus, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("type", toStatus);

        HttpClient.post(ApiUrls.KTV_UPDATE_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }


    /**
     * Cancels one ordered song. songInfoId is sent as songId, and the same id comes back on
     * success so the caller can drop that queue entry. Failures give onError(-1, msg), with msg ""
     * after a parse failure.
     */
    public static void cancelSongOrder(String songId, final String songInfoId, final String roomId, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songInfoId);
        params.put("roomId", roomId);
        params.put("", songId);

        HttpClient.post(ApiUrls.KTV_CANCEL_ORDER, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(songInfoId);
                        }
                        return;
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }


    /**
     * Same parameters and reply handling as cancelSongOrder, but calls the remove endpoint; on
     * success it also returns songInfoId.
     */
    public static void removeSongOrder(String songId, final String songInfoId, final String roomId, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("songId", songInfoId);
        params.put("roomId", roomId);
        params.put("", songId);

        HttpClient.post(ApiUrls.KTV_REMOVE_ORDER, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(songInfoId);
                        }
                        return;
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Reports a problem with a song through postSecondary, so success is code "0". orderSongId
     * comes back on success, and remark is sent under the key abnormal.
     */
    public static void reportSongFeedback(String artist, String name, String type, String orderSongId, String remark, final ResultCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("singerName", artist);
        params.put("songName", name);
        params.put("feedbackType", type);
        params.put("songId", orderSongId);
        params.put("abnormal", remark);

        HttpClient.postSecondary(ApiUrls.KTV_SONG_FEEDBACK, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String message = responseObj.optString("msg", "");
                    if (TextUtils.equals("0", code)) {
                        if (callback != null) {
                            callback.onSuccess(orderSongId);
                        }
                        return;
                    }
                    msg = message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Boolean check through ResultCallback: onSuccess(true) for a 200 code, otherwise onError(-1,
     * msg). When the reply cannot be parsed, msg is the exception's message.
     */
    public static void fetchKtvCheck(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.KTV_CHECK, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Returns the number of ordered songs, with 0 for any failure, so a failed request looks the
     * same as an empty queue. getSongCount forwards here.
     */
    public static void fetchOrderSongCount(String roomId, final SingleCallback<Integer> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.KTV_ORDER_SONG_COUNT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                int count = 0;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            count = dataObj.optInt("orderSongCount");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(count);
                }
            }
        });

    }

    /**
     * Same reply handling as fetchKtvCheck but calls the limit endpoint: true for a 200 code,
     * otherwise -1 with the server or exception message.
     */
    public static void checkKtvLimit(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.KTV_CHECK_LIMIT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Sends the total play time as a decimal string and reports whether the reply code was 200.
     */
    public static void reportSongPlayTime(String roomId, long time, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("totalTime", time + "");

        HttpClient.post(ApiUrls.KTV_PLAY_TIME, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    isSuccess = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(isSuccess);
                }
            }
        });
    }

    /**
     * Reports true only for a 200 code. No data is read from the reply.
     */
    public static void checkKtvStatus(String roomId, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.KTV_CHECK_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    isSuccess = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(isSuccess);
                }
            }
        });
    }

    /**
     * Reports a song event and ignores the reply. orderSongId goes out as songId and songLength as
     * length.
     */
    public static void reportSongEvent(String roomId, String orderSongId, String songLength, String type, String vendorId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("songId", orderSongId);
        params.put("length", songLength);
        params.put("type", type);
        params.put("vendorId", vendorId);

        HttpClient.post(ApiUrls.KTV_SONG_EVENT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {

            }
        });
    }


    /**
     * reportGameEnterDetail with empty gift-pop fields.
     */
    public static void reportGameEnter(int action, String roomId, String gameId) {
        reportGameEnterDetail(action, roomId, gameId, "", "");
    }

    /**
     * Reports a game action. When the reply is not 200 or cannot be parsed, it files an analytics
     * StatEvent of category 28 with code "-1", the raw reply and a detail string joined with
     * dashes. For example, action 1, room "r1" and game "g1" with a non-200 reply give detail
     * "1-r1-g1-"; after a parse failure the exception message is appended.
     */
    public static void reportGameEnterDetail(int action, String roomId, String gameId, String giftPop, String giftPopType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", String.valueOf(action));
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        params.put("giftPop", giftPop);
        params.put("giftPopType", giftPopType);
        HttpClient.post(ApiUrls.GAME_ENTER_REPORT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                String message = "";
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    isSuccess = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                    message = e.getMessage();
                }
                if (!isSuccess) {
                    StatEvent statEvent = new StatEvent();
                    statEvent.setCategory(28);
                    statEvent.setEventName("room_enter_zego_game_error");
                    statEvent.setCode(String.valueOf(-1));
                    statEvent.setMessage(response);
                    statEvent.setDetail(action + "-" + roomId + "-" + gameId + "-" + message);
                    AnalyticsReporter.report(statEvent);
                }
            }
        });

    }

    /**
     * sendGameActionDetail with empty gift-pop fields. gameAction forwards here.
     */
    public static void sendGameAction(int action, String roomId, String gameId, final SingleCallback<Boolean> callback) {
        sendGameActionDetail(action, roomId, gameId, "", "", callback);
    }

    /**
     * Posts the game action and calls back true once any reply arrives. The reply code is never
     * read, so true does not mean the server accepted the action.
     */
    public static void sendGameActionDetail(int action, String roomId, String gameId, String giftPop, String giftPopType, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", String.valueOf(action));
        params.put("roomId", roomId);
        params.put("gameId", gameId);
        params.put("giftPop", giftPop);
        params.put("giftPopType", giftPopType);
        HttpClient.post(ApiUrls.GAME_ACTION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        });

    }

    /**
     * Returns onSuccess(true) for a 200 code and otherwise onError(-1, msg), with the exception
     * message after a parse failure. checkTargetRelation, fetchRoomSwitch and sendRoomRequest
     * handle replies in the same way.
     */
    public static void fetchRoomPermission(String roomId, String accid, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", accid);
        HttpClient.post(ApiUrls.ROOM_PERMISSION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Posts the room id with no callback and shows nothing, so callers get no outcome from it.
     */
    public static void checkRoomStatus(String roomId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.CHECK_ROOM_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Calls onSuccess whenever a callback is given, with an empty list for any failure. Each entry
     * puts headImg in the first slot of a StringPair.
     */
    public static void fetchCpTopUsers(final ResultCallback<List<com.jallazo.busniess.chatroom.bean.StringPair>> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.CP_TOP_USERS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<com.jallazo.busniess.chatroom.bean.StringPair> mList = new ArrayList<>();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            JSONArray cpTopUserInfos = dataObj.optJSONArray("cpTopUserInfos");
                            if (cpTopUserInfos != null) {
                                for (int i = 0; i < cpTopUserInfos.length(); i++) {
                                    JSONObject item = cpTopUserInfos.optJSONObject(i);
                                    com.jallazo.busniess.chatroom.bean.StringPair pair = new com.jallazo.busniess.chatroom.bean.StringPair();
                                    pair.setSecond(item.optString(""));
                                    pair.setFirst(item.optString("headImg"));
                                    mList.add(pair);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(mList);
                }
            }
        });
    }


    /**
     * Gives no result back and only shows toasts. On failure the toast uses the server msg.
     */
    public static void showRoomNotice(String roomId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.ROOM_NOTICE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    success = TextUtils.equals("200", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success) {
                    MessageToast.showMessage("");
                } else {
                    MessageToast.showMessage(TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });

    }


    /**
     * Uses postSecondary, so success is code "0" and the error text comes from the key message,
     * not msg. data is deserialized into FleetConfigBean. A missing data object throws and, like a
     * null parse result, ends in onError with the parsed code; for example, code "0" with no data
     * gives onError(0, message).
     */
    public static void fetchFleetConfig(String roomId, final ResultCallback<FleetConfigBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        HttpClient.postSecondary(ApiUrls.FLEET_CONFIG, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                FleetConfigBean data = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("message");
                    if ("0".equals(code)) {
                        JSONObject dataTemp = jsonObject.optJSONObject("data");
                        data = JsonUtils.parseObject(dataTemp.toString(), FleetConfigBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (data != null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });

    }

    /**
     * Creates a team for the given game. askMemberNum is sent as makeTeamAsk and askModel as
     * teamMode. On a 200 reply the success value is the roomId argument itself, not anything from
     * data, so an empty roomId turns even a 200 reply into onError with code 200.
     */
    public static void createGameTeam(String roomId, String askMemberNum, String memberNum, String askModel, String gameIcon, String gameName, String gameType, String gameId, final ResultCallback<String> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("makeTeamAsk", askMemberNum);
        map.put("memberNum", memberNum);
        map.put("teamMode", askModel);
        map.put("gameIcon", gameIcon);
        map.put("gameName", gameName);
        map.put("gameType", gameType);
        map.put("gameId", gameId);

        HttpClient.post(ApiUrls.CREATE_GAME_TEAM, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                String teamRoomId = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        jsonObject.optJSONObject("data");
                        teamRoomId = roomId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (!TextUtils.isEmpty(teamRoomId)) {
                        callback.onSuccess(teamRoomId);
                    } else {
                        callback.onError(StringUtils.parseInt(code), msg);
                    }
                }
            }
        });

    }

    /**
     * Checks the relation to targetAccid in the room: true for a 200 code, otherwise onError(-1,
     * msg).
     */
    public static void checkTargetRelation(String roomId, String accid, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("targetAccid", accid);
        HttpClient.post(ApiUrls.CHECK_TARGET_RELATION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });

    }

    /**
     * Same reply handling as fetchRoomPermission, sending only the room id.
     */
    public static void fetchRoomSwitch(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_SWITCH, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });

    }

    /**
     * Same reply handling as fetchRoomPermission, sending only the room id.
     */
    public static void sendRoomRequest(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_REQUEST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });

    }

    /**
     * onSuccess reports whether data.hasChance equals "1". A 200 reply without data, a non-200
     * code and a parse failure all give onError(-1, msg). fetchChanceStatus forwards here.
     */
    public static void checkTargetChance(String targetAccid, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.TARGET_CHANCE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null && callback != null) {
                            callback.onSuccess(TextUtils.equals(dataObj.optString("hasChance"), "1"));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Sends no parameters. onSuccess reports whether data.status equals "1"; other outcomes give
     * onError(-1, msg) in the same way as checkTargetChance.
     */
    public static void checkStatusEnabled(final ResultCallback<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpClient.post(ApiUrls.STATUS_ENABLED, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null && callback != null) {
                            callback.onSuccess(TextUtils.equals(dataObj.optString("status"), "1"));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }

                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Loads a page of weddings, with type choosing which array is read from data. Another type
     * value, a missing array or a 200 reply without data leave the list null and give onError(-1,
     * ""), because msg is cleared on a 200 reply. The cursor for the next page comes back in the
     * string slot of onSuccess.
     */
    public static void fetchWeddingList(final int type, String pageParams, final ResultWithMessageCallback<List<WeddingItemBean>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageParams", pageParams);
        params.put("type", "" + type);
        HttpClient.post(ApiUrls.WEDDING_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String nextPageParams = "";
                List<WeddingItemBean> weddingList = null;
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            nextPageParams = dataObj.optString("pageParams");
                            // type 1 reads today's list, type 2 this week's
                            JSONArray jsonArray;
                            if (1 == type) {
                                jsonArray = dataObj.optJSONArray("todayWedding");
                            } else if (2 == type) {
                                jsonArray = dataObj.optJSONArray("weekWedding");
                            } else {
                                jsonArray = null;
                            }
                            if (jsonArray != null) {
                                // An empty array skips JsonUtils and gives a new empty list, so an
                                // empty page still counts as a success.
                                weddingList = jsonArray.length() > 0
                                        ? JsonUtils.parseList(jsonArray.toString(), WeddingItemBean.class)
                                        : new ArrayList<WeddingItemBean>();
                            }
                        } else {
                            nextPageParams = "";
                        }
                        msg = "";
                    } else {
                        msg = jsonObject.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "";
                }

                if (weddingList != null) {
                    if (callback != null) {
                        callback.onSuccess(weddingList, nextPageParams);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * Returns a boolean outcome. On a non-200 code the server msg is toasted without an empty
     * check. toggleRoomFlag forwards here.
     */
    public static void requestRoomAction(String roomId, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_ACTION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    if (TextUtils.equals("200", responseObj.optString("code"))) {
                        result = true;
                    } else {
                        MessageToast.showMessage(responseObj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Uses a family boss skill. On success it returns the SkillData that SkillData.parse builds
     * from the original skillData and the reply's skillData object. Failures only toast the server
     * msg, and the callback is called only on success.
     */
    public static void useBossSkill(final FamilyBossData.SkillData skillData, String bossId, String bossAttribute, final SingleCallback<FamilyBossData.SkillData> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("skillId", String.valueOf(skillData.getId()));
        params.put("bossId", bossId);
        params.put("bossAttribute", bossAttribute);
        HttpClient.post(ApiUrls.BOSS_SKILL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    if (TextUtils.equals("200", responseObj.optString("code"))) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            JSONObject skillObj = dataObj.optJSONObject("skillData");
                            if (skillObj != null && callback != null) {
                                callback.onCallback(FamilyBossData.SkillData.parse(skillData, skillObj));
                            }
                        }
                    } else {
                        MessageToast.showMessage(responseObj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists the players of the Landlords game with action "4"; the accid argument is sent as
     * level. Success needs a list array in data. Anything else gives onError with the parsed code,
     * which keeps its "0" start value when the reply cannot be parsed.
     */
    public static void fetchGameList(String roomId, String accid, final ResultCallback<List<UserBrief>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("level", accid);
        params.put("action", "4");
        params.put("gameId", "Landlords");
        HttpClient.post(ApiUrls.LANDLORDS_GAME, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "0";
                String msg = "";

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                List<UserBrief> userBriefList = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = list.optJSONObject(i);
                                    UserBrief userBrief = UserBrief.parse(item);
                                    userBriefList.add(userBrief);
                                }

                                if (callback != null) {
                                    callback.onSuccess(userBriefList);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onError(StringUtils.parseInt(code), msg);
                }
            }
        });

    }

    /**
     * Posts action "5" to the Landlords endpoint with the given level and ignores the reply.
     */
    public static void sendLandlordsSeatAction(String roomId, String level) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("action", "5");
        params.put("gameId", "Landlords");
        HttpClient.post(ApiUrls.LANDLORDS_GAME, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Posts action "6" to the Landlords endpoint with the given level and ignores the reply.
     */
    public static void sendLandlordsDealAction(String roomId, String level) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("action", "6");
        params.put("gameId", "Landlords");
        HttpClient.post(ApiUrls.LANDLORDS_GAME, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Posts action "7" to the Landlords endpoint with the given level and ignores the reply.
     */
    public static void sendLandlordsResultAction(String roomId, String level) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("action", "7");
        params.put("gameId", "Landlords");
        HttpClient.post(ApiUrls.LANDLORDS_GAME, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Reads the warning for a tag; type is sent as tagCode. When a callback is given, the
     * TripleCallback is called on every outcome with whether the code was 200, the warn int and
     * warnMsg. A failure gives (false, 0, "").
     */
    public static void fetchRoomWarning(String roomId, String type, final TripleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("tagCode", type);
        HttpClient.post(ApiUrls.ROOM_TAG_WARNING, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                boolean success = false;
                int showWarn = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            showWarn = dataObj.optInt("warn");
                            msg = dataObj.optString("warnMsg");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success, showWarn, msg);
                }
            }
        });
    }

    /**
     * Passes a list of questions to the callback on every outcome, empty after any failure. Only
     * the first question is marked checked.
     */
    public static void fetchQuestions(String roomId, final SingleCallback<List<QAProblemInfo>> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);

        HttpClient.post(ApiUrls.QA_QUESTIONS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<QAProblemInfo> questions = new ArrayList<>();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            JSONArray mArray = dataObj.optJSONArray("questions");
                            if (mArray != null && mArray.length() > 0) {
                                for (int i = 0; i < mArray.length(); i++) {
                                    QAProblemInfo question = new QAProblemInfo();
                                    question.setChecked(i == 0);
                                    question.setContent(mArray.optString(i));
                                    questions.add(question);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(questions);
                }
            }
        });
    }

    /**
     * status is sent as nextStatus and question as interactionStatus. The callback gets true for a
     * 200 code; otherwise a non-empty msg is toasted.
     */
    public static void updateInteractionStatus(String roomId, int status, int question, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("nextStatus", String.valueOf(status));
        params.put("interactionStatus", String.valueOf(question));

        HttpClient.post(ApiUrls.QA_INTERACTION_STATUS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Submits a question for the room. Reply handling matches updateInteractionStatus: true for a
     * 200 code, and a toast of the non-empty msg otherwise.
     */
    public static void submitQuestion(String roomId, String problem, final SingleCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("question", problem);

        HttpClient.post(ApiUrls.QA_SUBMIT_QUESTION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (TextUtils.equals("200", code)) {
                        result = true;
                    } else if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }


    /**
     * Same flow as showRoomWarning: no callback, and a toast of the non-empty server msg when the
     * code is not 200.
     */
    public static void showRoomFailure(String roomId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.ROOM_FAILURE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    String msg = responseObj.optString("msg");
                    if (!TextUtils.equals("200", code)) {
                        if (!StringUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a GiftEntity by hand from data returned through postSecondary, where success is code
     * "0". The gift count is fixed at 1 and dPrice becomes the text price. The callback gets
     * (gift, true) on success and (null, false) otherwise. fetchMvpGift forwards here.
     */
    public static void fetchGiftByType(String type, final BiCallback<GiftEntity, Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);

        HttpClient.postSecondary(ApiUrls.GIFT_BY_TYPE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    String code = responseObj.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject dataObj = responseObj.optJSONObject("data");
                        if (dataObj != null) {
                            GiftEntity giftEntity = new GiftEntity();
                            giftEntity.setGiftId(dataObj.optString("gift_id"));
                            giftEntity.setStaticIcon(dataObj.optString("static_icon"));
                            giftEntity.setGiftName(dataObj.optString("item_name"));
                            giftEntity.setGiftNum(1);
                            giftEntity.setTextPrice(dataObj.optString("dPrice"));
                            giftEntity.setGiftLevel(dataObj.optString("gift_level"));
                            if (callback != null) {
                                callback.onCallback(giftEntity, true);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onCallback(null, false);
                }
            }
        });
    }

    /**
     * Sends fraction as the group's score and ignores the reply.
     */
    public static void rateGroup(String groupId, String fraction) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupId", groupId);
        params.put("score", fraction);
        HttpClient.post(ApiUrls.RATE_GROUP, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Posts the group id and ignores the reply.
     */
    public static void dismissGroup(String groupId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("groupId", groupId);
        HttpClient.post(ApiUrls.DISMISS_GROUP, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }


    /**
     * Result interface of fetchOrderedSongs. Besides the list and cursor it carries the queue
     * count, and failures pass only a message.
     */
    public interface SongListCallback {
        void onSuccess(List<KtvSongInfo> mList, String pageParams, int orderSongCount);

        void onFailure(String msg);
    }

    /**
     * Used by sendRoomChatMessage and sendChannelMessage, which call it only with true and the
     * text as the server returned it.
     */
    public interface SendMessageCallback {
        void onResult(boolean result, String msg);
    }

    // ==================== Names callers use for the calls above ====================

    /** Wedding blessing: the room action of the current user. */
    public static void toggleRoomFlag(String roomId, final SingleCallback<Boolean> callback) {
        // Forwards unchanged to requestRoomAction.
        requestRoomAction(roomId, callback);
    }

    /**
     * Forwards unchanged to sendGameActionDetail, so the callback gets true once any reply
     * arrives.
     */
    public static void sendGameActionWithGift(int action, String roomId, String gameId, String giftPop, String giftPopType, final SingleCallback<Boolean> callback) {
        sendGameActionDetail(action, roomId, gameId, giftPop, giftPopType, callback);
    }

    /**
     * Goes through sendGameAction to sendGameActionDetail with empty gift-pop fields.
     */
    public static void gameAction(int action, String roomId, String gameId, final SingleCallback<Boolean> callback) {
        sendGameAction(action, roomId, gameId, callback);
    }

    /**
     * Forwards unchanged to checkTargetChance.
     */
    public static void fetchChanceStatus(String targetAccid, final ResultCallback<Boolean> callback) {
        checkTargetChance(targetAccid, callback);
    }

    /** CP backgrounds ("5") and covers ("6") of the room. */
    public static void fetchRoomBgList(String roomId, String listType, final ResultCallback<List<RoomBgBean>> callback) {
        // Forwards to fetchPersonalityStyles, not fetchRoomBackgrounds, so the beans use the
        // personality-style field mapping.
        fetchPersonalityStyles(roomId, listType, callback);
    }

    public static void useRoomBg(String roomId, String id, final SingleCallback<Boolean> callback) {
        // Forwards to enablePersonality.
        enablePersonality(roomId, id, callback);
    }

    public static void cancelRoomBg(String roomId, String id, final SingleCallback<Boolean> callback) {
        // Forwards to disablePersonality.
        disablePersonality(roomId, id, callback);
    }

    public static void submitVoiceCheck(String remark, String voiceUrl, final SingleCallback<Boolean> callback) {
        // Forwards to submitVoiceFeedback.
        submitVoiceFeedback(remark, voiceUrl, callback);
    }

    public static void fetchMvpGift(String type, final BiCallback<GiftEntity, Boolean> callback) {
        // Forwards to fetchGiftByType.
        fetchGiftByType(type, callback);
    }

    /** KTV: the current song goes on (status 1), pauses (3) or the next song starts (2). */
    public static void resumeSong(String roomId, final ResultCallback<Boolean> callback) {
        // Forwards to updateKtvStatus.
        updateKtvStatus(roomId, "1", callback);
    }

    public static void pauseSong(String roomId, final ResultCallback<Boolean> callback) {
        // Forwards to updateKtvStatus.
        updateKtvStatus(roomId, "3", callback);
    }

    public static void playNextSong(String roomId, String songId, final ResultCallback<Boolean> callback) {
        // Forwards to updateKtvStatus with the room id only.
        updateKtvStatus(roomId, "2", callback);
    }

    public static void kickOffMic(String roomId, String accid, final SingleCallback<Boolean> callback) {
        // Goes through kickUser, so the kick is sent with an empty reason.
        kickUser(roomId, accid, callback);
    }

    /** The current user leaves their seat. */
    public static void leaveMic(String roomId, final SingleCallback<Boolean> callback) {
        // Forwards to toggleRoomStatus.
        toggleRoomStatus(roomId, callback);
    }

    /** The card's mute button: a closed mic (isCloseSpeak) opens, an open one closes. */
    public static void toggleMute(String roomId, String mikeId, boolean isCloseSpeak, boolean isMikeLock, String targetAccid, final SingleCallback<Boolean> callback) {
        // Inverts the flag before calling setMikeLockState. For example, isCloseSpeak true gives
        // isLock false and so calls an unlock endpoint; isMikeLock still chooses between the
        // seat-level and per-user endpoints.
        setMikeLockState(roomId, mikeId, !isCloseSpeak, isMikeLock, targetAccid, callback);
    }

    public static void getSongCount(String roomId, final SingleCallback<Integer> callback) {
        fetchOrderSongCount(roomId, callback);
    }

    public static void getFriendGift(final ResultCallback<FriendGift> callback) {
        fetchFriendGift(callback);
    }

    public static void getUserProfile(String targetAccid, ResultCallback<UserProfileBean> callback) {
        fetchUserProfile(targetAccid, callback);
    }

    /** The room PK countdown (ms); 0 cancels it. */
    public static void setCountdown(String roomId, long time, final SingleCallback<Boolean> callback) {
        // Sends time as a decimal string to the stage-time endpoint. The callback gets true only
        // for a 200 code; otherwise the server msg is toasted without an empty check.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("time", String.valueOf(time));
        HttpClient.post(ApiUrls.SET_TIME_STAGE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean ok = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    ok = TextUtils.equals("200", responseObj.optString("code"));
                    if (!ok) {
                        MessageToast.showMessage(responseObj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(ok);
                }
            }
        });
    }

    public static void cancelCountdown(String roomId, final SingleCallback<Boolean> callback) {
        // Calls setCountdown with a time of 0.
        setCountdown(roomId, 0L, callback);
    }

    /** Three-CP heart meter: the seat user is still speaking (every 20 s). */
    public static void reportHeartbeat(String roomId) {
        // Posts the room id to the heartbeat endpoint and ignores the reply.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        HttpClient.post(ApiUrls.HEARTBEAT, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Receives only the gift id from loadCourtshipGift.
     */
    public interface GiftCallback {
        void onResult(String giftId);
    }

    /** The gift of a courtship (friend gift) request: its id, or nothing on error. */
    public static void loadCourtshipGift(final GiftCallback callback) {
        // Calls back only when fetchFriendGift succeeds with a non-null gift. On error the msg is
        // toasted without an empty check, and the callback is not called.
        fetchFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift gift) {
                if (callback != null && gift != null) {
                    callback.onResult(gift.getGiftId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                MessageToast.showMessage(msg);
            }
        });
    }
}
