// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): friend list, kept by the stand-in server (/im/friend/*).
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (IMRelay.loginUser == null) {
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userID", IMRelay.loginUser);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/friend/list", body, (code, desc, data) -> {
            if (code != 0) {
                IMRelay.fail(callback, code, desc);
                return;
            }
            List<V2TIMFriendInfo> out = new ArrayList<>();
            JSONArray arr = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o == null) continue;
                // The reply's friend groups are never read, so getFriendGroups stays empty here,
                // unlike the real SDK, which fills them from the friend list.
                V2TIMFriendInfo f = new V2TIMFriendInfo();
                f.userID = IMRelay.opt(o, "userID");
                f.friendRemark = IMRelay.opt(o, "friendRemark");
                JSONObject custom = o.optJSONObject("friendCustomInfo");
                if (custom != null) {
                    for (Iterator<String> it = custom.keys(); it.hasNext(); ) {
                        String k = it.next();
                        f.friendCustomInfo.put(k, IMRelay.unb64(IMRelay.opt(custom, k)));
                    }
                }
                JSONObject profile = o.optJSONObject("profile");
                if (profile != null) f.userProfile = IMRelay.profileFrom(profile);
                out.add(f);
            }
            IMRelay.answer(callback, out);
        });
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        if (IMRelay.loginUser == null || info == null) {
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONObject custom = new JSONObject();
            for (java.util.Map.Entry<String, byte[]> e : info.friendCustomInfo.entrySet()) {
                custom.put(e.getKey(), IMRelay.b64(e.getValue()));
            }
            body.put("userID", IMRelay.loginUser).put("friendID", info.userID)
                    .put("friendRemark", info.friendRemark).put("friendCustomInfo", custom);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/friend/set", body, (code, desc, data) -> {
            if (code == 0) IMRelay.ok(callback);
            else IMRelay.fail(callback, code, desc);
        });
    }
}
