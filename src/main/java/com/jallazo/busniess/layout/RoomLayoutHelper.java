package com.jallazo.busniess.layout;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

/**
 * Where the floating banner and the compere task sit on the room screen: above the input bar,
 * higher in rooms whose game or PK area takes the lower screen.
 */
public final class RoomLayoutHelper {

    private RoomLayoutHelper() {
    }

    private static int dp(float value) {
        return (int) (value * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** first: bottom margin of the banner, second: its right margin (px). */
    public static Pair<Integer, Integer> getBannerMargins(String roomId) {
        LiveRoomManager manager = LiveRoomManager.getInstance();
        int bottom;
        if (manager.isGameModelRoom(roomId) || manager.isSmallGroupPkRoom(roomId) || manager.isLandlordRoom(roomId)) {
            bottom = dp(260);
        } else if (manager.isSingRoom(roomId)) {
            bottom = dp(180);
        } else {
            bottom = dp(120);
        }
        return new Pair<>(bottom, dp(10));
    }

    /** The compere task layer sits right above the banner. */
    public static void applyBannerMargin(View taskLayer, View bannerView, String roomId) {
        ViewGroup.LayoutParams params = taskLayer.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            Pair<Integer, Integer> margins = getBannerMargins(roomId);
            int bannerHeight = bannerView.getVisibility() == View.VISIBLE ? bannerView.getHeight() : 0;
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margins.first + bannerHeight + dp(8);
            taskLayer.setLayoutParams(params);
        }
    }
}
