/*
 * Mutable status record for one user, matched by invite code and filled from a love-bell status
 * response.
 */
package com.jallazo.busniess.im.conversation.bean;

import android.text.TextUtils;

public class LoveBellStatus {
    private String inviteCode;
    /**
     * An absolute deadline on the SystemClock.elapsedRealtime clock, which
     * ConversationStatusManager sets as the remaining time plus the clock reading at parse time.
     */
    private long expireTime;
    private boolean friend;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Type codes are compared as strings: "3" or "4" is premium, "1" or "2" is basic, and null or
     * any other value is neither.
     */
    public boolean isPremiumType(){
        return TextUtils.equals("3", type) || TextUtils.equals("4", type);
    }

    public boolean isBasicType(){
        return TextUtils.equals("1", type) || TextUtils.equals("2", type);
    }
}
