package com.jallazo.busniess.family.bean;

import java.util.List;

/**
 * One page of group members and the cursor of the next page.
 */
public class MemberInfoResult {

    private List<GroupMemberInfo> list;
    private String pageParams;

    public List<GroupMemberInfo> getList() {
        return list;
    }

    public void setList(List<GroupMemberInfo> list) {
        this.list = list;
    }

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }
}
