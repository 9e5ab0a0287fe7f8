package com.jallazo.busniess.chatroom;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test-side steps of the room-feature tests (issue 6): a signed-in user inside a room of a given mode. */
final class FeatureRoom {
    private FeatureRoom() {
    }

    static String signIn(String accid) {
        AccountInfo me = new AccountInfo();
        me.setAccid(accid);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        return accid;
    }

    /**
     * What the room keeps once entered (live_info's answer, in LiveRoomManager), with the user on seat 1 when
     * seatedAccid is given, and a screen on top; liveType/subLiveType pick the room mode (SeatMapper).
     */
    static FragmentActivity enter(String roomId, String liveType, int subLiveType, String seatedAccid) throws Exception {
        JSONObject json = new JSONObject().put("liveRoomInfo", new JSONObject().put("id", roomId).put("channelId", "room_" + roomId)
                .put("liveType", liveType).put("subLiveType", subLiveType).put("name", "room " + roomId));
        if (seatedAccid != null) {
            json.put("liveMikes", new org.json.JSONArray().put(new JSONObject().put("id", roomId + "_1").put("mikeNo", 1)
                    .put("roomId", roomId).put("accid", seatedAccid).put("nickName", "Me")));
        }
        LiveRoomManager.getInstance().putLiveInfo(roomId, LiveInfo.parse(json));
        // a screen of the app (its base page, which the activity stack tracks) stands for the room page
        return Robolectric.buildActivity(com.jallazo.business.app.base.BaseActivity.class).setup().get();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}
