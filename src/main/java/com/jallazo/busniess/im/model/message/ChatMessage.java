/*
 * Wraps one IM SDK message for the chat UI. Static helpers walk the message's elem chain: the
 * content elem, the context elem and the tip elem. Instance fields hold what converters parse out
 * of that chain. Id and sender fall back to the wrapped V2TIMMessage when the local field is
 * empty. getId adds a generated local id for messages that lack one, so diff-based lists can match
 * rows, and getContentHash tells those lists when a row must be redrawn. The SDK objects and JSON
 * fields are transient, so after Java deserialization they are null; the getters that have
 * fallbacks then return empty JSON or local values. Many setter and getter pairs are aliases for
 * the same field.
 */
package com.jallazo.busniess.im.model.message;

import android.net.Uri;
import android.text.TextUtils;

import com.jallazo.busniess.chatroom.chat.diffutils.DiffItem;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM message model over a V2TIMMessage: the first elem holds the content (text, image,
 * sound, custom JSON), a second custom elem the sender and context JSON ("ext": head frame,
 * bubble, cp level, mId...), an optional third custom elem a tip JSON.
 * <p>
 * msgType: 0 text, 32 image, 48 voice, 64 video, 80 file, 112 face, 128 custom, 256+ tips,
 * 2049+ custom message kinds (see V2MessageConverter). status: 1 sending, 2 sent, 3 failed,
 * 275 revoked.
 */
public class ChatMessage implements Serializable, DiffItem {

    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SEND_SUCCESS = 2;
    public static final int STATUS_SEND_FAIL = 3;
    /**
     * Revoked status. isRevokedBySender tests only this value.
     */
    public static final int STATUS_REVOKE = 275;

    private String msgId;
    private String localId;
    /**
     * Transient, like the elem and JSON fields below. These are not serialized and are null after
     * deserialization.
     */
    private transient V2TIMMessage timMessage;
    private transient V2TIMElem elem;
    private boolean group;
    private boolean peerRead;
    private boolean read;
    private String fromUser;
    private String nickName;
    private long msgTime;
    private long msgTimeMillis;
    private boolean self;
    private int status;
    private int msgType;
    /**
     * The type an own message shows as. getCustomType prefers it over msgType, but only for own
     * messages and only when it is non-zero.
     */
    private int localMsgType;
    private int subType;
    private int revokeType;
    private int childTipsType;
    private int errorCode;
    private int customState;
    private int played;
    private boolean sendToUi = true;
    /**
     * Display content of any type. It is read back through toString by getExtra and feeds
     * getContentHash.
     */
    private Object extra;
    private String faceUrl;
    private String dataPath;
    private transient Uri dataUri;
    private int imageWidth;
    private int imageHeight;
    private transient JSONObject customJson;
    private transient JSONObject extJson;
    private transient JSONObject tipsJson;
    private transient V2TIMUserFullInfo userFullInfo;

    // ---- elem chain of a V2TIMMessage ----

