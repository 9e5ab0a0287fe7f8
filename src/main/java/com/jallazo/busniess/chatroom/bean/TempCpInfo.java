/*
 * Serializable record of a boolean flag, a long report time, an account id, a type string and an
 * int invite code, built from a JSON object by parse or set field by field.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class TempCpInfo implements Serializable {

    private boolean tempCp;
    /**
     * A long, so values beyond the int range fit, and optLong gives 0 when the key is missing.
     */
    private long lastTempCpReportTime;
    private String accid;
    private String fit_cp_type;
    /**
     * An int here, while SeatUser keeps its inviteCode as a String, so moving a value between the
     * two needs a conversion.
     */
    private int inviteCode;

    public boolean isTempCp() {
        return tempCp;
    }

    public void setTempCp(boolean tempCp) {
        this.tempCp = tempCp;
    }

    public long getLastTempCpReportTime() {
        return lastTempCpReportTime;
    }

    public void setLastTempCpReportTime(long lastTempCpReportTime) {
        this.lastTempCpReportTime = lastTempCpReportTime;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getFit_cp_type() {
        return fit_cp_type;
    }

    public void setFit_cp_type(String fit_cp_type) {
        this.fit_cp_type = fit_cp_type;
    }

    public int getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(int inviteCode) {
        this.inviteCode = inviteCode;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static TempCpInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TempCpInfo info = new TempCpInfo();
        // optBoolean gives false when the key is missing, so an absent flag reads the same as an
        // explicit false.
        info.tempCp = json.optBoolean("tempCp");
        info.lastTempCpReportTime = json.optLong("lastTempCpReportTime");
        info.accid = json.optString("accid");
        info.fit_cp_type = json.optString("fit_cp_type");
        info.inviteCode = json.optInt("inviteCode");
        return info;
    }
}
