/*
 * Holds one list item's identity and batch position as strings and turns them into the JSON entry
 * that ScreenLogTracker sends. Being Serializable lets it be put into a Bundle or Intent as it is.
 */
package com.jallazo.busniess.screenlog;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One list item as the exposure log sees it: which list (pointIdType), the item and its owner,
 * and where it came in the server's batch.
 */
public class LogBaseEntity implements Serializable {
    private String pointIdType;
    private String id;
    private String accid;
    private String respbatchid;
    private String batchpgnum;
    private String batchidx;

    public String getPointIdType() {
        return pointIdType;
    }

    public void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getRespbatchid() {
        return respbatchid;
    }

    public void setRespbatchid(String respbatchid) {
        this.respbatchid = respbatchid;
    }

    public String getBatchpgnum() {
        return batchpgnum;
    }

    public void setBatchpgnum(String batchpgnum) {
        this.batchpgnum = batchpgnum;
    }

    public String getBatchidx() {
        return batchidx;
    }

    public void setBatchidx(String batchidx) {
        this.batchidx = batchidx;
    }

    /**
     * Package-private, called by ScreenLogTracker. action is "show", "hide" or "click" as the
     * tracker uses it; duration is the time on screen in ms for a hide and 0 otherwise. With
     * org.json, putting a null value removes the key, so unset fields are left out of the entry
     * rather than sent as null.
     */
    JSONObject toJson(String action, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("pointIdType", pointIdType);
            json.put("id", id);
            json.put("accid", accid);
            json.put("respbatchid", respbatchid);
            json.put("batchpgnum", batchpgnum);
            json.put("batchidx", batchidx);
            json.put("action", action);
            json.put("duration", duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
