/*
 * Builds the home tab page: a ViewPager of one or two room-list pagers under a scrollable title
 * strip, plus entry buttons for the wedding hall, custom room creation, user search, the CP list
 * and a red packet. The constructor inflates the layout, binds views, builds the pagers from a
 * gender check and a remote tab-order config, then wires click and app-bar offset listeners. A
 * string key in pagerMap tracks the current child, and page selection, onShow and onHidden use it
 * to pass visibility to that child. Each onShow may refresh a live white list, which is shared
 * with the create-room screen and both child pagers.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.StatusBarUtil;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.main.dialog.LiveRoomChecker;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.activity.SearchUserActivity;
import com.jallazo.busniess.main.view.pager.sub.MainNewCPRoomListPager;
import com.jallazo.busniess.main.view.pager.sub.MainNewGameRoomListPager;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.theme.SkinManager;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pause and destroy go to every child pager in the pagers list, while show and hide go only to the
 * child named by currentPagerKey.
 */
public class MainTabPager extends BasePager {
    private FrameLayout topFrameLayout;
    private ImageView topBgImage;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private View topView;
    private SVGAImageView weddingEntranceView;
    private TextView createRoomButton;
    private ImageView userSearchIcon;
    private ImageView cpListIcon;
    private SVGAImageView redPacketView;
    private FragmentActivity hostActivity;
    private List<String> tabTitles;
    private ArrayList<BasePager> pagers;
    /**
     * Maps the keys "_CP" and "_GAME" to their pagers. It is the only link from a ViewPager
     * position back to a key, used by selectPager and scrollToCurrentPager.
     */
    private HashMap<String, BasePager> pagerMap;
    private HomePagerAdapter pagerAdapter;
    private MainNewCPRoomListPager cpRoomListPager;
    private MainNewGameRoomListPager gameRoomListPager;
    /**
     * Last header fraction seen for each tab, kept per tab so that onShow can re-apply the value
     * of whichever tab is current.
     */
    private float cpHeaderOffset;
    private float gameHeaderOffset;
    /**
     * Key of the visible child. It may stay null while the config is parsed, and it is set to
     * "_CP" before the first scroll if nothing else chose it.
     */
    private String currentPagerKey;
    /**
     * Timestamp in milliseconds of the last white-list request. Starting at zero makes the first
     * onShow always request.
     */
    protected long lastWhiteListRefreshTime = 0L;
    /**
     * One list instance that is cleared and refilled in place, so the create-room click handler
     * always passes the latest contents.
     */
    private ArrayList<String> liveWhiteList = new ArrayList<>();

    public MainTabPager(FragmentActivity context) {
        super(context);
        init(context);
    }

