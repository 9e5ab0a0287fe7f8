/*
 * A "Mine" tab page that shows the signed-in user's profile, balance, skill, banners and a list of
 * entry rows, and routes row taps to H5 pages or activities. The constructor inflates the layout
 * and caches its views, then adjusts the header for the active skin, and registers the page as an
 * Observer on the app EventBus. Each onShow refreshes the header, balance, skill, row visibility,
 * banners, family PK row and first-charge badge from managers and asynchronous callbacks, which
 * update views when they return. The gender code from AccountManager decides which rows are
 * visible and which URL the profit and top-up rows open. An EventBus event of type 35 re-reads
 * only the avatar and nickname block.
 */
package com.jallazo.busniess.main.view.pager;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.AppContext;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.charge.FirstChargeManager;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.bean.ValueBean;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameReviewView;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.jallazo.common.theme.FontManager;
import com.jallazo.common.theme.SkinManager;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 首页 - 我的
 */
public class MainMinePager extends BasePager implements View.OnClickListener, Observer {

    /**
     * Set in initView and used as the context for view loading, manager lookups and every page or
     * activity launch started from this pager.
     */
    private Activity activity;
    private ImageView topBgImage;
    private ScrollView mineScrollView;
    private RelativeLayout userBar;
    private HeadFrameReviewView photoView;
    private TextView nickText;
    private TextView nameReviewTag;
    private ImageView userArrow;
    private TextView idDesText;
    private TextView idText;
    private ImageView copyIcon;
    private RelativeLayout skillBar;
    private TextView skillNameText;
    private TextView skillLevelText;
    private RelativeLayout profitBar;
    private ImageView profitIcon;
    private TextView profitTitleText;
    private TextView profitNumberText;
    private TextView coinNumberText;
    private TextView profitHintText;
    private ImageView profitArrow;

    private BannerView bannerView;
    private RelativeLayout inviteFriendBar;
    private TextView inviteFriendDesText;
    // 认证
    private RelativeLayout authenBar;
    private TextView authenStateText;
    // 任务中心
    private RelativeLayout taskCenterBar;
    // 装扮
    private RelativeLayout decorateBar;
    // 里程碑
    private RelativeLayout milestoneBar;
    // 充值
    private RelativeLayout topUpBar;
    private TextView topUpTitleText;
    // 客服
    private RelativeLayout customerServiceBar;
    // 常见问题
    private RelativeLayout problemBar;
    // 设置
    private RelativeLayout settingBar;
    // 数据中心
    private RelativeLayout dataCenterBar;
    // 家族pk
    private RelativeLayout familyPkBar;
    private TextView familyPkDesText;

    // 财富等级
    private RelativeLayout wealthLevelBar;
    // 安全中心
    private RelativeLayout securityCenterBar;

    private ImageView firstChargeImage;
    private LinearLayout chargeLayout;
    /**
     * Written only by refreshAccountInfo while logged in, so it stays false until the first
     * refresh; a tap before then takes the non-"0" branches in onClick.
     */
    private boolean isFemale;

    /**
     * Starts at 0, which means no banner load has run yet.
     */
    private long lastBannerTime = 0;

    /**
     * Vertical two-colour gradient with a zero radius, applied to the scroll view in initView as
     * the page background.
     */
    private GradientDrawable backgroundDrawable = DrawableUtils.createGradient(DimenUtils.dpToPx(0)
            ,new int[]{0xFFF9F9F9,0xFFF4F6F9},GradientDrawable.Orientation.TOP_BOTTOM);

