package com.jallazo.busniess.cp.entity;

import org.json.JSONObject;

/**
 * CP invitation pushed over the long link (CP_INVITE): who invites, with which ring, to which CP
 * relation, the text (names are highlighted in it) and the H5 page that answers it.
 */
public class InviteCpInfo {

    private String content;
    private String inviteName;
    private String ringName;
    private String cpName;
    private String giftUrl;
    private String jumpUrl;

    public static InviteCpInfo parse(JSONObject data) {
        InviteCpInfo info = new InviteCpInfo();
        if (data != null) {
            info.content = data.optString("content");
            info.inviteName = data.optString("invite_name");
            info.ringName = data.optString("ring_name");
            info.cpName = data.optString("cp_name");
            info.giftUrl = data.optString("gift_url");
            info.jumpUrl = data.optString("jump_url");
        }
        return info;
    }

    public String getContent() {
        return content;
    }

    public String getInviteName() {
        return inviteName;
    }

    public String getRingName() {
        return ringName;
    }

    public String getCpName() {
        return cpName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
