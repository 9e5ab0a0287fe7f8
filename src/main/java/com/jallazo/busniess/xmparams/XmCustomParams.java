/*
 * Supplies user and device fields to XMCommonConfig through IXMCustomParams. Most getters return
 * the AccountManager value for the app context directly, looked up again on every call. A few
 * values are translated: sex codes are remapped, a negative user type becomes an empty string, and
 * the extra map carries a dyqid with a fallback source plus two fixed entries.
 */
package com.jallazo.busniess.xmparams;

import com.xm.xmcommon.interfaces.IXMCustomParams;
import com.jallazo.device.DyqIdProvider;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

public class XmCustomParams implements IXMCustomParams {
    @Override
    public String getLoginToken() {
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }
    @Override
    public String getAccid() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    @Override
    public String getMuid() {
        return AccountManager.getInstance(AppContext.getContext()).getMuid();
    }

    @Override
    public boolean isVisitor() {
        return AccountManager.getInstance(AppContext.getContext()).isVisitor();
    }

    @Override
    public String getMobile() {
        return AccountManager.getInstance(AppContext.getContext()).getMobile();
    }

    @Override
    public String getSex() {
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        // Account codes are mapped so that "1" stays "1", "0" becomes "2", and anything else,
        // including null, becomes "0".
        if ("1".equals(sex)) {
            return "1";
        }
        if ("0".equals(sex)) {
            return "2";
        }
        return "0";
    }

    @Override
    public String getPlatformId() {
        // No platform id is supplied.
        return null;
    }

    @Override
    public String getBirthday() {
        return AccountManager.getInstance(AppContext.getContext()).getBirthday();
    }

    @Override
    public String getRegisterTime() {
        return AccountManager.getInstance(AppContext.getContext()).getRegisterTime();
    }

    @Override
    public String getUserType() {
        int type = AccountManager.getInstance(AppContext.getContext()).getUserType();
        // For example, type 3 gives "3", while -1 gives an empty string.
        return type >= 0 ? String.valueOf(type) : "";
    }

    @Override
    public Map<String, String> getExtraUserInfoMap() {
        Map<String, String> map = new HashMap<>();
        // The primary id is used first, and the backup id is read only when the primary is empty;
        // when both are empty, the map has no dyqid key.
        String dyqId = DyqIdProvider.getDyqId(AppContext.getApplication());
        if (!StringUtils.isEmpty(dyqId)) {
            map.put("dyqid", dyqId);
        } else {
            // 取不到时使用备用 id
            dyqId = DyqIdProvider.getBackupDyqId(AppContext.getApplication());
            if (!StringUtils.isEmpty(dyqId)) {
                map.put("dyqid", dyqId);
            }
        }
        map.put("rtcSdk", "1,2");
        // Appending "" makes the value a String even when getString returns null, in which case
        // the stored text is "null".
        map.put("oldApp", ResourceUtils.getString(R.string.oldApp)+"");
        return map;
    }
}
