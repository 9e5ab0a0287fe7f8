/*
 * Reads a call invitation from JSON that may carry the inviting user either nested under
 * "callUserInfo" or flat at the top level, with fallback keys for the accid and the text. Getters
 * expose the result read-only.
 */
package com.jallazo.busniess.playmate_calling.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A call invitation from the long link (AV_ANSWER_CALL / AV_ANSWER_CALL_HEART): the channel and
 * the inviting user (its accid, nickname, avatar) with the invitation text.
 */
public class CallRequestInfo implements Serializable {
    private String channelId;
    private String rivalAccid;
    private String nickName;
    private String headImage;
    private String sex;
    private String content;

    /**
     * A null json gives an info object whose fields are all null. Otherwise optString never
     * returns null, so rivalAccid is at least "".
     */
    public static CallRequestInfo parse(JSONObject json) {
        CallRequestInfo info = new CallRequestInfo();
        if (json == null) {
            return info;
        }
        info.channelId = json.optString("channelId");
        // Order of lookup: "rivalAccid", then top-level "accid"; if both are missing, the user
        // object's "accid" below.
        info.rivalAccid = json.optString("rivalAccid", json.optString("accid"));
        JSONObject user = json.optJSONObject("callUserInfo");
        if (user == null) {
            // Without a nested "callUserInfo", the top-level object supplies the user fields.
            user = json;
        }
        if (info.rivalAccid.isEmpty()) {
            info.rivalAccid = user.optString("accid");
        }
        info.nickName = user.optString("nickName");
        info.headImage = user.optString("headImage");
        info.sex = user.optString("sex");
        // Falls back to "msg"; when both are missing, content is "", and the invitation card shows
        // its default text.
        info.content = json.optString("content", json.optString("msg"));
        return info;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRivalAccid() {
        return rivalAccid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }
}
