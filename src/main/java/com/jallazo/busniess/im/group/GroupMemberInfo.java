/*
 * Member bean filled from the IM SDK's V2TIMGroupMemberInfo by covertTIMGroupMemberInfo. That
 * method returns the same object, so creating and filling a member fits in one expression.
 */
package com.jallazo.busniess.im.group;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.io.Serializable;

/**
 * A member of an IM group, taken from the SDK's member info.
 */
public class GroupMemberInfo implements Serializable {

    private String account;
    private String nickName;
    private String nameCard;
    private String iconUrl;

    public GroupMemberInfo covertTIMGroupMemberInfo(V2TIMGroupMemberInfo info) {
        // A null info leaves every field as it was and still returns this object.
        if (info != null) {
            account = info.getUserID();
            nickName = info.getNickName();
            nameCard = info.getNameCard();
            iconUrl = info.getFaceUrl();
        }
        return this;
    }

    public String getAccount() {
        // A null account reads as an empty string. The other getters can return null.
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
