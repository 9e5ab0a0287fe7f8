// Stand-in for the 7moor customer-service SDK (com.moor.imkf.IMChatManager): keeps the extra user
// info the app hands over for the agent; KfStartHelper's chat screen shows it.
package com.moor.imkf;

import org.json.JSONObject;

public class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();
    private String settingJson;
    private JSONObject userInfo;
    private boolean showUserInfo;
    private JSONObject webInfo;

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setUserOtherParams(String settingJson, JSONObject userInfo, boolean showUserInfo, JSONObject webInfo) {
        this.settingJson = settingJson;
        this.userInfo = userInfo;
        this.showUserInfo = showUserInfo;
        this.webInfo = webInfo;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public JSONObject getWebInfo() {
        return webInfo;
    }
}
