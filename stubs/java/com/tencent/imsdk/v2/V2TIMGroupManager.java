// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): group members, kept by the stand-in server (/im/group/*).
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** Member user ids of the group. */
    public void getGroupMemberIDs(String groupID, V2TIMValueCallback<List<String>> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupID", groupID);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/group/members", body, (code, desc, data) -> {
            if (code != 0) {
                IMRelay.fail(callback, code, desc);
                return;
            }
            List<String> ids = new ArrayList<>();
            JSONArray arr = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
            IMRelay.answer(callback, ids);
        });
    }
}
