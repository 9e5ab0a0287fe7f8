/*
 * Builds the gift panel: a ViewPager of gift tab pagers with a title indicator, a banner strip, a
 * top area for choosing recipients, and a bottom bar with balances, a quantity picker and the give
 * button. The tabs are gift, diamond, seat and backpack, and the seat tab is left out during KTV
 * live. The currentTab key is the shared state that decides which tab pager every getter, setter
 * and deduction branch talks to. The tab pagers report back through onSuccess and onFailure, which
 * refresh the banner and button state. A give click runs onGivingClick, then sendGift, then
 * checkAndDeduct, which checks the price, updates the shown balances and local counts, and finally
 * calls GiftMenuListener.onGiftSent. The pager observes EventBus from construction until onPause,
 * for balance and upgrade-gift events.
 */
package com.jallazo.busniess.gift.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.adapter.GiftContainerPageAdapter;
import com.jallazo.busniess.gift.dialog.BlindBoxGiftDialog;
import com.jallazo.busniess.gift.entity.BlindBoxGiftInfo;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.entity.Privilege;
import com.jallazo.busniess.gift.listener.CpGiftTabListener;
import com.jallazo.busniess.gift.listener.GiftRequestCallback;
import com.jallazo.busniess.gift.listener.GiftSelectListener;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.pager.GiftBackPackTabPager;
import com.jallazo.busniess.gift.pager.GiftCpTabPager;
import com.jallazo.busniess.gift.pager.GiftDiamondTabPager;
import com.jallazo.busniess.gift.pager.GiftTabPager;
import com.jallazo.busniess.gift.resource.GiftSendHelper;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.busniess.gift.suit.bean.SuitInfo;
import com.jallazo.busniess.gift.suit.view.SuitGiftBannerView;
import com.jallazo.busniess.gift.upgrade.UpgradeGiftManager;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean2;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean;
import com.jallazo.busniess.gift.view.ChatRoomSeatGiftUserView;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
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
import com.jallazo.lib.common.utils.NetworkUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 各tablayout widget管理
 */
public class GiftTabWidgetPager extends BasePager implements View.OnClickListener, GiftRequestCallback, Observer {
    /**
     * Index-aligned with tabTitles and with the ViewPager page index. The same instances are also
     * values in tabPagers, and onTabSelected matches them by identity.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();//礼物tab对应的页面集合
    /**
     * Maps tab keys ("_gift", "_diamond_gift", "_cp_gift", "_backpack_gift") to pagers. "_cp_gift"
     * exists only when the seat tab was built, so lookups by that key return null in KTV live.
     */
    private HashMap<String, BasePager> tabPagers;                    //礼物tab
    /**
     * Filled in initPagers in the same order as pagers, so title index N always belongs to page N.
     */
    private List<String> tabTitles;                                 //礼物tab标题文案
    /**
     * Each title view the navigator adapter creates in getTitleView is appended here.
     */
    private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();//礼物tab标题

    private RelativeLayout bannerLayout;    //顶部banner
    private ImageView bannerImage;          //顶部banner背景
    private LinearLayout topUserLayout;      //头像列表 显示礼物赠送用户
    private RelativeLayout giftLayout;    //礼物各个tab的父布局
    private MagicIndicator magicIndicator;   //礼物tab切换布局
    private ViewPager viewPager;                                    //礼物tab对应页面切换

    private GiftTabPager giftTabPager;    //礼物列表布局
    private GiftDiamondTabPager diamondTabPager;  //钻石礼物列表布局
    private GiftCpTabPager cpTabPager;        //座位礼物列表布局
    private GiftBackPackTabPager backPackTabPager;     //包裹礼物列表布局
    private GiftNumPopup giftNumPopup;     //礼物数量列表的popup

    private View giftNumLayout;                          //赠送礼物数量布局
    private ImageView giftNumArrow;                     //赠送礼物数量布局旁边的上三角箭头
    /**
     * 个人资产布局
     */
    private TextView moneyText;        //余额
    private TextView goApplyText;      //充值入口
    private TextView giftGoldText;         //金币
    private TextView giftDiamondText;         //钻石
    private ImageView giftShadow;              //各tab切换的时候，透明背景

    private RelativeLayout giftActionLayout;         //赠送按钮，个人资产布局的父布局

    /**
     * 赠送按钮相关布局
     */
    private TextView givingButton;             //赠送按钮
    private ProgressBar senderLoading;    //赠送按钮右侧的加载菊花
    private TextView giftNumText;           //礼物数量选择布局
    /**
     * Host that displays the upgrade-gift overlay and supplies its slide-in and slide-out
     * animations. Call sites null-check it before showing the overlay.
     */
    private final GiftDisplayPanelWidget displayPanelWidget;

    /**
     * Read only by getChargeScene for sources 3 and 4, where the value 1 selects the other pair of
     * scene codes.
     */
    private int topViewType;                      //顶部头像布局切换
    private LinearLayout upgradeGiftBannerInfo;  //Upgrade Gift Banner Info
    private TextView upgradeGiftDescText;      //Upgrade Gift Banner info statement
    private TextView upgradeGiftProgressText;         //Upgrade Gift Banner info progress

    private SuitGiftBannerView suitBannerView;

    private UpgradeGiftPagerWidget upgradeGiftWidget;           //升级礼物布局
    /**
     * Fixed at construction. Drives the colour scheme in initSourceStyle, the charge scene codes,
     * click tracking and the wedding order branch (value 9).
     */
    private int source;                         //当前礼物面板source
    /**
     * When true, the visibility helpers force the give button and quantity controls INVISIBLE
     * whatever argument they get, and onFailure stops after refreshing the banner.
     */
    private boolean hideGiveButton = false;
    /**
     * Set when the exchange button of the diamond dialog is pressed; the dialog's dismiss listener
     * skips its close tracking while it is true.
     */
    private boolean diamondExchangeClicked = false;                  //钻石兑换，不发送点击关闭统计

    /**
     * Stored by setRoomInfo; -1 until that call.
     */
    private int roomWorkType = -1;
    private String groupType;
    private String roomId;
    private String ownerId;
    private String groupId;
    private String hostId;
    /**
     * Key of the selected tab. It starts at "_gift" to match ViewPager item 0 and is changed only
     * by onTabSelected.
     */
    private String currentTab;                    //当前礼物相关tab
    /**
     * Gift id whose banner was last shown or hidden; an empty value means no gift. It lets
     * updateGiftBanner skip reloading and re-animating the banner for the same gift.
     */
    private String currentBannerGiftId = "";

    /**
     * Holds at most one entry, because setReceiveUser clears the list before adding.
     */
    private final List<GiftTextInfo> receiveUsers = new ArrayList<>();
    /**
     * One-shot flag set when leaving for diamond exchange; refreshBalanceIfNeeded consumes it to
     * reload balances on return.
     */
    private boolean returnFromDiamondExchange = false;                     //从钻石兑换界面返回
    private GiftMenuListener giftMenuListener;     //礼物面板主动触发回调
    private LoadingDialog loadingDialog;

    /**
     * source must be assigned before init(), because initPagers passes it into each tab pager and
     * initSourceStyle switches on it.
     */
    public GiftTabWidgetPager(Context context, int source, GiftDisplayPanelWidget displayPanelWidget) {
        super(context);
        this.source = source;
        this.displayPanelWidget = displayPanelWidget;
        init();
    }

    /**
     * Order matters: views must be found before the pagers are bound to viewPager and
     * magicIndicator. The page change listener is added after the adapter is set. initSourceStyle
     * runs last because it calls setGiftSource on pagers created in initPagers.
     */
    private void init() {
        inflate(getContext(), R.layout.gift_dialog_widget_layout, this);
        findViews();
        initPagers();
        initListeners();
        initSourceStyle();
    }

    private void findViews() {
        bannerLayout = findViewById(R.id.fl_banner);
        bannerImage = findViewById(R.id.iv_gift_banner);
        topUserLayout = findViewById(R.id.ll_top_user);
        giftLayout = findViewById(R.id.rl_gift);

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_content_id);

        giftNumLayout = findViewById(R.id.layoutRight);
        givingButton = findViewById(R.id.btnGiving);//赠送

        senderLoading = findViewById(R.id.pb_sender_loading);
        giftNumText = findViewById(R.id.gift_num_text);

        moneyText = findViewById(R.id.tvMoney);
        goApplyText = findViewById(R.id.tvGoApply);
        giftGoldText = findViewById(R.id.tvGiftGold);
        giftDiamondText = findViewById(R.id.tvGiftDiamond);
        giftShadow = findViewById(R.id.iv_gift_shadow);
        giftActionLayout = findViewById(R.id.rl_hs);

        giftNumArrow = findViewById(R.id.select_gift_num_image);

