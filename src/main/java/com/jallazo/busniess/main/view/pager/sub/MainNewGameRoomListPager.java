/*
 * Wraps a BaseMainRoomListPager in a header with the CP match, game match and create-room entries.
 * The public constructor builds a MainGameRoomListPager, and the protected one lets
 * MainNewCPRoomListPager pass a MainCPRoomListPager instead. Lifecycle calls go to BasePager first
 * and then to the list. reload and setFirstLoad write the list's fields directly. The header's
 * match buttons load a config before the dialog opens, and create-room passes the current white
 * list to CreateCustomRoomActivity.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.main.api.TempMatchManager;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game room list (home tab and game tab): a collapsing header with the quick-match (CP and game) and
 * create-room entries over the game room grid (MainGameRoomListPager, filled from RECOMMEND_ROOMS).
 */
public class MainNewGameRoomListPager extends BasePager implements View.OnClickListener {
    private final FragmentActivity activity;
    private final BaseMainRoomListPager listPager;
    private final AppBarLayout appBarLayout;
    private final View createRoomView;
    private final ArrayList<String> whiteList = new ArrayList<>();

    public MainNewGameRoomListPager(FragmentActivity activity, String recommendType) {
        this(activity, new MainGameRoomListPager(activity, recommendType));
    }

    /**
     * Both constructors end here, so the header wiring is the same whichever list is shown.
     */
    protected MainNewGameRoomListPager(FragmentActivity activity, BaseMainRoomListPager listPager) {
        super(activity);
        this.activity = activity;
        // Inflating comes first, because every findViewById after it reads from this layout.
        inflate(activity, R.layout.main_new_room_list_pager, this);
        appBarLayout = findViewById(R.id.app_bar_layout);
        createRoomView = findViewById(R.id.tv_create_room);
        findViewById(R.id.iv_temp_cp_match).setOnClickListener(this);
        findViewById(R.id.iv_temp_game_match).setOnClickListener(this);
        createRoomView.setOnClickListener(this);
        this.listPager = listPager;
        FrameLayout container = findViewById(R.id.fl_room_list);
        // The list fills the whole frame under the collapsing header.
        container.addView(listPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFirstLoad(boolean firstLoad) {
        listPager.firstLoad = firstLoad;
    }

    /**
     * Loads the list again from the first page, as on a first show.
     */
    public void reload() {
        // Both fields are set before onShow(true), so the list reads the reset values when it
        // decides to load.
        listPager.firstLoad = true;
        listPager.lastRequestTime = 0;
        listPager.onShow(true);
    }

    public void setOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        // Listeners are added, not replaced, so calling this twice with the same listener gets it
        // called twice per offset change.
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    /**
     * The room types the user may open. The create-room entry shows only when there are some.
     */
    public void updateWhiteList(List<String> list) {
        // Copying into the own list keeps later edits to the caller's list out; a null list clears
        // it and hides the entry.
        whiteList.clear();
        if (list != null) {
            whiteList.addAll(list);
        }
        // Example: an empty or null list gives GONE, and a list with one type gives VISIBLE.
        createRoomView.setVisibility(whiteList.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        listPager.onShow(isFirst);
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        listPager.onHidden(isFirst);
    }

    @Override
    public void onPause() {
        super.onPause();
        listPager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listPager.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Type 1 opens the CP match and type 2 the game match, and each click is reported just
        // after the config request starts.
        if (id == R.id.iv_temp_cp_match) {
            openMatch(1);
            EventTracker.reportClick("");
        } else if (id == R.id.iv_temp_game_match) {
            openMatch(2);
            EventTracker.reportClick("");
        } else if (id == R.id.tv_create_room) {
            // The field whiteList itself is passed, so it holds the types from the latest
            // updateWhiteList.
            CreateCustomRoomActivity.start(activity, whiteList);
        }
    }

    /**
     * The quick-match dialog of the type (1 CP, 2 game) opens once its config (gift, price, avatars) has loaded.
     */
    private void openMatch(final int type) {
        // A dialog opens only after the request succeeds, and every successful answer opens a new
        // dialog, so quick repeated taps can open several.
        TempMatchManager.INSTANCE.fetchMatchConfigByType(type, new ResultCallback<TempMatchConfigBean>() {
            @Override
            public void onSuccess(TempMatchConfigBean config) {
                // A finishing page gets no dialog; the loaded config is simply dropped.
                if (!activity.isFinishing()) {
                    new MatchDialog(activity, type).bindMatchConfig(config);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the server's text is shown as a toast, and no dialog opens.
                MessageToast.showMessage(msg);
            }
        });
    }
}
