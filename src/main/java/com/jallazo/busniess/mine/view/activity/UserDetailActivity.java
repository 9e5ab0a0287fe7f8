/*
 * Shows one user's profile screen and lets the viewer act on it. initData reads the target account
 * and entry flags from the intent, builds the info and dynamic pagers behind a tab indicator, then
 * calls loadProfile. When the profile arrives, bindProfile stores it in userProfile and fans out
 * to the header, CP bar, photo banner, action button and blacklist check, all of which read that
 * shared field. The activity registers on the app EventBus in initData and unregisters in
 * onDestroy, so events can reload the profile, refresh the info pager or start a gift animation.
 * Voice signature playback runs a small state machine that onPause resets to idle.
 */
package com.jallazo.busniess.mine.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.SVGADrawable;
import com.svgaplayer.SVGADynamicEntity;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGAVideoEntity;
import com.svgaplayer.SvgaLoader;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.family.view.FindTaView;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.api.BlacklistApi;
import com.jallazo.busniess.im.bean.IsBlackBean;
import com.jallazo.busniess.im.dialog.SendFriendGiftDialog;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.mine.api.PhotoApi;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.busniess.mine.dialog.UserOperatorDialog;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.dialog.DissolveDialog;
import com.jallazo.busniess.mine.view.pager.UserDetailDynamicPager;
import com.jallazo.busniess.mine.view.pager.UserDetailInfoPager;
import com.jallazo.busniess.mine.view.widget.HeadPhotoBannerView;
import com.jallazo.busniess.mine.view.widget.PerfectDataView;
import com.jallazo.busniess.mine.view.widget.UserDetailInfoView;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.utils.ChatLauncher;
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
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Serves as the single click listener for the header views, dispatching on view id in onClick. It
 * is also an Observer whose update method receives AppEvent objects from the EventBus.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, Observer {
    /**
     * Account being shown. It comes from the "tagaccid" extra and is replaced by the signed-in
     * account when that extra is missing or empty.
     */
    private String targetAccid = "";

    private int pagerIndex = 0;

    private ImageView backIcon;

    private AppBarLayout appBarLayout;
    /**
     * Pixel amount subtracted from the profile header height when scroll distance is turned into
     * title bar opacity. A larger value shrinks the divisor, so the bar turns opaque sooner.
     */
    private int appBarScrollRange = DimenUtils.dp(100);

    private RelativeLayout profileLayout;
    private RelativeLayout profileTopLayout;
    private LinearLayout voiceSignLayout;

    private HeadPhotoBannerView headPhotoBanner;

    private FrameLayout cpLayout;
    private TextView cpIntimacyText;

    private TextView unrelieveText;

    private ImageView writeDynamic;
    private SVGAImageView giftSvgaView;
    private FindTaView findTaView;

    private ImageView moreIcon;

    /**
     * True when targetAccid equals the signed-in account. It switches the more icon, unrelieve
     * text, write button, review tag and action button between owner and visitor modes.
     */
    private boolean isSelf;
    /**
     * Entry flags from the intent extras. For visitors, fromCompere and fromGameList force a fixed
     * action button state and fromSearch selects a separate button rule. fromGameList and
     * fromDynamic also pick the codes passed to the friend gift dialog.
     */
    private boolean fromCompere;
    private boolean fromDynamic;
    private boolean fromGameList;
    private boolean fromSearch;
    /**
     * Inviter id from the "invitorId" extra, forwarded to checkAddFriend when the invite action
     * runs.
     */
    private String inviterId;
    /**
     * Last gift message delivered by an EventBus event. playGiftAnimation needs both this and
     * giftPlayed, so the animation runs only after the viewer has sent a gift from this screen and
     * a gift message has arrived, in either order.
     */
    private GiftMessageBean giftMessage;
    private boolean giftPlayed;
    /**
     * Local view of whether the target is blacklisted. It is reset to false before every check,
     * set from the server answer, flipped by the more menu, and handed to the operator dialog.
     */
    private boolean blacklisted;
    /**
     * True from the moment playback is requested until the player reports completion. It blocks a
     * second play request while the state is idle.
     */
    private boolean voicePlaying;
    // 0: idle, 1: playing, 2: paused
    private int voiceState = 0;
    /**
     * Latest playback percentage reported by the audio player's progress callback.
     */
    private int voiceProgress;
    /**
     * Created by the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * Key in pagerMap of the page now showing. selectPager uses it to hide the previous page, and
     * the write button shows only when it is "dynamic" on the owner's page.
     */
    private String currentPagerKey;

    private ViewPager viewPager;
    /**
     * Tab titles kept in the same order as pagers, so an index from the indicator or the ViewPager
     * refers to the same page in both lists.
     */
    private List<String> pagerTitles;
    private ArrayList<BasePager> pagers;
    /**
     * Maps a fixed key to each pager, so the current page can be tracked by name rather than by
     * position.
     */
    private HashMap<String, BasePager> pagerMap;
    private UserDetailInfoPager infoPager;
    private UserDetailDynamicPager dynamicPager;


    /**
     * Null until the first successful load. Handlers that can run earlier check it before use.
     */
    private UserProfileBean userProfile;

    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private HomePagerAdapter pagerAdapter;

    private ImageView friendEnter;

    private RelativeLayout cpSpaceBar;
    private ImageView cpSpaceBarBg;
    private ImageView cpSpaceLeftIcon;
    private ImageView cpSpaceRightIcon;
    private ImageView cpSpaceHouse;

    private ImageView voiceSignIcon;
    private TextView voiceSignText;
    private TextView reviewTag;
    private PerfectDataView perfectDataView;
    private LinearLayout cpLoveSpaceLayout;
    private FrameLayout titleBar;
    private FrameLayout statusBarBg;
    private LinearLayout titleLayout;
    private FrameLayout houseLayout;
    private UserDetailInfoView infoView;


    /**
     * initViews must run before initData, since initData attaches adapters and listeners to the
     * views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
        initViews();
        initData();
    }


    /**
     * Looks up every view once and stores it in a field. The friend entry button is shown only
     * while PollingHelper reports polling, and the title layout is adjusted for the status bar.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        titleBar = (FrameLayout) findViewById(R.id.fr_titleBar);
        statusBarBg = (FrameLayout) findViewById(R.id.fr_statusBarBg);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        backIcon = (ImageView) findViewById(R.id.im_back);
        moreIcon = (ImageView) findViewById(R.id.im_more);

        profileLayout = (RelativeLayout) findViewById(R.id.rl_profile);
        profileTopLayout = (RelativeLayout) findViewById(R.id.rl_profile_top_id);
        headPhotoBanner = (HeadPhotoBannerView) findViewById(R.id.hpbv_user_head_photo);
        reviewTag = (TextView) findViewById(R.id.tv_review_tag);
        voiceSignLayout = (LinearLayout) findViewById(R.id.ll_voice_sign);
        voiceSignIcon = (ImageView) findViewById(R.id.iv_voice_sign);
        voiceSignText = (TextView) findViewById(R.id.tv_voice_sign);
        infoView = (UserDetailInfoView) findViewById(R.id.udiv_info);

        cpLayout = (FrameLayout) findViewById(R.id.fl_cp_bar);
        cpSpaceBar = (RelativeLayout) findViewById(R.id.rl_cp_space_bar);
        cpSpaceBarBg = (ImageView) findViewById(R.id.iv_cp_space_bar);
        cpSpaceLeftIcon = (ImageView) findViewById(R.id.iv_cp_space_left);
        cpSpaceRightIcon = (ImageView) findViewById(R.id.iv_cp_space_right);
        cpSpaceHouse = (ImageView) findViewById(R.id.iv_cp_space_house);
        unrelieveText = (TextView) findViewById(R.id.tv_cp_unrelieve);
        perfectDataView = (PerfectDataView) findViewById(R.id.pdv_perfect_data_view);

        giftSvgaView = (SVGAImageView) findViewById(R.id.svga_gift);
        findTaView = (FindTaView) findViewById(R.id.find_ta);

        friendEnter = (ImageView) findViewById(R.id.iv_friend_user_enter);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        writeDynamic = (ImageView) findViewById(R.id.iv_write_dynamic);
        cpIntimacyText = (TextView) findViewById(R.id.tv_cp_degree1);
        cpLoveSpaceLayout = (LinearLayout) findViewById(R.id.ll_cp_love_space);
        houseLayout = (FrameLayout) findViewById(R.id.fr_house);
        // Visibility is decided once here. bindProfile may later hide the entry for another user's
        // switch value but never shows it again.
        if (PollingHelper.isPolling()) {
            friendEnter.setVisibility(View.VISIBLE);
            EventTracker.track("", "");
        } else {
            friendEnter.setVisibility(View.GONE);
        }
        ScreenUtils.adjustStatusBar(activity, titleLayout);
    }

    /**
     * Reads the extras, builds the pagers, wires the listeners and starts the first profile load.
     * isSelf is computed before the pagers and visibility rules because both depend on it.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            targetAccid = extras.getString("tagaccid", "");
            fromCompere = extras.getBoolean("from_compere", false);
            fromGameList = extras.getBoolean("from_game_list", false);
            fromSearch = extras.getBoolean("from_search", false);
            inviterId = extras.getString("invitorId", "");
            fromDynamic = extras.getBoolean("from_dy", false);
        }
        // A missing extra, or an intent without extras, ends up here, and the screen then shows
        // the signed-in user's own profile.
        if (TextUtils.isEmpty(targetAccid)) {
            targetAccid = UserSession.getAccid();
        }
        isSelf = TextUtils.equals(UserSession.getAccid(), targetAccid);

        pagerTitles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        // Titles and pagers are appended in pairs: page 0 is the info pager and page 1 is the
        // dynamic pager.
        pagerTitles.add("");
        infoPager = new UserDetailInfoPager(activity, isSelf);
        pagers.add(infoPager);
        pagerMap.put("info", infoPager);

        pagerTitles.add("");
        dynamicPager = new UserDetailDynamicPager(UserDetailActivity.this, targetAccid);
        pagers.add(dynamicPager);
        pagerMap.put("dynamic", dynamicPager);
        // Matches the ViewPager's initial page 0, so the first selectPager call hides the info
        // pager.
        currentPagerKey = "info";

        pagerAdapter = new HomePagerAdapter(pagers, pagerTitles);
        viewPager.setAdapter(pagerAdapter);

        initNavigator();
        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
        statusBarBg.setBackgroundColor(ContextCompat.getColor(UserDetailActivity.this, com.m7.imkfsdk.R.color.color_00000000));
        // Switches the title bar between a gradient with white icons and a white fill with black
        // icons and dark status bar text as the header scrolls. offset is how far the app bar has
        // moved up; while it is at most the title bar height, the gradient stays.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int offset = -appBarLayout.getTop();
                if (offset > titleBar.getHeight()) { //appbar滚动距离至少为title高度
                    // alpha scales offset over the header height minus appBarScrollRange. Example
                    // with a 120 px title bar, an 800 px header and a 300 px range: offset 250
                    // gives 250 / 500 * 255 = 127, about half white; offset 600 gives 306, which
                    // Math.min clamps to 255. Because alpha is an int, the white branch is taken
                    // for any alpha of 1 or more.
                    int alpha = (int) (offset / (float) (profileTopLayout.getHeight() - appBarScrollRange) * 255);
                    if (alpha > 0.5) {
                        statusBarBg.setBackgroundColor(Color.argb(Math.min(alpha, 255), 0xff, 0xff, 0xff));
                        backIcon.setImageResource(R.drawable.icon_back_black);
                        moreIcon.setImageResource(R.drawable.icon_profile_dot_black);
                        setStatusBarDarkFont(true);

                    } else {
                        statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                        backIcon.setImageResource(R.drawable.icon_back_white);
                        moreIcon.setImageResource(R.drawable.icon_profile_dot);
                        setStatusBarDarkFont(false);

                    }
                } else {
                    statusBarBg.setBackgroundResource(R.drawable.top_agent_bg);
                    backIcon.setImageResource(R.drawable.icon_back_white);
                    moreIcon.setImageResource(R.drawable.icon_profile_dot);
                    setStatusBarDarkFont(false);

                }
            }
        });

        // The tapped banner position goes to previewImages, which rebuilds the same head-first
        // list of up to nine images so the gallery opens on that photo.
        headPhotoBanner.setOnItemClickListener(new HeadPhotoBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                previewImages(index);
            }
        });

        // Owners get the unrelieve text and the full-size banner; visitors get the more menu and
        // the small banner mode.
        if (isSelf) {
            moreIcon.setVisibility(View.GONE);
            unrelieveText.setVisibility(View.VISIBLE);
            headPhotoBanner.setSmallShow(false);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
            unrelieveText.setVisibility(View.GONE);
            headPhotoBanner.setSmallShow(true);
        }

        if (isSelf) {
            ImageUtils.loadResourceIntoView(writeDynamic, R.drawable.ic_post_create);
        }

        // currentPagerKey is still "info" here, so this hides the button at start. selectPager
        // applies the same rule on every page change.
        if (isSelf && "dynamic".equals(currentPagerKey)) {
            writeDynamic.setVisibility(View.VISIBLE);
        } else {
            writeDynamic.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        unrelieveText.setOnClickListener(this);
        voiceSignText.setOnClickListener(this);
        voiceSignLayout.setOnClickListener(this);
        cpSpaceBar.setOnClickListener(this);
        friendEnter.setOnClickListener(this);
        writeDynamic.setOnClickListener(this);
        // Routes the action button's callback type. Type 1 opens profile editing with the loaded
        // bean, 2 opens the friend gift dialog, 3 opens the single chat and 4 runs the invite
        // flow. Nothing happens before the profile has loaded.
        perfectDataView.setSingleCallback(new SingleCallback<Integer>() {
            @Override
            public void onCallback(Integer type) {
                handleAction(type);
            }

            public void handleAction(Integer type) {
                if (userProfile == null) {
                    return;
                }
                if (type.intValue() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EditUserInfoActivity.EXTRA_USER_BEAN, userProfile);
                    ActivityLauncher.launch(UserDetailActivity.this, EditUserInfoActivity.class, bundle);
                    EventTracker.trackClick("");
                } else if (type.intValue() == 2) {
                    showFriendGiftDialog();
                } else if (type.intValue() == 3) {
                    openSingleChat();
                } else if (type.intValue() == 4) {
                    joinWithInvite();
                    EventTracker.trackClick("", "2");
                }
            }
        });

        // Shows the loading dialog until the first profile answer arrives.
        loadProfile(true);

        // Paired with deleteObserver in onDestroy. From here on, update receives events, including
        // ones that arrive before the first profile load finishes.
        EventBus.getInstance().addObserver(this);
        if (fromGameList) {
            EventTracker.track("", "");
        }
        // A visit to someone else's profile is tracked with the target account appended.
        if (!isSelf) {
            EventTracker.track("", "" + targetAccid);
        }
    }

    /**
     * Builds the tab strip. Its adapter reads pagerTitles on demand, so the tab count follows that
     * list, and the bound page change listener routes each page change into selectPager.
     */
    private void initNavigator() {
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerTitles == null ? 0 : pagerTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(activity);
                TextView titleView = simplePagerTitleView.getTextView();
                titleView.setText(pagerTitles.get(index));
                simplePagerTitleView.setMinimumWidth(DimenUtils.dp(56));
                simplePagerTitleView.setSelectedSize(DimenUtils.sp(18.0f));
                simplePagerTitleView.setNormalSize(DimenUtils.sp(16.0f));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_73747F));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
                // Setting the current item makes the ViewPager fire onPageSelected, so tab clicks
                // and swipes share one path into selectPager.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp(context, 3));
                indicator.setLineWidth(DensityUtils.dp(context, 24));
                indicator.setRoundRadius(DensityUtils.dp(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED94B), activity.getResources().getColor(com.m7.imkfsdk.R.color.color_FED94B));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // MagicIndicatorHelper links the indicator to the ViewPager and forwards page events to
        // this listener, of which only onPageSelected does anything.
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
     * Hides the previously current pager, then finds the key of the newly selected pager by
     * identity in pagerMap and shows it. Example: swiping from page 0 to 1 calls onHidden on the
     * info pager. The loop then matches the dynamic pager, currentPagerKey becomes "dynamic" and
     * the owner sees the write button.
     */
    private void selectPager(int index) {
        BasePager pager = pagers.get(index);
        if (pagerMap.containsKey(currentPagerKey)) {
            pagerMap.get(currentPagerKey).onHidden(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager value = entry.getValue();
            if (pager == value) {
                currentPagerKey = key;
                value.onShow(true);
                break;
            }
        }

        if (isSelf && "dynamic".equals(currentPagerKey)) {
            writeDynamic.setVisibility(View.VISIBLE);
            EventTracker.trackClick("", "");

        } else {
            writeDynamic.setVisibility(View.GONE);
            EventTracker.trackClick("", "");

        }
    }

    /**
     * Calls checkAddFriend with the target and inviter ids. A true result opens the friend gift
     * dialog. A false result marks the account authenticated through RelationManager and opens the
     * chat directly. Errors show the server message as a toast.
     */
    private void joinWithInvite() {
        RelationManager.getInstance().checkAddFriend(targetAccid, inviterId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean contain) {
                if (contain) {
                    showFriendGiftDialog();
                } else {
                    RelationManager.getInstance().markAuthenticated();
                    openSingleChat();
                }
            }

            @Override
            public void onError(int code, String msg) {
                MessageToast.showMessage(TextUtils.isEmpty(msg) ? "" : msg);
            }
        });
    }

    /**
     * Fetches the profile for targetAccid. The loading flag decides whether the loading dialog is
     * shown first; dissolveCp passes false because its own dialog is already up. Both callbacks
     * return early if the activity is gone.
     */
    private void loadProfile(boolean loading) {
        if (loading) {
            showLoading();
        }
        UserProfileApi.getInstance().getUserProfile(targetAccid, new ResultCallback<UserProfileBean>() {

            @Override
            public void onSuccess(UserProfileBean bean) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
                // bindProfile runs before the info pager is fed, so userProfile is already set
                // when the pager refreshes.
                bindProfile(bean);
                if (infoPager != null) {
                    infoPager.bindProfile(bean);
                    infoPager.refreshProfile(bean);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
                MessageToast.showMessage(msg);
                // Error code -4 closes the screen after the toast. Other codes leave the previous
                // content in place.
                if (-4 == code) {
                    finish();
                }
            }
        });
    }

    /**
     * Stores the bean and updates every view that depends on it; a null bean changes nothing.
     * userProfile is assigned before the helper calls below because each of them reads that field.
     */
    private void bindProfile(UserProfileBean bean) {
        if (bean == null) {
            return;
        }
        infoPager.bindProfile(bean, bean.getAccid());
        findTaView.bind(bean.getHeadImage(), bean.getAccid(), bean.getNickName(), bean.getInviteCode(), fromGameList ? 4 : 3);
        userProfile = bean;
        reviewTag.setVisibility(View.GONE);
        // The review tag appears only to the owner, and only while the head image status is "1".
        // The same status makes the banner and the gallery use getHeadImageExamine.
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                reviewTag.setVisibility(View.VISIBLE);
            } else {
                reviewTag.setVisibility(View.GONE);
            }
        }
        infoView.bindProfile(userProfile);
        if (isSelf) {
            friendEnter.setImageResource(R.drawable.bg_user_friend);
        } else {
            // For visitors, the intimacy circle switch picks the icon: "0" gives the normal icon
            // and "1" the lock icon. Any other value, including null, hides the entry.
            if (TextUtils.equals("0", userProfile.getIntimacyCircleSwitch())) {
                friendEnter.setImageResource(R.drawable.bg_user_friend);
            } else if (TextUtils.equals("1", userProfile.getIntimacyCircleSwitch())) {
                friendEnter.setImageResource(R.drawable.bg_user_lock_friend);
            } else {
                friendEnter.setVisibility(View.GONE);
            }
        }
        // The voice block shows only when a signature URL exists and its status is "2". It then
        // calls toggleVoiceSign, which starts playback when the player is idle.
        if (StringUtils.isEmpty(userProfile.getVoiceSignature()) || !"2".equals(userProfile.getVoiceSignatureStatus())) {
            voiceSignLayout.setVisibility(View.GONE);
        } else {
            voiceSignLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userProfile.getVoiceDuration())) {
                voiceSignText.setText("");
            } else {
                voiceSignText.setText(UserProfileBean.parseDuration(userProfile.getVoiceDuration()));
            }
            toggleVoiceSign();
        }
        // The remaining sections are rebuilt from userProfile in this order. loadBlacklistStatus
        // runs last and only updates the blacklisted field.
        updateCpInfo();
        updateAlbum();
        updateOperateButtons();
        loadBlacklistStatus();
    }


    /**
     * Shows the CP bar only when the profile carries a CP space with space data whose status is
     * not "2"; otherwise the bar stays hidden. A missing CPInfo is replaced by an empty one, so
     * the intimacy and personality reads below have an object to work on.
     */
    private void updateCpInfo() {
        cpLayout.setVisibility(View.GONE);
        UserProfileBean.CPInfo cpInfo = userProfile.getCpInfo() != null ? userProfile.getCpInfo() : new UserProfileBean.CPInfo();
        if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null) {
            if ("2".equals(userProfile.getCpSpace().getStatus())) {
                return;
            }
            profileLayout.setMinimumHeight(DimenUtils.dp(115));
            UserProfileBean.CPStatusInfo cp = cpInfo.getCp();
            // cpType defaults to 1 when there is no CP status object. StringUtils.parseInt turns
            // the type string into the number compared below.
            int cpType = 1;
            if (cp != null) {
                cpType = StringUtils.parseInt(cp.getCpType());
            }
            if (2 == cpType) {
                unrelieveText.setTextColor(Color.GRAY);
            } else if (3 == cpType) {
                unrelieveText.setTextColor(Color.GRAY);
            } else if (4 == cpType) {
                unrelieveText.setTextColor(Color.GRAY);
            } else if (5 == cpType) {
                unrelieveText.setTextColor(Color.GRAY);
            } else {
                unrelieveText.setTextColor(Color.GRAY);
            }

            unrelieveText.setText("");
            unrelieveText.setBackground(DrawableUtils.createRoundBg(Color.GRAY, DimenUtils.dp(8)));


            // The bar width is the screen width minus 15 dp on each side, and the integer sizes
            // below multiply before they divide, so each result is truncated only once. Example on
            // a 1080 px screen at 3x density: layoutWidth = 1080 - 90 = 990, bar height = 990 *
            // 81.5 / 345 = 233, avatar = 990 * 50 / 345 = 143, and left avatar margin = 60 * 990 /
            // 345 = 172.
            int layoutWidth = ScreenUtils.getScreenWidth((Context) activity) - DimenUtils.dp(30);

            // sizes below are scaled from a 345-wide design
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cpLayout.getLayoutParams();
            layoutParams.leftMargin = DimenUtils.dp(15);
            layoutParams.rightMargin = DimenUtils.dp(15);
            layoutParams.height = (int) (layoutWidth * 81.5 / 345);

            //左侧图标
            RelativeLayout.LayoutParams leftAvatarParams = (RelativeLayout.LayoutParams) cpSpaceLeftIcon.getLayoutParams();
            leftAvatarParams.leftMargin = (34 + 26) * layoutWidth / 345;
            leftAvatarParams.topMargin = (int) (layoutWidth * 17.5 / 345);
            int avatarWidth = layoutWidth * 50 / 345;
            leftAvatarParams.width = avatarWidth;
            leftAvatarParams.height = avatarWidth;
            //右侧图标
            RelativeLayout.LayoutParams rightAvatarParams = (RelativeLayout.LayoutParams) cpSpaceRightIcon.getLayoutParams();
            rightAvatarParams.leftMargin = 71 * layoutWidth / 345;
            rightAvatarParams.topMargin = leftAvatarParams.topMargin;
            rightAvatarParams.width = avatarWidth;
            rightAvatarParams.height = avatarWidth;
            // The love space block and the house container use the same ratios. A 990 px width
            // gives a 272 px wide block and a 220 px tall house area.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) cpLoveSpaceLayout.getLayoutParams();
            layoutParams1.leftMargin = 98 * layoutWidth / 345;
            layoutParams1.topMargin = 16 * layoutWidth / 345;
            layoutParams1.width = 95 * layoutWidth / 345;
            RelativeLayout.LayoutParams relationshipParams = (RelativeLayout.LayoutParams) houseLayout.getLayoutParams();
            relationshipParams.height = 77 * layoutWidth / 345;

            cpSpaceBar.setVisibility(View.VISIBLE);
            cpLayout.setVisibility(View.VISIBLE);
            // Each avatar is loaded only when that side of the CP info exists; a missing side
            // leaves its icon as it was.
            if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getSelf() != null) {
                ImageUtils.loadBorderedImage((Context) activity, cpSpaceLeftIcon, userProfile.getCpInfo().getSelf().getHeadImage(), (float) DimenUtils.dp(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getOther() != null) {
                ImageUtils.loadBorderedImage((Context) activity, cpSpaceRightIcon, userProfile.getCpInfo().getOther().getHeadImage(), (float) DimenUtils.dp(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
            cpIntimacyText.setText(cpInfo.getIntimacy() + "");

            UserProfileBean.CpPersonality personality = cpInfo.getCpPersonality();
            if (personality != null) {
                ImageUtils.loadImageFitCenter(activity, cpSpaceBarBg, personality.getBackgroundStyle());
            }
            if (userProfile.getCpSpace().getSpace().getHouse() != null) {
                ImageUtils.loadImageFitCenter(activity, cpSpaceHouse, userProfile.getCpSpace().getSpace().getHouse().getEntrance_icon());
            }
            EventTracker.track("");
        }
    }

    /**
     * Builds the banner list. The head image comes first; for the owner it is replaced by
     * getHeadImageExamine while the head status is "1". Album pictures follow until the list holds
     * nine. Example: a head image plus twelve albums gives nine entries, the head and the first
     * eight albums; with no head image, the first nine albums are used.
     */
    private void updateAlbum() {
        List<HeadPhotoBean> banners = new ArrayList<>();
        HeadPhotoBean headPhotoBean = new HeadPhotoBean();
        if (!StringUtils.isEmpty(userProfile.getHeadImage())) {
            headPhotoBean.setImage(userProfile.getHeadImage());
        }
        if (isSelf) {
            if ("1".equals(userProfile.getHeadImageStatus())) {
                headPhotoBean.setImage(userProfile.getHeadImageExamine());
            }
            UserProfileBean.UserAlbumBean userAlbumBean = new UserProfileBean.UserAlbumBean();
            userAlbumBean.setType(1);
            EventTracker.track("");
        }
        if (!StringUtils.isEmpty(headPhotoBean.getImage())) {
            banners.add(headPhotoBean);
        }
        if (userProfile.getAlbums() != null && userProfile.getAlbums().size() > 0) {
            for (UserProfileBean.UserAlbumBean album : userProfile.getAlbums()) {
                HeadPhotoBean photoBean = new HeadPhotoBean();
                photoBean.setImage(album.getPicUrl());
                banners.add(photoBean);
                // The size check comes after each add, so the loop stops at exactly nine entries.
                if (banners.size() >= 9) {
                    break;
                }
            }
        }
        headPhotoBanner.setPhotos(banners);
    }

    /**
     * Picks the action button state. The owner always gets 1. For visitors the checks run in this
     * order: fromCompere gives 3, then fromGameList gives 4. From search, a friend (friend value
     * 1) gets 3, a different sex gets 2, and a viewer with family role 2 looking at someone
     * without a family id gets 3; otherwise the button hides. From anywhere else, a friend or a
     * pair who both have sex "0" gets 3, a different sex gets 2, and otherwise the button hides.
     */
    private void updateOperateButtons() {
        if (isSelf) {
            perfectDataView.setBtnStatus(1);
            perfectDataView.setVisibility(View.VISIBLE);
        } else {
            String selfSex = AccountManager.getInstance(activity).getSex();
            String targetSex = userProfile.getSex();
            int friendStatus = userProfile.getFriend();

            if (fromCompere) {
                perfectDataView.setBtnStatus(3);
                perfectDataView.setVisibility(View.VISIBLE);
            } else if (fromGameList) {
                perfectDataView.setBtnStatus(4);
                perfectDataView.setVisibility(View.VISIBLE);
            } else if (fromSearch) {
                boolean showSingleChat = 1 == friendStatus;
                if (showSingleChat) {
                    perfectDataView.setBtnStatus(3);
                    perfectDataView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.equals(selfSex, targetSex)) {
                    perfectDataView.setBtnStatus(2);
                    perfectDataView.setVisibility(View.VISIBLE);
                } else if (AccountManager.getInstance(AppContext.getInstance()).getFamilyRole() == 2 &&
                        (userProfile.getUserFamily() == null || TextUtils.isEmpty(userProfile.getUserFamily().getFamilyId()))) {
                    perfectDataView.setBtnStatus(3);
                    perfectDataView.setVisibility(View.VISIBLE);

                } else {
                    perfectDataView.setVisibility(View.GONE);
                }
            } else {
                boolean showSingleChat = 1 == friendStatus ||
                        (TextUtils.equals("0", selfSex) && TextUtils.equals(selfSex, targetSex));
                if (showSingleChat) {
                    perfectDataView.setBtnStatus(3);
                    perfectDataView.setVisibility(View.VISIBLE);

                } else {
                    if (!TextUtils.equals(selfSex, targetSex)) {
                        perfectDataView.setBtnStatus(2);
                        perfectDataView.setVisibility(View.VISIBLE);

                    } else {
                        perfectDataView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The popup is attached only when the rules above left the button visible.
        if (perfectDataView.getVisibility() == View.VISIBLE) {
            perfectDataView.showPopup(isSelf, userProfile.getAccid());

        }
    }

    /**
     * Shows loading while the friend gift is fetched, then opens the send dialog with source codes
     * chosen by fromGameList and fromDynamic. A true dialog result switches the button to state 3,
     * sets giftPlayed and tries the animation. If the gift message event has not arrived yet, the
     * animation waits for it.
     */
    private void showFriendGiftDialog() {
        showLoading();
        RoomApi.fetchFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift friendGift) {
                hideLoading();
                String from = fromGameList ? "12005" : "12002";
                String module = fromDynamic ? "3-1" : "3";
                SendFriendGiftDialog giftDialog = SendFriendGiftDialog.create(UserDetailActivity.this, module, from);
                giftDialog.bindGift(userProfile.getAccid(), userProfile.getHeadImage(), friendGift);
                giftDialog.setCallback(new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        if (result) {
                            perfectDataView.setBtnStatus(3);
                            giftPlayed = true;
                            playGiftAnimation();
                        }
                    }
                });
                giftDialog.show();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                MessageToast.showMessage(msg);
            }
        });
    }

    /**
     * Finishes a SingleChatActivity already on the activity stack, then starts a new chat with
     * this user's invite code, account and nickname, so the new chat is not stacked on an older
     * one.
     */
    private void openSingleChat() {
        Activity activity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
        if (activity != null) {
            activity.finish();
        }
        ChatLauncher.startSingleChat(UserDetailActivity.this, userProfile.getInviteCode(), userProfile.getAccid(), userProfile.getNickName());
    }


    /**
     * Binds the profile to a DissolveDialog whose dissolve action calls dissolveCp with the
     * account the dialog reports and the dialog itself; cancel does nothing.
     */
    private void showDissolveDialog() {
        final DissolveDialog dissolveDialog = new DissolveDialog(UserDetailActivity.this);
        dissolveDialog.bind(userProfile, new DissolveDialog.DissolveListener() {
            @Override
            public void onDissolve(final String accid) {
                dissolveCp(accid, dissolveDialog);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Calls checkCpRelation for the account. A true result closes the given dialog, reloads the
     * profile without a second loading dialog, and sets the header minimum height to 108 dp in
     * place of the 115 dp used while the CP bar showed. A false result or an error hides loading
     * and shows a toast; the error toast appears only when a message exists.
     */
    private void dissolveCp(String accid, Dialog dialog) {
        showLoading();
        UserProfileApi.getInstance().checkCpRelation(accid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean contain) {
                if (contain) {
                    dialog.dismiss();
                    // The loading dialog opened above stays up until this reload's callback hides
                    // it.
                    loadProfile(false);
                    profileLayout.setMinimumHeight(DimenUtils.dp(108));
                } else {
                    hideLoading();
                    MessageToast.showMessageRes(R.string.dissolve_fail);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }


    /**
     * Resets blacklisted, then asks the server about the captured account. The answer is applied
     * only when its uid equals that account: status "1" marks the user as blacklisted and "0"
     * clears the flag. Other statuses and failures leave it false.
     */
    private void loadBlacklistStatus() {
        blacklisted = false;
        final String accid = targetAccid;
        BlacklistApi.checkBlack(accid, new BlacklistApi.IsBlackCallback() {
            @Override
            public void onSuccess(IsBlackBean bean) {
                if (isActivityDestroyed()) {
                    return;
                }
                if (TextUtils.equals(accid, bean.getUid())) {
                    if (TextUtils.equals("1", bean.getStatus())) { //黑名单
                        blacklisted = true;
                    } else if (TextUtils.equals("0", bean.getStatus())) {
                        blacklisted = false;
                    }
                }
            }

            @Override
            public void onFail(String err) {
            }
        });
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    /**
     * Dispatches clicks by view id for the header buttons registered in initData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.im_back == id) {
            finish();
        } else if (R.id.tv_cp_unrelieve == id) {
            EventTracker.trackClick("");
            // Reads the partner account from the CP info. Without one, the plain dissolve dialog
            // opens directly.
            final UserProfileBean.CPInfo cpInfo = userProfile != null ? userProfile.getCpInfo() : null;
            final String accid = cpInfo != null && cpInfo.getOther() != null ? cpInfo.getOther().getAccid() : "";
            if (!StringUtils.isEmpty(accid)) {
                // Fetches the partner's profile as JSON. When it reports hadWedding 1 and a
                // non-empty status, a confirmation dialog is shown whose message depends on
                // whether that status is "4", and confirming calls dissolveCp directly. Otherwise
                // the regular dissolve dialog is used.
                UserProfileApi.getUserProfileJson(accid, new SingleCallback<JSONObject>() {
                    @Override
                    public void onCallback(JSONObject object) {
                        handleJson(object);
                    }

                    public void handleJson(JSONObject object) {
                        // The JSON may come back after the screen has closed, in which case
                        // nothing is shown.
                        if (ActivityUtils.isActivityDestroyed(UserDetailActivity.this)) {
                            return;
                        }
                        if (object != null && object.optInt("hadWedding") == 1
                                && !StringUtils.isEmpty(object.optString("status"))) {
                            String status = object.optString("status");
                            DialogBuilder.Builder builder = DialogBuilder.getInstance(UserDetailActivity.this).create(UserDetailActivity.this);
                            builder.setTitle("");
                            builder.setTextColor(Color.GRAY);
                            String str = TextUtils.equals(status, "4") ? "解除后誓约值及誓约奖励将会清除，确定要解除玩伴吗" : "你有一场进行中的誓约，确定要解除玩伴吗";
                            builder.setMessage(str);
                            builder.setConfirmText("");
                            builder.setCancelText("");
                            builder.setCancelListener(new DialogBuilder.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setConfirmListener(new DialogBuilder.DialogCancelListener() {
                                @Override
                                public void onClick(Dialog dialog, View v) {
                                    dissolveCp(accid, dialog);
                                }
                            });
                            builder.show();
                        } else {
                            showDissolveDialog();
                        }
                    }
                });
            } else {
                showDissolveDialog();
            }
        } else if (R.id.im_more == id) { //菜单
            showMoreMenu();
        } else if (R.id.rl_cp_space_bar == id) {
            // The CP space URL is a format string filled with the profile account. The bar becomes
            // visible only after a profile with a CP space was bound, so userProfile is set when
            // this runs. Nothing opens when no URL results.
            String url = "";
            if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null) {
                url = String.format(userProfile.getCpSpace().getJumpUrl(), userProfile.getAccid());
            }
            if (!TextUtils.isEmpty(url)) {
                EventTracker.trackClick("");
                H5Navigator.openH5(activity, url);
            }
        } else if (R.id.ll_voice_sign == id) {
            toggleVoiceSign();
        } else {
            // Visitors cannot open someone's intimate friend circle while its switch is "1"; they
            // get a toast instead.
            if (R.id.iv_friend_user_enter == id) {
                if (!isSelf && userProfile != null && TextUtils.equals("1", userProfile.getIntimacyCircleSwitch())) {
                    MessageToast.showMessage("对方密友圈未公开，无法打开");
                    return;
                }
                if (userProfile != null) {
                    EventTracker.trackClick("", "2");
                    IntimateFriendActivity.start(activity, userProfile.getAccid(), userProfile.getHeadImage());
                }
            } else if (R.id.iv_write_dynamic == id) {
                DynamicHelper.openPublish(activity);
                EventTracker.trackClick("");
            }
        }
    }

    /**
     * Opens the operator menu for the loaded user with the current blacklist flag. Report opens
     * the report page with the invite code appended. A blacklist change flips the local flag and
     * broadcasts a profile change event.
     */
    private void showMoreMenu() {
        if (userProfile == null) {
            return;
        }
        final UserOperatorDialog operatorDialog = new UserOperatorDialog(this, userProfile.getAccid(), new UserOperatorDialog.UserOperatorListener() {
            @Override
            public void onReport() {
                H5Navigator.openH5(activity, ApiUrls.REPORT_URL + "" + userProfile.getInviteCode());
            }

            @Override
            public void onBlacklistChanged() {
                blacklisted = !blacklisted;
                notifyProfileChanged();
            }

            @Override
            public void onRemark() {

            }
        });
        operatorDialog.setBlacklisted(blacklisted);
        operatorDialog.show();
    }

    /**
     * Dispatches an AppEvent of type 41 on the shared EventBus for other observers. This
     * activity's own update does not handle that type.
     */
    private void notifyProfileChanged() {
        AppEvent appEvent = new AppEvent();
        appEvent.setType(41);
        EventBus.getInstance().dispatch(appEvent);
    }

    /**
     * Opens the gallery on the tapped banner index. The image list is built like updateAlbum's:
     * the head image (the examined one for the owner while its status is "1"), then albums up to
     * nine. Positions therefore match the banner. Without a head image nothing opens. Visitors
     * also pass the profile and an album flag, and the head image is reported through PhotoApi.
     */
    private void previewImages(int index) {
        if (userProfile == null) {
            return;
        }
        String headUrl = userProfile.getHeadImage();
        if (isSelf && "1".equals(userProfile.getHeadImageStatus())) {
            headUrl = userProfile.getHeadImageExamine();
        }
        if (!TextUtils.isEmpty(headUrl)) {
            ArrayList<ImageInfo> images = new ArrayList<>();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setUrl(headUrl);
            images.add(imageInfo);
            if (userProfile.getAlbums() != null) {
                for (UserProfileBean.UserAlbumBean albumBean : userProfile.getAlbums()) {
                    ImageInfo albumInfo = new ImageInfo();
                    albumInfo.setUrl(albumBean.getPicUrl());
                    images.add(albumInfo);
                    if (images.size() >= 9) {
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", index);
            bundle.putSerializable("image_list", images);
            if (!isSelf) {
                bundle.putSerializable("user_bean", userProfile);
                bundle.putSerializable("key_album_is_show", true);
            }
            ActivityLauncher.launch(activity, ImageGalleryActivity.class, bundle);
            PhotoApi.reportPhoto(userProfile.getAccid(), "", headUrl, "", "");
        }
    }


    /**
     * Banner auto-scroll and the find view rotation run only while the screen is in front; onPause
     * stops both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        headPhotoBanner.startAutoScroll();
        findTaView.resumeRotation();
    }

    /**
     * Stops any voice signature and resets the state to idle, so the next tap starts playback from
     * the beginning instead of resuming.
     */
    @Override
    protected void onPause() {
        super.onPause();
        headPhotoBanner.stopAutoScroll();
        findTaView.pauseRotation();
        AudioPlayerManager.getInstance().stop();
        voiceState = 0;
        voicePlaying = false;
        voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
    }

    /**
     * Removes this activity from the EventBus it joined in initData, so later events no longer
     * reach the closed screen, and calls reset on the action button view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        perfectDataView.reset();
    }

    /**
     * Skipped once the activity is destroyed. The dialog is created on first use and reused, and
     * its message is set again before each show.
     */
    private void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice, or before any showLoading,
     * does nothing.
     */
    private void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles AppEvent types from the EventBus: 30 always reloads the profile with loading, 35
     * reloads only on the owner's own page, 29 stores a gift message and tries the animation, and
     * 58 refreshes the info pager. Other types and non-AppEvent objects are ignored. Example: a
     * type 35 event on someone else's page fails the check below and changes nothing.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AppEvent) {
            AppEvent event = (AppEvent) o;
            switch (event.getType()) {
                case 30:
                case 35:
                    if (35 != event.getType() || isSelf) {
                        loadProfile(true);
                    }
                    break;
                case 29:
                    if (event.getData() instanceof GiftMessageBean) {
                        giftMessage = (GiftMessageBean) event.getData();
                        playGiftAnimation();
                    }
                    break;
                case 58:
                    if (infoPager != null) {
                        infoPager.refresh();
                    }
                    break;
            }
        }
    }


    /**
     * Cycles the voice signature player: idle (0) starts playback and moves to 1, playing (1)
     * pauses and moves to 2, and paused (2) resumes and moves to 1. Starting is refused while an
     * earlier play request has not reported completion, and when there is no signature URL.
     */
    private void toggleVoiceSign() {
        if (voiceState == 0) {
            if (voicePlaying) {
                return;
            }
            if (userProfile == null || TextUtils.isEmpty(userProfile.getVoiceSignature())) {
                return;
            }
            voicePlaying = true;
            // On completion with isCompleted true, the player is stopped and the state returns to
            // idle. voicePlaying is cleared for any completion, so a new play can start.
            AudioPlayerManager.getInstance().play(userProfile.getVoiceSignature(), new AudioPlayerManager.PlayListener() {
                @Override
                public void onComplete(Boolean isCompleted) {
                    if (isActivityDestroyed()) {
                        return;
                    }
                    if (isCompleted) {
                        AudioPlayerManager.getInstance().stop();
                        voiceState = 0;
                        voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
                    }
                    voicePlaying = false;
                }

                @Override
                public void onProgress(int percent) {
                    voiceProgress = percent;
                    if (isActivityDestroyed()) {
                        return;
                    }
                }
            });
            // The state moves to playing as soon as play is requested.
            voiceState = 1;
            ImageUtils.loadResourceIntoView(voiceSignIcon, R.drawable.voice_sign_play);
        } else if (voiceState == 1) {
            voiceState = 2;
            AudioPlayerManager.getInstance().pause();
            voiceSignIcon.setImageResource(R.drawable.voice_sign_enter_icon);
        } else if (voiceState == 2) {
            voiceState = 1;
            AudioPlayerManager.getInstance().resume();
            ImageUtils.loadResourceIntoView(voiceSignIcon, R.drawable.voice_sign_play);
        }
    }

    /**
     * Runs only when a gift message is known and the viewer has sent a gift here. Only big gifts
     * in SVGA format animate; they load from the cached file when it exists and from the gift's
     * special icon URL otherwise.
     */
    private void playGiftAnimation() {
        if (giftMessage == null || !giftPlayed) {
            return;
        }
        GiftEntity giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }

        if (giftEntity.isBigGift()) {  //大礼物,播放动画
            String giftPath = GiftHelper.getGiftFilePath(giftEntity);
            File file = new File(giftPath);
            boolean exists = file.exists();

            if (giftEntity.isSVGA()) {
                String url = exists ? file.getPath() : giftEntity.getSpecialIcon();
                loadGiftSvga(url, exists);
            }
        }
    }

    /**
     * Plays one loop in giftSvgaView and hides the view again when the loop finishes or loading
     * fails. isFromLocate selects file loading instead of URL loading.
     */
    private void loadGiftSvga(String url, boolean isFromLocate) {
        giftSvgaView.setVisibility(View.VISIBLE);
        giftSvgaView.setLoops(1);
        giftSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                giftSvgaView.setVisibility(View.INVISIBLE);
                giftSvgaView.stopAnimation();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        if (isFromLocate) {
            SvgaLoader.loadFile(url, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity data) {
                    showSvgaMovie(data);
                }

                @Override
                public void onError(int code, String msg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);

                }
            });
        } else {
            SvgaLoader.loadUrl(url, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity data) {
                    showSvgaMovie(data);
                }

                @Override
                public void onError(int code, String msg) {
                    giftSvgaView.setVisibility(View.INVISIBLE);

                }
            });
        }
    }

    /**
     * Builds the drawable from the loaded movie, with dynamic replacements from the gift message's
     * animation config. Each config entry whose key names an image in the movie is applied: type
     * "1" draws its value as text in the configured color or white, and type "2" swaps in an image
     * from its value. Entries with unknown keys are skipped, and any exception is printed without
     * starting the animation.
     */
    private void showSvgaMovie(SVGAVideoEntity videoEntity) {
        try {
            Map<String, ByteString> images = videoEntity.getMovieItem().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            AnimationConfig animationConfig = giftMessage.getAnimationConfig();
            if (animationConfig != null && animationConfig.getData() != null && !animationConfig.getData().isEmpty()) {
                for (AnimationConfig.DataBean dataBean : animationConfig.getData()) {
                    if (dataBean == null || !images.containsKey(dataBean.getKey())) {
                        continue;
                    }
                    if (TextUtils.equals("1", dataBean.getType())) { //文字替换
                        String color = dataBean.getTextColr();
                        int size = dataBean.getTextSize();
                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(!TextUtils.isEmpty(color) ? ResourceUtils.parseColor(color) : ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                        // A size of zero or less falls back to 32 px text.
                        textPaint.setTextSize(size > 0 ? size : 32.0f);
                        dynamicEntity.setDynamicText(dataBean.getValue(), textPaint, dataBean.getKey());
                    } else if (TextUtils.equals("2", dataBean.getType())) {  //图片替换
                        dynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());
                    }
                }
            }
            SVGADrawable drawable = new SVGADrawable(videoEntity, dynamicEntity);
            giftSvgaView.setImageDrawable(drawable);
            giftSvgaView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
