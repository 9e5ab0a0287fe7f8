/*
 * Keeps per-user remarks both in memory and in the signed-in user's "Remark" custom profile field,
 * stored there as one JSON object keyed by ID. loadRemarks fetches the profile, assigns remarkJson
 * and merges its entries into the map. Until that has happened remarkJson is null, and saveRemark
 * then only updates the in-memory map. getRemark reads only the map and returns "" for unknown
 * keys.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 修改备注缓存
 */
public class RemarkCache {

    /**
     * Null until loadRemarks has run; an empty value means the profile held no remarks.
     */
    private static String remarkJson;

    private static final HashMap<String, String> remarkMap = new HashMap<>();

    public static void saveRemark(String accId, String remark) {
        if (remarkJson != null) {
            try {
                // An empty stored string starts a new object instead of failing to parse.
                JSONObject jsonObject = StringUtils.isEmpty(remarkJson) ? new JSONObject() : new JSONObject(remarkJson);
                jsonObject.put(accId, remark);
                // The field is reassigned before the profile write, so later saves build on this
                // JSON.
                AccountUtils.setCustomInfo("Remark", remarkJson = jsonObject.toString());
                putRemarkLocal(accId, remark);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when remarks were never loaded or the JSON update threw; the remark is then kept
        // only in memory.
        putRemarkLocal(accId, remark);
    }

    private static void putRemarkLocal(String accId, String remark) {
        remarkMap.put(accId, remark);
    }

    /**
     * The map is keyed by whatever IDs saveRemark and the stored JSON used.
     */
    public static String getRemark(String inviteCode) {
        if (remarkMap.containsKey(inviteCode)) {
            return remarkMap.get(inviteCode);
        }
        return "";
    }

    public static void loadRemarks() {
        AccountUtils.getUserInfo(UserSession.getInviteCode(), new SingleCallback() {
            @Override
            public void onCallback(Object o) {
                parseRemarkFromInfo((V2TIMUserFullInfo) o);
            }

            public void parseRemarkFromInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
                try {
                    AccountUtils.saveUserInfo(v2TIMUserFullInfo);
                    // Loaded entries are merged into the map, overwriting equal keys; other
                    // entries saved locally earlier stay.
                    remarkJson = AccountUtils.getCustomInfo(v2TIMUserFullInfo, "Remark");
                    if (!StringUtils.isEmpty(remarkJson)) {
                        JSONObject jsonObject = new JSONObject(remarkJson);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.optString(key);
                            remarkMap.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
