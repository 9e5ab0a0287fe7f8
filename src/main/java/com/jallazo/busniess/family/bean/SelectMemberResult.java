package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * Group members picked in the member picker (event 39): their accids (comma separated) and the members.
 */
public class SelectMemberResult {

    private String toAccId;
    private List<GroupMemberInfo> result;

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public List<GroupMemberInfo> getResult() {
        return result;
    }

    public void setResult(List<GroupMemberInfo> result) {
        this.result = result;
    }
}
