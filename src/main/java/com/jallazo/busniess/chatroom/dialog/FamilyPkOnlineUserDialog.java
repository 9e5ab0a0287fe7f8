/*
 * Bottom-sheet dialog holding up to three FamilyPkOnlineUserPager tabs: one untagged tab, then one
 * tab for each non-empty user name. setData is the entry point. It builds one pager per title and
 * hands pagers and titles to a HomePagerAdapter. It then wires a CommonNavigator title strip to
 * the ViewPager, picks the starting tab from the given name and shows the dialog. Page changes go
 * through selectPage, which uses the shared selectedKey to hide the old pager and show the new
 * one. updateTabTitle later rewrites labels with counts, and pagers can close the dialog through
 * dismissListener.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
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
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家族PK在线用户弹窗
 */
public class FamilyPkOnlineUserDialog extends BaseDialog {

    /**
     * The constructor's context, cast once; it owns every pager and title view created later.
     */
    private FragmentActivity activity;

    private RelativeLayout bodyLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    /**
     * List positions match ViewPager positions, because each pager is appended in the same loop
     * step that gives it the key PAGE_TAB_<position> in pagerMap.
     */
    private ArrayList<BasePager> pagers = new ArrayList<>();
    private HashMap<String, BasePager> pagerMap = new HashMap<>();
    private HomePagerAdapter pagerAdapter;

    private CommonNavigator navigator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * The navigator adapter reads this field on every call, so replacing or editing the list
     * changes what the title strip shows after notifyDataSetChanged.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Key in pagerMap of the pager currently shown; selectPage uses it to find the pager to hide.
     */
    private String selectedKey;

    private String ownerId;
    /**
     * Fixed to "1" by setData and passed unchanged to every pager.
     */
    private String pageType;

    private String selectedName;
    private String firstTag;
    private String firstUser;
    private String secondTag;
    private String secondUser;

    public FamilyPkOnlineUserDialog(Context context) {
        this(context, R.style.defaultDialogTheme);
    }

    /**
     * The view is inflated here, so setData can be called straight after construction.
     */
    public FamilyPkOnlineUserDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {

        // Precondition: the context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        activity = (FragmentActivity) context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_family_pk_online_user, null);

        bodyLayout = view.findViewById(R.id.rl_body_view);
        viewPager = view.findViewById(R.id.view_page);
        magicIndicator = view.findViewById(R.id.magic_indicator);

        setContentView(view);

        initWindow();

        int radius = DimenUtils.dp(30);
        int color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_201F3D);
        // Radii are x/y pairs in GradientDrawable corner order, so only the top-left and top-right
        // corners get 30dp rounding and the bottom edge stays square against the screen.
        float[] radiusArr = {radius, radius, radius, radius, 0, 0, 0, 0};
        GradientDrawable shape = DrawableUtils.createGradient(color, radiusArr, 255);

