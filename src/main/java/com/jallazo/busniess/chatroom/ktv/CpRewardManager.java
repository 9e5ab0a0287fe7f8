/*
 * Shows a CP reward dialog when a "CP_GET_REWARD" call signal names the current user as either of
 * its two users. register and unregister add and remove the same listener field, so they must be
 * paired around the period when popups are wanted. The dialog is attached to whatever activity is
 * on top of the stack at that moment. It shows both users' head images and the reward's static
 * icon.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.gift.dialog.CpRewardDialog;

import org.json.JSONObject;

public class CpRewardManager {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile CpRewardManager instance;

    public void register() {
        CallSignalManager.getInstance().addListener(listener);
    }

    public void unregister() {
        CallSignalManager.getInstance().removeListener(listener);
    }


    /**
     * Held in a field so unregister removes the very object register added.
     */
    private final CallSignalListener listener = new CallSignalListener() {
        @Override
        public void onSignal(JSONObject signal, String msgType) {
            if (signal == null) return;
            if ("CP_GET_REWARD".equals(msgType)) {
                Activity top = ActivityStack.top();
                // A finished or absent top activity means no dialog, and the signal is dropped.
                if (ActivityUtils.isFinished(top)) return;
                JSONObject user1 = signal.optJSONObject("user1");
                JSONObject user2 = signal.optJSONObject("user2");
                JSONObject reward = signal.optJSONObject("reward");
                // Missing user objects leave empty accid and avatar values rather than null.
                String accid1 = "", avatar1 = "";
                String accid2 = "", avatar2 = "";
                if (user1 != null) {
                    accid1 = user1.optString("accid");
                    avatar1 = user1.optString("headImage");
                }
                if (user2 != null) {
                    accid2 = user2.optString("accid");
                    avatar2 = user2.optString("headImage");
                }
                // Either position may hold the current user. Both avatars are passed in the order
                // they arrived, not with the current user first.
                if (TextUtils.equals(UserSession.getAccid(), accid1) || TextUtils.equals(UserSession.getAccid(), accid2)) {
                    String imgUrl = "";
                    // With no reward object the icon URL stays empty, and the dialog is still
                    // shown.
                    if (reward != null) {
                        imgUrl = reward.optString("static_icon");
                    }
                    CpRewardDialog dialog = CpRewardDialog.create(top);
                    dialog.bindData(avatar1, avatar2, imgUrl);
                    dialog.show();
                }
            }
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static CpRewardManager getInstance() {
        if (instance == null) {
            synchronized (CpRewardManager.class) {
                if (instance == null) {
                    instance = new CpRewardManager();
                }
            }
        }
        return instance;
    }

}
