/*
 * Turns incoming instant-messaging SDK events into chat-room callbacks on a single
 * RoomEventAdapter. start() adds one IMMessageListener to ImListenerRegistry. stop() removes it
 * and clears the adapter, and any event that arrives with no adapter set is dropped. A received
 * message is converted to a ChatMessage, and its custom JSON is read for a type, a subType and a
 * data object. Only type 1 messages for the room that LiveRoomManager reports as current are
 * handled. Subtypes 100 to 113 decide whether the message is appended to the visible chat through
 * onNewMessage. The other subtypes, mostly in the 200 and 300 ranges, are unpacked into typed
 * callbacks, and some of them also update the cached LiveInfo of the room.
 */
package com.jallazo.busniess.chatroom.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo;
import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.listener.RoomEventAdapter;
import com.jallazo.busniess.im.convert.V2MessageConverter;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.layout.base.IMMessageListener;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance owns its own IM listener object and its own adapter reference.
 */
public final class ChatRoomMessageHandler {

    /**
     * Receives every dispatched event, and null means events are dropped. It is read again on each
     * callback rather than captured, so a later setListener takes effect from the next event on.
     */
    private RoomEventAdapter listener;

    /**
     * Held in a final field so that stop() unregisters exactly the instance that start()
     * registered.
     */
    private final IMMessageListener imListener = new IMMessageListener() {

        @Override
        public void onKickedOffline() {
            super.onKickedOffline();
            // Forwarded only while an adapter is set.
            if (listener != null) {
                listener.onKickedOffline();
            }
        }

        @Override
        public void onMemberKicked(String groupID, List<V2TIMGroupMemberInfo> userList) {
            super.onMemberKicked(groupID, userList);
            // Only an entry whose user id equals the signed-in account is reported, so kicks of
            // other members are ignored. A list that holds the current user twice would report
            // twice.
            for (V2TIMGroupMemberInfo memberInfo : userList) {
                if (TextUtils.equals(memberInfo.getUserID(), AccountManager.getInstance((AppContext.getContext())).getUserId())
                        && listener != null) {
                    listener.onMemberKicked(groupID, memberInfo.getUserID());
                }
            }
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo memberInfo) {
            super.onGroupDismissed(groupID, memberInfo);
            // Dismissal is matched against the channel id of the current room's LiveInfo, so
            // dismissals of other groups are ignored.
            String liveId = LiveRoomManager.getInstance().getCurrentRoomId();
            LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(liveId);
            if (info != null && TextUtils.equals(groupID, info.getChannelId())
                    && listener != null) {
                // Reported as a room closure with timestamp 0 and empty anchor and audience
                // toasts. Subtype 202, by contrast, carries the message time and both toasts.
                listener.onRoomClosed(0L, "", "");
            }
        }

        @Override
        public void onReceiveMessage(V2TIMMessage im) {
            super.onReceiveMessage(im);
            // Starts as visible, and the subtype branches below may turn it off. It is only
            // consulted for type 1 messages.
            boolean showMessage = true;
            // Messages the converter cannot turn into a ChatMessage are dropped here.
            ChatMessage msg = V2MessageConverter.convertMessage(im, true);
            if (msg == null) {
                return;
            }
            JSONObject jsonObject = msg.getCustomJson();

            // optInt yields 0 for a missing key, so a message with no type falls outside the type
            // 1 branch and is ignored.
            int type = jsonObject.optInt("type");
            int subType = jsonObject.optInt("subType");

            // Every handled payload nests its fields under data, so without it nothing is
            // dispatched.
            JSONObject object = jsonObject.optJSONObject("data");
            if (object == null) {
                return;
            }
            String channelId = object.optString("roomId");
            // The room id must be one that LiveRoomManager knows and also the current room, so
            // messages for any other room are discarded.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(channelId);
            if (liveInfo == null) {
                return;
            }
            if (!TextUtils.equals(channelId, LiveRoomManager.getInstance().getCurrentRoomId())) {
                return;
            }
            if (listener == null) {
                return;
            }

            // Recorded on the message so that consumers of onNewMessage can tell subtypes apart.
            msg.setSubType(subType);
            // Both user blocks are optional, and each branch checks them for null before use.
            JSONObject sendUserInfo = object.optJSONObject("sendUserInfo");
            JSONObject targetUserInfo = object.optJSONObject("targetUserInfo");

            // Only type 1 is processed. Any other type gets no callback and no final append.
            if (type == 1) {
                switch (subType) {
                    case 106:
                        // A 106 message with empty content stays hidden, whatever its target.
                        showMessage = !TextUtils.isEmpty(object.optString("content"));
                        if (targetUserInfo != null) {
                            String accid = targetUserInfo.optString("accid");
                            if (TextUtils.equals(UserSession.getAccid(), accid)) {
                                String direction = object.optString("opCode");
                                // opCode 5 aimed at the current user is handled by the listener instead of being shown
                                if (TextUtils.equals("5", direction)) {
                                    listener.onTargetedOperation(object);
                                    showMessage = false;
                                }
                            }
                        }
                        break;
                    // These subtypes differ only in visibility, which needShowAccId governs below.
                    // None of them triggers a typed callback.
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 107:
                    case 108:
                    case 111:
                    case 112:
                    case 113:
                        // A missing or empty needShowAccId shows the message to everyone.
                        // Otherwise it is shown only when the comma-separated list holds the current accid:
                        // "a1,b2" shows it to "b2" and hides it from "c3".
                        if (!object.has("needShowAccId") || TextUtils.isEmpty(object.optString("needShowAccId"))) {
                            //全员显示
                        } else {
                            //指定accId显示
                            if (!containsAccid(object.optString("needShowAccId"), UserSession.getAccid())) {
                                showMessage = false;
                            }
                        }
                        break;
                    case 109:
                        // Series faces never go through the append at the end of the switch. They
                        // are appended, if at all, from the branches below.
                        showMessage = false;
                        SeriesFace seriesFace = new SeriesFace();
                        object = jsonObject.optJSONObject("data");
                        seriesFace.setFaceType(object.optInt("faceType"));
                        seriesFace.setFaceResult(object.optInt("faceResult"));
                        seriesFace.setUrl(object.optString("faceUrl"));
                        // Marks the face as a room face when its faceId matches any face that
                        // SeriesFaceManager lists for the chat room.
                        for (SeriesFace roomFace : SeriesFaceManager.getInstance().getChatroomFaces()) {
                            if (TextUtils.equals(roomFace.getId(), object.optString("faceId"))) seriesFace.setRoomFace(true);
                        }
                        // While the room is minimized, no animation plays and only a room face is
                        // appended at once. Otherwise the animation runs first and a room face is
                        // appended when it ends. If the room is not minimized and the sender block
                        // is absent, nothing happens at all.
                        if (LiveRoomManager.getInstance().isRoomMinimized()) {
                            if (seriesFace.isRoomFace()) {
                                listener.onNewMessage(msg);
                            }
                        } else {
                            if (sendUserInfo != null) {
                                String inviteCode = sendUserInfo.optString("inviteCode");
                                // The sender's inviteCode, the face and an end callback are handed
                                // to the adapter, which drives the animation.
                                listener.onPlaySeriesFace(inviteCode, seriesFace, new SeriesFaceManager.FaceAnimationListener() {
                                    @Override
                                    public void onAnimationStart() {

                                    }

                                    @Override
                                    public void onAnimationEnd() {
                                        // The adapter is checked again because the animation may
                                        // end after stop() has cleared it.
                                        if (listener != null) {
                                            if (seriesFace.isRoomFace()) {
                                                listener.onNewMessage(msg);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    case 110:
                        // Hidden by default, so a 110 message without a target block is shown to
                        // nobody.
                        showMessage = false;
                        // only shown to the targeted user
                        if (targetUserInfo != null) {
                            String accid = targetUserInfo.optString("accid");
                            showMessage = TextUtils.equals(UserSession.getAccid(), accid);
                        }
                        break;
                    default:
                        // Every remaining subtype is an event rather than a chat line.
                        // showTextMessage tracks whether the event should still become a text
                        // notice.
                        showMessage = false;
                        boolean showTextMessage = true;
                        switch (subType) {
                            case 215:
                                break;
                            case 200: {
                                JSONArray array = object.optJSONArray("liveMikes");
                                if (array != null) {
                                    // Each seat is tagged with the room id before the list goes
                                    // out. Without liveMikes, no seat event is sent.
                                    CopyOnWriteArrayList<Seat> mikeList = new CopyOnWriteArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        Seat seat = Seat.parser(array.optJSONObject(i));
                                        seat.setRoomId(channelId);
                                        mikeList.add(seat);
                                    }
                                    // Both change fields are passed through untouched; optInt
                                    // gives 0 and optString an empty string when they are missing.
                                    int changeType = object.optInt("changeType");
                                    String changeAccid = object.optString("changeAccid");
                                    listener.onSeatsChanged(mikeList, changeType, changeAccid);
                                }
                                showTextMessage = false;
                            }
                            break;
                            case 201:
                                String familyId0, familyId1;
                                String audienceNum = object.optString("audienceNum");
                                String pageParams = object.optString("pageParams");
                                JSONArray liveAudiences = object.optJSONArray("liveAudiences");

                                // A single details object is delivered, and for KTV rooms it is
                                // then refilled and delivered again. The adapter must therefore
                                // read it during the first call.
                                final AudienceMemberDetails details = new AudienceMemberDetails();
                                details.setAudienceNum(audienceNum);
                                details.setPageParams(pageParams);
                                List<AudienceUser> audienceUsers = new ArrayList<>();
                                List<AudienceUser> audienceUsers1 = new ArrayList<>();
                                familyId0 = object.optString("familyId0");
                                familyId1 = object.optString("familyId1");

                                boolean isKtvLive = LiveRoomManager.getInstance().isKtvRoom(channelId);
                                if (liveAudiences != null) {
                                    if (isKtvLive) {
                                        // When at least one family id is present, audiences are
                                        // split by familyId. With familyId0 "f0" and familyId1
                                        // "f1", entries with f0, f1 and f2 put one user in each
                                        // list, and the f2 user lands in neither.
                                        if (!TextUtils.isEmpty(familyId0) || !TextUtils.isEmpty(familyId1)) {
                                            for (int i = 0; i < liveAudiences.length(); i++) {
                                                JSONObject obj = liveAudiences.optJSONObject(i);
                                                String familyId = obj.optString("familyId");
                                                if (TextUtils.equals(familyId, familyId0)) {
                                                    audienceUsers.add(parseAudienceUser(obj));
                                                } else if (TextUtils.equals(familyId, familyId1)) {
                                                    audienceUsers1.add(parseAudienceUser(obj));
                                                }
                                            }
                                            // The first group's count comes from audienceNum0 and
                                            // replaces the overall audienceNum set above.
                                            audienceNum = object.optString("audienceNum0");
                                            details.setAudienceNum(audienceNum);
                                        } else {
                                            // Without family ids, all audiences go to the first
                                            // list, and the second delivery below carries an empty
                                            // list.
                                            for (int i = 0; i < liveAudiences.length(); i++) {
                                                JSONObject obj = liveAudiences.optJSONObject(i);
                                                audienceUsers.add(parseAudienceUser(obj));
                                            }
                                        }
                                        details.setLiveAudiences(audienceUsers);
                                        details.setFamilyId(familyId0);
                                    } else {
                                        for (int i = 0; i < liveAudiences.length(); i++) {
                                            JSONObject obj = liveAudiences.optJSONObject(i);
                                            audienceUsers.add(parseAudienceUser(obj));
                                        }
                                        details.setLiveAudiences(audienceUsers);
                                    }
                                }
                                // Sent even when liveAudiences is absent. In that case only the
                                // count and the page parameters were set.
                                listener.onAudienceChanged(details);
                                // KTV rooms get a second delivery for the second family. It reuses
                                // the same details instance with its family id, audiences and
                                // count overwritten.
                                if (isKtvLive) {
                                    details.setFamilyId(familyId1);
                                    details.setLiveAudiences(audienceUsers1);
                                    details.setAudienceNum(object.optString("audienceNum1"));
                                    listener.onAudienceChanged(details);
                                }
                                showTextMessage = false;
                                break;
                            case 202:
                                // Unlike a group dismissal, this closure carries the message time
                                // and the anchor and audience toasts from the payload.
                                listener.onRoomClosed(im.getTimestamp(), object.optString("anchorToast"), object.optString("audienceToast"));
                                showTextMessage = false;
                                break;
                            case 203:
                                listener.onProfitResult(object);
                                showTextMessage = false;
                                break;
                            case 204:
                                listener.onSubRoomClosed(object);
                                showTextMessage = false;
                                break;
                            case 205: {
                                // Subtypes 205 and 229 share onFollow and are told apart by the
                                // boolean.
                                listener.onFollow(object, false);
                                showTextMessage = false;
                            }
                            break;
                            case 206:
                                listener.onForbidAudio(object);
                                showTextMessage = false;
                                break;
                            case 207:
                                listener.onGuestMic(object);
                                showTextMessage = false;
                                break;
                            case 208:
                                String changeAccid = object.optString("changeAccid");
                                listener.onKickedFromRoom(changeAccid);
                                showTextMessage = false;
                                break;
                            case 209:
                                listener.onAdminStatusChanged(object);
                                showTextMessage = false;
                                break;
                            case 210:
                                listener.onAnchorChanged(object);
                                showTextMessage = false;
                                break;
                            case 211:
                                String rtcType = object.optString("rtcType");
                                listener.onRtcTypeChanged(rtcType);
                                showTextMessage = false;
                                break;
                            case 212:
                                listener.onProductRecommend(object);
                                showTextMessage = false;
                                break;
                            case 213:
                                listener.onVote(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 214:
                                listener.onGiftVote(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 217:
                                listener.onAnchorGiftVote(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 218:
                                listener.onRoomEvent218(object);
                                showTextMessage = false;
                                break;
                            case 219:
                                listener.onRoomEvent219(object);
                                showTextMessage = false;
                                break;
                            case 220: {
                                // A join is reported only when a userInfo block is present and the
                                // joiner is not the current user.
                                JSONObject userInfo = object.optJSONObject("userInfo");
                                if (userInfo != null) {
                                    AudienceUser joinUser = new AudienceUser();
                                    joinUser.setAccid(userInfo.optString("accid"));
                                    joinUser.setInviteCode(userInfo.optString("inviteCode"));
                                    joinUser.setHeadImg(userInfo.optString("headImage"));
                                    joinUser.setNickName(userInfo.optString("nickName"));
                                    joinUser.setPropSeat(PropHeadFrame.parse(userInfo.optJSONObject("propSeat")));
                                    joinUser.setPropJoin(PropHeadFrame.parse(userInfo.optJSONObject("propJoin")));
                                    if (!TextUtils.equals(joinUser.getAccid(), UserSession.getAccid())) {
                                        listener.onUserJoin(joinUser);
                                    }
                                }
                                showTextMessage = false;
                                break;
                            }
                            case 221:
                                listener.onRoomEvent221(object);
                                showTextMessage = false;
                                break;
                            case 222:
                                break;
                            case 223: {
                                String sendAccid = sendUserInfo != null ? sendUserInfo.optString("accid") : "";
                                // the sender's own status change is skipped
                                if (!TextUtils.equals(UserSession.getAccid(), sendAccid)) {
                                    listener.onKtvStatus(im.getTimestamp(), object);
                                }
                                showTextMessage = false;
                                break;
                            }
                            case 224:
                                listener.onRoomEvent224(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 225:
                                listener.onRoomEvent225(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 226:
                                listener.onRoomSyncEvent(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 227:
                                listener.onRoomEvent227(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 228: {
                                JSONObject userInfo = object.optJSONObject("userInfo");
                                // toAccId is read even without userInfo, but it is forwarded only
                                // together with a profile.
                                String toAccId = object.optString("toAccId");
                                if (userInfo != null) {
                                    UserProfileBean profileBean = new UserProfileBean();
                                    profileBean.setSex(userInfo.optString("sex"));
                                    profileBean.setAge(userInfo.optString("age"));
                                    profileBean.setNickName(userInfo.optString("nickName"));
                                    profileBean.setAccid(userInfo.optString("accid"));
                                    profileBean.setHeadImage(userInfo.optString("headImage"));
                                    profileBean.setInviteCode(userInfo.optString("inviteCode"));
                                    listener.onUserProfile(toAccId, profileBean);
                                }
                                showTextMessage = false;
                                break;
                            }
                            case 229:
                                listener.onFollow(object, true);
                                showTextMessage = false;
                                break;
                            case 230:
                                listener.onRoomEvent230(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 231:
                                listener.onRoomEvent231(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 232:
                                listener.onRoomEvent232(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 233:
                                listener.onRoomEvent233(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 234:
                                listener.onRoomEvent234(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 235:
                                listener.onRoomEvent235(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 236:
                                listener.onRoomEvent236(im.getTimestamp(), object);
                                showTextMessage = false;
                                break;
                            case 237:
                                listener.onRoomEvent237(object);
                                showTextMessage = false;
                                break;
                            case 238:
                                listener.onRoomEvent238(object);
                                showTextMessage = false;
                                break;
                            case 239:
                                listener.onRoomEvent239(object);
                                showTextMessage = false;
                                break;
                            case 240: {
                                List<String> gameHeads = new ArrayList<>();
                                JSONArray gameList = object.optJSONArray("gameList");
                                if (gameList != null) {
                                    for (int i = 0; i < gameList.length(); i++) {
                                        // getJSONObject throws for an entry that is not an object.
                                        // That entry is skipped and the rest are still collected.
                                        // The listener is called even with an empty list.
                                        try {
                                            gameHeads.add(gameList.getJSONObject(i).optString("headImage"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                listener.onGameListUpdated(gameHeads);
                                showTextMessage = false;
                                break;
                            }
                            case 241: {
                                // An existing rocket state on the LiveInfo is updated from the
                                // payload. Otherwise a fresh one is parsed.
                                RocketActivityInfo rocketActivityInfo = liveInfo.getRocketActivityInfo();
                                if (rocketActivityInfo != null) {
                                    listener.onRocketActivity(RocketActivityInfo.parse(rocketActivityInfo, object));
                                } else {
                                    listener.onRocketActivity(RocketActivityInfo.parse(object));
                                }
                                showTextMessage = false;
                                break;
                            }
                            case 242: {
                                // The PK state is cached on the room's LiveInfo, so later 242, 244
                                // and 246 updates merge into one object. Subtype 242 also clears
                                // the countdown info.
                                GroupBattleInfo pkInfo = liveInfo.getSmallGroupPkInfo();
                                liveInfo.setSmallGroupPkCountDownInfo(null);
                                if (pkInfo == null) {
                                    pkInfo = GroupBattleInfo.fromJson(object);
                                    liveInfo.setSmallGroupPkInfo(pkInfo);
                                } else {
                                    GroupBattleInfo.parseInto(pkInfo, object);
                                }
                                listener.onGroupPkInfo(im.getTimestamp(), pkInfo);
                                showTextMessage = false;
                                break;
                            }
                            case 243: {
                                GroupBattleInfo pkInfo = liveInfo.getSmallGroupPkInfo();
                                // State 1 sets status 3. Any other state sets status 1, and state
                                // 3 also drops the cached PK info, so the next 242, 244 or 246
                                // builds a new one. The state and round are forwarded even when
                                // nothing is cached.
                                int state = object.optInt("state");
                                String round = object.optString("round");
                                if (pkInfo != null) {
                                    if (state == 1) {
                                        pkInfo.setStatus(3);
                                    } else {
                                        pkInfo.setStatus(1);
                                        if (state == 3) {
                                            liveInfo.setSmallGroupPkInfo(null);
                                        }
                                    }
                                }
                                listener.onGroupPkState(im.getTimestamp(), state, round);
                                showTextMessage = false;
                                break;
                            }
                            case 244: {
                                // Uses the same create-or-merge as 242, but does not clear the
                                // countdown and is reported as progress.
                                GroupBattleInfo pkInfo = liveInfo.getSmallGroupPkInfo();
                                if (pkInfo == null) {
                                    pkInfo = GroupBattleInfo.fromJson(object);
                                    liveInfo.setSmallGroupPkInfo(pkInfo);
                                } else {
                                    GroupBattleInfo.parseInto(pkInfo, object);
                                }
                                listener.onGroupPkProgress(im.getTimestamp(), pkInfo);
                                showTextMessage = false;
                                break;
                            }
                            case 245: {
                                // gold stays "0" and received stays false unless an entry belongs
                                // to the current user. For entries u1 with gold 5 and u2 with gold
                                // 8, user u2 gets gold "8" and received true, and both entries go
                                // into the list.
                                String gold = "0";
                                JSONArray redPackages = object.optJSONArray("redPackages");
                                ArrayList<RoomLabelInfo> redPackageList = new ArrayList<>();
                                boolean received = false;
                                if (redPackages != null) {
                                    for (int i = 0; i < redPackages.length(); i++) {
                                        JSONObject obj = redPackages.optJSONObject(i);
                                        RoomLabelInfo redPackage = new RoomLabelInfo();
                                        // the current user's share decides the amount shown
                                        if (TextUtils.equals(UserSession.getAccid(), obj.optString("accid"))) {
                                            gold = obj.optString("gold");
                                            received = true;
                                        }
                                        // RoomLabelInfo serves as a plain holder here: the head
                                        // image goes in hint, the gold in url and the nickname in
                                        // text.
                                        redPackage.setHint(obj.optString("headImage"));
                                        redPackage.setUrl(obj.optString("gold"));
                                        redPackage.setText(obj.optString("nickName"));
                                        redPackageList.add(redPackage);
                                    }
                                }
                                listener.onRedPackageResult(im.getTimestamp(), gold, received, redPackageList);
                                showTextMessage = false;
                                break;
                            }
                            case 246: {
                                // Handled exactly like 242, except that the countdown info is
                                // kept.
                                GroupBattleInfo pkInfo = liveInfo.getSmallGroupPkInfo();
                                if (pkInfo == null) {
                                    pkInfo = GroupBattleInfo.fromJson(object);
                                    liveInfo.setSmallGroupPkInfo(pkInfo);
                                } else {
                                    GroupBattleInfo.parseInto(pkInfo, object);
                                }
                                listener.onGroupPkInfo(im.getTimestamp(), pkInfo);
                                showTextMessage = false;
                                break;
                            }
                            default:
                                // Subtypes not listed above go through a third switch. None of
                                // them produces a text notice, and unknown ones are ignored.
                                showTextMessage = false;
                                switch (subType) {
                                    case 304:
                                        // Both status values default to 0 when missing.
                                        listener.onInteractionStatus(object.optInt("interactionStatus"), object.optInt("flowStatus"));
                                        showTextMessage = false;
                                        break;
                                    case 305:
                                        listener.onQuestion(object.optString("question"), object.optInt("interactionStatus"));
                                        showTextMessage = false;
                                        break;
                                    case 301:
                                    case 302: {
                                        JSONObject gameInfo = object.optJSONObject("gameInfo");
                                        if (gameInfo != null) {
                                            // Both 301 and 302 are reported through onGameInfo,
                                            // and a payload without gameInfo produces nothing.
                                            listener.onGameInfo(im.getTimestamp(), RoomGameInfo.parse(gameInfo));
                                        }
                                        showTextMessage = false;
                                        break;
                                    }
                                    case 303:
                                        // Goes through the same onRoomSyncEvent path as subtype
                                        // 226.
                                        listener.onRoomSyncEvent(im.getTimestamp(), object);
                                        showTextMessage = false;
                                        break;
                                    case 306:
                                        // waitTime defaults to 0 when missing.
                                        listener.onOrderSong(object.optInt("waitTime"), object.optString("songName"), object.optString("nickName"));
                                        showTextMessage = false;
                                        break;
                                    case 307:
                                        listener.onKtvSongStatus(object);
                                        showTextMessage = false;
                                        break;
                                    case 308:
                                        listener.onCp3Tag(object.optInt("cp3Tag"), object.optString("cp3TagSmallIcon"), object.optString("cp3TagName"));
                                        showTextMessage = false;
                                        break;
                                    case 309: {
                                        JSONObject gameInfo = object.optJSONObject("gameInfo");
                                        if (gameInfo != null) {
                                            // Unlike 301 and 302, subtype 309 goes to
                                            // onGameUpdated and carries no timestamp.
                                            listener.onGameUpdated(RoomGameInfo.parse(gameInfo));
                                        }
                                        showTextMessage = false;
                                        break;
                                    }
                                    case 310:
                                        // Missing heart counts arrive as 0.
                                        listener.onHeartChanged(im.getTimestamp(), object.optInt("currentHeart"), object.optInt("totalHeart"));
                                        showTextMessage = false;
                                        break;
                                    case 311:
                                        listener.onOneOClock(im.getTimestamp(), object);
                                        showTextMessage = false;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                        // only subtypes 215 and 222 produce a text notice
                        if (showTextMessage) {
                            // The sender fields default to empty strings when sendUserInfo is
                            // absent.
                            String headImage = "";
                            if (sendUserInfo != null) {
                                headImage = sendUserInfo.optString("headImage");
                            }
                            String nickName = "";
                            if (sendUserInfo != null) {
                                nickName = sendUserInfo.optString("nickName");
                            }
                            String cover = object.optString("cover");
                            String content = object.optString("content");
                            // source defaults to 0 when missing.
                            int source = object.optInt("source");
                            String sourceUrl = object.optString("gameUrl");
                            String jumpType = object.optString("jumpType");
                            String gameId = object.optString("gameId");

                            String giftPop = object.optString("giftPop");
                            String giftPopType = object.optString("giftPopType");

                            // jumpType "8" is only delivered to the listed target accids
                            if (TextUtils.equals("8", jumpType)) {
                                String targetAccid = object.optString("targetAccid");
                                // With jumpType 8, an empty targetAccid means the notice reaches
                                // nobody. For "a1,b2", only users a1 and b2 see it.
                                if (!StringUtils.isEmpty(targetAccid)) {
                                    if (containsAccid(targetAccid, UserSession.getAccid())) {
                                        listener.onTextMessage(im.getTimestamp(), headImage, nickName, cover, content, source, sourceUrl, jumpType, gameId, giftPop, giftPopType);
                                    }
                                }
                            } else {
                                listener.onTextMessage(im.getTimestamp(), headImage, nickName, cover, content, source, sourceUrl, jumpType, gameId, giftPop, giftPopType);
                            }
                        }
                        break;
                }
                // Every type 1 subtype reaches this line, but the default branch and 109 have
                // already set showMessage to false. So only 100 to 108 and 110 to 113 can append
                // here.
                if (showMessage) {
                    listener.onNewMessage(msg);
                }
            }
        }
    };

    /**
     * Must be called before any event arrives. Messages received before an adapter is set are
     * dropped, not queued.
     */
    public void start() {
        ImListenerRegistry.register(imListener);
    }

    /**
     * May be called before or after start(). Passing null silences dispatch without unregistering.
     */
    public void setListener(RoomEventAdapter listener) {
        this.listener = listener;
    }

    /**
     * Unregisters first and then clears the adapter, so any callback reached afterwards finds no
     * adapter and returns early.
     */
    public void stop() {
        ImListenerRegistry.unregister(imListener);
        setListener((RoomEventAdapter) null);
    }

    /** Whether one of the comma-separated ids in accids equals accid. */
    public static boolean containsAccid(String accids, String accid) {
        // accids must be non-null. Items are trimmed, so "a1, b2" matches "b2", and matching is
        // exact and case-sensitive.
        for (String item : accids.split(",")) {
            if (TextUtils.equals(item.trim(), accid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the image from headImg, while join events read headImage. The skill and head-frame
     * props are set only when their objects are present, and are otherwise left at the
     * AudienceUser defaults.
     */
    private AudienceUser parseAudienceUser(JSONObject obj) {
        AudienceUser audienceUser = new AudienceUser();
        audienceUser.setFamilyId(obj.optString("familyId"));
        audienceUser.setAccid(obj.optString("accid"));
        audienceUser.setInviteCode(obj.optString("inviteCode"));
        audienceUser.setHeadImg(obj.optString("headImg"));
        audienceUser.setNickName(obj.optString("nickName"));
        audienceUser.setRole(obj.optString("role"));
        audienceUser.setSex(obj.optString("sex"));
        audienceUser.setAge(obj.optString("age"));

        JSONObject objectSkill = obj.optJSONObject("propSkill");
        if (objectSkill != null) {
            PropSkill propSkill = PropSkill.parse(objectSkill);
            audienceUser.setPropSkill(propSkill);
        }

        JSONObject objectHead = obj.optJSONObject("propHeadFrame");
        if (objectHead != null) {
            PropHeadFrame propHeadFrame = PropHeadFrame.parse(objectHead);
            audienceUser.setPropHeadFrame(propHeadFrame);
        }
        return audienceUser;
    }
}