    /**
     * Order matters: initView must inflate and find the views before initRoot reads topBgImage's
     * layout params, or initRoot would hit null fields. Once the page is registered on the
     * EventBus, update can run for as long as the registration lasts.
     */
    public MainMinePager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        EventBus.getInstance().addObserver(this);
        initRoot();
    }

    /**
     * Styles the header for the current skin. With a skin applied, it loads the skin's top image
     * and sets the height to four fifths of the screen width, so a 1080 px wide screen gives 864
     * px. Without a skin it uses the bundled background at a fixed 265 dp. The height is written
     * into the existing layout params object.
     */
    private void initRoot() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        if (SkinManager.getInstance().isSkinApplied()) {
            topBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImageWithOptions(activity, topBgImage,
                    SkinManager.getInstance().getSkinPath() + "skin_mine_top_bg.png",true,0,null,false);
            layoutParams.height = ScreenUtils.getScreenWidth(activity) * 4 / 5;
            copyIcon.setImageResource(R.drawable.mine_copy_icon);
            userArrow.setImageResource(R.drawable.icon_common_arrow);
            nickText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            idDesText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
            idText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
        } else {
            topBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            topBgImage.setImageResource(R.drawable.mine_pager_bg);
            layoutParams.height = DimenUtils.dpToPx(265);
            copyIcon.setImageResource(R.drawable.mine_copy_icon);
            userArrow.setImageResource(R.drawable.icon_common_arrow);
            nickText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
            idDesText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
            idText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
        }
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        // Attaches the layout to this pager as its root, so each findViewById call below looks
        // inside the inflated tree.
        inflate(activity, R.layout.main_mine_pager, this);
        topBgImage = findViewById(R.id.iv_top_bg);
        mineScrollView = findViewById(R.id.sv_mine);
        userBar = findViewById(R.id.rl_user_bar);
        photoView = findViewById(R.id.iv_mine_photo_id);
        nickText = findViewById(R.id.tv_mine_nick_id);
        nameReviewTag = findViewById(R.id.tv_name_review_tag);
        userArrow = findViewById(R.id.iv_user_arrow);
        idDesText = findViewById(R.id.tv_mine_id_des);
        idText = findViewById(R.id.tv_mine_id_id);
        copyIcon = findViewById(R.id.iv_copy_id);
        skillBar = findViewById(R.id.rl_skill_bar);
        skillNameText = findViewById(R.id.tv_skill_name);
        skillLevelText = findViewById(R.id.tv_skill_level);
        profitBar = findViewById(R.id.rl_profit_bar);
        profitIcon = findViewById(R.id.iv_profit);
        profitTitleText = findViewById(R.id.tv_profit_title);
        profitNumberText = findViewById(R.id.tv_profit_number);
        coinNumberText = findViewById(R.id.tv_coin_number);
        profitHintText = findViewById(R.id.tv_profit_hint);
        profitArrow = findViewById(R.id.iv_profit_arrow);
        bannerView = findViewById(R.id.banner_view);
        inviteFriendBar = findViewById(R.id.rl_invite_friend_bar);
        inviteFriendDesText = findViewById(R.id.tv_invite_friend_des);
        authenBar = findViewById(R.id.rl_anthen_bar);
        authenStateText = findViewById(R.id.tv_authen_state);
        taskCenterBar = findViewById(R.id.rl_task_center);
        decorateBar = findViewById(R.id.rl_decorate_bar);
        milestoneBar = findViewById(R.id.rl_milestone_bar);
        topUpBar = findViewById(R.id.rl_top_up_bar);
        topUpTitleText = findViewById(R.id.tv_top_up_title);
        customerServiceBar = findViewById(R.id.rl_customer_service_bar);
        problemBar = findViewById(R.id.rl_problem_bar);
        settingBar = findViewById(R.id.rl_setting_bar);
        dataCenterBar = findViewById(R.id.rl_data_center);
        familyPkBar = findViewById(R.id.rl_family_pk_bar);
        familyPkDesText = findViewById(R.id.tv_family_pk_des);
        wealthLevelBar = findViewById(R.id.rl_wealth_level_bar);
        securityCenterBar = findViewById(R.id.rl_security_center);
        firstChargeImage=findViewById(R.id.im_first_charge);
        chargeLayout=findViewById(R.id.ll_charge);

        mineScrollView.setBackground(backgroundDrawable);

        // Sets the selected and unselected indicator drawables the banner uses for its dots.
        bannerView.updateDots(R.drawable.mine_banner_dot_select,
                R.drawable.mine_banner_dot_unselect);

        // Every row routes into onClick, which switches on the view id, so a new clickable row
        // needs both a listener here and a matching case there.
        userBar.setOnClickListener(this);
        idText.setOnClickListener(this);
        copyIcon.setOnClickListener(this);
        profitBar.setOnClickListener(this);
        inviteFriendBar.setOnClickListener(this);
        authenBar.setOnClickListener(this);
        taskCenterBar.setOnClickListener(this);
        decorateBar.setOnClickListener(this);
        milestoneBar.setOnClickListener(this);
        topUpBar.setOnClickListener(this);
        customerServiceBar.setOnClickListener(this);
        problemBar.setOnClickListener(this);
        settingBar.setOnClickListener(this);
        dataCenterBar.setOnClickListener(this);
        familyPkBar.setOnClickListener(this);
        wealthLevelBar.setOnClickListener(this);
        securityCenterBar.setOnClickListener(this);
        skillBar.setOnClickListener(this);
    }

    /**
     * Does nothing when no user is logged in, so every view keeps its last state. Gender "0" shows
     * the income-style profit block (points, top-up row visible, wealth row hidden), and any other
     * value shows the wallet block (coins, top-up hidden, wealth shown). Balance, skill and auth
     * status arrive through callbacks and update views after this method returns.
     */
    private void refreshAccountInfo() {
        if (UserSession.isLogin()) {
            AccountManager account = AccountManager.getInstance(activity);
            // Only the exact string "0" counts, so a null or unknown gender falls into the else
            // branch.
            isFemale = TextUtils.equals("0", account.getGender());
            if (isFemale) {
                trackEvent(true, "100000206");
                profitTitleText.setText(ResourceUtils.getString(R.string.mine_income));
                profitNumberText.setVisibility(View.VISIBLE);
                coinNumberText.setVisibility(View.GONE);
                profitHintText.setText("积分");
                trackEvent(true, "100000204");
                topUpBar.setVisibility(View.VISIBLE);
                topUpTitleText.setText("充值");
                wealthLevelBar.setVisibility(View.GONE);
            } else {
                trackEvent(true, "100000204");
                profitTitleText.setText(ResourceUtils.getString(R.string.mine_wallet));
                profitNumberText.setVisibility(View.GONE);
                coinNumberText.setVisibility(View.VISIBLE);
                profitHintText.setText("金币");
                topUpBar.setVisibility(View.GONE);
                topUpTitleText.setText(ResourceUtils.getString(R.string.mine_income));
                wealthLevelBar.setVisibility(View.VISIBLE);
                EventTracker.trackShow("100000435");
            }
            FontManager.getInstance().applyMediumTypeface(skillLevelText);
            FontManager.getInstance().applyMediumTypeface(profitNumberText);
            FontManager.getInstance().applyMediumTypeface(coinNumberText);
            // coinTotal fills the profit number and resCoinNum fills the coin number. Both are
            // always set, but only the one the gender branch made visible is seen.
            UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
                @Override
                public void onBalanceUpdated(double coinTotal, int resCoinNum, int giftCoinNum) {
                    profitNumberText.setText(String.valueOf(coinTotal));
                    coinNumberText.setText(String.valueOf(resCoinNum));
                }
            });
            // 技能
            UserProfileApi.getInstance().getSkillList(new StringResultCallback() {
                @Override
                public void onCallback(Object data, String level) {
                    updateSkill((List<SkillBean>)data, level);
                }

                public void updateSkill(List<SkillBean> skillList, String level) {
                    if (skillList != null && !skillList.isEmpty()) {
                        for (SkillBean skillBean : skillList) {
                            if (TextUtils.equals(skillBean.getLevel(), level)) {
                                skillNameText.setText(skillBean.getSkillName());
                                skillLevelText.setText("Lv." + skillBean.getLevel());
                                break;
                            }
                        }
                    }
                }
            });
            // Fills the header from AccountManager first. refreshUserProfile, called just below,
            // may then replace the avatar and nickname with pending review values.
            photoView.setHeadData(account.getAvatar(), account.getHeadFrame(), 101);
            nickText.setText(account.getNickName());
            idText.setText(account.getShowId());
            refreshUserProfile();

            // The invite config is read per gender: "0" and "1" each have their own switch and
            // text. Any other value leaves the switch false, which hides the row.
            String gender = AccountManager.getInstance(activity).getGender();
            boolean inviteFriendSwitch = false;
            String inviteFriendDes = "";
            if (TextUtils.equals("0", gender)) {
                inviteFriendSwitch = ConfigManager.getInstance().getBoolean("polling_invite_friend_woman_onff", false);
                inviteFriendDes = ConfigManager.getInstance().getString("polling_invite_friend_woman_des", "");
            } else if (TextUtils.equals("1", gender)) {
                inviteFriendSwitch = ConfigManager.getInstance().getBoolean("polling_invite_friend_man_onff", false);
                inviteFriendDes = ConfigManager.getInstance().getString("polling_invite_friend_man_des", "");
            }
            // Visibility is changed only when it differs from the target, and the description text
            // is refreshed on every call while the switch is on.
            if (inviteFriendSwitch) {
                if (inviteFriendBar.getVisibility() == View.GONE) {
                    inviteFriendBar.setVisibility(View.VISIBLE);
                }
                inviteFriendDesText.setText(inviteFriendDes);
            } else if (inviteFriendBar.getVisibility() == View.VISIBLE) {
                inviteFriendBar.setVisibility(GONE);
            }

            // 检查数据中心显示
            String selfRole = getSelfRole();
            // The data center row needs both a non-empty role from getSelfRole and the config
            // switch; if either is missing, the row is hidden.
            if (!TextUtils.isEmpty(selfRole)
                    && ConfigManager.getInstance().getBoolean("polling_data_center_switch", false)) {
                dataCenterBar.setVisibility(View.VISIBLE);
            } else {
                dataCenterBar.setVisibility(View.GONE);
            }

            // For gender "0" the task center row is decided here from config. For "1" it is
            // decided later in the auth callback, and for any other value it is left as it was.
            if (TextUtils.equals("0", gender)) {
                boolean woman = ConfigManager.getInstance().getBoolean("polling_woman_task_center_switch", false);
                if (woman) {
                    taskCenterBar.setVisibility(View.VISIBLE);
                } else {
                    taskCenterBar.setVisibility(View.GONE);
                }
            }

            // The auth value "1" does two things: for gender "1" with the switch on it shows the
            // task center, and for everyone it clears the auth hint text. Any other value hides
            // the task center for "1" and shows the reward hint. The callback captures gender from
            // above. onAuthInfoEmpty changes nothing.
            RelationManager.getInstance().fetchAuthInfo(new RelationManager.AuthInfoCallback() {
                @Override
                public void onAuthInfoLoaded(ValueBean authInfo) {
                    String value = authInfo.getValue();
                    if (TextUtils.equals("1", gender)) {
                        // 男性任务中心
                        boolean man = ConfigManager.getInstance().getBoolean("polling_man_task_center_switch", false);
                        if (man) {
                            if ("1".equals(value)) {
                                taskCenterBar.setVisibility(View.VISIBLE);
                                trackEvent(true, "100001190");
                            } else {
                                taskCenterBar.setVisibility(View.GONE);
                            }
                        } else {
                            taskCenterBar.setVisibility(View.GONE);
                        }
                    }

                    if ("1".equals(value)) {
                        authenStateText.setText("");
                    } else {
                        authenStateText.setText("完成实名认证领奖励");
                    }
                }

                @Override
                public void onAuthInfoEmpty() {

                }
            });

            // Show events are sent on every refresh while logged in, not once per session.
            trackEvent(true, "100000202");
            trackEvent(true, "100000208");
            trackEvent(true, "100000210");
            trackEvent(true, "100000212");
            trackEvent(true, "100000214");
            trackEvent(true, "100000503");
            EventTracker.trackShow("100000598");
        }
    }

    /**
     * Returns without change when AccountInfo is null. It is called from refreshAccountInfo and
     * from update on event type 35, so it must not depend on state set elsewhere in the refresh.
     */
    private void refreshUserProfile() {
        AccountInfo accountInfo = AccountManager.getInstance(activity).getAccountInfo();
        if (accountInfo != null) {
            // 头像审核中时显示待审核头像
            if ("1".equals(accountInfo.getAvatarStatus())) {
                // Status "1" shows the avatar still under review, passing true so the head view
                // can mark it. Otherwise it shows the current avatar.
                photoView.setAvatar(true, accountInfo.getAvatarReview());
            } else {
                photoView.setAvatar(false, AccountManager.getInstance(activity).getAvatar());
            }
            photoView.setIvHeadFrame(AccountManager.getInstance(activity).getHeadFrame());
            // 昵称审核中时显示待审核昵称
            if ("1".equals(accountInfo.getNicknameStatus())) {
                nameReviewTag.setVisibility(View.VISIBLE);
                String nameReview = accountInfo.getNicknameReview();
                // Long names under review are cut to 8 characters plus "...", so a 10-character
                // name shows its first 8 and the ellipsis, while an 8-character name stays whole.
                if (!TextUtils.isEmpty(nameReview) && nameReview.length() > 8) {
                    nameReview = nameReview.substring(0, 8) + "...";
                }
                nickText.setText(nameReview);
            } else {
                nameReviewTag.setVisibility(View.GONE);
                nickText.setText(accountInfo.getNickName());
            }
        }
    }

    /**
     * Requests banners for slot "1". On success the banner gets the list and a source tag, and on
     * failure it is hidden. There is no retry here, so a later load has to come through
     * refreshBannerThrottled.
     */
    private void loadBanner() {
        BannerRepository.loadBanners("1", new BannerListener() {
            @Override
            public void onLoaded(List<BannerBean> banners) {
                bannerView.setData(banners, "from_main_mine_banner");
            }

            @Override
            public void onLoadFailed() {
                bannerView.setVisibility(false);
            }
        });
    }

    /**
     * Queries whether the family PK row should be shown. When it should, the second callback value
     * is used as the row's description and hidden when empty. A false state or an error hides the
     * whole row.
     */
    private void refreshFamilyPk() {
        FamilyRequests.checkShowStatus("", true, new ResultWithMessageCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean showState, String badgeUrl) {
                if (showState) {
                    EventTracker.trackShow("100000410");
                    familyPkBar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(badgeUrl)) {
                        familyPkDesText.setVisibility(View.VISIBLE);
                        familyPkDesText.setText(badgeUrl);
                    } else {
                        familyPkDesText.setVisibility(View.GONE);
                    }
                } else {
                    familyPkBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                familyPkBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads banners at most once per five minutes (300,000 ms) on the monotonic elapsedRealtime
     * clock, with 0 meaning never loaded. For example, a load at 100,000 ms, then a show at
     * 250,000 (gap 150,000) is skipped, and a show at 400,000 (gap 300,000) loads again. The
     * timestamp is stored before the request, so a failed load still counts.
     */
    private void refreshBannerThrottled() {
        long currentTime = SystemClock.elapsedRealtime();
        if (lastBannerTime == 0 || currentTime - lastBannerTime >= 5 * 60 * 1000) {
            lastBannerTime = currentTime;
            loadBanner();
        }
    }

    /**
     * Runs every refresh on each show. Banners are throttled, while account, family PK and
     * first-charge data are fetched every time, and auto-scroll restarts on each show.
     */
    @Override
    public void onShow(boolean show) {
        super.onShow(show);
        refreshBannerThrottled();
        refreshAccountInfo();
        bannerView.startAutoScroll();
        refreshFamilyPk();
        refreshFirstCharge();
    }

    /**
     * The visibility is taken from FirstChargeManager.isFirstChargeAvailable() at callback time.
     * Gender "0" toggles the whole charge layout, and every other value toggles only the
     * first-charge image. The callback's data is cast to Boolean before the call.
     */
    private void refreshFirstCharge(){
        FirstChargeManager.getInstance().loadFirstCharge(new SingleCallback() {
            @Override
            public void onCallback(Object data) {
                updateFirstChargeIcon((Boolean)data);
            }

            public void updateFirstChargeIcon(Boolean availble) {
                String gender = AccountManager.getInstance(AppContext.getContext()).getGender();
                if (TextUtils.equals("0", gender)) {
                    if (FirstChargeManager.getInstance().isFirstChargeAvailable()) {
                        chargeLayout.setVisibility(View.VISIBLE);
                    } else {
                        chargeLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (FirstChargeManager.getInstance().isFirstChargeAvailable()) {
                        firstChargeImage.setVisibility(View.VISIBLE);
                    } else {
                        firstChargeImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Stops the banner auto-scroll that onShow starts.
     */
    @Override
    public void onHidden(boolean hidden) {
        super.onShow(hidden);
        bannerView.stopAutoScroll();
    }

    /**
     * Unregisters from the EventBus. The constructor is the only place that registers, so after
     * this no type 35 event reaches update.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(this);
    }

    /**
     * Returns at once when ClickUtils rejects the click. Otherwise it picks the action by view id
     * and sends a click event for most rows.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_user_bar:
                trackEvent(false, "100000202");
                // Passes the user's own accid under "tagaccid", so the detail screen opens on the
                // current user.
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid", UserSession.getAccid());
                ActivityLauncher.start(activity, UserDetailActivity.class, bundle);
                break;
            // The id text and the copy icon share one case. An empty show id does nothing, and the
            // toast appears only when the copy reports success.
            case R.id.tv_mine_id_id:
            case R.id.iv_copy_id:
                String id = UserSession.getShowId();
                if (!StringUtils.isEmpty(id)) {
                    if (ChatUtils.copyText(activity, id)) {
                        MessageToast.showMessageRes(R.string.person_id_copied);
                    }
                }
                break;
            // Gender "0" opens the income page and others open the charge page with a payFrom
            // parameter. The top-up row below maps the other way round, and it is visible only for
            // "0".
            case R.id.rl_profit_bar:
                if (isFemale) {
                    trackEvent(false, "100000206");
                    H5Navigator.openH5(activity, ApiUrls.INCOME_URL);
                } else {
                    trackEvent(false, "100000204");
                    H5Navigator.openH5(activity, ApiUrls.CHARGE_URL + "&payFrom=15000");
                }
                break;
            case R.id.rl_invite_friend_bar:
                H5Navigator.openH5(activity, ApiUrls.INVITE_FRIEND_URL);
                break;
            case R.id.rl_decorate_bar:
                H5Navigator.openH5(activity, ApiUrls.DECORATE_URL);
                break;
            case R.id.rl_milestone_bar:
                // Appends the user's accid as toAccid to the milestone URL.
                H5Navigator.openH5(activity,StringUtils.appendParam(ApiUrls.MILESTONE_URL,"toAccid=" + UserSession.getAccid()));
                EventTracker.trackClick("100000689");
                break;
            case R.id.rl_anthen_bar:
                trackEvent(false, "100000208");
                ActivityLauncher.start(activity, AppFaceVerifyIncomeActivity.class);
                break;
            case R.id.rl_task_center:
                trackEvent(false, "100001190");
                H5Navigator.openH5(activity, ApiUrls.TASK_CENTER_URL);
                break;
            case R.id.rl_top_up_bar:
                if (isFemale) {
                    trackEvent(false, "100000204");
                    H5Navigator.openH5(activity, ApiUrls.CHARGE_URL + "&payFrom=15000");
                } else {
                    trackEvent(false, "100000206");
                    H5Navigator.openH5(activity, ApiUrls.INCOME_URL);
                }
                break;
            case R.id.rl_customer_service_bar:
                trackEvent(false, "100000210");
                // Customer service is started with the show id, not the accid.
                H5Navigator.initCustomerService(UserSession.getShowId());
                break;
            case R.id.rl_problem_bar:
                trackEvent(false, "100000212");
                H5Navigator.openH5(activity, ApiUrls.PROBLEM_URL);
                break;
            case R.id.rl_setting_bar:
                trackEvent(false, "100000214");
                ActivityLauncher.start(activity, SettingActivity.class);
                break;
            case R.id.rl_data_center:
                H5Navigator.openH5(activity, ApiUrls.DATA_CENTER_URL);
                break;
            case R.id.rl_family_pk_bar:
                H5Navigator.openH5(activity, ApiUrls.FAMILY_PK_URL);
                EventTracker.trackClick("100000410");
                break;
            case R.id.rl_wealth_level_bar:
                H5Navigator.openH5(activity, ApiUrls.WEALTH_LEVEL_URL);
                EventTracker.trackClick("100000435");
                break;
            case R.id.rl_security_center:
                H5Navigator.openH5(activity, ApiUrls.SECURITY_CENTER_URL);
                EventTracker.trackClick("100000503");
                break;
            case R.id.rl_skill_bar:
                H5Navigator.openH5(activity, ApiUrls.SKILL_URL);
                EventTracker.trackClick("100000598");
                break;
            default:
                break;
        }
    }

    /**
     * 获取我在当前群的角色
     */
    private String getSelfRole() {
        // 获取开播白名单
        List<String> accounts = JsonUtils.parseList(WocPrefs.getString("key_live_white_list", ""), String.class);
        // Role 1 returns "1". A role that FamilyTypeUtil counts as group type A returns its own
        // number. Otherwise a non-empty white list from prefs returns "100". Anything else returns
        // "", which hides the data center row. For example, a role that is neither 1 nor type A,
        // with a non-empty list, yields "100".
        int selfRole = AccountManager.getInstance(activity).getRole();
        if (selfRole == 1) {
            return String.valueOf(1);
        }
        if (FamilyTypeUtil.isGroupTypeA(selfRole)) {
            return String.valueOf(selfRole);
        }
        if (!accounts.isEmpty()) {
            return String.valueOf(100);
        }
        return "";
    }

    /**
     * true sends a show event and false a click event. Empty ids are dropped without tracking.
     */
    private void trackEvent(boolean pageShown, String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            if (pageShown) {
                EventTracker.trackShow(pageId);
            } else {
                EventTracker.trackClick(pageId);
            }
        }
    }

    /**
     * Reacts only to an AppEvent of type 35, re-reading the avatar and nickname block. Other
     * events and non-AppEvent arguments are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            if (appEvent.getType() == 35) {
                refreshUserProfile();
            }
        }
    }

}
