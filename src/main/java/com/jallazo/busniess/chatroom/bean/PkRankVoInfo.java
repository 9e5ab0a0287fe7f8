/*
 * Serializable record of two int values and two string group ids, which parser fills from a JSON
 * object as a fresh instance on each call and which setters can change afterwards.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class PkRankVoInfo implements Serializable {

    /**
     * Kept as an int, not a boolean, so parser stores whatever integer the JSON holds, and optInt
     * gives 0 when the key is missing or not numeric.
     */
    private int isFamilyOwner;
    private int pkStatus;
    private String leftFamilyGroupId;
    private String rightFamilyGroupId;

    public int getIsFamilyOwner() {
        return isFamilyOwner;
    }

    public void setIsFamilyOwner(int isFamilyOwner) {
        this.isFamilyOwner = isFamilyOwner;
    }

    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getLeftFamilyGroupId() {
        return leftFamilyGroupId;
    }

    public void setLeftFamilyGroupId(String leftFamilyGroupId) {
        this.leftFamilyGroupId = leftFamilyGroupId;
    }

    public String getRightFamilyGroupId() {
        return rightFamilyGroupId;
    }

    public void setRightFamilyGroupId(String rightFamilyGroupId) {
        this.rightFamilyGroupId = rightFamilyGroupId;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static PkRankVoInfo parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        PkRankVoInfo info = new PkRankVoInfo();
        info.isFamilyOwner = json.optInt("isFamilyOwner");
        info.pkStatus = json.optInt("pkStatus");
        // optString gives an empty string when the key is absent, so after parser both group ids
        // are non-null, though the setters can still store null.
        info.leftFamilyGroupId = json.optString("leftFamilyGroupId");
        info.rightFamilyGroupId = json.optString("rightFamilyGroupId");
        return info;
    }
}
