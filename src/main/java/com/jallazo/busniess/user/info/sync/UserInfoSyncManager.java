/*
 * Throttles refreshes of the user's profile. sync skips while a request is in flight or within a
 * minute of the last start, then fetches the profile for the current accid and stores it through
 * UserProfileApi.
 */
package com.jallazo.busniess.user.info.sync;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.mine.api.UserProfileApi;

import org.json.JSONObject;

/**
 * Refreshes the signed-in user's own profile from the server (USER_PROFILE_JSON) into the stored
 * account, each time the app comes to the foreground, at most once a minute.
 */
public class UserInfoSyncManager {
    /**
     * 60,000 ms. lastSyncTime starts at 0, so the first call is never held back by it.
     */
    private static final long MIN_INTERVAL = 60 * 1000L;
    private static volatile UserInfoSyncManager instance;
    private long lastSyncTime;
    private boolean syncing;

    public static UserInfoSyncManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoSyncManager.class) {
                if (instance == null) {
                    instance = new UserInfoSyncManager();
                }
            }
        }
        return instance;
    }

    public void sync() {
        long now = System.currentTimeMillis();
        if (syncing || now - lastSyncTime < MIN_INTERVAL) {
            return;
        }
        String accid = UserSession.getAccid();
        if (accid == null || accid.length() == 0) {
            return;
        }
        syncing = true;
        // Stamped when the request starts, not when it ends, so a failed request also waits a full
        // minute: after a start at 0 s, a call at 30 s returns and one at 61 s fetches again.
        lastSyncTime = now;
        UserProfileApi.getUserProfileJson(accid, new SingleCallback<JSONObject>() {
            @Override
            public void onCallback(JSONObject data) {
                // Cleared before the null check, so an empty answer still allows the next sync.
                syncing = false;
                if (data != null) {
                    UserProfileApi.getInstance().updateAccountInfo(data);
                }
            }
        });
    }
}
