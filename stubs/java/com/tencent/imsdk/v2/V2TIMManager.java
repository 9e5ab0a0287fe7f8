// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): entry point of the working in-memory replacement. Users, profiles, groups and the messages
// between them are kept by the stand-in server (stubs/server, /im/* routes); login starts a long
// poll there so that a message one user sends reaches the other (see IMRelay).
package com.tencent.imsdk.v2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    public static final String GROUP_TYPE_WORK = "Work";
    public static final String GROUP_TYPE_PUBLIC = "Public";
    public static final String GROUP_TYPE_MEETING = "Meeting";
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    static volatile V2TIMUserFullInfo selfInfo;
    private int sdkAppID;
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /**
     * This always returns true and ignores config, whereas the real SDK returns false when
     * initialization fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkAppID = sdkAppID;
        IMRelay.init(context);
        addIMSDKListener(listener);
        return true;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return initSDK(context, sdkAppID, config, null);
    }

    public void unInitSDK() {
        IMRelay.stopPolling();
        IMRelay.loginUser = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null) IMRelay.sdkListeners.addIfAbsent(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        IMRelay.sdkListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null) IMRelay.groupListeners.addIfAbsent(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        IMRelay.groupListeners.remove(listener);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        IMRelay.groupListeners.clear();
        addGroupListener(listener);
    }

    public int getSdkAppID() {
        return sdkAppID;
    }

    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "userID is empty");
            return;
        }
        loginStatus = V2TIM_STATUS_LOGINING;
        for (V2TIMSDKListener l : IMRelay.sdkListeners) IMRelay.MAIN.post(l::onConnecting);
        JSONObject body = new JSONObject();
        try {
            body.put("userID", userID).put("userSig", userSig).put("sdkAppID", sdkAppID);
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/login", body, (code, desc, data) -> {
            if (code != 0) {
                loginStatus = V2TIM_STATUS_LOGOUT;
                for (V2TIMSDKListener l : IMRelay.sdkListeners) IMRelay.MAIN.post(() -> l.onConnectFailed(code, desc));
                IMRelay.fail(callback, code, desc);
                return;
            }
            JSONObject d = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            selfInfo = d.optJSONObject("profile") == null ? null : IMRelay.profileFrom(d.optJSONObject("profile"));
            IMRelay.loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            IMRelay.startPolling(d.optLong("seq"));
            for (V2TIMSDKListener l : IMRelay.sdkListeners) IMRelay.MAIN.post(l::onConnectSuccess);
            IMRelay.ok(callback);
        });
    }

    /**
     * Success is reported at once without waiting for the server's answer, whereas the real SDK
     * calls back after its logout request completes.
     */
    public void logout(V2TIMCallback callback) {
        String user = IMRelay.loginUser;
        IMRelay.stopPolling();
        IMRelay.loginUser = null;
        selfInfo = null;
        loginStatus = V2TIM_STATUS_LOGOUT;
        synchronized (IMRelay.class) {
            IMRelay.conversations.clear();
        }
        if (user != null) {
            JSONObject body = new JSONObject();
            try {
                body.put("userID", user);
            } catch (Exception ignored) {
            }
            IMRelay.post("/im/logout", body, null);
        }
        IMRelay.ok(callback);
    }

    public String getLoginUser() {
        return IMRelay.loginUser;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void getUsersInfo(List<String> userIDList, final V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("userIDs", new JSONArray(userIDList == null ? new ArrayList<String>() : userIDList));
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/profile/get", body, (code, desc, data) -> {
            if (code != 0) {
                IMRelay.fail(callback, code, desc);
                return;
            }
            List<V2TIMUserFullInfo> out = new ArrayList<>();
            JSONArray arr = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) out.add(IMRelay.profileFrom(o));
            }
            IMRelay.answer(callback, out);
        });
    }

    public void setSelfInfo(final V2TIMUserFullInfo info, final V2TIMCallback callback) {
        final String user = IMRelay.loginUser;
        if (user == null || info == null) {
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userID", user).put("profile", IMRelay.profileJson(info));
        } catch (Exception ignored) {
        }
        IMRelay.post("/im/profile/set", body, (code, desc, data) -> {
            if (code != 0) {
                IMRelay.fail(callback, code, desc);
                return;
            }
            if (data instanceof JSONObject) selfInfo = IMRelay.profileFrom((JSONObject) data);
            for (V2TIMSDKListener l : IMRelay.sdkListeners) IMRelay.MAIN.post(() -> l.onSelfInfoUpdated(selfInfo));
            IMRelay.ok(callback);
        });
    }

    /**
     * The join message is ignored here, whereas the real SDK passes it with the join request for
     * groups that need approval.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        groupCall("/im/group/join", groupID, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupCall("/im/group/quit", groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        groupCall("/im/group/dismiss", groupID, callback);
    }

    private void groupCall(String path, String groupID, V2TIMCallback callback) {
        String user = IMRelay.loginUser;
        if (user == null) {
            IMRelay.fail(callback, IMRelay.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        if (groupID == null || groupID.isEmpty()) {
            IMRelay.fail(callback, IMRelay.ERR_INVALID, "groupID is empty");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userID", user).put("groupID", groupID);
            if (selfInfo != null) body.put("nickName", selfInfo.nickName).put("faceUrl", selfInfo.faceUrl);
        } catch (Exception ignored) {
        }
        IMRelay.post(path, body, (code, desc, data) -> {
            if (code == 0) IMRelay.ok(callback);
            else IMRelay.fail(callback, code, desc);
        });
    }

    public String sendC2CTextMessage(String text, String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createTextMessage(text), userID, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, wrap(callback));
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createCustomMessage(customData), userID, null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, wrap(callback));
    }

    public String sendGroupTextMessage(String text, String groupID, int priority, final V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createTextMessage(text), null, groupID,
                priority, false, null, wrap(callback));
    }

    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, final V2TIMValueCallback<V2TIMMessage> callback) {
        return MESSAGE_MANAGER.sendMessage(MESSAGE_MANAGER.createCustomMessage(customData), null, groupID,
                priority, false, null, wrap(callback));
    }

    private static V2TIMSendCallback<V2TIMMessage> wrap(final V2TIMValueCallback<V2TIMMessage> cb) {
        return new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                if (cb != null) cb.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                if (cb != null) cb.onError(code, desc);
            }
        };
    }
}