        bodyLayout.setBackground(shape);
    }

    private void initWindow() {
        Window dialogWindow = getWindow();

        // Sheet layout: pinned to the bottom, full width, fixed 540dp height. The transparent
        // window background lets the rounded body show, and it slides in with AnimBottom.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DimenUtils.dp(540);

        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
    }

    /**
     * Returns early without showing anything when ownerId is empty. Otherwise it stores the
     * arguments, builds tabs and pagers, selects a tab and calls show().
     */
    public void setData(String ownerId, String selectedName, String firstTag, String secondTag, String firstUser, String secondUser) {

        if (TextUtils.isEmpty(ownerId)) {
            return;
        }

        this.ownerId = ownerId;
        this.selectedName = selectedName;

        this.firstTag = firstTag;
        this.firstUser = firstUser;

        this.secondTag = secondTag;
        this.secondUser = secondUser;

        pageType = "1";

        tabTitles = new ArrayList();

        // Position 0 always exists and starts with an empty label; updateTabTitle fills it later.
        tabTitles.add("");

        if (!TextUtils.isEmpty(firstUser)) {

            // Names longer than 4 characters keep their first 3 plus "...", e.g. "abcdef" becomes
            // "abc...". A 4-character name stays as it is.
            if (firstUser.length() > 4) {
                firstUser = firstUser.substring(0, 3) + "...";
            }

            // The field keeps the shortened name, so updateTabTitle builds labels such as
            // "abc...(12)" from it.
            this.firstUser = firstUser;

            tabTitles.add(firstUser);
        }
        if (!TextUtils.isEmpty(secondUser)) {

            if (secondUser.length() > 4) {
                secondUser = secondUser.substring(0, 3) + "...";
            }

            this.secondUser = secondUser;

            tabTitles.add(secondUser);
        }

        String currentTag = "";

        for (int i = 0; i < tabTitles.size(); i++) {

            // Position 1 is given firstTag, position 2 secondTag, and position 0 an empty tag.
            if (i == 1) {
                currentTag = firstTag;
            } else if (i == 2) {
                currentTag = secondTag;
            } else {
                currentTag = "";
            }

            // Each pager gets dismissListener so it can close this dialog, plus a back reference
            // to the dialog.
            FamilyPkOnlineUserPager pager = new FamilyPkOnlineUserPager(activity, this.ownerId, currentTag, pageType, dismissListener);
            pager.setFamilyPkOnlineUserDialog(this);

            pagers.add(pager);
            pagerMap.put("PAGE_TAB_" + i, pager);
        }

        pagerAdapter = new HomePagerAdapter(pagers, tabTitles);

        viewPager.setAdapter(pagerAdapter);

        // Must run after tabTitles is filled, because the navigator adapter's count and labels
        // come from it.
        initIndicator();

        // A name equal to firstTag opens tab 1 and one equal to secondTag opens tab 2; anything
        // else, including null, opens tab 0. selectedKey is set to match so selectPage can hide
        // this pager later.
        if (TextUtils.equals(selectedName, firstTag)) {
            selectedKey = "PAGE_TAB_1";
            viewPager.setCurrentItem(1);

        } else if (TextUtils.equals(selectedName, secondTag)) {
            selectedKey = "PAGE_TAB_2";
            viewPager.setCurrentItem(2);
        } else {
            selectedKey = "PAGE_TAB_0";
            viewPager.setCurrentItem(0);
        }

        show();
    }

    /**
     * Maps source to a tab: firstTag gives 1, secondTag gives 2, and any other value gives 0. It
     * then writes a count label into that tab.
     */
    public void updateTabTitle(String source, String num) {
        int index = 0;

        if (TextUtils.equals(source, firstTag)) {
            index = 1;
        } else if (TextUtils.equals(source, secondTag)) {
            index = 2;
        }

        // Guards against tabs that were never created, e.g. index 2 when only one user name was
        // given.
        if (index >= 0 && index < tabTitles.size()) {
            if (index == 0) {
                // The navigator is refreshed only when the label actually changes, which avoids
                // rebuilding the title views on repeated identical counts.
                if (!TextUtils.equals(tabTitles.get(0), num + ")")) {
                    tabTitles.set(0, num + ")");
                    navigatorAdapter.notifyDataSetChanged();
                }
            } else if (index == 1) {

                // With firstUser "abc..." and num "12" the label becomes "abc...(12)".
                String mTitle = firstUser + "(" + num + ")";

                if (!TextUtils.equals(tabTitles.get(1), mTitle)) {
                    tabTitles.set(1, mTitle);
                    navigatorAdapter.notifyDataSetChanged();
                }
            } else if (index == 2) {

                String mTitle = secondUser + "(" + num + ")";

                if (!TextUtils.equals(tabTitles.get(2), mTitle)) {
                    tabTitles.set(2, mTitle);
                    navigatorAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Builds the scrollable title strip over tabTitles and binds it to viewPager, routing page
     * selection to selectPage.
     */
    private void initIndicator() {

        navigator = new CommonNavigator(activity);

        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setmAdjustWap(false);
        navigator.setItemRightInterval(0);
        navigator.setmAdjustWapHeight(DimenUtils.dp(27));

        navigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list yields zero tabs instead of throwing.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {


                int itemWidth = (ScreenUtils.getScreenWidth((Context) mContext) - DimenUtils.dp(32)) / tabTitles.size();

                SimplePagerTitleViewForMessage messageTitleView = new SimplePagerTitleViewForMessage(activity);

                TextView refChatTv = messageTitleView.getTextView();

                // Each title has 20dp left padding, a minimum width of 70dp, and text that grows
                // from 14sp to 15sp when its tab is selected.
                refChatTv.setPadding(DimenUtils.dp(20), 0, 0, 0);

                refChatTv.setText(tabTitles.get(index));

                messageTitleView.setMinimumWidth(DimenUtils.dp(70));

                messageTitleView.setSelectedSize(DimenUtils.sp(15.0F));
                messageTitleView.setNormalSize(DimenUtils.sp(14.0F));

                //未选择时的字体颜色
                messageTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_767E9E));
                //选择时的字体颜色
                messageTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));

                // Tapping a title moves the pager. The bound page listener then calls selectPage,
                // so the click does not switch pagers itself.
                refChatTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return messageTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(DensityUtils.dp2px(context, 2));
                indicator.setLineWidth(DensityUtils.dp2px(context, 0));
                indicator.setRoundRadius(DensityUtils.dp2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both colors are transparent and the line width is 0, so no indicator line is
                // visible; only title color and size mark the selected tab.
                indicator.setColors(activity.getResources().getColor(com.m7.imkfsdk.R.color.transparent), activity.getResources().getColor(com.m7.imkfsdk.R.color.transparent));


                return indicator;
            }

        };

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        // Keeps the indicator in step with swipes and delivers every page selection to selectPage.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Calls onHidden(false) on the previously selected pager. It then finds the map key of the
     * pager now at position by reference, records it as selectedKey and calls onShow(true) on that
     * pager.
     */
    private void selectPage(int position) {
        BasePager currentPager = pagers.get(position);
        if (pagerMap.containsKey(selectedKey)) {
            pagerMap.get(selectedKey).onHidden(false);
        }
        for (Map.Entry<String, BasePager> item : pagerMap.entrySet()) {
            String key = item.getKey();
            BasePager pager = item.getValue();
            // Reference comparison is enough because the list and the map hold the same pager
            // instances.
            if (currentPager == pager) {
                selectedKey = key;
                pager.onShow(true);
                break;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setData hands it to the pagers. The isShowing check makes a repeated dismissal request do
     * nothing.
     */
    private LowerSeatApplyDialog.DismissListener dismissListener = new LowerSeatApplyDialog.DismissListener() {
        @Override
        public void onDismiss() {
            if (isShowing()) {
                dismiss();
            }
        }
    };
}
