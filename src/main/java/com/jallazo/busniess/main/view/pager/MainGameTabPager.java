/*
 * Inflates an empty frame, and initRoot later puts a MainNewGameRoomListPager with recommend type
 * "2" into it. Each lifecycle call is passed on to that list once it exists, and reselecting the
 * tab calls its reload. Before initRoot the lifecycle calls reach only BasePager, and a reselect
 * does nothing.
 */
package com.jallazo.busniess.main.view.pager;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.main.view.pager.sub.MainNewGameRoomListPager;
import com.jallazo.wockaihei.R;

/**
 * The bottom bar's game tab: the game room list with its quick-match header. Tapping the tab
 * again reloads the list.
 */
public class MainGameTabPager extends BasePager {
    private final FragmentActivity activity;
    private MainNewGameRoomListPager roomListPager;

    public MainGameTabPager(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // The layout must be inflated here so that initRoot can find fl_game_tab_content.
        inflate(activity, R.layout.main_game_tab_pager, this);
    }

    /**
     * Builds the room list once; later calls do nothing.
     */
    public void initRoot() {
        if (roomListPager != null) {
            return;
        }
        // "2" is handed on as the recommend type of the MainGameRoomListPager that the list builds
        // inside.
        roomListPager = new MainNewGameRoomListPager(activity, "2");
        FrameLayout container = findViewById(R.id.fl_game_tab_content);
        container.addView(roomListPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // A first show that happens before initRoot is not replayed, so initRoot should run before
        // the tab's first show.
        if (roomListPager != null) {
            roomListPager.onShow(isFirst);
        }
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        if (roomListPager != null) {
            roomListPager.onHidden(isFirst);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (roomListPager != null) {
            roomListPager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomListPager != null) {
            roomListPager.onDestroy();
        }
    }

    @Override
    public void onTabReselected() {
        // A reselect leads to reload, which resets firstLoad and lastRequestTime, so the list
        // loads again even if it loaded a moment ago.
        if (roomListPager != null) {
            roomListPager.reload();
        }
    }
}
