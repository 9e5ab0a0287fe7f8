/*
 * Builds the message tab: a two-page ViewPager holding the conversation list and the friends list,
 * with a MagicIndicator title strip above it and an optional entry icon for the intimate-friend
 * screen. The constructor inflates the layout, then initPagers fills the paired titles and pagers
 * lists and a key-to-pager map, and initIndicator wires the strip to the pager. Page changes reach
 * selectPager, which keeps currentKey on the visible child so that this pager's own show, hide and
 * pause calls can be passed down to its children.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.main.view.pager.sub.MainFriendsListPager;
import com.jallazo.busniess.main.view.pager.sub.MainNormalMsgPager;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.StatusBarUtil;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-消息
 */
public class MainMsgPager extends BasePager {
    /**
     * Kept so that later click handlers and child pagers can use the hosting activity after
     * construction.
     */
    private FragmentActivity activity;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private ArrayList<BasePager> pagers; //列表页面
    private List<String> titles; //分类标题
    /**
     * Maps a fixed string key to each child pager, and currentKey indexes into it to find the
     * visible child.
     */
    private HashMap<String, BasePager> pagerMap;
    private HomePagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private FrameLayout topFrame;
    private View topView;
    /**
     * Holds the pagerMap key of the child treated as visible; it starts as the conversation key
     * and changes in selectPager and initRoot.
     */
    private String currentKey;
    private MainNormalMsgPager msgPager;
    private MainFriendsListPager friendsPager;

    public MainMsgPager(FragmentActivity context) {
        super(context);
        initView(context);
    }

    private void initView(FragmentActivity context) {
        this.activity = context;
        // Inflates into this view, which is why the findViewById calls below find the layout's
        // children.
        inflate(context, R.layout.main_tab_msg_pager, this);
        topFrame = findViewById(R.id.ff_top);
        topView = findViewById(R.id.view_top);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);

        ImageView imageView = findViewById(R.id.iv_friend_enter);
        // The icon is shown, and an exposure is reported, only when PollingHelper enables the
        // feature; the click listener is attached either way but can only fire while the icon is
        // visible.
        if (PollingHelper.isIntimateFriendEnabled()) {
            imageView.setVisibility(View.VISIBLE);
            EventTracker.reportExposure("", "");
        } else {
            imageView.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.reportClick("", "1");
                IntimateFriendActivity.start(activity, UserSession.getAccid(), AccountManager.getInstance(activity).getHeadImage());
            }
        });

        // Fits the top view and insets the frame and indicator so the header content is not drawn
        // under the status bar.
        ScreenUtils.fitStatusBar(activity, topView);
        StatusBarUtil.applyInsets(topFrame);
        StatusBarUtil.applyInsets(magicIndicator);

        initPagers();
    }

    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        //消息
        titles.add("");
        msgPager = new MainNormalMsgPager(activity);
        pagers.add(msgPager);
        pagerMap.put("_MSG_CONVERSATION", msgPager);

        //好友
        titles.add("");
        friendsPager = new MainFriendsListPager(activity);
        pagers.add(friendsPager);
        pagerMap.put("_FRIENDS", friendsPager);

        // Titles and pagers are added in the same order, so a title's index in titles matches the
        // index of its page in pagers and in the adapter.
        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // With only two pages, a limit of 2 keeps both child pagers attached, so switching tabs
        // never destroys and rebuilds one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        //指示器
        initIndicator();
        // Set directly because the first page shown on attach does not pass through
        // onPageSelected, so selectPager never sets it for page 0.
        currentKey = "_MSG_CONVERSATION";
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(this.activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when titles is null, so the strip stays empty instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // A new title view is built for each index; index is final so the click listener
                // below switches to the page under this title.
                final SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(activity);
                simplePagerTitleView.setHasBottomSel(true);
                TextView titleTv = simplePagerTitleView.getTextView();
                titleTv.setText(titles.get(index));
                simplePagerTitleView.setMinimumWidth(DimenUtils.dp2px(65));
                simplePagerTitleView.setSelectedSize(DimenUtils.sp2px(23.0f));
                simplePagerTitleView.setNormalSize(DimenUtils.sp2px(17.0f));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.main_item_title_unselect));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.main_item_title_select));

                titleTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page switch happens first, so the tracking below never blocks
                        // navigation; the status check only picks which event to report, and each
                        // return just ends the handler.
                        viewPager.setCurrentItem(index);
                        if ("0".equals(AccountManager.getInstance(activity).getStatus())) {
                            if (index == 0) {
                                EventTracker.reportEvent("");
                                return;
                            } else if (index == 1) {
                                EventTracker.reportEvent("");
                                return;
                            }
                        }
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Both colors are transparent, so the line indicator takes up its place but is not
                // seen.
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 4));
                indicator.setLineWidth(DensityUtils.dip2px(context, 0));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);

        // Binds the strip to the pager and adds a listener; only page selection is handled, by
        // passing the new position to selectPager.
        MagicIndicatorHelper.bind(magicIndicator, this.viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 页面选中
     */
    private void selectPager(int pos) {
        // Hides the child under currentKey with onHidden(false), then scans the map by identity to
        // find the key of the newly selected pager, stores it and calls onShow(true). For example,
        // swiping to position 1 hides the conversation pager, matches the friends pager under its
        // key, and makes that key current.
        BasePager pager = pagers.get(pos);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onHidden(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager basePager = entry.getValue();
            // Reference comparison is enough because each child is put into the map exactly once;
            // break stops after the single match.
            if (pager == basePager) {
                currentKey = key;
                basePager.onShow(true);
                break;
            }
        }
    }

    @Override
    public void onShow(boolean refresh) {
        // Passes the show on to the current child only, so the hidden tab is not refreshed.
        super.onShow(refresh);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onShow(refresh);
        }
    }

    @Override
    public void onHidden(boolean refresh) {
        super.onHidden(refresh);
        // Passes the hide on to the current child with the same refresh flag this pager received.
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onHidden(refresh);
        }
    }

    public void initRoot() {
        // Returns to the conversation tab without animation, and does nothing when it is already
        // shown; currentKey is set before the jump.
        if (viewPager.getCurrentItem() != 0) {
            currentKey = "_MSG_CONVERSATION";
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike show and hide, pause is passed to every child, visible or not.
        for (BasePager basePager : pagers) {
            basePager.onPause();
        }
    }
}