    /**
     * The first elem of the message, by its elem type.
     */
    public static V2TIMElem getElem(V2TIMMessage msg) {
        // A null message gives null, so every chain helper below returns an empty result for it.
        if (msg == null) {
            return null;
        }
        // Chooses the getter by the reported first elem type. Types not listed fall to default and
        // give null, so the chain helpers see an empty chain for them.
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return msg.getTextElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return msg.getCustomElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return msg.getImageElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return msg.getSoundElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return msg.getVideoElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return msg.getFileElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return msg.getFaceElem();
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return msg.getGroupTipsElem();
            default:
                return null;
        }
    }

    public static V2TIMElem getFirstElem(V2TIMMessage msg) {
        return getElem(msg);
    }

    public static V2TIMElem getLastElem(V2TIMMessage msg) {
        List<V2TIMElem> elems = getElems(msg);
        // Returns null for an empty chain, otherwise the tail of the chain.
        return elems.isEmpty() ? null : elems.get(elems.size() - 1);
    }

    private static List<V2TIMElem> getElems(V2TIMMessage msg) {
        List<V2TIMElem> list = new ArrayList<>();
        V2TIMElem elem = getElem(msg);
        // Follows getNextElem from the first elem and stops at the first null or after 16 elems,
        // so the walk is always bounded.
        while (elem != null && list.size() < 16) {
            list.add(elem);
            elem = elem.getNextElem();
        }
        return list;
    }

    public static int getElemCount(V2TIMMessage msg) {
        return getElems(msg).size();
    }

    /**
     * The second elem: the sender and context JSON appended by MessageFactory.
     */
    public static V2TIMElem getCustomDataElem(V2TIMMessage msg) {
        List<V2TIMElem> elems = getElems(msg);
        // Picks by position: whatever elem sits at index 1, of any type. A one-elem chain gives
        // null.
        return elems.size() > 1 ? elems.get(1) : null;
    }

    /**
     * The third elem: a tip JSON, when present.
     */
    public static V2TIMElem getCustomTipElem(V2TIMMessage msg) {
        List<V2TIMElem> elems = getElems(msg);
        // Picks whatever sits at index 2. A chain shorter than three gives null.
        return elems.size() > 2 ? elems.get(2) : null;
    }

    /**
     * The first custom elem of the chain (for a custom message its payload, otherwise the
     * context JSON elem).
     */
    public static V2TIMElem getCustomElem(V2TIMMessage msg) {
        // Unlike findCustomElem, this also returns a custom content elem at index 0.
        for (V2TIMElem elem : getElems(msg)) {
            if (elem instanceof V2TIMCustomElem) {
                return elem;
            }
        }
        return null;
    }

    /**
     * The first text elem of the chain.
     */
    public static V2TIMElem getTextElem(V2TIMMessage msg) {
        for (V2TIMElem elem : getElems(msg)) {
            if (elem instanceof V2TIMTextElem) {
                return elem;
            }
        }
        return null;
    }

    /**
     * The custom elem that carries the context JSON (messageType, mId): the first custom elem
     * after the content elem, else a custom content elem.
     */
    public static V2TIMElem findCustomElem(V2TIMMessage msg) {
        List<V2TIMElem> elems = getElems(msg);
        // Starts at index 1, so a custom content elem is passed over when a later custom elem
        // exists. [custom, text, custom] gives index 2, [custom] gives index 0, and [text] gives
        // null.
        for (int i = 1; i < elems.size(); i++) {
            if (elems.get(i) instanceof V2TIMCustomElem) {
                return elems.get(i);
            }
        }
        return !elems.isEmpty() && elems.get(0) instanceof V2TIMCustomElem ? elems.get(0) : null;
    }

    // ---- identity ----

    public String getMsgId() {
        // The local id wins when set, otherwise the SDK id. Both can be empty for a message the
        // SDK has not stored.
        if (TextUtils.isEmpty(msgId) && timMessage != null) {
            return timMessage.getMsgID();
        }
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * The message id; a message that has none yet (built locally, not stored by the SDK) gets a
     * local id of its own, so lists can still tell it apart.
     */
    @Override
    public String getId() {
        String id = getMsgId();
        if (TextUtils.isEmpty(id)) {
            // Generated once and then cached, so repeated calls on the same message return the
            // same id. Once a real id exists, that id is returned instead. localId is not
            // transient, so it survives serialization.
            if (localId == null) {
                localId = "local-" + java.util.UUID.randomUUID();
            }
            return localId;
        }
        return id;
    }

    /**
     * Changes when what a row shows changes (status, text, payload, read state).
     */
    @Override
    public long getContentHash() {
        // Polynomial hash with base 31 over status, type, peerRead, customState, display text and
        // payload. With status 2 the first step gives 17*31+2 = 529. Changes to other fields, such
        // as time or face URL, leave the hash unchanged.
        long h = 17;
        h = h * 31 + status;
        h = h * 31 + msgType;
        h = h * 31 + (peerRead ? 1 : 0);
        h = h * 31 + customState;
        h = h * 31 + (extra == null ? 0 : extra.toString().hashCode());
        h = h * 31 + (customJson == null ? 0 : customJson.toString().hashCode());
        return h;
    }

    public void setId(String id) {
        setMsgId(id);
    }

    public boolean matchesId(String id) {
        // An empty id never matches, so two messages that both lack ids are never taken as the
        // same message.
        return !TextUtils.isEmpty(id) && TextUtils.equals(getMsgId(), id);
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
        // The message is always replaced, but msgId is overwritten only by a non-empty SDK id. A
        // null message or one without an id keeps the current msgId.
        if (timMessage != null && !TextUtils.isEmpty(timMessage.getMsgID())) {
            this.msgId = timMessage.getMsgID();
        }
    }

    public void setV2TIMMessage(V2TIMMessage timMessage) {
        setTimMessage(timMessage);
    }

    public void setMessage(V2TIMMessage timMessage) {
        setTimMessage(timMessage);
    }

    public V2TIMMessage getV2Message() {
        return timMessage;
    }

    public V2TIMElem getElem() {
        return elem;
    }

    public V2TIMElem getElement() {
        return elem;
    }

    public void setElem(V2TIMElem elem) {
        this.elem = elem;
    }

    public void setCustomElem(V2TIMElem elem) {
        this.elem = elem;
    }

    public void setTimElem(V2TIMElem elem) {
        this.elem = elem;
    }

    // ---- sender ----

    public String getFromUser() {
        // Local sender first, otherwise the SDK sender. Without both it returns the local value,
        // which may be null.
        if (TextUtils.isEmpty(fromUser) && timMessage != null) {
            return timMessage.getSender();
        }
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setSender(String sender) {
        this.fromUser = sender;
    }

    public void setSenderId(String senderId) {
        this.fromUser = senderId;
    }

    public String getSender() {
        return getFromUser();
    }

    /**
     * The sender's invite code, which is the IM user id.
     */
    public String getInviteCode() {
        return getFromUser();
    }

    public String getFromAccid() {
        // Read from the context JSON's fromAccid key. Returns "" when no context JSON is set.
        return extJson != null ? extJson.optString("fromAccid") : "";
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNameCard(String nameCard) {
        this.nickName = nameCard;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isMine() {
        return self;
    }

    public boolean isOwnerSide() {
        return self;
    }

    public V2TIMUserFullInfo getUserFullInfo() {
        // Falls back to the ChatUtils profile cache keyed by sender. The result may still be null.
        if (userFullInfo == null) {
            return ChatUtils.getUserInfo(getFromUser());
        }
        return userFullInfo;
    }

    public void setUserInfo(V2TIMUserFullInfo info) {
        this.userFullInfo = info;
        if (info != null) {
            // Also puts the profile in that shared cache under the sender. setAccountInfo and
            // setSelfInfo below set this message only.
            ChatUtils.putUserInfo(getFromUser(), info);
        }
    }

    public void setAccountInfo(V2TIMUserFullInfo info) {
        this.userFullInfo = info;
    }

    public void setSelfInfo(V2TIMUserFullInfo info) {
        this.userFullInfo = info;
    }

    /**
     * Nick name and face of the sender, from the profile when known, else from the message.
     */
    public SenderInfo getSenderInfo() {
        // Source order is the profile, then the nick name and face carried on the SDK message,
        // then the local nickName with an empty face.
        V2TIMUserFullInfo info = getUserFullInfo();
        if (info != null) {
            return new SenderInfo(info.getNickName(), info.getFaceUrl());
        }
        if (timMessage != null) {
            return new SenderInfo(timMessage.getNickName(), timMessage.getFaceUrl());
        }
        return new SenderInfo(nickName, "");
    }

    // ---- kind and state ----

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isGroupMessage() {
        return group;
    }

    public void setGroupMessage(boolean group) {
        this.group = group;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getType() {
        return msgType;
    }

    public void setType(int type) {
        this.msgType = type;
    }

    public int getCustomType() {
        // For an own message with localMsgType 2050 and msgType 128 this gives 2050. A received
        // message, or a local type of 0, gives 128.
        return isSelf() && localMsgType != 0 ? localMsgType : msgType;
    }

    public int getExtendType() {
        return msgType;
    }

    public int getLocalMsgType() {
        return localMsgType;
    }

    public void setLocalMsgType(int localMsgType) {
        this.localMsgType = localMsgType;
    }

    public int getSenderExtendType() {
        return localMsgType;
    }

    /**
     * The type an own message shows as (MessageSender: 112 face, 2050 game card, 2057 room share): its local type.
     */
    public int getMessageType() {
        return localMsgType;
    }

    public void setMessageType(int messageType) {
        this.localMsgType = messageType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getChildTipsType() {
        return childTipsType;
    }

    public void setChildTipsType(int childTipsType) {
        this.childTipsType = childTipsType;
    }

    public boolean isCustom() {
        // True only while a payload JSON is set. setCustomData with an empty or invalid string
        // clears it.
        return customJson != null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return status;
    }

    public void setSendStatus(int status) {
        this.status = status;
    }

    public int getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(int revokeType) {
        this.revokeType = revokeType;
    }

    public boolean isRevokedBySender() {
        // Depends on status alone; revokeType plays no part.
        return status == STATUS_REVOKE;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCustomState() {
        return customState;
    }

    public void setCustomState(int customState) {
        this.customState = customState;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public void setPeerRead(boolean peerRead) {
        this.peerRead = peerRead;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSendToUi() {
        return sendToUi;
    }

    public void setSendToUi(boolean sendToUi) {
        this.sendToUi = sendToUi;
    }

    // ---- time (msgTime in seconds, msgTimeMillis in milliseconds) ----

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTimeMillis() {
        return msgTimeMillis;
    }

    public void setMsgTimeMillis(long msgTimeMillis) {
        this.msgTimeMillis = msgTimeMillis;
    }

    public void setTimeSeconds(long seconds) {
        this.msgTime = seconds;
    }

    public void setTimeMillis(long millis) {
        this.msgTimeMillis = millis;
    }

    // ---- content ----

    /**
     * The display text (text content or a summary such as "[image]").
     */
    public String getExtra() {
        // toString of whatever object was set. Null stays null.
        return extra == null ? null : extra.toString();
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getContent() {
        return extra;
    }

    public void setContent(Object content) {
        this.extra = content;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public Uri getDataUri() {
        return dataUri;
    }

    public void setDataUri(Uri dataUri) {
        this.dataUri = dataUri;
    }

    /**
     * The image's URL once uploaded, else its local path.
     */
    public String getImageUrl() {
        // Returns the first entry in the image list with a non-empty URL. A non-image elem, or an
        // image with no URL yet, gives the local dataPath, which may be null.
        if (elem instanceof V2TIMImageElem) {
            List<V2TIMImageElem.V2TIMImage> images = ((V2TIMImageElem) elem).getImageList();
            if (images != null) {
                for (V2TIMImageElem.V2TIMImage image : images) {
                    if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                        return image.getUrl();
                    }
                }
            }
        }
        return dataPath;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImgWidth() {
        return imageWidth;
    }

    public void setImgWidth(int width) {
        this.imageWidth = width;
    }

    public int getImgHeight() {
        return imageHeight;
    }

    public void setImgHeight(int height) {
        this.imageHeight = height;
    }

    // ---- custom payload (first elem of a custom message) ----

    /** The custom elem's JSON; messages without one (text, image, voice) read as empty (holders read it unchecked). */
    public JSONObject getCustomJson() {
        // When no payload is set, each call builds a new empty object, so anything written into it
        // is not kept.
        return customJson == null ? new JSONObject() : customJson;
    }

    public void setCustomJson(JSONObject customJson) {
        this.customJson = customJson;
    }

    /**
     * Unlike getCustomJson, these aliases return null when no payload is set.
     */
    public JSONObject getContentJson() {
        return customJson;
    }

    public JSONObject getJsonData() {
        return customJson;
    }

    public void setJsonData(JSONObject json) {
        this.customJson = json;
    }

    public JSONObject getAttachment() {
        return customJson;
    }

    public JSONObject getCustomData() {
        return customJson;
    }

    public void setCustomData(JSONObject json) {
        this.customJson = json;
    }

    public void setCustomData(String json) {
        try {
            // An empty or unparseable string leaves no payload.
            this.customJson = TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (Exception e) {
            this.customJson = null;
        }
    }

    /**
     * A custom payload that arrived for this message after it was sent (msgType 1 gift).
     */
    public void parseCommonMsg(JSONObject json) {
        // Payload and subType are taken first. The "content" key then replaces the display text,
        // and the current text stays when the key is absent.
        parseCustomMsg(json);
        if (json != null) {
            setExtra(json.optString("content", getExtra()));
        }
    }

    public void parseCustomMsg(JSONObject json) {
        // Null is ignored and the current payload is kept.
        if (json == null) {
            return;
        }
        this.customJson = json;
        // The current subType is kept when the JSON has no subType key.
        this.subType = json.optInt("subType", subType);
    }

    // ---- context JSON (second elem) and tip JSON (third elem) ----

    public JSONObject getExtJson() {
        // Returns a new empty object when no context JSON is set, so writes to it are not kept.
        return extJson != null ? extJson : new JSONObject();
    }

    public void setExtraJson(JSONObject json) {
        this.extJson = json;
    }

    public void setCustomInfo(JSONObject json) {
        this.extJson = json;
    }

    public CustomInfo getCustomInfo() {
        // A new view on each call. It has no state of its own and reads and writes the enclosing
        // message.
        return new CustomInfo();
    }

    /** The tip line's JSON (third elem); messages without one read as empty (holders read it unchecked). */
    public JSONObject getTipsJson() {
        return tipsJson == null ? new JSONObject() : tipsJson;
    }

    public void setCustomTipInfo(JSONObject json) {
        this.tipsJson = json;
    }

    /**
     * Deletes the message from the local store.
     */
    public boolean remove() {
        // Without an SDK message nothing is deleted and false is returned.
        if (timMessage == null) {
            return false;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        list.add(timMessage);
        // Returns true as soon as the delete is requested. The callback is null, so the SDK's
        // result is not reported here.
        V2TIMManager.getMessageManager().deleteMessages(list, null);
        return true;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // msgId and fromUser go through their getters, so they take the SDK fallbacks. The
            // payload and context JSON are nested only when set.
            json.put("msgId", getMsgId());
            json.put("fromUser", getFromUser());
            json.put("msgType", msgType);
            json.put("msgTime", msgTime);
            json.put("self", self);
            json.put("status", status);
            json.put("extra", getExtra());
            if (customJson != null) {
                json.put("custom", customJson);
            }
            if (extJson != null) {
                json.put("ext", extJson);
            }
        } catch (Exception e) {
            // On an exception the JSON filled so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sender nick name and face.
     */
    public static class SenderInfo {
        private final String nickName;
        private final String faceUrl;

        public SenderInfo(String nickName, String faceUrl) {
            this.nickName = nickName;
            this.faceUrl = faceUrl;
        }

        public String getNickName() {
            // A null nick name reads as "". The face URL may stay null.
            return nickName == null ? "" : nickName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }
    }

    /**
     * View of the context JSON plus the message's local int (kept on the V2TIMMessage, so it
     * survives reloads): for an intimate-friend invite 0 open, 1 accepted, 2 refused, 3 expired.
     */
    public class CustomInfo {

        public int getLocalCustomInt() {
            // Reads the local int stored on the SDK message when one is wrapped, otherwise the
            // customState field.
            return timMessage != null ? timMessage.getLocalCustomInt() : customState;
        }

        public void setLocalCustomInt(int value) {
            // Writes both the SDK message and customState, so the value is kept across reloads and
            // getContentHash sees the change.
            if (timMessage != null) {
                timMessage.setLocalCustomInt(value);
            }
            customState = value;
        }

        public String getNickName() {
            return getSenderInfo().getNickName();
        }

        public JSONObject getJson() {
            return getExtJson();
        }
    }
}