    /**
     * hostActivity must be assigned before bindViews and initPagers, which both use it. initPagers
     * must run before the offset listeners are attached, because it creates the pagers they are
     * attached to.
     */
    private void init(FragmentActivity activity) {
        hostActivity = activity;
        inflate(activity, R.layout.main_tab_pager, this);
        bindViews();
        initPagers();
        weddingEntranceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Navigator.openH5(hostActivity, ApiUrls.WEDDING_HALL_URL);
                EventTracker.reportClick("100000815");
            }
        });
        createRoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCustomRoomActivity.start(hostActivity, liveWhiteList);
                EventTracker.reportClick("100000013");
            }
        });

        EventTracker.reportShow("100000615");
        userSearchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.start(hostActivity, SearchUserActivity.class);
                EventTracker.reportClick("100000615");
            }
        });
        cpListIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Navigator.openH5(hostActivity, ApiUrls.CP_LIST_URL);
                EventTracker.reportClick("100000359");
            }
        });
        redPacketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("100000471");
                // An empty room id counts as "nothing to enter" and shows a fixed toast instead of
                // opening a room.
                LiveRoomChecker.checkLiveRoom(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String roomId) {
                        if (!TextUtils.isEmpty(roomId)) {
                            ChatRoomAudioActivity.enterRoomSimple(AppContext.getContext(), roomId, 28);
                        } else {
                            MessageToast.showMessage("暂无房间开播或操作过快，请稍后再试~");
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors without a message are dropped silently.
                        if (!TextUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                });
            }
        });
        createRoomButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.create_room_icon, 0, 0);
        createRoomButton.setCompoundDrawablePadding(0);

        if (PollingHelper.isEnabled()){
            EventTracker.reportShow("100000359");
            cpListIcon.setVisibility(View.VISIBLE);
        }

        // The red-packet request only happens once, at construction, and only when this config
        // switch is true. Later shows only hide the packet, never re-query it.
        if (ConfigManager.getInstance().getBoolean("polling_min_red_switch", Boolean.valueOf(false))){
            checkNewSisterRedPacket();
        }

        // Only the pagers created by initPagers get a listener. A null field means that tab type
        // was not configured.
        if (cpRoomListPager != null) {
            cpHeaderOffset = 0f;
            cpRoomListPager.setOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // The header fraction is the distance the app bar has scrolled, divided by
                    // 38dp. For example, a top of -19dp gives |−19/38| = 0.5, and a top of -76dp
                    // gives 2.0, so the value can exceed 1.
                    float height = DimenUtils.dp(38);
                    float alpha = Math.abs(appBarLayout.getTop()/height);
                    // The stored offset updates only on change, so repeated callbacks with the
                    // same top do not re-run onHeaderOffsetChanged.
                    if (cpHeaderOffset != alpha) {
                        onHeaderOffsetChanged(alpha);
                        cpHeaderOffset = alpha;
                    }
                }
            });
        }
        if (gameRoomListPager != null) {
            gameHeaderOffset = 0f;
            gameRoomListPager.setOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    float height = DimenUtils.dp(38);
                    float alpha = Math.abs(appBarLayout.getTop()/height);
                    if (gameHeaderOffset != alpha) {
                        onHeaderOffsetChanged(alpha);
                        gameHeaderOffset = alpha;
                    }
                }
            });
        }
        updateTopBackground();
    }
    private void onHeaderOffsetChanged(float alpha) {
        // Skips the work when the search icon already has this alpha.
        if (alpha == userSearchIcon.getAlpha()) {
            return;
        }
        if (alpha > 1f) {

        } else if (alpha == 1f) {

        } else {

        }
    }
    /**
     * With a skin, the top image comes from the skin folder and takes three fifths of the screen
     * height (2400 px gives 2400*3/5 = 1440, multiplied before dividing). Without a skin, a
     * bundled drawable is used at a fixed 188dp.
     */
    private void updateTopBackground() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        if (SkinManager.getInstance().isSkinApplied()) {
            topBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WocPrefs.getString3("polling_app_skin_top_color", "");
            ImageUtils.loadImageWithOptions(hostActivity, topBgImage, SkinManager.getInstance().getSkinPath() + "skin_main_top_bg.png", true, 0, null, false);
            int screenHeight = ScreenUtils.getScreenHeight((Context) hostActivity);
            params.height = screenHeight * 3 / 5;
        } else {
            topBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            topBgImage.setImageResource(R.drawable.main_page_list_bg);
            params.height = DimenUtils.dp(188);
        }
    }
    /**
     * Every control in the top bar gets status-bar top padding so it sits below the status bar.
     */
    private void bindViews() {
        topFrameLayout = (FrameLayout) findViewById(R.id.ff_top);
        topBgImage = (ImageView) findViewById(R.id.iv_cp_top_bg);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        weddingEntranceView = (SVGAImageView) findViewById(R.id.iv_wedding_hall_entrance);
        createRoomButton = (TextView) findViewById(R.id.tv_create_custom_room);
        userSearchIcon = (ImageView) findViewById(R.id.iv_user_search);
        cpListIcon = (ImageView) findViewById(R.id.im_cp_list);
        redPacketView = (SVGAImageView) findViewById(R.id.iv_new_sister_red_packet);
        ScreenUtils.applyStatusBarPadding(hostActivity, topView);
        findViewById(R.id.rl_cp_pager).setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        StatusBarUtil.applyTopPadding(topFrameLayout);
        StatusBarUtil.applyTopPadding(magicIndicator);
        StatusBarUtil.applyTopPadding(createRoomButton);
        StatusBarUtil.applyTopPadding(userSearchIcon);
        StatusBarUtil.applyTopPadding(cpListIcon);
        StatusBarUtil.applyTopPadding(redPacketView);
    }

    /**
     * Only gender "0" reads the tab-order config, shaped like {"info":[{"name","tabType","seq"}]}.
     * A tabType of "1" adds the CP pager, "2" adds the game pager, any other type is skipped, and
     * a seq of "1" marks the tab to open first.
     */
    private void initPagers() {
        tabTitles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        boolean dataParsedSuccess = false;
        // Any other gender, including a null one, gets the single CP tab.
        if ("0".equals(AccountManager.getInstance(hostActivity).getGender())) {
            try {
                String orderJson = ConfigManager.getInstance().getString("polling_main_tab_order", "");
                if (!TextUtils.isEmpty(orderJson)) {
                    JSONObject jsonObject = new JSONObject(orderJson);
                    JSONArray jsonArray = jsonObject.getJSONArray("info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemInfo = jsonArray.optJSONObject(i);
                        if (itemInfo != null) {
                            String name = itemInfo.optString("name");
                            String type = itemInfo.optString("tabType");
                            String seq = itemInfo.optString("seq");
                            // A second entry with the same tabType adds another title and pager,
                            // but the map and the field keep only the last pager created.
                            if (TextUtils.equals("1", type)) {
                                tabTitles.add(name);
                                cpRoomListPager = new MainNewCPRoomListPager(hostActivity, "1");
                                cpRoomListPager.setFirstLoad(true);
                                pagers.add(cpRoomListPager);
                                pagerMap.put("_CP", cpRoomListPager);
                                if (TextUtils.equals("1", seq)) {
                                    currentPagerKey = "_CP";
                                }
                            } else if (TextUtils.equals("2", type)) {
                                tabTitles.add(name);
                                gameRoomListPager = new MainNewGameRoomListPager(hostActivity, "2");
                                pagers.add(gameRoomListPager);
                                pagerMap.put("_GAME", gameRoomListPager);
                                if (TextUtils.equals("1", seq)) {
                                    currentPagerKey = "_GAME";
                                }
                            }
                        }
                    }
                    // Counts as parsed only if at least one known tab was added. An empty config,
                    // an unknown type or an exception falls through to the fallback below.
                    if (!pagers.isEmpty()) {
                        dataParsedSuccess = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears any partly built lists before the fallback, so a failure in the middle of
            // parsing never leaves mixed tabs.
            if (!dataParsedSuccess) {
                tabTitles.clear();
                pagers.clear();
                pagerMap.clear();

                tabTitles.add("找玩伴");
                cpRoomListPager = new MainNewCPRoomListPager(hostActivity, "1");
                cpRoomListPager.setFirstLoad(true);
                pagers.add(cpRoomListPager);
                pagerMap.put("_CP", cpRoomListPager);
                currentPagerKey = "_CP";
            }
        } else {
            tabTitles.add("找玩伴");
            cpRoomListPager = new MainNewCPRoomListPager(hostActivity, "1");
            cpRoomListPager.setFirstLoad(true);
            pagers.add(cpRoomListPager);
            pagerMap.put("_CP", cpRoomListPager);
            currentPagerKey = "_CP";
        }
        pagerAdapter = new HomePagerAdapter(pagers, tabTitles);
        // A limit of 2 keeps both possible tabs alive when switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The indicator must be built after the adapter is set, since it binds to this viewPager.
        initIndicator();
        // When the config gives no seq "1", the CP tab becomes the default. If only a game tab
        // exists, "_CP" is not in the map and the pager stays at position 0.
        if (TextUtils.isEmpty(currentPagerKey)) {
            currentPagerKey = "_CP";
        }
        scrollToCurrentPager();
    }

    /**
     * Sets up a non-adjusting, scrollable title strip whose titles grow from 17sp to 23sp when
     * selected. Selection events from the strip binding go to selectPager.
     */
    private void initIndicator() {
        commonNavigator = new CommonNavigator(hostActivity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while the titles list has not been created yet.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(hostActivity);
                simplePagerTitleView.setHasBottomSel(true);
                TextView textView = simplePagerTitleView.getTextView();
                textView.setText(tabTitles.get(index));
                simplePagerTitleView.setMinimumWidth(DimenUtils.dp(65));
                simplePagerTitleView.setSelectedSize(DimenUtils.sp(23.0f));
                simplePagerTitleView.setNormalSize(DimenUtils.sp(17.0f));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_item_title_unselect));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.main_item_title_select));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so each title jumps to its own page.
                        // Clicks are tracked only for gender "0" and only for the first two
                        // positions.
                        viewPager.setCurrentItem(index);
                        if ("0".equals(AccountManager.getInstance(hostActivity).getGender())) {
                            if (index == 0) {
                                EventTracker.reportClick("100000003");
                            } else if (index == 1) {
                                EventTracker.reportClick("100000005");
                            }
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Both indicator colours are set to the transparent resource.
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 4));
                indicator.setLineWidth(DensityUtils.dip2px(context, 0));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(hostActivity.getResources().getColor(com.m7.imkfsdk.R.color.transparent), hostActivity.getResources().getColor(com.m7.imkfsdk.R.color.transparent));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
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
     * The wedding entrance shows whenever the config string contains "1" anywhere. For example,
     * "1" and "10" both show it, while "" and "0" hide it.
     */
    public void initRoot() {
        if (ConfigManager.getInstance().getString("wedding_mode_switch", "").contains("1")) {
            weddingEntranceView.setVisibility(View.VISIBLE);
            h.b(weddingEntranceView, "wedding_hall_entrance.svga");
            EventTracker.reportShow("100000815");
        } else {
            weddingEntranceView.setVisibility(View.GONE);
        }
    }
    /**
     * Showing the packet hands the view and its .svga asset name to h.b. Hiding it also stores
     * false under key_is_show_mini_red_packet, which the hide in hideRedPacketIfIneligible does
     * not.
     */
    public void setRedPacketVisible(boolean visible) {
        if (visible) {
            redPacketView.setVisibility(VISIBLE);
            h.b(redPacketView, "mini_float_red_packet.svga");
        } else {
            redPacketView.setVisibility(View.GONE);
            WocPrefs.putBoolean2("key_is_show_mini_red_packet", Boolean.valueOf(false));
        }
    }

    /**
     * Hides the old child first, then finds the new child's key by an identity match over the map.
     * If the pager at this position is not in the map, the key stays the same and no child
     * receives onShow.
     */
    private void selectPager(int pagerPosition) {
        BasePager basePager = pagers.get(pagerPosition);
        if (pagerMap.containsKey(currentPagerKey)) {
            BasePager oldPager = pagerMap.get(currentPagerKey);
            oldPager.onHidden(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager value = entry.getValue();
            if (basePager == value) {
                currentPagerKey = key;
                value.onShow(true);
                break;
            }
        }
    }
    /**
     * Jumps to the current key's page without animation. Nothing happens if the key has no pager
     * or that pager is not in the list.
     */
    private void scrollToCurrentPager() {
        int currentPagerPosition = -1;
        if (pagerMap.containsKey(currentPagerKey)) {
            BasePager basePager = pagerMap.get(currentPagerKey);
            currentPagerPosition = pagers.indexOf(basePager);
        }
        if (currentPagerPosition != -1) {
            viewPager.setCurrentItem(currentPagerPosition, false);
        }
    }
    @Override
    public void onShow(boolean isVisibleToUser) {
        super.onShow(isVisibleToUser);
        // Re-applies the stored header fraction of the current tab, since the other tab may have
        // changed the shared top bar.
        if (pagerMap.containsKey(currentPagerKey)) {
            pagerMap.get(currentPagerKey).onShow(isVisibleToUser);
            if ("_CP".equals(currentPagerKey)) {
                onHeaderOffsetChanged(cpHeaderOffset);
            } else if ("_GAME".equals(currentPagerKey)) {
                onHeaderOffsetChanged(gameHeaderOffset);
            }
        }
        // refresh the live white list at most every five minutes
        if (System.currentTimeMillis() - lastWhiteListRefreshTime >= 300 * 1000L) {
            // The time is stored before the request is sent, so a failed request still waits the
            // full interval before the next try.
            lastWhiteListRefreshTime = System.currentTimeMillis();
            requestLiveWhiteList();
        }
        // Runs before the exposure report, so a packet hidden here is not reported as shown.
        hideRedPacketIfIneligible();
        if (redPacketView.getVisibility() == View.VISIBLE) {
            EventTracker.reportShow("100000471");
        }
    }
    @Override
    public void onHidden(boolean isVisibleToUser) {
        super.onHidden(isVisibleToUser);
        if (pagerMap.containsKey(currentPagerKey)) {
            pagerMap.get(currentPagerKey).onHidden(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All children are paused, not only the current one, since the offscreen limit keeps both
        // alive.
        for (BasePager pager : pagers) {
            pager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BasePager pager : pagers) {
            pager.onDestroy();
        }
    }

    /**
     * A non-empty result fills the list and shows the create-room button, while an empty one hides
     * it. In both cases the list is saved as JSON under key_live_white_list and pushed to each
     * existing child pager.
     */
    private void requestLiveWhiteList() {
        MainRoomApi.loadRoomTabs(new MainRoomApi.RoomTabCallback() {
            @Override
            public void onSuccess(List<String> tabs) {
                liveWhiteList.clear();
                if (tabs.size() > 0) {
                    liveWhiteList.addAll(tabs);
                    createRoomButton.setVisibility(View.VISIBLE);
                    EventTracker.reportShow("100000013");
                } else {
                    createRoomButton.setVisibility(View.GONE);
                }
                WocPrefs.putString2("key_live_white_list",JsonUtils.toJson(liveWhiteList));
                if (cpRoomListPager != null) {
                    cpRoomListPager.updateWhiteList(liveWhiteList);
                }
                if (gameRoomListPager != null) {
                    gameRoomListPager.updateWhiteList(liveWhiteList);
                }
            }

            // On error the previous list, saved value and button visibility are kept.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Requests only for a user whose info exists, with isNewSister true and isCpWhiteList false.
     * The packet appears only when the response code is the string "200" and data.show equals 1,
     * and that also stores true under key_is_show_mini_red_packet.
     */
    private void checkNewSisterRedPacket() {
        if (AccountManager.getInstance(AppContext.getContext()).getUserInfo() != null && AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister() &&
                !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList()){
            HashMap<String,String> params = new HashMap<>();
            // The request body is an empty parameter map.
            HttpClient.post(ApiUrls.MINI_RED_PACKET_URL, params, new HttpCallback() {
                @Override
                public void onResponse(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.optString("code");
                        String msg = jsonObject.optString("msg");
                        if ("200".equals(code)) {
                            JSONObject objData = jsonObject.optJSONObject("data");
                            int show = objData.optInt("show");
                            if (show ==1){
                                WocPrefs.putBoolean2("key_is_show_mini_red_packet", Boolean.valueOf(true));
                                setRedPacketVisible(true);
                                EventTracker.reportShow("100000471");
                            }
                        }
                    } catch (Exception e) {
                        // A malformed response is logged and the packet stays as it was.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hides a visible packet once the user info is missing, or isNewSister is false, or
     * isCpWhiteList is true. The stored flag is left unchanged.
     */
    private void hideRedPacketIfIneligible() {
        if (redPacketView.getVisibility() == View.VISIBLE
            && (AccountManager.getInstance(AppContext.getContext()).getUserInfo() == null
                    || !AccountManager.getInstance(AppContext.getContext()).getUserInfo().isNewSister()
                    || AccountManager.getInstance(AppContext.getContext()).getUserInfo().isCpWhiteList())) {
            redPacketView.setVisibility(GONE);
        }
    }
}