        upgradeGiftBannerInfo = findViewById(R.id.ll_upgrade_gift_banner_info);
        upgradeGiftDescText = findViewById(R.id.tv_upgrade_gift_dec);
        upgradeGiftProgressText = findViewById(R.id.tv_upgrade_gift_level_progress);
        initUpgradeBannerInfo();
        initSuitBanner();
        giftNumText.setOnClickListener(this);
        givingButton.setOnClickListener(this);
        goApplyText.setOnClickListener(this);
        giftGoldText.setOnClickListener(this);
        giftDiamondText.setOnClickListener(this);
        // The only registration with EventBus in this class; update() receives the events and
        // onPause removes the registration.
        EventBus.getInstance().addObserver(this);
    }

    private void initSuitBanner() {
        suitBannerView = findViewById(R.id.suit_banner_view);
        suitBannerView.setTabWidgetPager(this);
        suitBannerView.setSendGiftListener(new SuitGiftBannerView.SendGiftListener() {
            @Override
            public void onSendGift(GiftEntity entity) {
                // The count is taken before the empty-recipient check on purpose. For seat sources
                // with nothing selected, getGiftUserNumber clears receiveUsers, so the check that
                // follows sees the cleared list and stops the send.
                int userNum = getGiftUserNumber();
                if (hasNoReceiveUser()) {
                    MessageToast.showMessage(ResourceUtils.getString(R.string.im_sender_no_user));
                    return;
                }
                sendGift(entity, userNum);
            }

            @Override
            public void onInsufficientBalance(GiftEntity entity) {
                // Routes to the diamond exchange dialog for diamond gifts and to the charge flow
                // for others.
                handleBalanceNotEnough(entity);
            }
        });
    }

    private void initUpgradeBannerInfo() {
        upgradeGiftProgressText.setBackground(DrawableUtils.createBorderDrawable(0xFF2A2950, DimenUtils.toPx(19), DimenUtils.toPx(0.5f), 0x33CEDEFF));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upgradeGiftBannerInfo.getLayoutParams();
        // Margins are fixed fractions of screen width (59/375 and 37/375) using integer division;
        // on a 1080px wide screen that is 169px at the start and 106px at the end.
        layoutParams.setMarginStart(ScreenUtils.getScreenWidth(AppContext.getContext()) * 59 / 375);
        layoutParams.setMarginEnd(ScreenUtils.getScreenWidth(AppContext.getContext()) * 37 / 375);
        upgradeGiftBannerInfo.setLayoutParams(layoutParams);
    }

    public void setCurrentGiftPackId(String currentGiftPackId) {
        // Only the plain gift tab receives the pack id; the other tab pagers are untouched.
        giftTabPager.setCurrentGiftPackId(currentGiftPackId);
    }

    public void refreshBackPack() {
        backPackTabPager.refresh();
    }

    /**
     * 设置房间类型并上报统计
     *
     * @param groupType 1|2
     */
    public void setGroupType(String groupType) {
        // Any value other than "1" or "2" is stored without tracking.
        this.groupType = groupType;
        if (TextUtils.equals("1", groupType)) {
            EventTracker.track("");
        } else if (TextUtils.equals("2", groupType)) {
            EventTracker.track("");
        }
    }

    public void updateBackPackInfo(String groupType, String groupName, String roomOwnerId, String roomOwnerNick) {
        // Passes room details to the backpack tab only; the other tabs do not receive them.
        backPackTabPager.updateInfo(groupType, groupName, roomOwnerId, roomOwnerNick);
    }


    /**
     * roomId is later used as the key for LiveRoomManager.getLiveInfo in getChargeScene and in the
     * wedding order branch.
     */
    public void setRoomInfo(String groupId, String roomId, int roomWorkType) {
        this.groupId = groupId;
        this.roomId = roomId;
        this.roomWorkType = roomWorkType;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getCurrentPage() {
        return currentTab;
    }

    /**
     * With seatGift true the panel grows to 367dp and a seat picker is added; with false the
     * picker is removed and the height returns to the gift_panel_height dimension. Height is
     * changed by writing into the existing LayoutParams.
     */
    public void showSeatGiftUsers(boolean seatGift, String roomId) {
        if (seatGift) {
            giftLayout.getLayoutParams().height = DimenUtils.toPx(367);

            // Guards on the child count only, so if a group member view already occupies the slot,
            // no seat picker is added and the existing view stays.
            if (topUserLayout.getChildCount() <= 0) {
                ChatRoomSeatGiftUserView chatRoomSeatGiftUserView = new ChatRoomSeatGiftUserView(getContext(), false);
                chatRoomSeatGiftUserView.bindSeats(roomId, true);
                // The picker calls back to ask whether the seat tab is active, comparing
                // currentTab at call time rather than at creation.
                chatRoomSeatGiftUserView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                    @Override
                    public boolean isCpTab() {
                        return TextUtils.equals(currentTab, "_cp_gift");
                    }
                });
                topUserLayout.addView(chatRoomSeatGiftUserView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    /**
     * Same layout rules as showSeatGiftUsers, but fills the top slot with a group member picker
     * bound to the current groupId and groupType.
     */
    public void showGroupMembers(boolean show) {
        if (show) {
            giftLayout.getLayoutParams().height = DimenUtils.toPx(367);

            // As with the seat picker, an existing child of any type blocks adding this view.
            if (topUserLayout.getChildCount() <= 0) {
                SelectGiftMemberView groupMemberView = new SelectGiftMemberView(getContext(), false);
                groupMemberView.setGroupInfo(groupId, groupType);
                groupMemberView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                    @Override
                    public boolean isCpTab() {
                        return TextUtils.equals(currentTab, "_cp_gift");
                    }
                });
                topUserLayout.addView(groupMemberView);
            }
        } else {
            if (topUserLayout.getChildCount() > 0) {
                topUserLayout.removeAllViews();
            }
            giftLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.gift_panel_height);
        }
    }

    public void bindGroupMembers(String groupId, String groupType) {
        // Only the first child is inspected, since the top slot holds at most one picker; a seat
        // picker or an empty slot makes this a no-op.
        View childAt = topUserLayout.getChildAt(0);
        if (childAt instanceof SelectGiftMemberView) {
            ((SelectGiftMemberView) childAt).setGroupInfo(groupId, groupType);
        }
    }

    private void initPageChangeListener() {
        /**
         * 关联tab切换和viewpager
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tapping a title also lands here, because the title click calls setCurrentItem.
                onTabSelected(i);

                if (TextUtils.equals(currentTab, "_backpack_gift")) {
                    EventTracker.trackClick("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Finds the tab key of the page by reference equality; if no entry matches, currentTab keeps
     * its old value. It then clears the loading state, re-runs onFailure as a full refresh of
     * banner and button state for the new tab, and notifies the new tab that it is visible.
     */
    private void onTabSelected(int i) {
        BasePager basePager = pagers.get(i);
        for (Map.Entry<String, BasePager> pagerEntry : tabPagers.entrySet()) {
            String typeId = pagerEntry.getKey();
            if (basePager == pagerEntry.getValue()) {
                this.currentTab = typeId;
                break;
            }
        }
        resetGivingButton();
        // Used as a refresh rather than an error path: it re-evaluates the banner, emptiness and
        // give state for the selected tab.
        onFailure(currentTab);
        onCurrentPagerShow(true);
    }

    public View getBanner() {
        return bannerLayout;
    }

    /**
     * 初始化各tab 的pager
     */
    private void initPagers() {
        // Tabs are appended in a fixed order, but the seat tab is conditional. For example, during
        // KTV live the backpack tab sits at index 2 instead of 3, which is why lookups go through
        // tabPagers instead of fixed indices.
        tabTitles = new ArrayList<>();
        tabPagers = new HashMap<>();
        // ----------礼物----------
        tabTitles.add("");
        giftTabPager = new GiftTabPager(getContext(), source);
        // Each tab pager reports load results through this class's GiftRequestCallback methods,
        // and selection changes through the item listener that refreshes the banner.
        giftTabPager.setOnGiftChangeListener(this);
        giftTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateGiftBanner(giftEntity);
            }
        });
        pagers.add(giftTabPager);
        tabPagers.put("_gift", giftTabPager);
        // ----------钻石礼物----------
        tabTitles.add("");
        diamondTabPager = new GiftDiamondTabPager(getContext(), source);
        diamondTabPager.setOnGiftChangeListener(this);
        diamondTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateGiftBanner(giftEntity);
            }
        });
        pagers.add(diamondTabPager);
        tabPagers.put("_diamond_gift", diamondTabPager);
        // ----------座位礼物----------
        if (!LiveRoomManager.getInstance().isCurrentKtvLive()) {
            tabTitles.add("");
            cpTabPager = new GiftCpTabPager(getContext(), source);
            cpTabPager.setOnGiftChangeListener(this);
            cpTabPager.setItemClickListener(new GiftSelectListener() {
                @Override
                public void onGiftSelected(GiftEntity giftEntity) {
                    updateGiftBanner(giftEntity);
                }
            });
            pagers.add(cpTabPager);
            tabPagers.put("_cp_gift", cpTabPager);
        }
        // ----------包裹礼物----------
        tabTitles.add("");
        backPackTabPager = new GiftBackPackTabPager(getContext(), source);
        backPackTabPager.setOnGiftChangeListener(this);
        backPackTabPager.setItemClickListener(new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftEntity giftEntity) {
                updateGiftBanner(giftEntity);
            }
        });
        pagers.add(backPackTabPager);
        tabPagers.put("_backpack_gift", backPackTabPager);

        // Matches the ViewPager's initial item 0, which is the plain gift tab, without waiting for
        // onPageSelected.
        currentTab = "_gift";
        // The indicator reads tabTitles for its count, so it is set up after all titles are added;
        // MagicIndicatorHelper.bind then keeps it in step with the ViewPager.
        initIndicator();
        // 添加礼物列表到viewpager
        GiftContainerPageAdapter giftPagerAdapter = new GiftContainerPageAdapter(pagers);
        viewPager.setAdapter(giftPagerAdapter);
        // 拉取配置后根据金币开关显示金币
        GiftApi.loadGiftCoinConfig(new SingleCallback() {
            @Override
            public void onCallback(Object o) {
                onResult((Boolean) o);
            }

            public void onResult(Boolean result) {
                String coinUse = AppPrefs.getString("key_gift_coin_use", "");
                giftGoldText.setVisibility(TextUtils.equals("1", coinUse) ? VISIBLE : GONE);
            }
        });
        // Shows cached balances at once and starts a remote refresh, as in updateBalance(true).
        refreshBalance();
    }

    private void initListeners() {
        initPageChangeListener();
    }

    public void refreshBalanceIfNeeded() {
        // Refreshes only once after returning from diamond exchange, then clears the flag so later
        // calls do nothing.
        if (returnFromDiamondExchange) {
            refreshBalance();
            returnFromDiamondExchange = false;
        }
    }

    public void refreshBalance() {
        updateBalance(true);
    }

    public void onPanelShow() {
        // Passing false means adjustWeddingLayout is not run here, unlike a tab switch.
        onCurrentPagerShow(false);
        // Panel tracking fires only for source 1 while the give button is not hidden.
        if (!hideGiveButton && source == 1) {
            EventTracker.track("");
            EventTracker.track("");
            EventTracker.track("");
        }
    }

    /**
     * With showtext true, cached values from UserBalance are shown at once and then replaced when
     * the refresh callback delivers price and coin; the diamond count is re-read from the
     * singleton rather than taken from the callback. With false, only cached values are shown.
     */
    public void updateBalance(boolean showtext) {
        if (showtext) {
            moneyText.setText(String.valueOf(UserBalance.getInstance().getGold()));
            giftGoldText.setText(String.valueOf(UserBalance.getInstance().getGiftCoin()));
            giftDiamondText.setText(String.valueOf(UserBalance.getInstance().getPkd()));
            UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
                @Override
                public void onBalanceUpdated(double money, int price, int coin) {
                    moneyText.setText(String.valueOf(price));
                    giftGoldText.setText(String.valueOf(coin)); //设置礼物币的显示
                    giftDiamondText.setText(String.valueOf(UserBalance.getInstance().getPkd())); //设置钻石的显示
                }
            });
        } else {
            giftGoldText.setText(String.valueOf(UserBalance.getInstance().getGiftCoin()));//设置礼物币的显示
            moneyText.setText(String.valueOf(UserBalance.getInstance().getGold()));//设置余额的显示
            giftDiamondText.setText(String.valueOf(UserBalance.getInstance().getPkd())); //设置钻石的显示
        }
    }

    /**
     * Must be set before a charge is triggered to affect the scene code for sources 3 and 4.
     */
    public void setTopViewType(int type) {
        topViewType = type;
    }

    public void refreshSeatUsers() {
        // Only a seat picker is refreshed; a group member picker in the slot is left alone.
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View childAt = topUserLayout.getChildAt(0);
            if (childAt instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) childAt).refreshSeats();
            }
        }
    }

    /**
     * 赠送按钮从加载恢复成为初始状态
     */
    public void resetGivingButton() {
        if (senderLoading.getVisibility() == VISIBLE) {
            senderLoading.setVisibility(GONE);
        }

        if (StringUtils.isEmpty(givingButton.getText().toString())) {
            givingButton.setText(getContext().getString(R.string.gift_str_giving));
        }
    }

    /**
     * 是否选中麦上所有人
     *
     * @return
     */
    public boolean isSelectAllSeats() {
        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View childAt = topUserLayout.getChildAt(0);
            if (childAt instanceof ChatRoomSeatGiftUserView) {
                return ((ChatRoomSeatGiftUserView) childAt).isAllSelected();
            }
        }
        return false;
    }

    public void refreshGiveState() {
        updateGiveState();
    }

    /**
     * Titles are laid out without adjust mode, with 8dp spacing between items. Text colours and
     * indicator colours follow GiftTypes.isTypeOne(source), giving a dark-on-light or
     * light-on-dark scheme.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setItemRightInterval(DimenUtils.toPx(8));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(getContext());
                simplePagerTitleView.getTextView().setText(tabTitles.get(index));
                simplePagerTitleView.setSelectedSize(DimenUtils.toSp(14.0f));
                simplePagerTitleView.setNormalSize(DimenUtils.toSp(14.0f));

                if (GiftTypes.isTypeOne(getSource())) {
                    simplePagerTitleView.setNormalColor(0xFF999999);
                    simplePagerTitleView.setSelectedColor(0xFF333333);
                } else {
                    simplePagerTitleView.setNormalColor(0x80CEDEFF);
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#CEDEFF"));
                }
                simplePagerTitleView.setSelectedTextBold(true);
                // index is captured per title, so a tap jumps straight to that page and triggers
                // onPageSelected.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                // Each created title view is appended here, so the list grows every time the
                // navigator rebuilds its titles.
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(context, 3));
                indicator.setLineWidth(DensityUtils.dp2px(context, 10));
                indicator.setRoundRadius(DensityUtils.dp2px(context, 2));
                indicator.setYOffset(4f);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                if (GiftTypes.isTypeOne(getSource())) {
                    indicator.setColors(0xFF333333, 0xFF333333);
                } else {
                    indicator.setColors(Color.parseColor("#CEDEFF"), Color.parseColor("#CEDEFF"));
                }
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 更新金币
     */
    public void setTextMoney(int gold) {
        // Despite the method name, this writes to the gift-coin text view, not moneyText.
        giftGoldText.setText(String.valueOf(gold));
    }

    /**
     * 展示指定tab
     *
     * @param tabName 控制展示哪个tab
     */
    public void showTab(String tabName) {
        // Empty names, unknown keys and "_cp_gift" when the seat tab was not built all leave the
        // pager where it is. On a match, the gift tab pager is also reset to its first item,
        // whatever tab was requested.
        if (!StringUtils.isEmpty(tabName)) {
            BasePager pager = tabPagers.get(tabName);
            int index = -1;
            if (pager != null) {
                index = pagers.indexOf(pager);
            }
            if (index >= 0) {
                viewPager.setCurrentItem(index);
                giftTabPager.setCurrentItem(0);
            }
        }
    }

    /**
     * 礼物banner背景处理
     *
     * @param entity
     */
    private void updateGiftBanner(GiftEntity entity) {
        String giftBannerUrl = "";
        if (entity != null) {
            if (entity.isSuitGift()) {//首先显示套装礼物banner
                giftBannerUrl = entity.getSuitGiftConf().getBanner();
            }
            if (StringUtils.isEmpty(giftBannerUrl)) {//再显示普通礼物banner
                giftBannerUrl = entity.getGiftBannerPic();
            }
            if (!TextUtils.isEmpty(giftBannerUrl)) { //礼物banner存在时
                //同一礼物不重复加载图片和播放动画
                if (!TextUtils.equals(entity.getGiftId(), currentBannerGiftId)) {
                    bannerImage.setVisibility(VISIBLE);
                    int ax = ScreenUtils.getScreenWidth(getContext());
                    // The banner slides in from half the screen width (540px on a 1080px screen)
                    // to 40dp left of its rest position over 200ms while fading in over 100ms,
                    // then moves back to 0 over another 200ms.
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(bannerLayout, "translationX", ax / 2f, -DimenUtils.toPx(40));
                    animator1.setDuration(200);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(bannerLayout, "translationX", -DimenUtils.toPx(40), 0);
                    animator2.setDuration(200);

                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(bannerLayout, "alpha", 0.0f, 1.0f);
                    animator3.setDuration(100);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animator1).with(animator3).before(animator2);
                    // A null interpolator on an AnimatorSet gives linear timing to all child
                    // animators.
                    animatorSet.setInterpolator(null);
                    animatorSet.start();

                    ImageUtils.loadImageFitCenter(getContext(), bannerImage, giftBannerUrl);

                    //更新升级礼物banner数据
                    updateUpgradeBanner(entity, false);

                    //更新套装礼物信息
                    updateSuitBanner(entity);
                    // The listener captures this entity. Upgrade gifts open the upgrade overlay,
                    // suit gifts do nothing, and other gifts open their banner link only when one
                    // is set.
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (entity.isUpgradeGift()) {
                                showUpgradeGiftWidget(entity);
                            } else if (entity.isSuitGift()) {
                                //套装礼物点击不跳转
                            } else {
                                if (!TextUtils.isEmpty(entity.getGiftBannerUrl())) {
                                    H5Navigator.openH5(getContext(), entity.getGiftBannerUrl());
                                }
                            }
                        }
                    });
                }
            } else {
                upgradeGiftBannerInfo.setVisibility(GONE);
                bannerImage.setVisibility(GONE);
                suitBannerView.setVisibility(GONE);//套装礼物
            }
            // Set even when no banner was shown, so the same gift without a banner is not
            // re-checked for animation.
            currentBannerGiftId = entity.getGiftId();
        } else {
            upgradeGiftBannerInfo.setVisibility(GONE);
            bannerImage.setVisibility(GONE);
            suitBannerView.setVisibility(GONE);//套装礼物
            currentBannerGiftId = "";
        }
    }

    private void updateSuitBanner(GiftEntity entity) {
        // The suit view is shown exactly when a suit configuration exists and is bound to both
        // that configuration and the entity.
        SuitInfo suitGiftConf = entity.getSuitGiftConf();
        if (suitGiftConf == null) {
            suitBannerView.setVisibility(GONE);
        } else {
            suitBannerView.setVisibility(VISIBLE);
            suitBannerView.setData(suitGiftConf, entity);
        }
    }

    /**
     * 升级礼物界面
     */
    private void showUpgradeGiftWidget(GiftEntity entity) {
        // A new overlay is built on every call and replaces the field. Its sends reuse
        // checkAndDeduct, so the deduction still branches on the panel's currentTab.
        upgradeGiftWidget = new UpgradeGiftPagerWidget(getContext(), entity, GiftTabWidgetPager.this, source);
        upgradeGiftWidget.setListener(new UpgradeGiftPagerWidget.UpgradeListener() {
            @Override
            public void onUpgradeSend(GiftEntity entity, int userNum, int giftNum, boolean selectAll) {
                // A null result means the send was refused (unaffordable, no recipient, or handled
                // elsewhere), so the listener is not called.
                Boolean giftCoin = checkAndDeduct(entity, userNum, giftNum);
                if (giftCoin == null) {
                    return;
                }

                if (giftMenuListener != null) {
                    giftMenuListener.onGiftSent(entity, giftNum, userNum, selectAll, giftCoin);
                }
            }

            @Override
            public void onDismiss(View view) {
                //隐藏升级界面
                Animation hideAnim = displayPanelWidget.getSlideOutAnimation();
                // Clears any listener left on the animation object returned by
                // getSlideOutAnimation before attaching this one, so only this dismissal's end
                // handler runs.
                hideAnim.setAnimationListener(null);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (displayPanelWidget != null) {
                            displayPanelWidget.hideDialogView(view);
                        }
                        refreshSeatUsers();
                        EventBus.getInstance().deleteObserver((UpgradeGiftPagerWidget) view);
                        upgradeGiftWidget = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                upgradeGiftWidget.startAnimation(hideAnim);
            }
        });
        // Without a display host the overlay is created but never attached or animated.
        if (displayPanelWidget != null) {
            upgradeGiftWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            displayPanelWidget.showDialogView(upgradeGiftWidget);
            Animation showAnim = displayPanelWidget.getSlideInAnimation();
            upgradeGiftWidget.startAnimation(showAnim);
        }
    }

    /**
     * 顶部升级礼物banner 展示和处理
     *
     * @param entity    礼物实体类
     * @param needCover 是否需要加载背景图
     */
    private void updateUpgradeBanner(GiftEntity entity, boolean needCover) {
        if (upgradeGiftBannerInfo == null) {
            return;
        }
        if (entity == null) {
            upgradeGiftBannerInfo.setVisibility(GONE);
            return;
        }
        UpgradeGiftBean2 upgradeBannerBean = entity.getUpgradeBannerBean();
        if (entity.isUpgradeGift() && upgradeBannerBean != null) {
            if (needCover) {
                ImageUtils.loadImageFitCenter(getContext(), bannerImage, entity.getGiftBannerPic());
            }
            upgradeGiftBannerInfo.setVisibility(VISIBLE);
            if (upgradeBannerBean.getMaxLevel() == upgradeBannerBean.getNowLevel()) {
                upgradeGiftDescText.setText(R.string.upgrade_gift_max_tips);
                upgradeGiftProgressText.setVisibility(GONE);
            } else {
                upgradeGiftProgressText.setVisibility(VISIBLE);
                SpannableStringBuilder giftUpgradeSpan = new SpannableStringBuilder();
                giftUpgradeSpan.append(ResourceUtils.formatString(R.string.upgrade_gift_banner_desc_1, String.valueOf(upgradeBannerBean.getMaxLevel())));
                int spanLen = giftUpgradeSpan.length();
                giftUpgradeSpan.append(String.valueOf(upgradeBannerBean.getNeedNum() - upgradeBannerBean.getNowNum())).append("");
                // The span covers only the remaining-count digits appended after spanLen, and
                // INCLUSIVE_EXCLUSIVE stops it from spreading to the text appended next.
                giftUpgradeSpan.setSpan(new ForegroundColorSpan(0xFFFF5D8A), spanLen, giftUpgradeSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                giftUpgradeSpan.append(ResourceUtils.formatString(R.string.upgrade_gift_banner_desc_2, upgradeBannerBean.getNextLevel()));
                upgradeGiftDescText.setText(giftUpgradeSpan);
                upgradeGiftProgressText.setText(upgradeBannerBean.getNowNum() + "/" + upgradeBannerBean.getNeedNum());
            }
        } else {
            upgradeGiftBannerInfo.setVisibility(GONE);
        }
    }

    /**
     * Returns true only when an overlay was showing and dismiss was requested, so the caller can
     * treat the action as handled.
     */
    public boolean dismissUpgradeWidget() {
        if (isUpgradeWidgetShowing()) {
            upgradeGiftWidget.dismiss();
            return true;
        }
        return false;
    }

    private boolean isUpgradeWidgetShowing() {
        return upgradeGiftWidget != null && upgradeGiftWidget.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each handled id belongs to a view registered with this listener
        // in findViews.
        int id = v.getId();
        if (id == R.id.gift_num_text) {//赠送礼物数量下拉
            showGiftNumPopup();

        } else if (id == R.id.btnGiving) {
            // The send runs before the per-source click tracking, which fires only for sources 1,
            // 3 and 4.
            onGivingClick();

            if (source == 1) {
                EventTracker.trackClick("");
            } else if (source == 3) {
                EventTracker.trackClick("");
            } else if (source == 4) {
                EventTracker.trackClick("");
            }
        } else if (id == R.id.tvGoApply) {//充值,跳充值界面
            goCharge();
            EventTracker.trackClick("");
        } else if (id == R.id.tvGiftGold) {
            // Tapping the gift-coin balance opens the gold page in H5.
            H5Navigator.openH5(getContext(), ApiUrls.goldUrl);
        }
    }

    /**
     * 刷新包裹礼物
     */
    public void refreshBackPackIfSelected() {
        // Refreshes the backpack only while its tab is selected.
        if (TextUtils.equals(currentTab, "_backpack_gift")) {
            backPackTabPager.onShow(true);
        }
    }

    public void refreshCpSeats() {
        // Safe from the missing seat tab: currentTab can be "_cp_gift" only when cpTabPager was
        // built.
        if (TextUtils.equals(currentTab, "_cp_gift")) {
            cpTabPager.refresh(false);
        }
    }

    /**
     * 跳转充值页面
     */
    private void goCharge() {
        // false selects the panel-entry scene code rather than the send-triggered one from
        // getChargeScene.
        ChargeHelper.openChargePage(getChargeScene(false));
        if (giftMenuListener != null) {
            giftMenuListener.onChargeRequested();
        }
    }

    /**
     * The popup is created lazily once and kept. Picking a count stores the component on the
     * current tab pager and shows its number, and the arrow turns on show and dismiss. With no
     * selected gift, the popup is not shown.
     */
    private void showGiftNumPopup() {
        if (giftNumPopup == null) {
            giftNumPopup = new GiftNumPopup(getContext(), getSource());
            giftNumPopup.setListener(new GiftNumPopup.OnGiftNumListener() {
                @Override
                public void onSelect(GiftComponent component) {
                    setCurGiftComponent(component);
                    giftNumText.setText(String.valueOf(component.getNum()));
                }

                @Override
                public void onShow() {
                    rotateArrow(giftNumArrow, true);
                }

                @Override
                public void onDismiss() {
                    rotateArrow(giftNumArrow, false);
                }
            });
        }
        GiftEntity giftEntity = getCurGiftEntity();
        if (giftEntity != null) {
            giftNumPopup.setData(getCurComponent(), giftEntity.getGiftComponents());
            giftNumPopup.show(giftNumLayout);
        }
    }

    /**
     * Opening turns the arrow from 0 to 180 degrees and closing turns it back, each over 80ms at
     * constant speed.
     */
    public void rotateArrow(ImageView view, boolean isOpen) {
        // 箭头旋转动画
        float start = 0f;
        float end = 180f;
        if (!isOpen) {
            start = 180f;
            end = 0f;
        }
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation", start, end);
        rotateAnim.setDuration(80);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.start();
    }

    /**
     * 赠送
     */
    private void onGivingClick() {
        // Checks run in order: network, selected gift, the wedding order branch, then recipients.
        // Each failing check shows a toast and ends the click without sending.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            MessageToast.showMessage("");
            return;
        }
        GiftEntity entity = getCurGiftEntity();
        if (entity == null) {
            //请选择要送出的礼物
            MessageToast.showMessage(ResourceUtils.getString(R.string.gift_str_gift_select));
            return;
        }

        //如果是婚礼入口 且创建订单
        if (GiftTypes.isTypeTwo(getSource()) && source == 9 && (entity.getCateId() == 1 || entity.getCateId() == 2)) {
            String fromAccid = "";
            String toAccid = "";
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                WeddingRoomInfo wedding = liveInfo.getWeddingInfo();
                if (wedding != null) {
                    fromAccid = wedding.getFromAccId();
                    toAccid = wedding.getToAccId();
                }
            }
            GiftApi.createWeddingOrder("9", groupId, roomId, entity.getGiftId(), fromAccid, toAccid, new SingleCallback() {
                @Override
                public void onCallback(Object o) {
                    onResult((JSONObject) o);
                }

                public void onResult(JSONObject obj) {
                    if (obj != null) {
                        entity.setNum(obj.optInt("after_num"));
                        giftTabPager.updateFreeTag(entity);
                    }
                }
            });
            return;
        }

        // As in the suit banner path, counting first may clear receiveUsers, which the next check
        // then catches.
        int userNum = getGiftUserNumber();
        if (hasNoReceiveUser()) {
            MessageToast.showMessage(ResourceUtils.getString(R.string.im_sender_no_user));
            return;
        }

        sendGift(entity, userNum);
    }

    /**
     * 获取赠送用户的数量
     *
     * @return 数量
     */
    public int getGiftUserNumber() {
        int gNum = 1;
        boolean isSeatGift = GiftTypes.isTypeTwo(getSource());
        if (isSeatGift) {
            if (hasTopUserView()) {
                List<SeatUser> chatUsers = getSelectedSeatUsers();
                if (chatUsers != null && chatUsers.size() > 0) {
                    StringBuilder selectUserIds = new StringBuilder();
                    StringBuilder selectUserInvites = new StringBuilder();
                    StringBuilder selectUserNicks = new StringBuilder();
                    StringBuilder selectUserImgs = new StringBuilder();
                    gNum = chatUsers.size();
                    // Index of the last user, used so no comma follows the final entry.
                    int length = gNum - 1;
                    for (int i = 0; i < gNum; i++) {
                        SeatUser chatUser = chatUsers.get(i);
                        // Empty fields become a single space so all four lists keep the same
                        // positions; for two users with the second nickname missing, the nickname
                        // list is "n1, ".
                        selectUserIds.append(StringUtils.isEmpty(chatUser.getAccid()) ? " "
                                : chatUser.getAccid());

                        selectUserNicks.append(StringUtils.isEmpty(chatUser.getNickName()) ? " "
                                : chatUser.getNickName());

                        selectUserInvites.append(StringUtils.isEmpty(chatUser.getInviteCode()) ? " "
                                : chatUser.getInviteCode());

                        selectUserImgs.append(StringUtils.isEmpty(chatUser.getHeadImg()) ? " "
                                : chatUser.getHeadImg());

                        if (i != length) {
                            selectUserIds.append(",");
                            selectUserNicks.append(",");
                            selectUserInvites.append(",");
                            selectUserImgs.append(",");
                        }
                    }
                    if (giftMenuListener != null) {
                        giftMenuListener.onRecipientsChanged(selectUserIds.toString(), selectUserInvites.toString(), selectUserNicks.toString(), selectUserImgs.toString());
                    }
                } else {
                    // getSelectedSeatUsers also returns null when the top child is not a seat
                    // picker, which clears recipients as well.
                    clearReceiveUser();
                }
            }
        } else if (GiftTypes.isTypeThree(getSource())) {
            GiftTextInfo user = getGiftReceiveUser();
            if (user != null && !StringUtils.isEmpty(user.text)) {
                String[] senderIds = user.text.split(",");
                gNum = senderIds.length;
            }
        }
        return gNum;
    }

    /**
     * 获取选中的麦上用户
     */
    public List<SeatUser> getSelectedSeatUsers() {
        // Null means no seat picker is present; an empty list means a picker with nothing
        // selected.
        if (hasTopUserView()) {
            View childAt = topUserLayout.getChildAt(0);
            if (childAt instanceof ChatRoomSeatGiftUserView) {
                return ((ChatRoomSeatGiftUserView) childAt).getSelectedSeatUsers();
            }
        }
        return null;
    }

    public void resetSeatUsers() {
        if (hasTopUserView()) {
            View childAt = topUserLayout.getChildAt(0);
            if (childAt instanceof ChatRoomSeatGiftUserView) {
                ((ChatRoomSeatGiftUserView) childAt).refreshSeats();
                // Refreshing seats can change what is shown, so the wedding height rules are
                // re-applied afterwards.
                adjustWeddingLayout();
            }
        }
    }

    /**
     * 用户选择区域，是否有view
     */
    private boolean hasTopUserView() {
        return topUserLayout.getChildCount() > 0;
    }

    /**
     * Works out the quantity per recipient. Fast-send gifts use the component at curGiftFastIndex;
     * for example, components [1, 10, 66] with index 1 give 10. Component gifts use the picked
     * component (1 if its number is empty), and other gifts use 1. checkAndDeduct then decides
     * whether to proceed.
     */
    private void sendGift(GiftEntity entity, int gNum) {
        int fastComponentIndex = 0;
        int gComNum;
        if (entity.isGiftFastSend()) {
            List<GiftComponent> components = entity.getGiftComponents();
            if (components != null && components.size() > 0) {
                fastComponentIndex = entity.curGiftFastIndex;
                gComNum = StringUtils.parseInt(components.get(fastComponentIndex).getNum());
            } else {
                gComNum = 1;
            }
        } else {
            if (getCurComponent() != null && entity.isGiftComponent()) {
                gComNum = StringUtils.valueOrDefault(getCurComponent().getNum(), 1);
            } else {
                gComNum = 1;
            }
        }
        Boolean useGiftCoin = checkAndDeduct(entity, gNum, gComNum);
        if (useGiftCoin == null) {
            return;
        }
        if (giftMenuListener != null) {
            // The label and spinner are reset before notifying, and only when a listener exists;
            // blind-box gifts keep the "open" label.
            if (entity.isNewCpBlindBox()) {
                givingButton.setText(getContext().getString(R.string.gift_str_open));
            } else {
                givingButton.setText(getContext().getString(R.string.gift_str_giving));
            }
            senderLoading.setVisibility(GONE);
            // gComNum goes into the giftNum parameter and gNum into userNum, matching the order
            // declared in GiftMenuListener.
            giftMenuListener.onGiftSent(entity, gComNum, gNum, isSelectAllSeats(), useGiftCoin);
        }
    }

    /**
     * 记录使用金币还是余额，返回null时不继续赠送
     */
    private Boolean checkAndDeduct(GiftEntity entity, int gNum, int gComNum) {
        int price;
        if (entity.isDiamondGift()) {
            price = StringUtils.parseInt(entity.getPkd());
        } else {
            price = StringUtils.parseInt(entity.getTextPrice());
        }
        boolean isFree = price == 0;
        Privilege privilege = entity.getPrivilege();
        Boolean useGiftCoin = false;
        // The gift and diamond tabs share the same steps: an affordability check, then coin choice
        // and a local update of the balance display.
        if (TextUtils.equals(currentTab, "_gift")) {
            if (GiftSendHelper.isGiftUnaffordable(entity, gNum, gComNum)) {
                handleBalanceNotEnough(entity);
                return null;
            }
            int money = gNum * gComNum * StringUtils.toInt(price);
            //是否使用金币
            useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
            //设置余额和金币的显示数值
            updateBalanceText(entity, money);
        } else if (TextUtils.equals(currentTab, "_diamond_gift")) {
            if (GiftSendHelper.isGiftUnaffordable(entity, gNum, gComNum)) {
                handleBalanceNotEnough(entity);
                return null;
            }
            int money = gNum * gComNum * StringUtils.toInt(price);
            //是否使用金币
            useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
            //设置余额和金币的显示数值
            updateBalanceText(entity, money);
        } else if (TextUtils.equals(currentTab, "_cp_gift")) {
            // Blind boxes in the seat tab always return null, because opening goes through
            // openBlindBox and its result dialog instead of onGiftSent. Opening needs a positive
            // cpNum; otherwise only a toast with the gift name is shown.
            if (entity.isNewCpBlindBox()) {
                if (entity.getCpNum() > 0) {
                    // Free boxes skip the affordability check and change no balance display.
                    if (isFree) {
                        showLoading();
                        GiftTextInfo giftTextInfo = getGiftReceiveUser();
                        // getGiftReceiveUser never returns null here when the list is empty,
                        // because it falls back to a new GiftTextInfo, so its text is passed as
                        // the recipient list.
                        GiftApi.openBlindBox(entity.getGiftId(), "", giftTextInfo.text, new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                onResult((BlindBoxGiftInfo) o);
                            }

                            public void onResult(BlindBoxGiftInfo blindBoxGiftInfo) {
                                // The result is dropped if the hosting activity has been
                                // destroyed, since the dialog and views cannot be used.
                                if (getContext() instanceof Activity) {
                                    if (ActivityUtils.isActivityDestroyed((Activity) getContext())) {
                                        return;
                                    }
                                }
                                hideLoading();
                                if (blindBoxGiftInfo != null) {
                                    //更新选择的座位是否已开过礼物
                                    entity.setCpNum(Math.max(entity.getCpNum() - gNum * gComNum, 0));
                                    cpTabPager.updateSelectedCount(entity.getCpNum());
                                    BlindBoxGiftDialog pageWidget = BlindBoxGiftDialog.create(getContext());
                                    pageWidget.bindGiftInfo(getChargeScene(true), getLogTag(), giftTextInfo.text, blindBoxGiftInfo);
                                    pageWidget.setGiftGiveListener(new BlindBoxGiftDialog.GiftGiveListener() {
                                        @Override
                                        public void onGiftGive(GiftEntity g) {
                                            // A gift sent from the result dialog is always one
                                            // item to one recipient, priced and paid separately
                                            // from the box.
                                            if (GiftSendHelper.isGiftUnaffordable(g, 1, 1)) {
                                                handleBalanceNotEnough(g);
                                                return;
                                            }
                                            if (giftMenuListener != null) {
                                                int price;
                                                if (g.isDiamondGift()) {
                                                    price = StringUtils.parseInt(g.getPkd());
                                                } else {
                                                    price = StringUtils.parseInt(g.getTextPrice());
                                                }
                                                Boolean useGiftCoin = GiftSendHelper.usesGiftCoin(price, g);
                                                updateBalanceText(g, price);
                                                giftMenuListener.onGiftSent(g, 1, 1, isSelectAllSeats(), useGiftCoin);
                                            }
                                        }
                                    });
                                    pageWidget.show();
                                }
                            }
                        });
                    } else {
                        // Paid boxes are checked for affordability before the request, but the
                        // balance display is reduced only after a successful result.
                        if (GiftSendHelper.isGiftUnaffordable(entity, gNum, gComNum)) {
                            handleBalanceNotEnough(entity);
                            return null;
                        }
                        showLoading();
                        GiftTextInfo giftTextInfo = getGiftReceiveUser();
                        GiftApi.openBlindBox(entity.getGiftId(), "", giftTextInfo.text, new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                onResult((BlindBoxGiftInfo) o);
                            }

                            public void onResult(BlindBoxGiftInfo blindBoxGiftInfo) {
                                if (getContext() instanceof Activity) {
                                    if (ActivityUtils.isActivityDestroyed((Activity) getContext())) {
                                        return;
                                    }
                                }
                                hideLoading();
                                if (blindBoxGiftInfo != null) {
                                    // Same total formula as elsewhere, captured from the enclosing
                                    // call's recipients, quantity and price.
                                    int gold = gNum * gComNum * StringUtils.toInt(price);
                                    updateBalanceText(entity, gold);
                                    //更新选择的座位是否已开过礼物
                                    entity.setCpNum(Math.max(entity.getCpNum() - gNum * gComNum, 0));
                                    cpTabPager.updateSelectedCount(entity.getCpNum());
                                    BlindBoxGiftDialog pageWidget = BlindBoxGiftDialog.create(getContext());
                                    pageWidget.bindGiftInfo(getChargeScene(true), getLogTag(), giftTextInfo.text, blindBoxGiftInfo);
                                    pageWidget.setGiftGiveListener(new BlindBoxGiftDialog.GiftGiveListener() {
                                        @Override
                                        public void onGiftGive(GiftEntity g) {
                                            if (GiftSendHelper.isGiftUnaffordable(g, 1, 1)) {
                                                handleBalanceNotEnough(g);
                                                return;
                                            }
                                            if (giftMenuListener != null) {
                                                int price;
                                                if (g.isDiamondGift()) {
                                                    price = StringUtils.parseInt(g.getPkd());
                                                } else {
                                                    price = StringUtils.parseInt(g.getTextPrice());
                                                }
                                                Boolean useGiftCoin = GiftSendHelper.usesGiftCoin(price, g);
                                                updateBalanceText(g, price);
                                                giftMenuListener.onGiftSent(g, 1, 1, isSelectAllSeats(), useGiftCoin);
                                            }
                                        }
                                    });
                                    pageWidget.show();
                                }
                            }
                        });
                    }
                } else {
                    MessageToast.showMessage(entity.getGiftName() + "");
                }
                return null;
            }
            // Ordinary seat gifts: free ones only reduce cpNum and return false. Paid ones with a
            // privilege check affordability first, then use the privilege count if one is left.
            // Paid ones without a privilege charge the display and reduce cpNum.
            if (isFree) {
                entity.setCpNum(Math.max(entity.getCpNum() - gNum * gComNum, 0));
                cpTabPager.updateSelectedCount(entity.getCpNum());
            } else {
                if (privilege != null) {
                    if (GiftSendHelper.isGiftUnaffordable(entity, gNum, gComNum)) {
                        handleBalanceNotEnough(entity);
                        return null;
                    }
                    if (privilege.getNum() > 0) {
                        int num = gNum * gComNum;
                        int money = StringUtils.toInt(price) * num;
                        //是否使用金币
                        useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
                        //设置余额和金币的显示数值
                        updateBalanceText(entity, money);
                        //更新 Privilege 剩余次数
                        privilege.setNum(Math.max(privilege.getNum() - num, 0));
                        entity.setPrivilege(privilege);
                        cpTabPager.updateSelectedCount(privilege.getNum());
                    } else {
                        // With no privilege uses left, only option 3 updates the balance display;
                        // other options proceed without it and return false.
                        if (entity.getPrivilegeOption() == 3) {
                            int money = gNum * gComNum * StringUtils.toInt(price);
                            //是否使用金币
                            useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
                            //设置余额和金币的显示数值
                            updateBalanceText(entity, money);
                        }
                    }
                } else {
                    if (GiftSendHelper.isGiftUnaffordable(entity, gNum, gComNum)) {
                        handleBalanceNotEnough(entity);
                        return null;
                    }
                    int num = gNum * gComNum;
                    int money = StringUtils.toInt(price) * num;
                    //是否使用金币
                    useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
                    //设置余额和金币的显示数值
                    updateBalanceText(entity, money);
                    entity.setCpNum(Math.max(entity.getCpNum() - num, 0));
                    cpTabPager.updateSelectedCount(entity.getCpNum());
                }
            }
        } else {
            // Any other tab, in practice the backpack, needs a recipient with non-empty text. The
            // display balances are not touched and the result is false.
            GiftTextInfo giftTextInfo = getGiftReceiveUser();
            if (giftTextInfo == null || StringUtils.isEmpty(giftTextInfo.text)) {
                MessageToast.showMessage(ResourceUtils.getString(R.string.im_sender_no_user));
                return null;
            }
            // Only gifts that report a positive package count are decremented; for example 5 minus
            // 2 recipients × 3 gives -1, so the gift is removed from the backpack list instead of
            // showing a count.
            if (entity.getPackageNum() > 0) {
                int currentNum = entity.getPackageNum() - (gNum * gComNum);
                entity.setPackageNum(currentNum);
                if (currentNum <= 0) {
                    backPackTabPager.removeGift(entity);
                } else {
                    backPackTabPager.updateCount(currentNum);
                }
            }
        }
        return useGiftCoin;
    }

    private void showDiamondNotEnoughDialog() {
        // The left button only closes the dialog. The right button sets both exchange flags, opens
        // the diamond exchange page and closes the dialog.
        DialogBuilder builder = DialogBuilder.create(getContext());
        String dsharge_tips_txt = "您的粉钻数量不足，\n无法赠送礼物是否前往兑换？";
        builder.setMessage(dsharge_tips_txt)
                .setGravity(0)
                .setMessageColor(0xFF333333)
                .setMessageSize(16)
                .setLeftText("")
                .setLeftColor(Color.parseColor("#BEBEBE"))
                .setLeftListener(new DialogBuilder.DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setRightText("")
                .setRightColor(0xFFFF5D8A)
                .setRightListener(new DialogBuilder.DialogCancelListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        returnFromDiamondExchange = true;
                        diamondExchangeClicked = true;
                        EventTracker.trackClick("");
                        H5Navigator.openH5(getContext(),
                                ApiUrls.diamondExchangeUrl + "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setDismissListener(new DialogBuilder.DialogDismissListener() {
            @Override
            public void onDismiss() {
                // Close tracking fires only when the dialog was dismissed without choosing
                // exchange.
                if (!diamondExchangeClicked) {
                    EventTracker.trackClose("");
                }
            }
        }).show();
        EventTracker.track("");
    }

    /**
     * 余额不足处理
     */
    private void handleBalanceNotEnough(GiftEntity entity) {
        // The gift type decides the path: diamond gifts go to exchange and all others to the
        // first-charge recharge flow with the send-triggered scene.
        if (entity.isDiamondGift()) {
            showDiamondNotEnoughDialog();
        } else {
            ChargeHelper.rechargeWithFirstCharge(getChargeScene(true), getLogTag());
        }
    }

    /**
     * 充值场景埋点值
     *
     * @param fromGiftSend 是否由赠送流程触发
     * @return
     */
    private String getChargeScene(boolean fromGiftSend) {
        String oprObj = "";
        if (source == 1) {
            oprObj = fromGiftSend ? "14002" : "14001";
        } else if (source == 2 || source == 12) {
            int type = 0;
            // Without live info for roomId, the sub-type stays 0, which matches no branch, so the
            // result is empty.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                type = liveInfo.getSubLiveType();
            }
            if (type == 1 || type == 3) {
                oprObj = fromGiftSend ? "10010" : "10011";
            } else if (type == 2 || type == 4) {
                oprObj = fromGiftSend ? "11000" : "11001";
            } else if (type == 5) {
                oprObj = fromGiftSend ? "25000" : "25001";
            }
        } else if (source == 5) {
            int type = 0;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                type = liveInfo.getSubLiveType();
            }
            if (type == 1 || type == 2 || type == 3) {
                oprObj = fromGiftSend ? "18000" : "18001";
            }
        } else if (source == 6) {
            int type = 0;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                type = liveInfo.getSubLiveType();
            }
            if (type == 1 || type == 2) {
                oprObj = fromGiftSend ? "18002" : "18003";
            }
        } else if (source == 7) {
            int type = 0;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                type = liveInfo.getSubLiveType();
            }
            if (type == 1) {
                oprObj = fromGiftSend ? "20000" : "20001";
            }
        } else if (source == 9) {
            int type = 0;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                type = liveInfo.getSubLiveType();
            }
            if (type == 1) {
                oprObj = fromGiftSend ? "26001" : "26002";
            }
        } else if (source == 3) {
            if (topViewType == 1) {
                oprObj = fromGiftSend ? "16003" : "16002";
            } else {
                oprObj = fromGiftSend ? "16001" : "16000";
            }
        } else if (source == 4) {
            if (topViewType == 1) {
                oprObj = fromGiftSend ? "17003" : "17002";
            } else {
                oprObj = fromGiftSend ? "17001" : "17000";
            }
        } else if (source == 10) {
            oprObj = fromGiftSend ? "28000" : "28001";
        } else if (source == 11) {
            oprObj = fromGiftSend ? "29000" : "29001";
        }
        return oprObj;
    }

    private String getLogTag() {
        return source == 1 ? "" : "";
    }

    /**
     * 扣减后刷新余额、金币或钻石的显示
     *
     * @param entity
     * @param money
     */
    private void updateBalanceText(GiftEntity entity, int money) {
        boolean useGiftCoin = GiftSendHelper.usesGiftCoin(money, entity);
        int balance = GiftSendHelper.deductBalance(entity, money);
        if (entity.isDiamondGift()) {
            giftDiamondText.setText(String.valueOf(balance));
        } else if (useGiftCoin) {
            giftGoldText.setText(String.valueOf(balance));
        } else {
            moneyText.setText(String.valueOf(balance));
        }
    }

    /**
     * 设置礼物数量选择是否可用
     *
     * @param dismiss
     */
    public void setDismissGiftDialogEnabled(boolean dismiss) {
        // Despite the name, this enables or disables the quantity text that opens the count popup.
        giftNumText.setEnabled(dismiss);
    }

    /**
     * 隐藏赠送礼物数量列表
     */
    public void dismissGiftNumPopup() {
        // Safe to call before the popup was ever created.
        if (giftNumPopup != null) {
            giftNumPopup.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        updateGiftNumText();
        updateGiveState();
        adjustWeddingLayout();
    }

    /**
     * 根据选择礼物调整界面大小
     */
    public void adjustWeddingLayout() {
        // Only for source 9, and only with a selected gift and a populated top slot. Categories 1
        // and 2 hide the recipient picker and shrink the panel to 317dp, matching the wedding
        // order flow that needs no recipient; any other category restores 367dp with the picker
        // shown.
        if (source == 9) {
            GiftEntity entity = getCurGiftEntity();
            if (entity != null && topUserLayout.getChildCount() > 0) {
                if (entity.getCateId() == 1 || entity.getCateId() == 2) {
                    giftLayout.getLayoutParams().height = DimenUtils.toPx(317);
                    topUserLayout.setVisibility(GONE);
                } else {
                    giftLayout.getLayoutParams().height = DimenUtils.toPx(367);
                    topUserLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void updateGiftNumText() {
        GiftComponent component = getCurComponent();
        // Shows an empty label when no component is selected.
        giftNumText.setText(component != null ? String.valueOf(component.getNum()) : "");
    }

    /**
     * 刷新顶部用户列表
     */
    public void refreshTopUsers() {
        // Seat pickers are refreshed only while the room manager reports not loaded, but a group
        // member picker always re-requests the current user as a member.
        if (!LiveRoomManager.getInstance().isLoaded()) {
            if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
                View childAt = topUserLayout.getChildAt(0);
                if (childAt instanceof ChatRoomSeatGiftUserView) {
                    ((ChatRoomSeatGiftUserView) childAt).refreshSeats();
                }
            }
        }

        if (topUserLayout != null && topUserLayout.getChildCount() > 0) {
            View childAt = topUserLayout.getChildAt(0);
            if (childAt instanceof SelectGiftMemberView) {
                ((SelectGiftMemberView) childAt).requestSelfAsMember();
            }
        }
    }

    /**
     * 通知当前tab页面显示
     *
     * @param userVisible 是否可见
     */
    private void onCurrentPagerShow(boolean userVisible) {
        // userVisible is passed to the tab pager. The seat tab additionally refreshes the top
        // users, and only a real tab switch (true) re-applies the wedding layout.
        BasePager basePager = tabPagers.get(currentTab);
        if (basePager != null) {
            basePager.onShow(userVisible);
        }

        if (TextUtils.equals(currentTab, "_cp_gift")) {
            refreshTopUsers();
        }

        if (userVisible) {
            adjustWeddingLayout();
        }
    }

    /**
     * 当前tab的礼物列表是否为空
     *
     * @return
     */
    public boolean isCurrentTabEmpty() {
        // Unknown tab keys count as not empty.
        if (TextUtils.equals(currentTab, "_gift")) {
            return giftTabPager.getCount() == 0;
        } else if (TextUtils.equals(currentTab, "_cp_gift")) {
            return cpTabPager.getCount() == 0;
        } else if (TextUtils.equals(currentTab, "_backpack_gift")) {
            return backPackTabPager.getCount() == 0;
        } else if (TextUtils.equals(currentTab, "_diamond_gift")) {
            return diamondTabPager.getCount() == 0;
        }
        return false;
    }

    @Override
    public void onFailure(String key) {
        updateGiftBanner(getCurGiftEntity());
        if (hideGiveButton) {
            return;
        }
        if ((TextUtils.equals(key, "_gift") && giftTabPager.getCount() == 0)
                || (TextUtils.equals(key, "_cp_gift") && cpTabPager.getCount() == 0)
                || (TextUtils.equals(key, "_backpack_gift") && backPackTabPager.getCount() == 0)
                || (TextUtils.equals(key, "_diamond_gift") && diamondTabPager.getCount() == 0)) {
            updateGivingButtonVisibility(true);
            updateGiftNumVisibility(true);
            updateGivingButtonStyle();
        } else {
            updateGiftNumText();
            updateGiveState();
        }
    }

    /**
     * 根据当前礼物刷新赠送按钮和数量选择的状态
     */
    private void updateGiveState() {
        // Quantity controls are visible only for component gifts, and the give button only when a
        // gift is selected. The label switches between "open" for blind boxes and "give", set only
        // when it differs. The bottom bar is anchored to the start of the quantity layout when
        // that is visible, otherwise to the give button, with the shadow shown only in the first
        // case.
        GiftEntity entity = getCurGiftEntity();
        boolean isEntity = entity != null;
        boolean isGiftComponent = isEntity && entity.isGiftComponent();
        updateGiftNumVisibility(!isGiftComponent);
        updateGivingButtonVisibility(!isEntity);
        updateGivingButtonStyle();

        if (isEntity) {
            if (entity.isNewCpBlindBox()) {
                if (!TextUtils.equals(givingButton.getText(), getContext().getString(R.string.gift_str_open))) {
                    givingButton.setText(getContext().getString(R.string.gift_str_open));
                }
            } else {
                if (!TextUtils.equals(givingButton.getText(), getContext().getString(R.string.gift_str_giving))) {
                    givingButton.setText(getContext().getString(R.string.gift_str_giving));
                }
            }
        }

        if (giftActionLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftActionLayout.getLayoutParams();
            if (isGiftComponent) {
                giftShadow.setVisibility(View.VISIBLE);
                // addRule with the same verb replaces the previous START_OF anchor, so switching
                // between the two cases never leaves both rules set.
                layoutParams.addRule(RelativeLayout.START_OF, R.id.layoutRight);
            } else {
                giftShadow.setVisibility(GONE);
                layoutParams.addRule(RelativeLayout.START_OF, R.id.btnGiving);
            }
        }
    }

    private void updateGivingButtonStyle() {
        // Emptiness and source decide the button look; the width is reset to 64dp on every call
        // whatever the style.
        if (isCurrentTabEmpty()) {
            if (GiftTypes.isTypeOne(getSource())) {
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(0xFF333333);
            } else {
                givingButton.setBackgroundResource(R.drawable.gift_btn_apply_null_shape);
                givingButton.setTextColor(0x80FFFFFF);
            }
        } else {
            if (GiftTypes.isTypeOne(getSource())) {
                givingButton.setBackgroundResource(R.drawable.gift_btn_chat_apply_shape);
                givingButton.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
            } else {
                givingButton.setBackgroundResource(R.drawable.gift_btn_apply_shape);
                givingButton.setTextColor(0xFF111111);
            }
        }
        givingButton.getLayoutParams().width = DimenUtils.toPx(64);
    }

    /**
     * 当前点击的单个礼物信息
     *
     * @return 礼物信息
     */
    public GiftEntity getCurGiftEntity() {
        // Dispatches on currentTab; unknown keys give null, which callers treat as no selection.
        if (TextUtils.equals(currentTab, "_gift")) {
            return giftTabPager.getCurGiftEntity();
        } else if (TextUtils.equals(currentTab, "_cp_gift")) {
            return cpTabPager.getCurGiftEntity();
        } else if (TextUtils.equals(currentTab, "_backpack_gift")) {
            return backPackTabPager.getCurGiftEntity();
        } else if (TextUtils.equals(currentTab, "_diamond_gift")) {
            return diamondTabPager.getCurGiftEntity();
        }
        return null;
    }

    private GiftComponent getCurComponent() {
        if (TextUtils.equals(currentTab, "_gift")) {
            return giftTabPager.getCurComponent();
        } else if (TextUtils.equals(currentTab, "_cp_gift")) {
            return cpTabPager.getCurComponent();
        } else if (TextUtils.equals(currentTab, "_backpack_gift")) {
            return backPackTabPager.getCurComponent();
        } else if (TextUtils.equals(currentTab, "_diamond_gift")) {
            return diamondTabPager.getCurComponent();
        }
        return null;
    }

    private void setCurGiftComponent(GiftComponent component) {
        // Unknown keys are ignored, so the popup's choice is dropped unless a known tab is active.
        if (TextUtils.equals(currentTab, "_gift")) {
            giftTabPager.setCurGiftComponent(component);
        } else if (TextUtils.equals(currentTab, "_cp_gift")) {
            cpTabPager.setCurGiftComponent(component);
        } else if (TextUtils.equals(currentTab, "_backpack_gift")) {
            backPackTabPager.setCurGiftComponent(component);
        } else if (TextUtils.equals(currentTab, "_diamond_gift")) {
            diamondTabPager.setCurGiftComponent(component);
        }
    }

    public void setGiftBackground(int backgroundResId) {
        //背景图设置
        giftLayout.setBackgroundResource(backgroundResId);
    }

    /**
     * 设置礼物面板背景色
     *
     * @param color
     */
    public void setGiftBackgroundColor(int color) {
        giftLayout.setBackgroundColor(color);
    }

    /**
     * @param user 礼物接受user
     */
    public void setReceiveUser(GiftTextInfo user) {
        // Replaces any previous recipient. A null argument is still stored, in which case
        // hasNoReceiveUser is false but getGiftPanelReceiveUser returns null.
        receiveUsers.clear();
        receiveUsers.add(user);
    }

    public void clearReceiveUser() {
        receiveUsers.clear();
    }

    /**
     * 若当前礼物是升级礼物且升级界面已展开，则返回升级礼物界面的接收用户，否则返回本界面的接收用户
     *
     * @return 礼品接受用户
     */
    public GiftTextInfo getGiftReceiveUser() {
        GiftEntity entity = getCurGiftEntity();
        // While the upgrade overlay is open for an upgrade gift, its own recipient wins over the
        // panel's.
        if (entity != null && entity.isUpgradeGift() && isUpgradeWidgetShowing()) {
            return upgradeGiftWidget.getReceiveUser();
        }
        return getGiftPanelReceiveUser();
    }

    public GiftTextInfo getGiftPanelReceiveUser() {
        if (receiveUsers != null && receiveUsers.size() > 0) {
            return receiveUsers.get(0);
        }
        // An empty list yields a fresh GiftTextInfo instead of null, so callers can read its text
        // directly.
        return new GiftTextInfo();
    }

    public boolean hasNoReceiveUser() {
        return receiveUsers == null || receiveUsers.size() == 0;
    }

    private void initSourceStyle() {
        // Sources 1, 3 and 4 get the dark-text scheme and the listed room sources get the
        // light-text scheme; any other source keeps the layout's defaults. In both schemes the
        // give button starts with the empty-state background until a gift is selected.
        switch (getSource()) {
            case 1:
            case 3:
            case 4:
                moneyText.setTextColor(0xFF333333);
                goApplyText.setTextColor(0xFF539BFF);
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_blue_arrow, 0);
                goApplyText.setBackground(DrawableUtils.createRoundDrawable(0x1A539BFF, DimenUtils.toPx(10)));
                giftNumLayout.setBackgroundResource(R.drawable.ic_gift_chat_num_bg);
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(0xFF333333);
                giftNumArrow.setImageResource(R.drawable.ic_gift_chat_up_arrow);
                giftNumText.setTextColor(0xFF333333);
                //金币数字
                giftGoldText.setTextColor(0xFF333333);
                giftGoldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_blue_arrow, 0);
                //钻石数字
                giftDiamondText.setTextColor(0xFF333333);
                giftShadow.setImageResource(R.drawable.ic_gift_white_shadow);
                break;

            case 2:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                moneyText.setTextColor(0xFFFFFFFF);
                goApplyText.setTextColor(0xFFFF5D8A);
                goApplyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gift_apply_pink_arrow, 0);
                goApplyText.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.toPx(10),
                        new int[]{872404238, 946632075}, GradientDrawable.Orientation.LEFT_RIGHT));
                giftNumLayout.setBackgroundResource(R.drawable.ic_gift_room_num_bg);
                givingButton.setBackgroundResource(R.drawable.gift_chat_btn_apply_null_shape);
                givingButton.setTextColor(0x80FFFFFF);
                giftNumArrow.setImageResource(R.drawable.ic_gift_room_up_arrow);
                giftNumText.setTextColor(0xFFFFFFFF);
                //金币数字
                giftGoldText.setTextColor(0xFFFFFFFF);
                giftGoldText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_gift_gold, 0, R.drawable.ic_gold_apply_pink_arrow, 0);
                //钻石数字
                giftDiamondText.setTextColor(0xFFFFFFFF);
                giftShadow.setImageResource(R.drawable.ic_gift_black_shadow);
                break;

            default:
                break;
        }

        // The source is pushed to every tab pager that exists; only the seat pager can be missing,
        // during KTV live.
        giftTabPager.setGiftSource(source);
        if (diamondTabPager != null) {
            diamondTabPager.setGiftSource(source);
        }
        if (cpTabPager != null) {
            cpTabPager.setGiftSource(source);
        }
        backPackTabPager.setGiftPanelType(source);
    }

    /**
     * 获取当前礼物页面type
     *
     * @return
     */
    public int getSource() {
        return source;
    }

    public void setOnGiftMenuListener(GiftMenuListener listener) {
        giftMenuListener = listener;
    }

    /**
     * 隐藏赠送按钮及资产信息
     *
     * @param hidden
     */
    public void setHideGiftGiveButton(boolean hidden) {
        // The flag is set first, so the two visibility helpers see hidden=true and force
        // INVISIBLE. When un-hiding, the button and quantity controls become VISIBLE regardless of
        // selection until the next give-state refresh.
        hideGiveButton = hidden;
        updateAssetVisibility(hidden);
        updateGivingButtonVisibility(hidden);
        updateGiftNumVisibility(hidden);
    }

    private void updateAssetVisibility(boolean hidden) {
        moneyText.setVisibility(hidden ? INVISIBLE : VISIBLE);
        goApplyText.setVisibility(hidden ? INVISIBLE : VISIBLE);
        // Even when not hidden, gift coins stay GONE unless the "key_gift_coin_use" preference is
        // "1".
        giftGoldText.setVisibility(hidden ? GONE : (TextUtils.equals("1", AppPrefs.getString("key_gift_coin_use", "")) ? VISIBLE : GONE));
        giftDiamondText.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }

    private void updateGivingButtonVisibility(boolean gone) {
        if (hideGiveButton) {
            givingButton.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the bottom bar layout does
            // not shift.
            givingButton.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateGiftNumVisibility(boolean gone) {
        if (hideGiveButton) {
            giftNumText.setVisibility(View.INVISIBLE);
            giftNumLayout.setVisibility(View.INVISIBLE);
            giftNumArrow.setVisibility(View.INVISIBLE);
        } else {
            giftNumText.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
            giftNumLayout.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
            giftNumArrow.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * Lists the views that occupy the top area: the upgrade overlay's member picker first, when
     * open, then the panel's own top child. The list is empty when neither exists.
     */
    public List<View> getLayoutTopChildView() {
        ArrayList<View> views = new ArrayList<>();
        if (isUpgradeWidgetShowing()) {
            SelectGiftMemberView memberView = upgradeGiftWidget.getMemberView();
            if (memberView != null) {
                views.add(memberView);
            }
        }
        View topView = getGiftPanelTopChildView();
        if (topView != null) {
            views.add(topView);
        }
        return views;
    }

    public View getGiftPanelTopChildView() {
        if (topUserLayout.getChildCount() > 0) {
            return topUserLayout.getChildAt(0);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // addObserver is called in this class only from findViews during construction, so after
        // onPause this pager stops receiving events.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            int type = appEvent.getType();
            // Event type 11 reloads balances into all three labels. Type 211 stores the upgrade
            // data when the payload is UpgradeGiftBean, refreshes the upgrade items in the gift
            // tab, then the quantity state and the upgrade banner with its cover image reloaded.
            if (type == 11) {
                UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
                    @Override
                    public void onBalanceUpdated(double money, int price, int coin) {
                        moneyText.setText(String.valueOf(price));
                        giftGoldText.setText(String.valueOf(coin)); //设置礼物币的显示
                        giftDiamondText.setText(String.valueOf(UserBalance.getInstance().getPkd())); //设置钻石的显示
                    }
                });
            } else if (type == 211) {
                if (appEvent.getData() instanceof UpgradeGiftBean) {
                    UpgradeGiftManager.updateUpgradeGift((UpgradeGiftBean) appEvent.getData());
                }
                if (giftTabPager != null) {
                    giftTabPager.refreshUpgradeItems();
                }
                refreshGiftNumState();
                updateUpgradeBanner(getCurGiftEntity(), true);
            }
        }
    }

    private void refreshGiftNumState() {
        // A narrower refresh than updateGiveState: it touches only the quantity controls and
        // leaves the give button and layout anchors as they are.
        GiftEntity entity = getCurGiftEntity();
        boolean isEntity = entity != null;
        boolean isGiftComponent = isEntity && entity.isGiftComponent();
        updateGiftNumVisibility(!isGiftComponent);
        if (isGiftComponent) {
            updateGiftNumText();
        }
    }

    public void showLoading() {
        // Skipped when the hosting activity is destroyed. The dialog is created on first use and
        // reused after that.
        if (getContext() instanceof Activity) {
            if (ActivityUtils.isActivityDestroyed((Activity) getContext())) {
                return;
            }
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Skipped when the hosting activity is destroyed; otherwise it dismisses only a dialog
        // that is currently showing.
        if (getContext() instanceof Activity) {
            if (ActivityUtils.isActivityDestroyed((Activity) getContext())) {
                return;
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 礼物面板主动触发回调
     */
    public interface GiftMenuListener {
        /**
         * giftNum is the quantity per recipient and userNum the number of recipients; callers pass
         * them in that order.
         */
        void onGiftSent(GiftEntity entity, int giftNum, int userNum, boolean selectAll, boolean useGiftCoin);

        /**
         * Each argument is a comma-joined list in the same recipient order, with empty fields
         * given as a single space.
         */
        void onRecipientsChanged(String accIds, String inviteCodes, String nickNames, String headImgs);

        /**
         * Fired after the charge page is opened from the recharge entry, not after the
         * insufficient-balance flow.
         */
        void onChargeRequested();
    }
}
