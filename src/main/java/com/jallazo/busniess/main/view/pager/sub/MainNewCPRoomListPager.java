package com.jallazo.busniess.main.view.pager.sub;

import androidx.fragment.app.FragmentActivity;

/**
 * The home tab's CP room list: a collapsing header with the quick-match (CP and game) and
 * create-room entries over the CP room grid (MainCPRoomListPager, filled from RECOMMEND_ROOMS).
 */
public class MainNewCPRoomListPager extends MainNewGameRoomListPager {
    public MainNewCPRoomListPager(FragmentActivity activity, String recommendType) {
        super(activity, new MainCPRoomListPager(activity, recommendType));
    }
}
