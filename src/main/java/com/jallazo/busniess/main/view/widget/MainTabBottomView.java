/*
 * Builds a horizontal tab bar from an inflated layout. It holds six tab TextViews plus an unread
 * badge. Clicks, and the select*Tab methods that call onClick directly, go through markSelected
 * first and then through the listener. A select call therefore notifies the listener exactly like
 * a user tap. applyTabOrder and the constructor mark a tab without calling the listener. The
 * listener may be null, in which case only the selected state changes.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.wockaihei.R;

/**
 * The main screen's bottom bar: home, game, (task), community, messages and mine, with the unread
 * badge on messages. select*Tab marks a tab and reports it as a click, so the page follows.
 */
public class MainTabBottomView extends LinearLayout implements View.OnClickListener {

    public interface TabSelectListener {
        void onMainTabClick();

        void onGameTabClick();

        void onMainTaskClick();

        void onGameCircleTabClick();

        void onMsgTabClick();

        void onMineTabClick();
    }

    /**
     * Each of these is found in R.layout.main_tab_bottom_view. The constructor assumes every id is
     * present.
     */
    private TextView mainTab;
    private TextView gameTab;
    private TextView taskTab;
    private TextView gameCircleTab;
    private TextView msgTab;
    private TextView mineTab;
    private TextView unreadText;
    private TabSelectListener listener;

    public MainTabBottomView(Context context) {
        this(context, null);
    }

    public MainTabBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.main_tab_bottom_view, this);
        mainTab = findViewById(R.id.tab_main);
        gameTab = findViewById(R.id.tab_game);
        taskTab = findViewById(R.id.tab_task);
        gameCircleTab = findViewById(R.id.tab_game_circle);
        msgTab = findViewById(R.id.tab_msg);
        mineTab = findViewById(R.id.tab_mine);
        unreadText = findViewById(R.id.tv_msg_unread);
        mainTab.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        gameCircleTab.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        // This only sets the selected state. No listener exists yet, so nothing is reported.
        markSelected(mainTab);
    }

    public void setTabClickCallback(TabSelectListener listener) {
        this.listener = listener;
    }

    public void hideMainTask() {
        // The view is hidden but remains in markSelected and onClick, so a direct onClick(taskTab)
        // would still select it.
        taskTab.setVisibility(GONE);
    }

    /**
     * Lays the tabs out and selects the one the app opens on; returns its page key.
     */
    public String applyTabOrder() {
        // This marks the main tab without calling onClick, so the listener is not notified. The
        // returned key is the fixed string "_Main".
        markSelected(mainTab);
        return "_Main";
    }

    public void selectMainTab() {
        // Calls onClick directly so that the listener runs the same page switch as a real tap.
        onClick(mainTab);
    }

    public void selectGameTab() {
        onClick(gameTab);
    }

    public void selectGameCircleTab() {
        onClick(gameCircleTab);
    }

    public void selectMsgTab() {
        onClick(msgTab);
    }

    public void selectMineTab() {
        onClick(mineTab);
    }

    /**
     * 0 hides the badge; above 99 shows "99+".
     */
    public void setUnreadCount(long count) {
        // Zero and negative counts both hide the badge. For example, 5 shows "5", 100 shows "99+",
        // and -1 hides it.
        if (count <= 0) {
            unreadText.setVisibility(GONE);
        } else {
            unreadText.setVisibility(VISIBLE);
            unreadText.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * Exactly the tab that matches by identity becomes selected. A view that is not one of the six
     * clears all six.
     */
    private void markSelected(View selected) {
        mainTab.setSelected(selected == mainTab);
        gameTab.setSelected(selected == gameTab);
        taskTab.setSelected(selected == taskTab);
        gameCircleTab.setSelected(selected == gameCircleTab);
        msgTab.setSelected(selected == msgTab);
        mineTab.setSelected(selected == mineTab);
    }

    @Override
    public void onClick(View v) {
        // The selection is marked before the null check, so the bar updates even when no listener
        // is set.
        markSelected(v);
        if (listener == null) {
            return;
        }
        // The tab is matched by reference. A view that matches none of the tabs is only marked,
        // and no callback fires.
        if (v == mainTab) {
            listener.onMainTabClick();
        } else if (v == gameTab) {
            listener.onGameTabClick();
        } else if (v == taskTab) {
            listener.onMainTaskClick();
        } else if (v == gameCircleTab) {
            listener.onGameCircleTabClick();
        } else if (v == msgTab) {
            listener.onMsgTabClick();
        } else if (v == mineTab) {
            listener.onMineTabClick();
        }
    }
}
