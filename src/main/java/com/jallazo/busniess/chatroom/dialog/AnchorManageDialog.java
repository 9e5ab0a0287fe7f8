/*
 * Builds a bottom-anchored dialog of fixed height that hosts a tabbed pager whose only page is a
 * ForbiddenListPager. Construction runs a fixed chain. initView inflates the layout and sizes the
 * window. initPagers fills the parallel pagers and titles lists and the key-to-pager map, then
 * installs the adapter. initNavigator builds the tab strip from titles and binds it to the
 * ViewPager. Page changes flow from the ViewPager listener into selectPage, which uses the map and
 * the static currentKey to hide the old page and show the new one. setSearchKeyword forwards a
 * value straight to the forbidden-list page.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.dialog.page.ForbiddenListPager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.viewpager.FixBugViewPager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnchorManageDialog extends BaseDialog {

    /**
     * Key in pagerMap of the page currently shown; being static, every instance of this dialog
     * shares and overwrites the same value.
     */
    private static String currentKey;
    /**
     * Maps a string key to each pager instance; selectPage recovers a page's key by comparing the
     * map's values by identity.
     */
    private HashMap<String, BasePager> pagerMap;
    private ForbiddenListPager forbiddenListPager;
    private CommonNavigator navigator;
    /**
     * Collects every title view the navigator adapter creates; an entry is appended on each
     * getTitleView call and none are removed.
     */
    private List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private FixBugViewPager viewPager;
    /**
     * titles and pagers are parallel lists: index i of each describes the same tab, and both feed
     * the adapter and the navigator.
     */
    private List<String> titles;
    private ArrayList<BasePager> pagers;
    private HomePagerAdapter pagerAdapter;


    public AnchorManageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Runs after super so that setContentView and getWindow act on this dialog; it also builds
        // the pagers and the navigator.
        initView(context);
    }

    public AnchorManageDialog(Context context) {
        this(context, R.style.WeslyDialog_Half);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_manage, null);
        magicIndicator = mView.findViewById(R.id.magic_indicator);
        viewPager = (FixBugViewPager) mView.findViewById(R.id.fbvp_anchor_manage);
        setContentView(mView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is fixed at 440dp converted to pixels, while the width fills the screen and
        // the gravity pins the dialog to the bottom.
        params.height = DimenUtils.dp2px(440);
        window.setAttributes(params);
        // Called only after viewPager has been found, because initPagers installs the adapter on
        // it.
        initPagers();
    }

    private void initPagers() {
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        titles = new ArrayList<>();

        titles.add(ResourceUtils.getString(R.string.forbidden_list));
        forbiddenListPager = new ForbiddenListPager(getContext());
        pagers.add(forbiddenListPager);
        // Registered under the same key later assigned to currentKey, so the first selectPage call
        // can find and hide this page.
        pagerMap.put("forbidden_list", forbiddenListPager);

        pagerAdapter = new HomePagerAdapter(pagers, titles);
        // Keeps one page on each side of the current one alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        // Set before the navigator is wired so the forbidden-list page counts as the current page
        // from the start.
        currentKey = "forbidden_list";
        // Must follow filling titles, because the navigator adapter's getCount and getTitleView
        // read that list.
        initNavigator();
    }

    public void setSearchKeyword(String keyword){
        // Passes the keyword unchanged to setRoomId on the forbidden-list page.
        forbiddenListPager.setRoomId(keyword);
    }

    private void initNavigator() {
        navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setItemRightInterval(DimenUtils.dp2px(15));
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero tabs while titles is still null.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(getContext());
                TextView contentView = simplePagerTitleView.getTextView();
                contentView.setText(titles.get(position));
                // Selected and normal size and color are identical, so bold text is the only
                // visible change when a tab is selected.
                simplePagerTitleView.setSelectedSize(DimenUtils.sp2px(16f));
                simplePagerTitleView.setSelectedTextBold(true);
                simplePagerTitleView.setNormalSize(DimenUtils.sp2px(16f));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                // Clicking a title moves the ViewPager to that tab's position, which fires
                // onPageSelected and so selectPage.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Links the indicator to the pager; only page selections are acted on below, and scroll
        // callbacks are ignored.
        MagicIndicatorHelper.bind(magicIndicator, viewPager,
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }
                    @Override
                    public void onPageSelected(int posititon) {
                        selectPage(posititon);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
    }

    /**
     * Hides the page stored under currentKey, then scans the map for the entry whose value is the
     * same object as pagers.get(position), records its key in currentKey and shows that page. With
     * the single forbidden-list tab, selecting position 0 hides that page with onHidden(false) and
     * then shows it again with onShow(true). If no entry matches, the old page stays hidden and
     * currentKey keeps its value.
     */
    private void selectPage(int position) {
        // pagers.get throws IndexOutOfBoundsException for a position outside the list.
        BasePager basePager = pagers.get(position);
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onHidden(false);
        }
        Iterator iterator = pagerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasePager> entry = (Map.Entry) iterator.next();
            String key = entry.getKey();
            BasePager page = entry.getValue();
            // This is reference equality: the pager taken from the list must be the very instance
            // stored in the map.
            if (basePager == page) {
                currentKey = key;
                page.onShow(true);
                return;
            }
        }
    }
}
