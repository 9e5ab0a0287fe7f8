// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): a message with its elements and send state.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String friendRemark;
    String nameCard;
    String userID;
    String groupID;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMElem elem;
    boolean self;
    boolean read;
    boolean peerRead;
    String localCustomData;
    int localCustomInt;
    String cloudCustomData;
    long seq;
    long random;
    int priority;
    boolean excludedFromUnreadCount;

    V2TIMMessage() {
    }

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        setElem(elem);
        this.random = (long) (Math.random() * Integer.MAX_VALUE);
        // like the SDK, a created message has its id at once (lists key their rows by it before it is sent)
        this.msgID = "local-" + java.util.UUID.randomUUID();
        // like the SDK, a created message is the logged-in user's from the start (lists and the
        // converter read its sender before it is sent)
        this.sender = IMRelay.loginUser;
        this.self = true;
        V2TIMUserFullInfo me = V2TIMManager.selfInfo;
        if (me != null) {
            this.nickName = me.nickName;
            this.faceUrl = me.faceUrl;
        }
    }

    void setElem(V2TIMElem elem) {
        this.elem = elem;
        for (V2TIMElem e = elem; e != null; e = e.next) e.owner = this;
    }

    public String getMsgID() { return msgID; }
    public long getTimestamp() { return timestamp; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getFaceUrl() { return faceUrl; }
    public String getFriendRemark() { return friendRemark; }
    public String getNameCard() { return nameCard; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public boolean isSelf() { return self; }
    public boolean isRead() { return read; }
    public boolean isPeerRead() { return peerRead; }
    public long getSeq() { return seq; }
    public long getRandom() { return random; }
    public int getPriority() { return priority; }

    public V2TIMTextElem getTextElem() { return elem instanceof V2TIMTextElem ? (V2TIMTextElem) elem : null; }
    public V2TIMCustomElem getCustomElem() { return elem instanceof V2TIMCustomElem ? (V2TIMCustomElem) elem : null; }
    public V2TIMImageElem getImageElem() { return elem instanceof V2TIMImageElem ? (V2TIMImageElem) elem : null; }
    public V2TIMSoundElem getSoundElem() { return elem instanceof V2TIMSoundElem ? (V2TIMSoundElem) elem : null; }
    public V2TIMVideoElem getVideoElem() { return elem instanceof V2TIMVideoElem ? (V2TIMVideoElem) elem : null; }
    public V2TIMFileElem getFileElem() { return elem instanceof V2TIMFileElem ? (V2TIMFileElem) elem : null; }
    public V2TIMFaceElem getFaceElem() { return elem instanceof V2TIMFaceElem ? (V2TIMFaceElem) elem : null; }
    public V2TIMGroupTipsElem getGroupTipsElem() { return elem instanceof V2TIMGroupTipsElem ? (V2TIMGroupTipsElem) elem : null; }

    public String getLocalCustomData() { return localCustomData; }
    public void setLocalCustomData(String data) { this.localCustomData = data; }
    public int getLocalCustomInt() { return localCustomInt; }
    public void setLocalCustomInt(int value) { this.localCustomInt = value; }
    public String getCloudCustomData() { return cloudCustomData; }
    public void setCloudCustomData(String data) { this.cloudCustomData = data; }
    public boolean isExcludedFromUnreadCount() { return excludedFromUnreadCount; }
    public void setExcludedFromUnreadCount(boolean v) { this.excludedFromUnreadCount = v; }
}
