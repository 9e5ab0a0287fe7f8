/*
 * A family screen with two tabs: a ViewPager holding a CP room list pager and a game room list
 * pager, with a MagicIndicator title strip whose labels come from the shared titles list.
 * Construction inflates the layout, finds the views, builds both pagers and the adapter, and only
 * then builds the navigator and binds it to the ViewPager. Each page change goes from the
 * ViewPager listener into selectPager, which hides the pager recorded under currentKey, finds the
 * new one in pagerMap and records its key. The host passes in lifecycle and visibility through the
 * public methods, and setFamilyGroup sends the group id to both pagers.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.pager.sub.MainCPRoomListPager;
import com.jallazo.busniess.main.view.pager.sub.MainGameRoomListPager;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyRoomView extends RelativeLayout {

    /**
     * Host activity taken from the constructor context. It is passed to each pager and used to
     * build the navigator and the title views.
     */
    private FragmentActivity activity;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * Screen width in pixels, read once in findViews. Each tab title's minimum width is derived
     * from it.
     */
    private int screenWidth;

    /**
     * Tab labels read by navigatorAdapter and handed to the pager adapter. switchToRecommend
     * refills this same list object, so both adapters see the new contents.
     */
    private List<String> titles;
    /**
     * Pagers in page order, so an index here equals the ViewPager position passed to selectPager.
     */
    private ArrayList<BasePager> pagers;
    private HomePagerAdapter pagerAdapter;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;

    /**
     * Maps a key to each of the same two pager instances held in pagers. The lifecycle methods use
     * it to find the current pager.
     */
    private HashMap<String, BasePager> pagerMap;
    /**
     * Key in pagerMap of the pager treated as current. It starts at the CP pager's key.
     */
    private String currentKey;
    /**
     * Becomes true on the first family group change and is not reset by this view.
     */
    private boolean inRecommendMode;

    private MainCPRoomListPager cpRoomListPager;
    private MainGameRoomListPager gameRoomListPager;

    public FamilyRoomView(Context context) {
        super(context);
        init(context);
    }

    public FamilyRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The cast requires a FragmentActivity context. Any other Context makes construction throw
        // ClassCastException.
        activity = (FragmentActivity) context;
        // Inflates into this layout, so findViews can look up the children directly.
        inflate(context, R.layout.family_room_pager, this);
        findViews();
        // Must run after findViews, because initPagers sets the adapter on viewPager and binds
        // magicIndicator.
        initPagers();
    }

    /**
     * 查找控件
     */
    private void findViews() {
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        screenWidth = ScreenUtils.getScreenWidth(activity);
    }

    /**
     * cp和游戏两个房间列表Pager
     */
    private void initPagers() {
        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        // cp房间列表
        String name = "";
        // titles and pagers are filled in the same order and must stay index-aligned: entry 0 is
        // the CP list and entry 1 is the game list.
        titles.add(name);
        // Kept in a field so setFamilyGroup and switchToRecommend can reach this pager without
        // indexing into pagers.
        cpRoomListPager = new MainCPRoomListPager(activity, "3");
        pagers.add(cpRoomListPager);
        pagerMap.put("", cpRoomListPager);

        // 游戏房间列表
        name = "";
        titles.add(name);
        gameRoomListPager = new MainGameRoomListPager(activity, "4");
        pagers.add(gameRoomListPager);
        // The two map keys must differ. A repeated key would overwrite the CP pager, and
        // selectPager would then never find it.
        pagerMap.put("_GAME", gameRoomListPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // A limit of 2 covers both pages, so neither pager's view is torn down while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // The navigator is built after the adapter is set, so the bind attaches to a ViewPager
        // that already has its pages.
        initNavigator();

        // Marks the first page as current without calling onShow on it.
        currentKey = "";
    }

    /**
     * Gives the group id to both pagers. On a group change it first puts both into recommend mode,
     * so their new types and titles are in place before the id arrives.
     */
    public void setFamilyGroup(String familyGroupId, boolean isFamilyGroupChange) {
        if (isFamilyGroupChange) {
            switchToRecommend();
        }
        cpRoomListPager.setFamilyGroupId(familyGroupId);
        gameRoomListPager.setFamilyGroupId(familyGroupId);
    }

    /**
     * 切换推荐房间模式
     */
    private void switchToRecommend() {
        inRecommendMode = true;
        // Titles are rebuilt in place with two entries, so the page count stays 2. The pagers are
        // not replaced; they only get new recommend types.
        titles.clear();
        String name = "";
        titles.add(name);
        name = "";
        titles.add(name);
        cpRoomListPager.setRecommendType("5");
        gameRoomListPager.setRecommendType("6");
        // pagerAdapter holds this same titles list. The navigator adapter needs its own
        // notification to rebuild its title views.
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化头部导航
     */
    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        // The pivot sets where the selected title sits when the strip scrolls. Adjust mode is off,
        // so titles keep their measured width instead of sharing the row equally.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp2px(27));

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero tabs if the list is null; otherwise there is one tab per title.
                return null == titles ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleViewForMessage = new SimplePagerTitleViewForMessage(activity);
                TextView simpleTitleView = simplePagerTitleViewForMessage.getTextView();
                simpleTitleView.setText(titles.get(index));

                // Half the screen less 16dp, so each of the two tabs takes about half the row.
                // Example: a 1080px screen at density 3 gives 540 - 48 = 492px.
                simplePagerTitleViewForMessage.setMinimumWidth(screenWidth / 2 - DimenUtils.dp2px(16));
                // Selected and normal sizes are both 16sp, so selecting a tab changes only its
                // color.
                simplePagerTitleViewForMessage.setSelectedSize(DimenUtils.sp2px(16.0f));
                simplePagerTitleViewForMessage.setNormalSize(DimenUtils.sp2px(16.0f));
                simplePagerTitleViewForMessage.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
                simplePagerTitleViewForMessage.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
                simpleTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view. A tap moves the ViewPager to that
                        // page, which then fires onPageSelected and reaches selectPager.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleViewForMessage;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 4));// 线的高度
                // The line is 16dp wide and 4dp tall with 3dp corners, in one color at both ends.
                // The separate start and end interpolators make the line's two edges move at
                // different speeds during a swipe.
                indicator.setLineWidth(DensityUtils.dip2px(context, 16));// 线的宽度
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));// 圆角
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FFDA4C),
                        activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FFDA4C));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Only onPageSelected does work here; every page change is routed through selectPager.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPager(position);
            }
        });

    }

    /**
     * 选中某个pager
     *
     * @param index
     */
    private void selectPager(int index) {
        // Gets the pager by ViewPager position, hides the pager recorded as current, then finds
        // the new pager's map entry and shows it. Reselecting the same page hides it and then
        // shows it again.
        BasePager pager = pagers.get(index);

        // 取消上一个pager的选中状态
        if (pagerMap.containsKey(currentKey)) {
            BasePager previousPager =
                    pagerMap.get(currentKey);
            previousPager.onHidden(false);
        }

        // 选中当前pager
        Set<Map.Entry<String, BasePager>> set = pagerMap.entrySet();
        Iterator<Map.Entry<String, BasePager>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasePager> entry = iterator.next();
            String key = entry.getKey();
            BasePager value = entry.getValue();
            // Compares by reference, so the entry found holds the exact instance from pagers.
            if (pager == value) {
                currentKey = key;
                value.onShow(true);
                break;
            }
        }

    }

    /**
     * Sends resume or pause only to the current pager; the other pager gets no call.
     */
    public void setCurrentPagerActive(boolean isActive) {
        if (pagerMap.containsKey(currentKey)) {
            BasePager currentPager = pagerMap.get(currentKey);
            if (isActive) currentPager.onResume(); else currentPager.onPause();
        }
    }

    /**
     * Sends visibility only to the current pager, and passes false to onShow, whereas selectPager
     * passes true.
     */
    public void setCurrentPagerUserVisible(boolean userVisible) {
        if (pagerMap.containsKey(currentKey)) {
            BasePager currentPager = pagerMap.get(currentKey);
            if (userVisible) currentPager.onShow(false); else currentPager.onHidden(false);
        }
    }

    /**
     * Calls onResume on every pager in page order, whichever one is current.
     */
    public void refreshPagers() {
        Iterator<BasePager> iterator = pagers.iterator();
        while (iterator.hasNext()) {
            BasePager next = iterator.next();
            next.onResume();
        }
    }

}
