/*
 * Builds one call's data from JSON: channel, token and type, then caller and receiver details. It
 * decides once, at parse time, whether the signed-in user is the caller. The getOther getters pick
 * the opposite side from that flag. connect, handUpType and evaluateList are never read from JSON;
 * callers set them as the call goes on.
 */
package com.jallazo.busniess.playmate_calling.bean;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One voice call between two users: the RTC channel (id, token, engine type) and both sides,
 * the caller ("callUserInfo") and the receiver ("recvUserInfo"), each {accid, inviteCode,
 * nickName, headImage}. "other" is whichever side is not the signed-in user. connect and
 * handUpType are filled in during the call; evaluateList holds the rating choices.
 */
public class PlaymateCallingChatParam implements Serializable {
    private String channelId;
    private String rtcToken;
    /** "1": game audio profile; otherwise voice. */
    private String rtcType;
    private String callerAccid;
    private String callerInViteCode;
    private String callerNickName;
    private String callerUserIcon;
    private String receiverAccid;
    private String receiverInviteCode;
    private String receiverNickName;
    private String receiverUserIcon;
    private boolean caller;
    private boolean connect;
    private String handUpType;
    private List<ChatEvaluateItem> evaluateList;

    /**
     * Unlike CallRequestInfo.parse, a null json gives null here, so callers must check.
     */
    public static PlaymateCallingChatParam parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlaymateCallingChatParam param = new PlaymateCallingChatParam();
        param.channelId = json.optString("channelId");
        // Falls back to "token" when "rtcToken" is missing.
        param.rtcToken = json.optString("rtcToken", json.optString("token"));
        param.rtcType = json.optString("rtcType");
        JSONObject callUser = json.optJSONObject("callUserInfo");
        // Without "callUserInfo" the caller fields stay null rather than "".
        if (callUser != null) {
            param.callerAccid = callUser.optString("accid");
            param.callerInViteCode = callUser.optString("inviteCode");
            param.callerNickName = callUser.optString("nickName");
            param.callerUserIcon = callUser.optString("headImage");
        }
        JSONObject recvUser = json.optJSONObject("recvUserInfo");
        if (recvUser != null) {
            param.receiverAccid = recvUser.optString("accid");
            param.receiverInviteCode = recvUser.optString("inviteCode");
            param.receiverNickName = recvUser.optString("nickName");
            param.receiverUserIcon = recvUser.optString("headImage");
        }
        // Computed once, from the session accid at parse time. A missing caller accid makes this
        // false, so the other side is taken to be the caller.
        param.caller = !TextUtils.isEmpty(param.callerAccid) && TextUtils.equals(param.callerAccid, UserSession.getAccid());
        return param;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public String getRtcType() {
        return rtcType;
    }

    public String getCallerInViteCode() {
        return callerInViteCode;
    }

    public String getCallerNickName() {
        return callerNickName;
    }

    public String getCallerUserIcon() {
        return callerUserIcon;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public String getReceiverUserIcon() {
        return receiverUserIcon;
    }

    public boolean isCaller() {
        return caller;
    }

    /**
     * Signed in as the caller, this gives the receiver's accid, and the reverse otherwise.
     */
    public String getOtherAccId() {
        return caller ? receiverAccid : callerAccid;
    }

    public String getOtherInviteCode() {
        return caller ? receiverInviteCode : callerInViteCode;
    }

    public String getOtherNickName() {
        return caller ? receiverNickName : callerNickName;
    }

    public String getOtherHeadUrl() {
        return caller ? receiverUserIcon : callerUserIcon;
    }

    public boolean isConnect() {
        return connect;
    }

    /**
     * Not set by parse; starts false until the call code marks the call connected.
     */
    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    /**
     * Why the call ended, as the server's CALL_COST/CALL_TIME "type" wants it.
     */
    public String getHandUpType() {
        return handUpType;
    }

    public void setHandUpType(String handUpType) {
        this.handUpType = handUpType;
    }

    public List<ChatEvaluateItem> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(List<ChatEvaluateItem> evaluateList) {
        this.evaluateList = evaluateList;
    }
}
