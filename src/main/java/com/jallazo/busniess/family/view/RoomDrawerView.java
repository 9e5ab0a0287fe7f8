/*
 * Hosts a drawer with a tab strip and a ViewPager of room list pages for a group. setGroupInfo()
 * builds the pages based on the group type: either a single game room page, or a game page plus a
 * CP room page. It feeds them to the pager adapter, then builds the tab navigator bound to the
 * pager. Selecting a page, by swipe or by tapping a tab, goes through selectPager(), which tells
 * the previous page it is hidden and the new one it is shown. setGroupInfo() must run before any
 * page is selected, because pagers and pagerMap are created there.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.family.view.pager.FamilyCpRoomListPager;
import com.jallazo.busniess.family.view.pager.FamilyGameRoomListPager;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.main.view.pager.BasePager;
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
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomDrawerView extends LinearLayout {

    private Context context;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<String> titles;
    private CommonNavigator commonNavigator;
    private HomePagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private FamilyGameRoomListPager gameRoomPager;
    private FamilyCpRoomListPager cpRoomPager;
    /**
     * Its order matches titles and the adapter positions, so selectPager() can index it with the
     * position the pager reports.
     */
    private ArrayList<BasePager> pagers;
    private ImageView closeButton;

    /**
     * Key into pagerMap for the page currently marked as shown. selectPager() uses it to send
     * onHidden() before switching.
     */
    private String currentKey;
    private HashMap<String, BasePager> pagerMap;

    public RoomDrawerView(Context context) {
        super(context);
        init(context);
    }

    public RoomDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_room_drawer, this);
        closeButton = (ImageView) findViewById(R.id.iv_drawer_close);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        onInitEmpty();

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the view sits in a GroupChatBaseActivity. In any other context
                // the close button does nothing.
                if (context instanceof GroupChatBaseActivity) {
                    ((GroupChatBaseActivity) context).onExtraInit();
                }
            }
        });
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        EventTracker.trackShow("");
        EventTracker.trackShow("");

        // Each call rebuilds titles, pagers, the adapter and the indicator from scratch, so a
        // second call replaces the earlier pages instead of adding to them.
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        if (TextUtils.equals("", groupInfo.getGroupType())) {//单个页面，游戏页面
            titles.add("");
            gameRoomPager = new FamilyGameRoomListPager(context);
            pagers.add(gameRoomPager);
            pagerMap.put("", gameRoomPager);
            pagerAdapter = new HomePagerAdapter(pagers, titles);
            // This method builds at most two pages, so a limit of 2 keeps all of them alive while
            // another is shown.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            // The indicator is built after titles are filled and the adapter is set, because its
            // navigator adapter reads titles for the tab count and labels.
            initIndicator();
            currentKey = "";
        } else {//两个页面，游戏和CP房间
            titles.add("");
            gameRoomPager = new FamilyGameRoomListPager(context);
            pagers.add(gameRoomPager);
            pagerMap.put("", gameRoomPager);

            titles.add("");
            cpRoomPager = new FamilyCpRoomListPager(context);
            pagers.add(cpRoomPager);
            pagerMap.put("", cpRoomPager);

            pagerAdapter = new HomePagerAdapter(pagers, titles);
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            initIndicator();
            currentKey = "";
            // Only the CP room page takes the family id here. The game page is configured for both
            // branches after the if.
            cpRoomPager.setFamilyId(groupInfo.getId());
        }
        // The second argument repeats the branch condition, so it is true exactly when the
        // single-page layout was built.
        gameRoomPager.setFamilyAndMode(groupInfo.getId(), TextUtils.equals("", groupInfo.getGroupType()));
    }

    private void onInitEmpty() {
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);// 调整item的Left。Right
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a count request before setGroupInfo() has created titles.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage titleView = new SimplePagerTitleViewForMessage(RoomDrawerView.this.context);
                TextView textView = titleView.getTextView();
                textView.setText(titles.get(index));
                // Each tab is at least 76dp wide. Its text grows from 14sp to 18sp and changes
                // from the 666666 to the 111111 colour when selected.
                titleView.setMinimumWidth(DimenUtils.dp2px(76));
                titleView.setSelectedSize(DimenUtils.sp2px(18.0F));
                titleView.setNormalSize(DimenUtils.sp2px(14.0F));
                titleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
                titleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
                // A tap only moves the pager. The page change listener bound below then runs
                // selectPager(), so show and hide callbacks follow both taps and swipes.
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                        // Clicks are tracked per tab index for the first two positions, which is
                        // the most tabs this view builds.
                        if (index == 0) {
                            EventTracker.trackClick("");
                        } else if (index == 1) {
                            EventTracker.trackClick("");
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a 12dp by 3dp line with rounded ends under the selected tab. Both colours
                // are black, and it accelerates on start and decelerates on end.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 3));
                indicator.setLineWidth(DensityUtils.dip2px(context, 12));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(RoomDrawerView.this.context.getResources().getColor(com.m7.imkfsdk.R.color.black),
                        RoomDrawerView.this.context.getResources().getColor(com.m7.imkfsdk.R.color.black));
                return indicator;
            }

        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // The helper links the indicator to the pager. Of the three callbacks, only onPageSelected
        // does any work here.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Runs before the show tracking, so the page callbacks fire first for every
                // selection.
                selectPager(i);
                if (i == 0) {
                    EventTracker.trackShow("");
                } else if (i == 1) {
                    EventTracker.trackShow("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Hides the current page first. It then finds the map key whose value is the same object as
     * the selected pager and marks that page shown. The loop compares references, not equals(),
     * and stops at the first match.
     */
    private void selectPager(int position) {
        BasePager pager = pagers.get(position);
        // containsKey keeps a currentKey with no page in the map from causing a call on null.
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onHidden(false);
        }
        for (String key : pagerMap.keySet()) {
            if (pager == pagerMap.get(key)) {
                currentKey = key;
                pagerMap.get(key).onShow(true);
                break;
            }
        }
    }

    protected long lastTimestamp = 0;
}
