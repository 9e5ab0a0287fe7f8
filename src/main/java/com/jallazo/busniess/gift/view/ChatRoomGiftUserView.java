/*
 * Renders a chat-room user card for one profile and turns taps on it into room actions. bindData
 * fills the header, the CP area, the tags, the gift wall, the CP space entry and the milestone
 * level, then picks one of four bottom-bar binders by room type. Each binder writes an action code
 * into actionTwo to actionFive for the slots tvTwo to tvFive, and onClick passes that code to
 * setClickItem. setClickItem either calls the ActionListener or drives seat changes through
 * RoomApi with confirm dialogs. The click handlers read profile, roomId and the action codes, so
 * bindData must run before any tap is handled.
 */
package com.jallazo.busniess.gift.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.WealthLevelModel;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.callback.PanelListener;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog2;
import com.jallazo.busniess.chatroom.dialog.UserCardMenuDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.mine.bean.UserProfileGiftWallBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The view registers itself as click listener for the avatar, the info row, every bottom-bar slot
 * and several entries, so onClick switches on the view id. The CP card bar is the one exception
 * and gets its own listener in init.
 */
public class ChatRoomGiftUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * Group type values handed to onGroupInvite. TYPE_SMALL marks an invite into the inviter's
     * small group and TYPE_FAMILY an invite into the family group; logItemClick compares groupType
     * with TYPE_SMALL to choose the tag for code 7.
     */
    private static final String TYPE_SMALL = "2";
    private static final String TYPE_FAMILY = "1";

    private ImageView ivHeadBg, ivUserCardMore, ivWealthTag;
    private TextView tvNickName, tvSexAge, tvUserId, tvSigner;
    private View viewGiftLine, viewOne, viewTwo, viewThree, viewFour;
    private TextView tvTwo, tvThree, tvFour, tvFive, tvAt, tvFamilyTag;
    private LinearLayout llUserInfo, llCopyId, llCenterEnter;
    private RelativeLayout rlGiftWall, rlMilestone, rlCpSpace, rlCardRoot;
    private RelativeLayout rlCpCardBar;
    private HeadFrameView hfvAvatar, ivAvatarCp;
    private ImageView ivNamePendant, ivCpSpaceBg, ivCpSpaceLeft, ivCpSpaceRight,
            ivSpaceHeader, ivCpUpgrade, ivCpCardBar, ivSkillEnter,ivIntimateFriend;
    private ImageView ivCpSelfAvatar, ivCpOtherAvatar, ivCpMiddle;
    private TextView tvGiftWallNum, tvMilestoneLevel, tvCpSpaceName,
            tvCpSpaceLevel, tvCpDegree,tvCpTag;
    private LinearLayout llBottomBar;

    private AdapterViewFlipper cpLooper;

    private UserProfileBean profile;
    /**
     * groupType and groupId start empty and are written only in the compere branches of
     * bindMicBottomBar and bindGuestBottomBar. bindData does not clear them, and setClickItem
     * passes them to onGroupInvite for code 7.
     */
    private String roomId, groupType = "", groupId = "", accid;
    private String inviteCode, nickName;
    private String sex;
    private String cpAccid;
    /**
     * True when the profile's accid matches the session accid. It switches every binder between
     * the own-card layout, with fewer actions and the mic controls, and the other-user layout.
     */
    private boolean isSelf;
    private FamilyMemberInfo familyMember, otherFamilyMember;
    private Context context;
    private ActionListener actionListener;
    /**
     * Written only in bindGuestBottomBar from the compere check. openUserDetail forwards it as the
     * "from_compere" extra, so a tap on the avatar carries the last value computed.
     */
    private boolean fromCompere = false;
    /**
     * Codes stored per bottom-bar slot and read back by onClick. setClickItem handles 1 to 11, and
     * a slot left at 0 or an unknown code runs no branch, so the tap does nothing. The same codes
     * feed logItemClick for exposure and click reports.
     */
    private int actionTwo, actionThree, actionFour, actionFive;


    /**
     * When true the card is embedded in a card context rather than shown as a panel.
     * dispatchBottomAction skips listener calls and exposure logs, and bindCpInfo shows a text tag
     * instead of the CP card bar.
     */
    private boolean fromCard;

    public ChatRoomGiftUserView(Context context) {
        super(context);
        init(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, caches every child and wires listeners once. Later binds
     * only change text, visibility and layout params on these cached views.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.chatroom_gift_user_view, this);
        llCenterEnter = (LinearLayout) findViewById(R.id.ll_center_enter);
        rlCpSpace = (RelativeLayout) findViewById(R.id.rl_cp_space);
        ivCpSpaceBg = (ImageView) findViewById(R.id.iv_cp_space_bg);
        ivCpSpaceLeft = (ImageView) findViewById(R.id.iv_cp_space_left);
        ivCpSpaceRight = (ImageView) findViewById(R.id.iv_cp_space_right);
        tvCpSpaceName = (TextView) findViewById(R.id.tv_cp_space_name);
        tvCpSpaceLevel = (TextView) findViewById(R.id.tv_cp_space_level);
        ivSpaceHeader = (ImageView) findViewById(R.id.iv_space_header);
        ivCpUpgrade = (ImageView) findViewById(R.id.iv_cp_upgrade);


        rlMilestone = (RelativeLayout) findViewById(R.id.rl_milestone);
        ivNamePendant = (ImageView) findViewById(R.id.iv_name_pendant);
        tvMilestoneLevel = (TextView) findViewById(R.id.tv_milestone_level);
        rlGiftWall = (RelativeLayout) findViewById(R.id.rl_gift_wall);
        ivSkillEnter =  findViewById(R.id.iv_skill_enter);
        tvGiftWallNum = (TextView) findViewById(R.id.tv_gift_wall_num);
        ivHeadBg = (ImageView) findViewById(R.id.iv_head_bg);
        hfvAvatar = (HeadFrameView) findViewById(R.id.hfv_avatar);
        ivAvatarCp = (HeadFrameView) findViewById(R.id.iv_avatar_cp);
        ivCpMiddle = (ImageView) findViewById(R.id.iv_cp_middle);
        ivUserCardMore = (ImageView) findViewById(R.id.iv_user_card_more);
        llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvSexAge = (TextView) findViewById(R.id.tv_sex_age);
        tvUserId = (TextView) findViewById(R.id.tv_user_id);
        tvSigner = (TextView) findViewById(R.id.tv_signer);
        rlCpCardBar = (RelativeLayout) findViewById(R.id.rl_cp_card_bar);
        ivCpCardBar = findViewById(R.id.iv_cp_card_bar);
        ivIntimateFriend = (ImageView) findViewById(R.id.iv_intimate_friend);
        ivCpSelfAvatar = findViewById(R.id.iv_cp_self_avatar);
        ivCpOtherAvatar = findViewById(R.id.iv_cp_other_avatar);
        tvCpDegree = findViewById(R.id.tv_cp_degree);
        tvCpTag = (TextView) findViewById(R.id.tv_cp_tag);
        ivWealthTag = (ImageView) findViewById(R.id.iv_wealth_tag);
        tvFamilyTag = (TextView) findViewById(R.id.tv_family_tag);
        llBottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        tvAt = (TextView) findViewById(R.id.tv_at);
        viewOne = findViewById(R.id.view_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        viewTwo = findViewById(R.id.view_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        viewThree = findViewById(R.id.view_three);
        tvFour = (TextView) findViewById(R.id.tv_four);
        viewFour = findViewById(R.id.view_four);
        tvFive = (TextView) findViewById(R.id.tv_five);
        viewGiftLine = findViewById(R.id.view_gift_line);
        cpLooper = (AdapterViewFlipper) findViewById(R.id.rv_cp_looper);
        llCopyId = (LinearLayout) findViewById(R.id.ll_copy_id);
        rlCardRoot = (RelativeLayout) findViewById(R.id.rl_card_root);

        // The intimate-friend entry is shown only when the polling flag is on, and an exposure is
        // reported at that moment. bindData can still hide it later when the profile's switch
        // value is neither "0" nor "1".
        if (PollingHelper.isIntimateFriendEnabled()) {
            ivIntimateFriend.setVisibility(VISIBLE);
            EventTracker.reportShow("", "");
        } else {
            ivIntimateFriend.setVisibility(GONE);
        }

        // The header background keeps a 1125:567 aspect ratio against the full screen width. The
        // multiplication is done before the integer division so the fraction is not truncated to
        // zero. For example, width 1080 gives 567*1080/1125 = 612360/1125 = 544 pixels.
        int width = ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) ivHeadBg.getLayoutParams();
        bgParams.height = 567 * width / 1125;
        ivHeadBg.setLayoutParams(bgParams);

        hfvAvatar.setOnClickListener(this);
        ivAvatarCp.setOnClickListener(this);
        ivUserCardMore.setOnClickListener(this);
        llUserInfo.setOnClickListener(this);
        tvUserId.setOnClickListener(this);
        tvAt.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        rlCpSpace.setOnClickListener(this);
        rlCardRoot.setOnClickListener(this);
        ivSkillEnter.setOnClickListener(this);

        ivCpUpgrade.setOnClickListener(this);
        rlMilestone.setOnClickListener(this);
        ivIntimateFriend.setOnClickListener(this);
        EventTracker.reportShow("");
        // The CP card bar opens the CP card page directly and does not go through onClick or
        // setClickItem, so no item-click log is written for it.
        ivCpCardBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Navigator.openH5(getContext(), ApiUrls.CP_CARD_URL);
            }
        });
    }

    /**
     * Precondition: profile is non-null, because it is dereferenced at once. The steps run in a
     * fixed order. bindCpInfo and the bottom-bar binders must finish before the CP space block,
     * because that block reads the final visibility of rlCpCardBar and llBottomBar to pick its
     * bottom margin.
     */
    public void bindData(String roomId, UserProfileBean profile, FamilyMemberInfo familyMember,
                         FamilyMemberInfo otherFamilyMember, ActionListener listener, boolean fromCard) {
        this.actionListener = listener;
        this.profile = profile;
        this.roomId = roomId;
        this.familyMember = familyMember;
        this.otherFamilyMember = otherFamilyMember;

        inviteCode = profile.getInviteCode();
        accid = profile.getAccid();
        nickName = profile.getNickName();
        sex = profile.getSex();
        // TextUtils.equals treats two nulls as equal, so if both the session accid and the profile
        // accid are null the card is laid out as the own card.
        isSelf = TextUtils.equals(UserSession.getAccid(), profile.getAccid());
        this.fromCard = fromCard;

        // The avatar is drawn at size 110 with a 2dp light-blue ring around the user's head frame.
        // The CP avatar in bindCpInfo uses size 66 with a grey ring.
        hfvAvatar.setFrameAndAvatar(profile.getHeadImage(), profile.getPropHeadFrame(), 110, Color.parseColor("#CEDEFF"), DimenUtils.dp2px(2));
        tvNickName.setText(profile.getNickName());
        tvSexAge.setText(profile.getAge());
        llCopyId.setVisibility(VISIBLE);
        // The own card always shows the open icon. For other users, switch "0" shows the open
        // icon, "1" shows the locked icon and any other value hides the entry. A tap while the
        // switch is "1" is turned away with a toast in onClick.
        if (isSelf) {
            ivIntimateFriend.setImageResource(R.drawable.bg_card_friend);
        } else {
            if (TextUtils.equals("0", profile.getIntimacyCircleSwitch())) {
                ivIntimateFriend.setImageResource(R.drawable.bg_card_friend);
            } else if (TextUtils.equals("1", profile.getIntimacyCircleSwitch())) {
                ivIntimateFriend.setImageResource(R.drawable.bg_room_card_lock_friend);
            } else {
                ivIntimateFriend.setVisibility(GONE);
            }
        }

        // The skill entry needs live info for the room, a sub live type other than 1 and a card
        // that is not the viewer's own. If live info is missing, the entry is hidden.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getSubLiveType()!=1 && !isSelf) {
            ivSkillEnter.setVisibility(VISIBLE);
        }else {
            ivSkillEnter.setVisibility(GONE);
        }

        // Only sex "1" gets the male badge. Every other value, including null or an empty string,
        // falls through to the female badge.
        if (TextUtils.equals("1", profile.getSex())) {
            tvSexAge.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            tvSexAge.setBackgroundResource(R.drawable.bg_sex_female);
        }
        // The visible ID is the invite code, not the accid. onClick on tv_user_id copies this same
        // invite code.
        tvUserId.setText(inviteCode);


        if (!StringUtils.isEmpty(profile.getSignature())) {
            tvSigner.setText(profile.getSignature());
        } else {
            tvSigner.setText(ResourceUtils.getString(R.string.ta_not_singer));
        }
        // The signature text is prepared, but the signature view and the copy-ID row are both
        // hidden here, whichever branch ran above. In family rooms bindOwnerBottomBar hides them a
        // second time.
        tvSigner.setVisibility(GONE);
        llCopyId.setVisibility(GONE);
        // These three helpers read the fields just assigned (otherFamilyMember and profile), so
        // they must run after the assignments at the top of bindData.
        bindFamilyTag();
        bindWealthTag();
        bindPendant();

        // bindCpInfo runs before the bottom bar. It stores cpAccid and decides whether rlCpCardBar
        // is visible, and the CP space margin check further down depends on that.
        bindCpInfo(profile, fromCard);

        // The first matching room check wins. For example, a room that reports both family and
        // blind-date takes the owner bar. Blind-date and game rooms share the mic bar, party and
        // voice rooms take the normal bar, and every other room falls to the guest bar.
        if (LiveRoomManager.getInstance().isFamilyRoom(roomId)
                || LiveRoomManager.getInstance().isCompanionRoom(roomId)
                || LiveRoomManager.getInstance().isWeddingRoom(roomId)
                || LiveRoomManager.getInstance().isMiniGameRoom(roomId)
                || LiveRoomManager.getInstance().isPersonalRoom(roomId)) {
            bindOwnerBottomBar(profile, fromCard);
        } else if (LiveRoomManager.getInstance().isPartyRoom(roomId)
                || LiveRoomManager.getInstance().isVoiceRoom(roomId)) {
            bindNormalBottomBar(profile, fromCard);
        } else if (LiveRoomManager.getInstance().isBlindDateRoom(roomId)) {
            bindMicBottomBar(profile, fromCard);
        }else if(LiveRoomManager.getInstance().isGameRoom(roomId)){
            bindMicBottomBar(profile, fromCard);
        }else {
            bindGuestBottomBar(profile, fromCard);
        }

        // The flipper gets one or two cards, in the order progress then progress2, skipping
        // whichever is null. With both null it is hidden and its adapter is left unchanged.
        CpGiftProgress cpGiftProgress = profile.getCpGiftProgress();
        CpGiftProgress cpGiftProgress2 = profile.getCpGiftProgress2();
        if (cpGiftProgress == null && cpGiftProgress2 == null) {
            cpLooper.setVisibility(GONE);
        } else {
            cpLooper.setVisibility(VISIBLE);
            List<CpGiftProgress> progressList = new ArrayList<>();
            if (cpGiftProgress != null) {
                progressList.add(cpGiftProgress);
            }
            if (cpGiftProgress2 != null) {
                progressList.add(cpGiftProgress2);
            }
            CpGiftAdapter cpGiftAdapter = new CpGiftAdapter(progressList);
            cpLooper.setAdapter(cpGiftAdapter);
        }

        UserProfileGiftWallBean wallBean = profile.getGiftWall();
        if (TextUtils.equals(profile.getGiftWallSwitch(), "1")) {//不显示
            rlGiftWall.setVisibility(GONE);
        } else {
            // The wall row is shown only when the total parses to a number above 0. A missing bean
            // or a zero total hides it, just as switch "1" does.
            if (wallBean != null && StringUtils.toInt(wallBean.getTotal()) > 0) {
                // Text has the form lighted/total. indexOf finds the lighted count at position 0
                // because the string starts with it, so the highlight covers just that prefix. For
                // "3/10" the span runs from 0 to 1, coloring only "3".
                String total = wallBean.getLighted() + "/" + wallBean.getTotal();
                String lightedStr = wallBean.getLighted();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(total);
                int start = total.indexOf(lightedStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#CEDEFF"));
                spannableStringBuilder.setSpan(colorSpan, start, start + lightedStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvGiftWallNum.setText(spannableStringBuilder);
                rlGiftWall.setVisibility(VISIBLE);
                // The wall URL carries the target accid, the friend flag and isSelf="1" only for
                // the own card. The URL is final so the anonymous listener can capture it.
                final String wallUrl = ApiUrls.GIFT_WALL_URL
                        + "&toAccid=" + profile.getAccid()
                        + "&friend=" + profile.getFriend()
                        + "&isSelf=" + (TextUtils.equals(profile.getAccid(), UserSession.getAccid()) ? "1" : "");
                rlGiftWall.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        H5Navigator.openH5(context, wallUrl);
                    }
                });

                // The own card gets a 12dp gap under the wall row because its bottom bar is
                // usually hidden. Other users get 0. The margin is changed on the existing params
                // object.
                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) rlGiftWall.getLayoutParams();
                if (isSelf) {
                    layoutParams.bottomMargin = DimenUtils.dp2px(12);
                } else {
                    layoutParams.bottomMargin = 0;
                }
            } else {
                rlGiftWall.setVisibility(GONE);
            }
        }


        // The CP space entry exists only when the config switch is on, and it defaults to off when
        // the key is missing.
        if (ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false)) {
            llCenterEnter.setVisibility(VISIBLE);
            rlCpSpace.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llCenterEnter.getLayoutParams();
            // This check relies on the earlier binders having set the final visibility of the CP
            // bar and the bottom bar. When both are gone, the entry gets a 20dp bottom margin so
            // it does not sit on the card edge; otherwise it gets 2dp.
            if (rlCpCardBar.getVisibility() == GONE && llBottomBar.getVisibility() == GONE) {
                params.bottomMargin = DimenUtils.dp2px(20);
            } else {
                params.bottomMargin = DimenUtils.dp2px(2);
            }
            // Locked style is used when there is no CP space, no space inside it, or the status is
            // "2". The side avatars and header are hidden, the texts get the pale color and the
            // lock background is shown.
            if (profile.getCpSpace() == null || profile.getCpSpace().getSpace() == null || "2".equals(profile.getCpSpace().getStatus())) {
                ivCpSpaceLeft.setVisibility(GONE);
                ivCpSpaceRight.setVisibility(GONE);
                ivSpaceHeader.setVisibility(GONE);
                tvCpSpaceName.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_E5EDFB));
                tvCpSpaceLevel.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_E5EDFB));
                if (profile.getCpSpace() != null && "2".equals(profile.getCpSpace().getStatus())) {
                    tvCpSpaceLevel.setText("");
                } else {
                    tvCpSpaceLevel.setText("");
                }
                ivCpSpaceBg.setImageResource(R.drawable.cp_space_lock_bg);
            } else {
                ivCpSpaceLeft.setVisibility(VISIBLE);
                ivCpSpaceRight.setVisibility(VISIBLE);
                // The unlocked style loads the house entrance image when it is present and falls
                // back to the bundled background otherwise.
                if(!TextUtils.isEmpty(profile.getCpSpace().getSpace().getHouse().getEntrance_image())){
                    ImageUtils.load(context, ivCpSpaceBg, profile.getCpSpace().getSpace().getHouse().getEntrance_image());
                }else {
                    ivCpSpaceBg.setImageResource(R.drawable.cp_space_bg);
                }
                String lv = "";
                // The level text stays empty when the space has no exp object. Otherwise the
                // numeric level is turned into text by concatenation.
                if(profile.getCpSpace().getSpace().getExp()!=null){
                    lv = profile.getCpSpace().getSpace().getExp().getLv()+"";
                }
                tvCpSpaceLevel.setText(""+lv);
                // Each side avatar is loaded only when the matching CP user exists, so a one-sided
                // CP info leaves the other ImageView without a new image.
                if (profile.getCpInfo() != null && profile.getCpInfo().getSelf() != null) {
                    ImageUtils.loadCircle(context, ivCpSpaceLeft, profile.getCpInfo().getSelf().getHeadImage(), (float) DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                }
                if (profile.getCpInfo() != null && profile.getCpInfo().getOther() != null) {
                    ImageUtils.loadCircle(context, ivCpSpaceRight, profile.getCpInfo().getOther().getHeadImage(), (float) DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                }
                // The space header decoration comes from the profile's prop card static style. It
                // is hidden when there is no card or the style is empty.
                if (profile.getPropCard() != null && !TextUtils.isEmpty(profile.getPropCard().getStaticStyle())) {
                    ivSpaceHeader.setVisibility(VISIBLE);
                    ImageUtils.load(context, ivSpaceHeader, profile.getPropCard().getStaticStyle());
                } else {
                    ivSpaceHeader.setVisibility(GONE);
                }
                tvCpSpaceName.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                tvCpSpaceLevel.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            }
        } else {
            rlCpSpace.setVisibility(GONE);
        }

        // The milestone level is an int and is shown by concatenation. For example, 0 shows as "0"
        // and never as empty.
        int milestoneLevel = profile.getMilestoneLevel();
        tvMilestoneLevel.setText(""+milestoneLevel);
    }



    /**
     * Hides every CP view first so a rebind for another profile does not leave old CP visuals
     * behind. Then only other users in family or CP rooms get the upgrade button. A non-empty
     * jumpUrl shows the upgrade icon; otherwise buttonType 2 shows the add-CP icon. onClick on
     * iv_cp_upgrade repeats the same choice.
     */
    private void bindCpInfo(UserProfileBean profile, boolean fromCard) {
        rlCpCardBar.setVisibility(GONE);
        tvCpTag.setVisibility(GONE);
        ivAvatarCp.setVisibility(GONE);
        ivCpMiddle.setVisibility(GONE);
        ivCpUpgrade.setVisibility(GONE);
        UserProfileBean.CPInfo cpInfo = profile.getCpInfo();

        if(!isSelf){
            if (LiveRoomManager.getInstance().isFamilyRoom(roomId) || LiveRoomManager.getInstance().isCpRoom(roomId)) {
                String jumpUrl = cpInfo != null ? cpInfo.getJumpUrl() : "";
                if (!TextUtils.isEmpty(jumpUrl)) {
                    ivCpUpgrade.setVisibility(VISIBLE);
                    ivCpUpgrade.setImageResource(R.drawable.gift_view_cp_upgrade);
                    EventTracker.reportShow("", getCpLogTag());
                } else {
                    if (profile.getButtonType() == 2) {
                        ivCpUpgrade.setVisibility(VISIBLE);
                        ivCpUpgrade.setImageResource(R.drawable.gift_view_add_cp);
                        EventTracker.reportShow("", getCpLogTag());
                    }

                }
            }
        }

        // The CP visuals need a CP status object, status exactly "4", and both self and other
        // users. Any gap returns early and leaves the views hidden.
        if (cpInfo == null) {
            return;
        }
        UserProfileBean.CPStatusInfo statusInfo = cpInfo.getCp();
        if (statusInfo == null) {
            return;
        }
        String status = statusInfo.getStatus();
        String cpTypeStr = statusInfo.getCpType();
        // toInt turns the CP type string into a number for the color and level lookups. For
        // example, "3" becomes 3.
        int cpType = StringUtils.toInt(cpTypeStr);
        UserProfileBean.CPUserInfo cpSelf = cpInfo.getSelf();
        UserProfileBean.CPUserInfo cpOther = cpInfo.getOther();

        if (!TextUtils.equals("4", status)) {
            return;
        }

        if (cpSelf == null || cpOther == null) {
            return;
        }
        String headImage = cpOther.getHeadImage();
        // Kept for iv_avatar_cp clicks, which open this accid's detail page. It is assigned only
        // when the status is "4" and both CP users exist.
        cpAccid = cpOther.getAccid();

        // Outside a card context, the wide CP bar is shown with the personality background (when
        // one is given), both avatars ringed in cpColor and the intimacy value. Inside a card
        // context, a short text tag is shown instead.
        if (!fromCard) {
            UserProfileBean.CpPersonality personality = cpInfo.getCpPersonality();
            String cardBg = personality == null ? "" : personality.getUserCardStyle();
            if (!StringUtils.isEmpty(cardBg)) {
                ImageUtils.load(getContext(), ivCpCardBar, cardBg);
            }
            ImageUtils.loadCircle(getContext(), ivCpSelfAvatar, cpSelf.getHeadImage(), R.drawable.default_circle_head, DimenUtils.dp2px(1.5f), cpColor(cpType));
            ImageUtils.loadCircle(getContext(), ivCpOtherAvatar, cpOther.getHeadImage(), R.drawable.default_circle_head, DimenUtils.dp2px(1.5f), cpColor(cpType));
            tvCpDegree.setText(cpInfo.getIntimacy() + "");
            // The bar spans the screen width minus 32dp and keeps a 343:72 ratio. For example, a
            // 1080-pixel screen at density 3 gives (1080-96)*72/343 = 70848/343 = 206 pixels high.
            int width = ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(32);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCpCardBar.getLayoutParams();
            layoutParams.height = width * 72 / 343;
            // The own card gets 16dp under the CP bar. Other users get 0 because their bottom bar
            // follows.
            if (isSelf) {
                layoutParams.bottomMargin = DimenUtils.dp2px(16);
            } else {
                layoutParams.bottomMargin = 0;
            }

            rlCpCardBar.setLayoutParams(layoutParams);
            rlCpCardBar.setVisibility(VISIBLE);
        }else {
            String cpName = cpOther.getNickName();
            String levelDesc = CpLevelUtils.getLevelName(cpType);
            // No tag is shown when the CP partner has no nickname.
            if(!TextUtils.isEmpty(cpName)){
                int bgRes = CpLevelUtils.getTagBackground(cpType);
                if(bgRes != 0){
                    // The tag background is built from the decoded bitmap through createDrawable,
                    // and the raw resource is used when that returns null. A zero resource id
                    // leaves the background unchanged.
                    Drawable bgDrawable = ResourceUtils.createDrawable(getResources(),BitmapFactory.decodeResource(getResources(),bgRes));
                    if(bgDrawable != null){
                        tvCpTag.setBackground(bgDrawable);
                    }else {
                        tvCpTag.setBackgroundResource(bgRes);
                    }
                }
                // Names longer than 4 characters are cut and marked. For example, "abcdefg"
                // becomes "abcd..." and then the level name is appended directly after it.
                if(cpName.length()>4){
                    cpName = cpName.substring(0,4)+"...";
                }
                cpName = cpName+""+levelDesc;
                tvCpTag.setText(cpName);
                tvCpTag.setVisibility(VISIBLE);
            }
        }
        // The partner's avatar and the middle connector appear beside the main avatar only when
        // the partner has a head image. The avatar uses size 66 with a 2dp grey ring.
        if(!TextUtils.isEmpty(headImage)){
            ivAvatarCp.setFrameAndAvatar(headImage, cpOther.getPropHeadFrame(), 66,
                    0xFFF5F5F5, DimenUtils.dp2px(2.0F));
            ivAvatarCp.setVisibility(VISIBLE);
            ivCpMiddle.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives the ring color for both CP avatars in the CP bar. Every case and the default yield the
     * same opaque color, so any CP type draws the same ring.
     */
    private int cpColor(int cpType) {
        int color = 0xFFFF5D8A;
        switch (cpType) {
            case 2:
                color = 0xFFFF5D8A;
                break;
            case 3:
                color = 0xFFFF5D8A;
                break;
            case 4:
                color = 0xFFFF5D8A;
                break;
            case 5:
                color = 0xFFFF5D8A;
                break;
        }
        return color;
    }

    /**
     * Shows the other user's family name only when the account's family-tag flag is on, family
     * info was passed in and the name is non-empty. The background prefers a drawable built from
     * the bitmap and falls back to the resource id.
     */
    private void bindFamilyTag() {
        tvFamilyTag.setVisibility(GONE);
        AccountManager accountManager = AccountManager.getInstance(context);
        boolean showFamily = accountManager.isFamilyTagEnabled();
        if (showFamily && otherFamilyMember != null) {
            String familyName = otherFamilyMember.getFamilyName();
            if (!TextUtils.isEmpty(familyName)) {
                tvFamilyTag.setText(familyName);
                tvFamilyTag.setVisibility(VISIBLE);
                Drawable drawable = ResourceUtils.createDrawable(getResources(),BitmapFactory.decodeResource(getResources(),R.drawable.bg_family_tag));
                if(drawable != null){
                    tvFamilyTag.setBackground(drawable);
                }else {
                    tvFamilyTag.setBackgroundResource(R.drawable.bg_family_tag);
                }
            }
        }
    }

    /**
     * Hidden by default and shown only when the profile carries a wealth model with a non-empty
     * icon URL, which is then loaded into the tag.
     */
    private void bindWealthTag() {
        ivWealthTag.setVisibility(GONE);
        if (profile != null) {
            WealthLevelModel wealthLevelModel = profile.getWealthLevelModel();
            if (wealthLevelModel != null) {
                String url = wealthLevelModel.getIcon();
                if (!StringUtils.isEmpty(url)) {
                    ivWealthTag.setVisibility(VISIBLE);
                    ImageUtils.load(getContext(), ivWealthTag, url);
                }
            }
        }
    }

    /**
     * The pendant URL is derived by the static PropNamePendant helper. The view is shown only when
     * that URL is non-empty.
     */
    private void bindPendant() {
        ivNamePendant.setVisibility(GONE);
        if (profile != null) {
            PropNamePendant propNamePendant = profile.getPropNamePendant();
            if (propNamePendant != null) {
                String namePendUrl = PropNamePendant.getPropNamePendantUrl(propNamePendant);
                if (!StringUtils.isEmpty(namePendUrl)) {
                    ivNamePendant.setVisibility(VISIBLE);
                    ImageUtils.load(getContext(), ivNamePendant, namePendUrl);
                }
            }
        }
    }

    /**
     * Bottom bar for party and voice rooms. The own card hides the bar and the more button. For
     * others, slot two is chosen by whether the room is special and whether the target is seated.
     * isDispatchFamily becomes true when the room is special or the target is seated, and
     * dispatchBottomAction uses it to choose between onFamilyAction and onCardHidden.
     */
    private void bindNormalBottomBar(UserProfileBean bean, boolean fromCard) {
        boolean isDispatchFamily = false;
        viewGiftLine.setVisibility(GONE);
        if (isSelf) {
            isDispatchFamily = false;
            llBottomBar.setVisibility(GONE);
            ivUserCardMore.setVisibility(GONE);

        } else {
            llBottomBar.setVisibility(VISIBLE);
            String accid = bean.getAccid();
            ivUserCardMore.setVisibility(VISIBLE);
            viewThree.setVisibility(GONE);
            tvFour.setVisibility(GONE);
            viewTwo.setVisibility(GONE);
            tvThree.setVisibility(GONE);
            tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
            viewOne.setVisibility(VISIBLE);
            // isSpecialRoom returns true for party and voice rooms whenever live info exists. So
            // in this binder the non-special texts (profile and give gift) are reached only when
            // getLiveInfo returns null.
            boolean isSpecialLive = isSpecialRoom(roomId);
            if (isSpecialLive) {
                // Friend value 1 gives send message (code 3). Any other value gives the
                // gift-and-add-friend action (code 5), which setClickItem routes to onMicAction.
                int friend = profile.getFriend();
                if (1 == friend) {
                    tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 3;
                } else {
                    tvTwo.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 5;
                }
                isDispatchFamily = true;
            }

            // A seated target adds the gift divider line. Only in the non-special case is slot two
            // switched to the profile action (code 2).
            Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
            if (seat != null) {
                if (!isSpecialLive) {
                    tvTwo.setText(ResourceUtils.getString(R.string.material));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    actionTwo = 2;
                }
                tvTwo.setVisibility(VISIBLE);
                viewGiftLine.setVisibility(VISIBLE);
                isDispatchFamily = true;
            } else {
                if (!isSpecialLive) {
                    tvTwo.setText(ResourceUtils.getString(R.string.give_gift));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 4;
                }
                tvTwo.setVisibility(VISIBLE);
            }
        }
        dispatchBottomAction(fromCard, isDispatchFamily);
    }

    /**
     * Bottom bar for family, companion, wedding, mini-game and personal rooms. Slots two and three
     * are first reset to equal weighted cells (width 0, height -1 for MATCH_PARENT, weight 1),
     * because the own-card branch below rewrites the same params objects into fixed pills. Without
     * the reset, a pill layout from an earlier bind would persist.
     */
    private void bindOwnerBottomBar(UserProfileBean profile, boolean fromCard) {
        boolean isDispatchFamily = false;
        viewGiftLine.setVisibility(GONE);
        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
        paramsTwo.width = 0;
        paramsTwo.height = -1;
        paramsTwo.weight = 1;
        tvTwo.setTextColor(Color.parseColor("#CEDEFF"));
        tvTwo.setTextSize(13);
        tvTwo.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);

        LinearLayout.LayoutParams paramsThree = (LinearLayout.LayoutParams) tvThree.getLayoutParams();
        paramsThree.weight = 1;
        paramsThree.width = 0;
        paramsThree.height = -1;
        tvThree.setTextColor(Color.parseColor("#CEDEFF"));
        tvThree.setTextSize(13);
        tvThree.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);

        // The bar is 50dp by default. The own-seat layout raises it to 60dp to fit the 32dp pill
        // buttons.
        ViewGroup.LayoutParams layoutParams = llBottomBar.getLayoutParams();
        layoutParams.height = DimenUtils.dp2px(50);
        tvAt.setVisibility(VISIBLE);
        // For the own card the bar appears only while the viewer is on a seat. Slot two becomes
        // the mute toggle (code 11) and slot three the leave-mic action (code 9). setClickItem
        // treats code 11 as self-mute because actionTwo is 11.
        if (isSelf) {
            ivUserCardMore.setVisibility(GONE);
            boolean containMySeat = LiveRoomManager.getInstance().isSelfOnSeat(roomId);
            if (containMySeat) {
                layoutParams.height = DimenUtils.dp2px(60);
                llBottomBar.setVisibility(VISIBLE);
                tvAt.setVisibility(GONE);
                viewOne.setVisibility(GONE);
                viewTwo.setVisibility(GONE);

                int viewWidth = DimenUtils.dp2px(74);
                int viewHeight = DimenUtils.dp2px(32);

                Seat seat = LiveRoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
                tvTwo.setText(seat.isCloseSpeak() ? "" : "");

                paramsTwo.width = viewWidth;
                paramsTwo.height = viewHeight;
                paramsTwo.weight = 0;
                paramsTwo.gravity = Gravity.CENTER;
                paramsTwo.rightMargin = DimenUtils.dp2px(12);
                tvTwo.setTextColor(0xFF333333);
                tvTwo.setTextSize(12);
                tvTwo.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(20)));
                tvTwo.setVisibility(VISIBLE);
                actionTwo = 11;


                tvThree.setText("");
                paramsThree.width = viewWidth;
                paramsThree.height = viewHeight;
                paramsThree.weight = 0;
                paramsThree.gravity = Gravity.CENTER;
                tvThree.setTextColor(0xFF333333);
                tvThree.setTextSize(12);
                tvThree.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(20)));
                actionThree = 9;

                // In a room that is both blind-date and CP, a compere seat drops the leave-mic
                // button and keeps only the mute pill.
                if (LiveRoomManager.getInstance().isBlindDateRoom(roomId) && LiveRoomManager.getInstance().isCpRoom(roomId) && seat.isCompere()) {
                    tvThree.setVisibility(GONE);
                } else {
                    tvThree.setVisibility(VISIBLE);
                }

            } else {
                llBottomBar.setVisibility(GONE);
            }
        } else {
            // For another user the family dispatch starts from isSpecialRoom and is forced to true
            // below whenever the target is seated.
            isDispatchFamily = isSpecialRoom(roomId);

            llBottomBar.setVisibility(VISIBLE);
            String accid = profile.getAccid();
            ivUserCardMore.setVisibility(VISIBLE);
            viewThree.setVisibility(GONE);
            tvFour.setVisibility(GONE);
            viewTwo.setVisibility(GONE);
            tvThree.setVisibility(GONE);
            tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
            viewOne.setVisibility(VISIBLE);
            boolean isSpecialLiveRole = false;
            boolean isCompere = false;
            boolean isOwner = false;
            // Manager rights come from the room role "40", the compere check or ownership. In a
            // wedding room the viewer counts as owner only when the viewer is one of the couple
            // (from or to) and the target is neither. Without wedding info, ownership falls back
            // to the room accid.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                isSpecialLiveRole = TextUtils.equals("40", liveInfo.getRole());
                isCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                if (LiveRoomManager.getInstance().isWeddingRoom(roomId)) {
                    WeddingRoomInfo weddingRoomInfo = liveInfo.getWeddingInfo();
                    if (weddingRoomInfo != null) {
                        if (!TextUtils.equals(accid, weddingRoomInfo.getFromAccId()) &&
                                !TextUtils.equals(accid, weddingRoomInfo.getToAccId()) &&
                                (TextUtils.equals(UserSession.getAccid(), weddingRoomInfo.getToAccId()) ||
                                        TextUtils.equals(UserSession.getAccid(), weddingRoomInfo.getFromAccId()))) {
                            isOwner = true;
                        } else {
                            isOwner = false;
                        }
                    } else {
                        isOwner = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
                    }
                } else {
                    isOwner = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
                }
                TextUtils.equals(accid, liveInfo.getAccid());
            }

            if (isSpecialRoom(roomId)) {
                int friend = profile.getFriend();
                if (1 == friend) {
                    tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 3;
                } else {
                    tvTwo.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 5;
                }
            }

            // Target seated: managers get slot three as kick-off-mic (code 10). In family rooms,
            // non-managers lose slot two and get code 10 only for a normal seat when the target's
            // family id equals the room's family group. The viewer must also hold a leader seat or
            // be the PK family owner. By Java precedence this reads as sameFamily && ((mySeat !=
            // null && leader) || pkOwner).
            Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
            if (seat != null) {
                if (!isSpecialRoom(roomId)) {
                    tvTwo.setText("");
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    actionTwo = 2;
                }
                tvTwo.setVisibility(VISIBLE);
                if (isSpecialLiveRole || isCompere || isOwner) {
                    viewTwo.setVisibility(VISIBLE);

                    tvThree.setVisibility(VISIBLE);
                    tvThree.setText("");
                    actionThree = 10;

                } else {
                    if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
                        tvTwo.setVisibility(GONE);
                        viewTwo.setVisibility(GONE);

                        if (profile.getUserFamily() != null && seat.isNormal()) {
                            String familyId = profile.getUserFamily().getFamilyId();
                            String groupId = liveInfo.getFamilyGroupId();
                            Seat mySeat = LiveRoomManager.getInstance().getSeat(roomId, AccountManager.getInstance(context).getAccid());
                            if (TextUtils.equals(familyId, groupId) && (mySeat != null && mySeat.isLeader() ||
                                    liveInfo.isPKFamilyOwner(familyId))) {

                                tvThree.setVisibility(VISIBLE);
                                tvThree.setText("");
                                actionThree = 10;

                            }
                        }
                    } else {
                        viewTwo.setVisibility(GONE);
                        tvThree.setVisibility(GONE);
                    }
                }
                viewGiftLine.setVisibility(VISIBLE);
                isDispatchFamily = true;
            } else {
                if (isSpecialLiveRole || isCompere || isOwner) {
                    if (!isSpecialRoom(roomId)) {
                        tvTwo.setText("");
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        actionTwo = 2;
                    }
                    tvTwo.setVisibility(VISIBLE);
                    tvThree.setText("");
                    tvThree.setTextColor(0xFF333333);
                    actionThree = 6;
                    viewTwo.setVisibility(VISIBLE);
                    tvThree.setVisibility(VISIBLE);
                } else {
                    if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
                        tvTwo.setVisibility(GONE);
                        viewTwo.setVisibility(GONE);

                        if (profile.getUserFamily() != null) {
                            String familyId = profile.getUserFamily().getFamilyId();
                            String groupId = liveInfo.getFamilyGroupId();
                            Seat mySeat = LiveRoomManager.getInstance().getSeat(roomId, AccountManager.getInstance(context).getAccid());
                            if (TextUtils.equals(familyId, groupId) && (mySeat != null && mySeat.isLeader() ||
                                    liveInfo.isPKFamilyOwner(familyId))) {
                                tvThree.setText("");
                                tvThree.setTextColor(0xFF333333);
                                actionThree = 6;
                                tvThree.setVisibility(VISIBLE);
                            }
                        }
                    } else {
                        tvTwo.setVisibility(GONE);
                        viewTwo.setVisibility(GONE);
                        tvThree.setVisibility(VISIBLE);
                        if (isSpecialRoom(roomId)) {
                            int friend = profile.getFriend();
                            if (1 == friend) {
                                tvThree.setText(ResourceUtils.getString(R.string.send_msg));
                                tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                                actionThree = 3;
                            } else {
                                tvThree.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                                tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                                actionThree = 5;
                            }
                        } else {
                            tvThree.setText("");
                            tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                            actionThree = 2;
                        }
                    }
                }
                viewGiftLine.setVisibility(GONE);
            }
        }


        AccountManager.getInstance(context).getAccountInfo();
        // Family rooms always hide the copy-ID row and the signature, for the own card too, before
        // the final dispatch.
        if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
            llCopyId.setVisibility(GONE);
            tvSigner.setVisibility(GONE);
        }
        dispatchBottomAction(fromCard, isDispatchFamily);

    }

    /**
     * Bottom bar for blind-date and game rooms. The layout reset and the own-seat pills match
     * bindOwnerBottomBar. The differences lie in the other-user rules, the mute action given to
     * managers and the compere-only slot five, which offers a family or small-group invite.
     */
    private void bindMicBottomBar(UserProfileBean profile, boolean fromCard) {
        boolean isDispatchFamily;
        viewGiftLine.setVisibility(GONE);
        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
        paramsTwo.width = 0;
        paramsTwo.height = -1;
        paramsTwo.weight = 1;
        tvTwo.setTextColor(Color.parseColor("#CEDEFF"));
        tvTwo.setTextSize(13);
        tvTwo.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);

        LinearLayout.LayoutParams paramsThree = (LinearLayout.LayoutParams) tvThree.getLayoutParams();
        paramsThree.weight = 1;
        paramsThree.width = 0;
        paramsThree.height = -1;
        tvThree.setTextColor(Color.parseColor("#CEDEFF"));
        tvThree.setTextSize(13);
        tvThree.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);

        ViewGroup.LayoutParams layoutParams = llBottomBar.getLayoutParams();
        layoutParams.height = DimenUtils.dp2px(50);
        tvAt.setVisibility(VISIBLE);
        if (isSelf) {
            isDispatchFamily = false;
            ivUserCardMore.setVisibility(GONE);
            boolean containMySeat = LiveRoomManager.getInstance().isSelfOnSeat(roomId);
            if (containMySeat) {
                layoutParams.height = DimenUtils.dp2px(60);
                llBottomBar.setVisibility(VISIBLE);
                tvAt.setVisibility(GONE);
                viewOne.setVisibility(GONE);
                viewTwo.setVisibility(GONE);

                int viewWidth = DimenUtils.dp2px(74);
                int viewHeight = DimenUtils.dp2px(32);

                Seat seat = LiveRoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
                tvTwo.setText(!seat.isCloseSpeak() ? "" : "");

                paramsTwo.width = viewWidth;
                paramsTwo.height = viewHeight;
                paramsTwo.weight = 0;
                paramsTwo.gravity = Gravity.CENTER;
                paramsTwo.rightMargin = DimenUtils.dp2px(12);
                tvTwo.setTextColor(0xFF333333);
                tvTwo.setTextSize(12);
                tvTwo.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(20)));
                tvTwo.setVisibility(VISIBLE);
                actionTwo = 11;


                tvThree.setText("");
                paramsThree.width = viewWidth;
                paramsThree.height = viewHeight;
                paramsThree.weight = 0;
                paramsThree.gravity = Gravity.CENTER;
                tvThree.setTextColor(0xFF333333);
                tvThree.setTextSize(12);
                tvThree.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(20)));
                actionThree = 9;

                // A compere seat hides the leave-mic pill in blind-date CP rooms and in every game
                // room, leaving only the self-mute pill.
                if ((LiveRoomManager.getInstance().isBlindDateRoom(roomId) && LiveRoomManager.getInstance().isCpRoom(roomId) && seat.isCompere())
                        || (LiveRoomManager.getInstance().isGameRoom(roomId) && seat.isCompere())) {
                    viewTwo.setVisibility(GONE);
                    tvThree.setVisibility(GONE);
                } else {
                    tvThree.setVisibility(VISIBLE);
                }

                tvFour.setVisibility(GONE);
                viewThree.setVisibility(GONE);
            } else {
                llBottomBar.setVisibility(GONE);
            }
        } else {
            // Ownership here is only a match with the room accid, with no wedding rule.
            // isDispatchFamily becomes true for special rooms or seated targets.
            isDispatchFamily = false;
            llBottomBar.setVisibility(VISIBLE);
            String accid = profile.getAccid();
            ivUserCardMore.setVisibility(VISIBLE);
            viewThree.setVisibility(GONE);
            tvFour.setVisibility(GONE);
            viewTwo.setVisibility(GONE);
            tvThree.setVisibility(GONE);
            tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
            viewOne.setVisibility(VISIBLE);
            boolean isSpecialLiveRole = false;
            boolean isCompere = false;
            boolean isOwner = false;
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo != null) {
                isSpecialLiveRole = TextUtils.equals("40", liveInfo.getRole());
                isCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                isOwner = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
                TextUtils.equals(accid, liveInfo.getAccid());
            }

            if (isSpecialRoom(roomId)) {
                int friend = profile.getFriend();
                if (1 == friend) {
                    tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 3;
                } else {
                    tvTwo.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 5;
                }
                isDispatchFamily = true;
            }

            // For a seated target in a non-special room slot two is hidden, although actionTwo is
            // still set to 3. Because actionTwo is then not 11, a mute from slot three in
            // setClickItem targets the profile's accid rather than the viewer.
            Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
            if (seat != null) {
                if (!isSpecialRoom(roomId)) {
                    tvTwo.setVisibility(GONE);
                    actionTwo = 3;
                } else {
                    tvTwo.setVisibility(VISIBLE);
                }
                // Managers (special role, owner or compere) get slot three as the mute toggle
                // (code 11) for the seated target.
                if (isSpecialLiveRole || isOwner || isCompere) {
                    viewTwo.setVisibility(VISIBLE);
                    tvThree.setVisibility(VISIBLE);
                    tvThree.setText(!seat.isCloseSpeak() ? "" : "");
                    actionThree = 11;
                } else {
                    viewTwo.setVisibility(GONE);
                    tvThree.setVisibility(GONE);
                }
                viewGiftLine.setVisibility(VISIBLE);

                // actionFour is 10 on both paths; only the visibility differs. The kick-off-mic
                // slot is shown just for the special role or the owner, so a compere without
                // ownership sees no kick button here.
                if (isSpecialLiveRole || isOwner) {
                    tvFour.setVisibility(VISIBLE);
                    tvFour.setText("");
                    actionFour = 10;
                } else {
                    actionFour = 10;
                }
                isDispatchFamily = true;
                viewThree.setVisibility(VISIBLE);

            } else {
                // Target not seated and viewer without manager rights: slot three alone shows
                // profile (code 2), or message (3) or add-friend (5) by friend state. Managers
                // instead keep slot two with the profile action.
                if (!isSpecialLiveRole && !isCompere && !isOwner) {
                    tvTwo.setVisibility(GONE);
                    viewTwo.setVisibility(GONE);

                    tvThree.setVisibility(VISIBLE);
                    if (!isSpecialRoom(roomId)) {
                        tvThree.setText("");
                        tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        actionThree = 2;
                    } else {
                        int friend = profile.getFriend();
                        if (1 == friend) {
                            tvThree.setText(ResourceUtils.getString(R.string.send_msg));
                            tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                            actionThree = 3;
                        } else {
                            tvThree.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                            tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                            actionThree = 5;
                        }
                    }
                } else {
                    if (!isSpecialRoom(roomId)) {
                        tvTwo.setText("");
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        actionTwo = 2;
                    }
                    tvTwo.setVisibility(VISIBLE);
                    tvThree.setVisibility(GONE);
                }

                viewGiftLine.setVisibility(GONE);
            }
        }

        if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
            tvFive.setVisibility(VISIBLE);
            viewFour.setVisibility(VISIBLE);

            boolean isDispatchGroup = false;
            boolean isGroup = false;
            if (familyMember != null && !TextUtils.isEmpty(familyMember.getFamilyGroupId())) {
                groupType = TYPE_FAMILY;
                groupId = familyMember.getFamilyGroupId();
                if (otherFamilyMember != null && !TextUtils.isEmpty(otherFamilyMember.getFamilyGroupId())) {
                    if (TextUtils.equals(groupId, otherFamilyMember.getFamilyGroupId())) {
                        if (familyMember.isSmallGroupMember()) {//我和对方在同一个家族
                            if (1 == otherFamilyMember.getRole()) {
                                isDispatchGroup = false;
                                isGroup = false;
                            } else if (otherFamilyMember.isSmallGroupMember()) {//对方在小群
                                isDispatchGroup = false;
                                isGroup = false;
                            } else {//对方不在小群
                                isDispatchGroup = true;
                                isGroup = true;
                                groupType = TYPE_SMALL;
                                groupId = familyMember.getSmallGroupId();
                            }

                        } else {//我不在小群
                            isDispatchGroup = false;
                            isGroup = false;
                        }

                    } else {//不在同一个家族
                        isDispatchGroup = false;
                        isGroup = false;
                    }
                } else {
                    isDispatchGroup = true;
                    isGroup = false;
                }
            }

            // Both seat branches choose the slot five text and code from the invite flags alone,
            // so the target's seat does not change the result here.
            String accid = profile.getAccid();
            Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
            if (seat != null) {
                if (isDispatchGroup) {
                    if (isGroup) {
                        tvFive.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                    } else {
                        tvFive.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                    }
                    tvFive.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    tvFive.setVisibility(VISIBLE);
                    actionFive = 7;
                } else {
                    tvFive.setVisibility(GONE);
                    actionFive = 0;
                }
            } else {
                if (isDispatchGroup) {
                    if (isGroup) {
                        tvFive.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                    } else {
                        tvFive.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                    }
                    tvFive.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    tvFive.setVisibility(VISIBLE);
                    actionFive = 7;
                } else {
                    tvFive.setVisibility(GONE);
                    actionFive = 0;
                }
            }
        } else {
            tvFive.setVisibility(GONE);
            actionFive = 0;
        }
        dispatchBottomAction(fromCard, isDispatchFamily);
    }

    /**
     * Default bottom bar for rooms no other binder claims. Slot five is always hidden here, and
     * slot two gets the weighted reset. Unlike the other binders, slot three's layout params are
     * not reset.
     */
    private void bindGuestBottomBar(UserProfileBean profile, boolean fromCard) {
        boolean isDispatchFamily = false;
        viewGiftLine.setVisibility(GONE);

        LinearLayout.LayoutParams paramsTwo = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
        paramsTwo.width = 0;
        paramsTwo.height = -1;
        paramsTwo.weight = 1;
        tvTwo.setTextColor(Color.parseColor("#CEDEFF"));
        tvTwo.setTextSize(13);
        tvTwo.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);

        boolean withFamily = true;

        tvFive.setVisibility(GONE);
        actionFive = 0;
        if (isSelf) {
            llBottomBar.setVisibility(GONE);
            ivUserCardMore.setVisibility(GONE);

            // For the own card, the bar appears only in a team room where the viewer holds a seat
            // and is not the compere. It then shows a single leave-mic pill (code 9).
            boolean containMySeat = LiveRoomManager.getInstance().isTeamRoom(roomId);
            if (containMySeat) {
                Seat seat = LiveRoomManager.getInstance().getSeat(roomId, UserSession.getAccid());
                fromCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                if (seat != null && !fromCompere) {
                    llBottomBar.setVisibility(VISIBLE);
                    viewOne.setVisibility(GONE);
                    viewTwo.setVisibility(GONE);
                    viewThree.setVisibility(GONE);
                    tvAt.setVisibility(GONE);
                    tvThree.setVisibility(GONE);
                    tvFour.setVisibility(GONE);
                    tvTwo.setText("");
                    int viewWidth = DimenUtils.dp2px(74);
                    int viewHeight = DimenUtils.dp2px(32);
                    paramsTwo.width = viewWidth;
                    paramsTwo.height = viewHeight;
                    paramsTwo.weight = 0;
                    tvTwo.setTextColor(0xFF333333);
                    tvTwo.setTextSize(12);
                    tvTwo.setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(20)));
                    tvTwo.setVisibility(VISIBLE);
                    actionTwo = 9;
                }
            }
        } else {
            llBottomBar.setVisibility(VISIBLE);
            AccountManager.getInstance(context).getCpStatus();
            String accid = profile.getAccid();
            String sex = profile.getSex();

            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            boolean isSpecialLiveRole = false;
            if (liveInfo != null) {
                isSpecialLiveRole = TextUtils.equals("40", liveInfo.getRole());
            }

            // fromCompere is refreshed only when the room role is not "40", so a special-role
            // viewer keeps the value from the last bind that computed it.
            if (!isSpecialLiveRole) {
                fromCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
            }

            ivUserCardMore.setVisibility(VISIBLE);
            viewThree.setVisibility(GONE);
            tvFour.setVisibility(GONE);
            // Special-role viewers see send message alone when the target is male (sex "1").
            // Otherwise slot two is profile (seated) or gift (not seated) and slot three is send
            // message. The family dispatch is skipped when the target is unseated, because
            // withFamily becomes false.
            if (isSpecialLiveRole) {
                tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                viewOne.setVisibility(VISIBLE);
                boolean isMen = TextUtils.equals("1", sex);
                if (isMen) {
                    tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    tvTwo.setVisibility(VISIBLE);
                    actionTwo = 3;
                    viewTwo.setVisibility(GONE);
                    tvThree.setVisibility(GONE);
                    actionThree = 0;
                } else {
                    Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
                    if (seat != null) {
                        tvTwo.setText(ResourceUtils.getString(R.string.material));
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        tvTwo.setVisibility(VISIBLE);
                        actionTwo = 2;
                        viewGiftLine.setVisibility(VISIBLE);
                    } else {
                        tvTwo.setText(ResourceUtils.getString(R.string.give_gift));
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                        tvTwo.setVisibility(VISIBLE);
                        actionTwo = 4;
                        withFamily = false;
                    }

                    viewTwo.setVisibility(VISIBLE);
                    tvThree.setText(ResourceUtils.getString(R.string.send_msg));
                    tvThree.setVisibility(VISIBLE);
                    actionThree = 3;
                    isDispatchFamily = withFamily;
                }
            } else if (fromCompere) {
                tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                viewOne.setVisibility(VISIBLE);
                tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                tvTwo.setVisibility(VISIBLE);
                actionTwo = 3;

                // withGroup: invite into the small group instead of the family group
                boolean withGroup;
                if (familyMember != null && !TextUtils.isEmpty(familyMember.getFamilyGroupId())) {
                    groupType = TYPE_FAMILY;
                    groupId = familyMember.getFamilyGroupId();
                    if (otherFamilyMember == null || TextUtils.isEmpty(otherFamilyMember.getFamilyGroupId())) {
                        withGroup = false;
                    } else if (TextUtils.equals(groupId, otherFamilyMember.getFamilyGroupId())
                            && familyMember.isSmallGroupMember()
                            && 1 != otherFamilyMember.getRole()
                            && !otherFamilyMember.isSmallGroupMember()) {
                        groupType = TYPE_SMALL;
                        groupId = familyMember.getSmallGroupId();
                        withGroup = true;
                    } else {
                        withGroup = false;
                        withFamily = false;
                    }
                } else {
                    withGroup = false;
                    withFamily = false;
                }

                // For a seated target, slot three becomes the invite (code 7) only when withFamily
                // holds. In team rooms a kick-off-mic action (code 10) is added in slot four after
                // the invite, or in slot three when there is no invite.
                Seat seat = LiveRoomManager.getInstance().getSeat(roomId, accid);
                if (seat != null) {
                    if (withFamily) {
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        viewTwo.setVisibility(VISIBLE);

                        if (withGroup) {
                            tvThree.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            tvThree.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                        tvThree.setVisibility(VISIBLE);
                        actionThree = 7;
                    } else {
                        tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                        viewTwo.setVisibility(GONE);
                        tvThree.setVisibility(GONE);
                        actionThree = 0;
                    }

                    if (LiveRoomManager.getInstance().isTeamRoom(liveInfo.getId())) {
                        if (withFamily) {
                            viewThree.setVisibility(VISIBLE);

                            tvFour.setVisibility(VISIBLE);
                            tvFour.setText("");
                            actionFour = 10;
                        } else {
                            viewTwo.setVisibility(VISIBLE);
                            tvThree.setVisibility(VISIBLE);
                            tvThree.setText("");
                            actionThree = 10;
                        }
                    }

                } else {
                    // For an unseated target, slot three shows the team-join or up-mic label with
                    // code 6, which setClickItem routes to onKickAction. The family or group
                    // invite moves to slot four (code 7) when withFamily holds.
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    viewTwo.setVisibility(VISIBLE);
                    if (LiveRoomManager.getInstance().isTeamRoom(liveInfo.getId())) {
                        tvThree.setText(ResourceUtils.getString(R.string.invite_join_car_team));
                    } else {
                        tvThree.setText(ResourceUtils.getString(R.string.invite_up_mike));
                    }
                    tvThree.setVisibility(VISIBLE);
                    actionThree = 6;


                    if (withFamily) {
                        tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                        viewThree.setVisibility(VISIBLE);
                        if (withGroup) {
                            tvFour.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            tvFour.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        tvFour.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                        tvFour.setVisibility(VISIBLE);
                        actionFour = 7;

                    } else {
                        tvThree.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                        viewThree.setVisibility(GONE);
                        tvFour.setVisibility(GONE);
                        actionFour = 0;
                    }
                }
            } else {
                // Ordinary viewers get send message (code 3) for friends, where friend is 1, and
                // add-friend (code 5) otherwise. The family dispatch always fires in this branch.
                int friend = profile.getFriend();
                if (1 == friend) {
                    tvThree.setVisibility(GONE);
                    tvFour.setVisibility(GONE);

                    viewGiftLine.setVisibility(VISIBLE);
                    tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    viewOne.setVisibility(VISIBLE);
                    tvTwo.setText(ResourceUtils.getString(R.string.send_msg));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    actionTwo = 3;
                } else {
                    tvThree.setVisibility(GONE);
                    tvFour.setVisibility(GONE);

                    viewGiftLine.setVisibility(VISIBLE);
                    tvAt.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CEDEFF));
                    viewOne.setVisibility(VISIBLE);
                    tvTwo.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                    tvTwo.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
                    actionTwo = 5;
                }
                isDispatchFamily = true;
            }
        }
        dispatchBottomAction(fromCard, isDispatchFamily);
    }

    /**
     * Special means live info exists and the room is companion, mini-game, party, voice or
     * blind-date. A game room counts only when its live type is "2" or "3". For example, a game
     * room with live type "1" or a room with no live info returns false.
     */
    private boolean isSpecialRoom(String roomId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null) {
            if (LiveRoomManager.getInstance().isCompanionRoom(roomId)) {
                return true;
            }
            if (LiveRoomManager.getInstance().isMiniGameRoom(roomId)) {
                return true;
            } else if (LiveRoomManager.getInstance().isPartyRoom(roomId) || LiveRoomManager.getInstance().isVoiceRoom(roomId)) {
                return true;
            } else if (LiveRoomManager.getInstance().isBlindDateRoom(roomId)) {
                return true;
            } else if (LiveRoomManager.getInstance().isGameRoom(roomId)) {
                if (TextUtils.equals("2", liveInfo.getLiveType()) || TextUtils.equals("3", liveInfo.getLiveType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only outside a card context and with a listener set. It tells the host either to run
     * the family action or that the card's extras are hidden. For another user's card it then
     * reports exposures for the at button and slots two to four; slot five is never reported.
     */
    private void dispatchBottomAction(boolean fromCard, boolean isDispatchFamily) {
        if (!fromCard) {
            if (actionListener != null) {
                if (isDispatchFamily) {
                    actionListener.onFamilyAction(profile, otherFamilyMember);
                } else {
                    actionListener.onCardHidden();
                }
                if (!isSelf) {
                    logItemClick(true, 1);
                    logItemClick(true, actionTwo);
                    logItemClick(true, actionThree);
                    logItemClick(true, actionFour);
                }
            }
        }
    }

    /**
     * Host callbacks. setClickItem calls onAtClick, onGiftClick, onMicAction, onKickAction,
     * onGroupInvite and onPanelToggle; dispatchBottomAction calls onFamilyAction and onCardHidden.
     */
    public interface ActionListener {

        void onCardHidden();

        void onGiftClick(UserProfileBean bean);

        void onFamilyAction(UserProfileBean bean, FamilyMemberInfo otherFamilyMember);

        void onGroupInvite(UserProfileBean bean, String groupType, String groupId);

        void onAtClick(UserProfileBean bean, boolean fromCard);

        void onPanelToggle(boolean fromCard);

        void onMicAction(UserProfileBean bean, boolean fromCard);

        void onKickAction(UserProfileBean bean, boolean fromCard);
    }

    /**
     * Chooses a tag for codes 1 to 7, with code 7 split by groupType. It sends an exposure or a
     * click report depending on isExposure, and only when the chosen tag is non-empty. Codes 0 and
     * 8 to 11 never match a branch.
     */
    private void logItemClick(boolean isExposure, int actionType) {
        String tag = "";
        if (1 == actionType) {
            tag = "";
        } else if (2 == actionType) {
            tag = "";
        } else if (3 == actionType) {
            tag = "";
        } else if (4 == actionType) {
            tag = "";
        } else if (5 == actionType) {
            tag = "";
        } else if (6 == actionType) {
            tag = "";
        } else if (7 == actionType) {
            if (TextUtils.equals(TYPE_SMALL, groupType)) {
                tag = "";
            } else {
                tag = "";
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            if (isExposure) {
                EventTracker.reportShow(tag);
            } else {
                EventTracker.reportClick(tag);
            }
        }
    }

    /**
     * Does nothing for an empty accid. Otherwise it opens the detail screen with the target accid
     * and the current fromCompere flag as extras.
     */
    private void openUserDetail(String accid) {
        if (!StringUtils.isEmpty(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", accid);
            bundle.putBoolean("from_compere", fromCompere);
            ActivityLauncher.start(context, UserDetailActivity.class, bundle);
        }
    }

    /**
     * Maps a slot code to its effect: 1 at, 2 detail page, 3 private chat, 4 gift, 5 onMicAction,
     * 6 onKickAction, 7 group invite, 8 menu dialog, 9 leave own mic, 10 kick target off mic, 11
     * mute toggle. Every code does nothing when no listener is set.
     */
    private void setClickItem(int clickAction) {
        if (actionListener != null) {
            if (1 == clickAction) {
                actionListener.onAtClick(profile, fromCard);
            } else if (2 == clickAction) {
                // In family rooms only a compere or an admin may open the detail page. Everyone
                // else returns before the panel is toggled.
                boolean isCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                boolean isAdmin = LiveRoomManager.getInstance().isAdmin(roomId);
                if (LiveRoomManager.getInstance().isFamilyRoom(roomId) && !isCompere && !isAdmin) return;
                openUserDetail(accid);
                actionListener.onPanelToggle(fromCard);
            } else if (3 == clickAction) {//私聊
                if (!StringUtils.isEmpty(accid)) {
                    ChatLauncher.startSingleChat(context, inviteCode, accid, nickName, roomId);
                }
                actionListener.onPanelToggle(fromCard);
            } else if (4 == clickAction) {//赠送
                actionListener.onGiftClick(profile);
            } else if (5 == clickAction) {
                actionListener.onMicAction(profile, fromCard);
            } else if (6 == clickAction) {
                // isOwnerFamily uses the same gate as the bottom bar. The target must share the
                // room's family group, and the viewer must hold a leader seat or be the PK family
                // owner.
                boolean isOwnerFamily = false;
                if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo != null && profile != null && profile.getUserFamily() != null) {
                        String familyId = profile.getUserFamily().getFamilyId();
                        String groupId = liveInfo.getFamilyGroupId();
                        Seat seat = LiveRoomManager.getInstance().getSeat(roomId, AccountManager.getInstance(context).getAccid());
                        if (TextUtils.equals(familyId, groupId) && (seat != null && seat.isLeader() ||
                                liveInfo.isPKFamilyOwner(familyId))) {
                            isOwnerFamily = true;
                        }
                    }
                }
                actionListener.onKickAction(profile, isOwnerFamily);
            } else if (7 == clickAction) {//邀请
                actionListener.onGroupInvite(profile, groupType, groupId);

            } else if (8 == clickAction) {
                actionListener.onPanelToggle(fromCard);
                new UserCardMenuDialog(context).showMenu(roomId, profile);
            } else if (9 == clickAction) {//下麦
                // The panel is toggled first, and the confirm step then depends on the room type.
                // KTV confirms only when the server reports queued songs, team rooms only when the
                // team flag is "1", and grab-sing rooms always. Game rooms refuse during a match
                // and confirm for seat status "1". Other rooms leave at once.
                actionListener.onPanelToggle(fromCard);
                if (LiveRoomManager.getInstance().isKtvRoom(roomId)) {
                    RoomApi.getSongCount(roomId, new SingleCallback<Integer>() {
                        @Override
                        public void onCallback(Integer num) {
                            // The song count arrives asynchronously. Only a count above zero needs
                            // confirmation; zero leaves the mic directly.
                            if (num > 0) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                                confirmDialog.setMessage("下麦后将结束歌曲演唱，确定下麦？");
                                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onLeftClick(Dialog dialog) {
                                        RoomApi.leaveMic(roomId, (SingleCallback) null);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                confirmDialog.show();

                            } else {
                                RoomApi.leaveMic(roomId, (SingleCallback) null);
                            }
                        }
                    });
                } else if (LiveRoomManager.getInstance().isTeamRoom(roomId)) {
                    if (TextUtils.equals("1", UserSession.getTeamFlag())) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                        confirmDialog.setMessage("下麦后将会退出车队，金币不会退还，确定要下麦吗");
                        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onLeftClick(Dialog dialog) {
                                RoomApi.leaveMic(roomId, (SingleCallback) null);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        confirmDialog.show();
                    } else {
                        RoomApi.leaveMic(roomId, (SingleCallback) null);
                    }
                } else if (LiveRoomManager.getInstance().isMatchRoom(roomId)) {
                    ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(getContext());

                    // ConfirmDialog2 invokes onShow for the confirming action here, so leaveMic
                    // runs from onShow and onHide does nothing.
                    confirmDialog2.showConfirm("您已成功报名并在麦上等待开局，玩家正在路上，建议耐心等待～", new PanelListener() {
                        @Override
                        public void onShow() {
                            RoomApi.leaveMic(roomId, (SingleCallback) null);
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                } else if (LiveRoomManager.getInstance().isGrabSingRoom(roomId)) {
                    ConfirmDialog confirmDialog2 = ConfirmDialog.create(getContext());
                    confirmDialog2.setMessage("下麦后将退出抢唱玩法");
                    confirmDialog2.setListener((Dialog dialog) -> {
                        confirmDialog2.dismiss();
                        RoomApi.leaveMic(roomId, (SingleCallback) null);
                    });
                    confirmDialog2.show();
                }else if (LiveRoomManager.getInstance().isGameRoom(roomId)){//游戏房
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    // Without game info the game-room branch leaves the mic directly. With game
                    // info, a started match shows a toast and nothing else.
                    if(liveInfo!=null && liveInfo.getNewRoomGameInfo()!= null){
                        if(liveInfo.getNewRoomGameInfo().isGameStart()){
                            MessageToast.showMessage("对局中请不要下麦");
                        }else {
                            Seat seat = LiveRoomManager.getInstance().getSeat(roomId,UserSession.getAccid());
                            if(seat!= null && TextUtils.equals(seat.getSeatStatus(),"1")){
                                ConfirmDialog confirmDialog = ConfirmDialog.create(getContext());
                                confirmDialog.setMessage("确定下麦并退出游戏吗");
                                confirmDialog.setListener( dialog -> {
                                    confirmDialog.dismiss();
                                    RoomApi.leaveMic(roomId, (SingleCallback) null);
                                });
                                confirmDialog.show();
                            }else {
                                RoomApi.leaveMic(roomId, (SingleCallback) null);
                            }
                        }
                    }else {
                        RoomApi.leaveMic(roomId, (SingleCallback) null);
                    }
                }else {
                    RoomApi.leaveMic(roomId, (SingleCallback) null);
                }
            } else if (10 == clickAction) {//抱下麦
                actionListener.onPanelToggle(fromCard);
                // Kicking a male target (sex "1") in a team room asks for confirmation first.
                // Match rooms use ConfirmDialog2 with the kick in onShow.
                if (LiveRoomManager.getInstance().isTeamRoom(roomId) && TextUtils.equals("1", sex)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setMessage("用户下麦后你将无法获得组队收入，确定要抱下麦吗");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    confirmDialog.show();

                } else if (LiveRoomManager.getInstance().isMatchRoom(roomId)) {
                    ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(getContext());
                    confirmDialog2.setSureIcon();
                    confirmDialog2.showConfirm("非特殊情况下切勿将玩家抱下麦否则将减少流量推荐", new PanelListener() {
                        @Override
                        public void onShow() {
                            RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }else if (LiveRoomManager.getInstance().isGameRoom(roomId)){
                    // In game rooms with game info, the target must hold a seat. Seat status "1"
                    // asks for confirmation, with a message that depends on whether the target is
                    // the compere; other statuses kick at once. With no seat found, no call is
                    // made.
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if(liveInfo!= null && liveInfo.getNewRoomGameInfo() != null){
                        Seat userSeat = LiveRoomManager.getInstance().getSeat(roomId,profile.getAccid());
                        if(userSeat != null){
                            if(TextUtils.equals(userSeat.getSeatStatus(),"1")){
                                String tips;
                                if(LiveRoomManager.getInstance().isCompere(roomId,accid)){
                                    tips = "是否将主持抱下麦并关闭游戏";
                                }else {
                                    tips = "是否将用户抱下麦并踢出游戏队列";
                                }
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                                confirmDialog.setMessage(tips);
                                confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onLeftClick(Dialog dialog) {
                                        RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                confirmDialog.show();
                            }else {
                                RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                            }
                        }
                    }else {
                        RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                    }
                }else {
                    RoomApi.kickOffMic(roomId, accid, (SingleCallback) null);
                }
            } else if (11 == clickAction) { //禁言

                // The mute target is the viewer only when slot two holds code 11, which happens
                // only in the own-seat layouts; otherwise it is the profile's user. The current
                // closeSpeak value is sent, and on a true callback the matching slot's label is
                // refreshed from the captured seat.
                boolean isSelf = false;
                if (actionTwo == 11) {
                    isSelf = true;
                }
                String userAccid = isSelf ? UserSession.getAccid() : profile.getAccid();
                Seat seat = LiveRoomManager.getInstance().getSeat(roomId,userAccid);
                if(seat != null){
                    boolean finalIsSelf = isSelf;
                    RoomApi.toggleMute(roomId, seat.getId(), seat.isCloseSpeak(), isSelf, userAccid, new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean o) {
                            if(o){
                                if(seat.isCloseSpeak()){
                                    if(finalIsSelf){
                                        tvTwo.setText("");
                                    }else {
                                        tvThree.setText("");
                                    }
                                }else {
                                    if(finalIsSelf){
                                        tvTwo.setText("");
                                    }else {
                                        tvThree.setText("");
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Slot taps forward the stored code and log a click. Slot five forwards without logging, and
     * the avatar and info row always use code 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_at:
                setClickItem(1);
                logItemClick(false, 1);
                break;
            case R.id.tv_two:
                setClickItem(actionTwo);
                logItemClick(false, actionTwo);
                break;
            case R.id.tv_three:
                setClickItem(actionThree);
                logItemClick(false, actionThree);
                break;
            case R.id.tv_four:
                setClickItem(actionFour);
                logItemClick(false, actionFour);
                break;
            case R.id.tv_five:
                setClickItem(actionFive);
                break;
            case R.id.hfv_avatar:
            case R.id.ll_user_info:
                setClickItem(2);
                break;
            // Opens the CP partner stored by bindCpInfo and applies the same family-room gate as
            // code 2. actionListener is dereferenced here without a null check.
            case R.id.iv_avatar_cp:
                boolean isCompere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
                boolean isAdmin = LiveRoomManager.getInstance().isAdmin(roomId);
                if (LiveRoomManager.getInstance().isFamilyRoom(roomId) && !isCompere && !isAdmin) return;
                openUserDetail(cpAccid);
                actionListener.onPanelToggle(fromCard);
                break;
            case R.id.iv_user_card_more:
                setClickItem(8);
                break;
            // Copies the invite code shown on the card. The toast appears only when ChatUtils
            // reports that the copy succeeded.
            case R.id.tv_user_id:
                if (!StringUtils.isEmpty(inviteCode)) {
                    if (ChatUtils.copyText(context, inviteCode)) {
                        MessageToast.showMessageRes(R.string.person_id_copied);
                    }
                }
                break;
            case R.id.rl_card_root:
               if(actionListener != null){
                   actionListener.onPanelToggle(fromCard);
               }
                break;
            // Uses the same order as bindCpInfo: the jump URL first, then the add-CP page for
            // buttonType 2, both with the room parameters from getCpH5Params appended. With
            // neither, only the panel toggle happens.
            case R.id.iv_cp_upgrade:
                if (actionListener != null) {
                    actionListener.onPanelToggle(fromCard);
                }
                String jumpUrl = "";
                if (profile.getCpInfo() != null) {
                    jumpUrl = profile.getCpInfo().getJumpUrl();
                }
                if (!TextUtils.isEmpty(jumpUrl)) {
                    H5Navigator.openH5(context, StringUtils.appendParams(jumpUrl, getCpH5Params()));
                    EventTracker.reportClick("", getCpLogTag());
                } else {
                    if (profile.getButtonType() == 2) {
                        H5Navigator.openH5(context, StringUtils.appendParams(ApiUrls.ADD_CP_URL, getCpH5Params()));
                        EventTracker.reportClick("", getCpLogTag());
                    }
                }
                break;
            // Another user's closed circle (switch "1") shows a toast and stops. The own card and
            // open circles report a click and open the activity for the profile's accid.
            case R.id.iv_intimate_friend:
                if(!isSelf){
                    if(profile != null && TextUtils.equals("1",profile.getIntimacyCircleSwitch())){
                        MessageToast.showMessage("对方密友圈未公开，无法打开");
                        return;
                    }
                }
                EventTracker.reportClick("","3");
                IntimateFriendActivity.start(context,profile.getAccid(),profile.getHeadImage());

                break;
            // Opens a full-height bottom web dialog for skills. It casts the view's context to
            // Activity, and the page gets the target, origin, channel and room parameters.
            case R.id.iv_skill_enter:
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if(liveInfo != null){
                    BottomH5Dialog bottomH5Dialog = new BottomH5Dialog((Activity) context,ScreenUtils.getScreenHeight(context),1,true);
                    String params = "toAccid="+profile.getAccid()+"&originId="+getOriginId()+
                            "&groupId="+liveInfo.getChannelId() +"&roomId="+roomId;
                    bottomH5Dialog.showUrl(StringUtils.appendParams(ApiUrls.SKILL_URL, params));
                    EventTracker.reportClick("");
                }
                break;

            case R.id.rl_milestone:
                String url = StringUtils.appendParams(ApiUrls.MILESTONE_URL, "toAccid=" + profile.getAccid());
                H5Navigator.openH5(context, url);
                EventTracker.reportClick("");
                break;
            // String.format puts an accid into the jump URL template. The profile's own space
            // comes first, then the viewer's account space. If neither has a space, the viewer's
            // template is used only when the CP status is "1"; otherwise nothing opens.
            case R.id.rl_cp_space:
                String jumpCpSpace = "";
                if (profile.getCpSpace() != null && profile.getCpSpace().getSpace() != null) {
                    jumpCpSpace = String.format(profile.getCpSpace().getJumpUrl(), profile.getAccid());
                } else {
                    AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();
                    if (accountInfo != null && accountInfo.getCpSpace() != null && accountInfo.getCpSpace().getSpace() != null) {
                        jumpCpSpace = String.format(accountInfo.getCpSpace().getJumpUrl(), accountInfo.getAccid());
                    } else {
                        String isCp = AccountManager.getInstance(context).getCpStatus();
                        if ("1".equals(isCp) && accountInfo != null && accountInfo.getCpSpace() != null) {
                            jumpCpSpace = String.format(accountInfo.getCpSpace().getJumpUrl(), accountInfo.getAccid());
                        }
                    }
                }
                if (!TextUtils.isEmpty(jumpCpSpace)) {
                    H5Navigator.openH5(context, jumpCpSpace);
                }
                break;
        }
    }

    /**
     * First match wins: live-show, party, family, then "2" for every other room. The result is
     * sent as originId to the skill page.
     */
    private String getOriginId() {
      if(LiveRoomManager.getInstance().isLiveShowRoom(roomId)){
          return "5";
      }else if(LiveRoomManager.getInstance().isPartyRoom(roomId)){
          return"6";
      }else if(LiveRoomManager.getInstance().isFamilyRoom(roomId)){
          return"7";
      }else {
          return "2";
      }
    }

    /**
     * Returns empty when the room has no live info, so the appended URL carries no room context.
     * joinSource is "5" in family rooms and "1" otherwise. hostAccid and ownerAccid both take the
     * room accid, and isOnMike is always 1.
     */
    private String getCpH5Params() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return "";
        }
        String joinSource = "1";
        if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
            joinSource = "5";
        }
        String params = "toAccid=" + profile.getAccid()
                + "&groupId=" + liveInfo.getChannelId()
                + "&hostAccid=" + liveInfo.getAccid()
                + "&roomId=" + liveInfo.getId()
                + "&ownerAccid=" + liveInfo.getAccid()
                + "&isOnMike=1"
                + "&joinSource=" + joinSource
                + "&subLiveType=" + liveInfo.getSubLiveType()
                + "&liveType=" + liveInfo.getLiveType()
                + "&enterLiveType=" + liveInfo.getEnterLiveType()
                + "&enterSubLiveType=" + liveInfo.getEnterSubLiveType()
                + "&payFrom=" + getPayFrom();

        return params;
    }

    /**
     * Only team rooms get a distinct fixed code; family rooms and every other room keep the
     * initial value.
     */
    private String getPayFrom() {
        String payFrom = "";
        if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
            payFrom = "";
        } else if (LiveRoomManager.getInstance().isTeamRoom(roomId)) {
            payFrom = "13002";
        }
        return payFrom;
    }

    /**
     * First match wins across dating, friend and family rooms, and any other room keeps the
     * initial value. It is passed with the CP exposure and click reports.
     */
    private String getCpLogTag() {
        String logTag = "";
        if (LiveRoomManager.getInstance().isDatingRoom(roomId)) {
            logTag = "1";
        } else if (LiveRoomManager.getInstance().isFriendRoom(roomId)) {
            logTag = "2";
        } else if (LiveRoomManager.getInstance().isFamilyRoom(roomId)) {
            logTag = "3";
        }
        return logTag;
    }

    /**
     * Feeds the CP gift flipper one GiftCpRewardCardView per progress entry. It stores the list
     * reference it is given and reads from it on every call, so the list must not change while it
     * is attached.
     */
    public static class CpGiftAdapter extends BaseAdapter {

        private final List<CpGiftProgress> progressList;

        public CpGiftAdapter(List<CpGiftProgress> progressList) {
            this.progressList = progressList;
        }

        @Override
        public int getCount() {
            return progressList.size();
        }

        @Override
        public Object getItem(int i) {
            return progressList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the stable id, which works because the list is only ever
            // read by index.
            return i;
        }

        /**
         * Card views are recycled. A new card is created only when no convertView is passed, and
         * its holder is stored in the tag so a reused view skips the cast lookup. setData rebinds
         * on every call.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = new GiftCpRewardCardView(viewGroup.getContext());
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            CpGiftProgress progress = progressList.get(i);
            holder.cardView.setData(progress);
            return view;
        }

        /**
         * Holds the cast card view so recycling needs only a getTag lookup. The item view must
         * itself be the card view, because the constructor casts it directly.
         */
        static class ViewHolder {

            private final GiftCpRewardCardView cardView;

            public ViewHolder(View itemView) {
                cardView = (GiftCpRewardCardView) itemView;
            }
        }
    }
}
