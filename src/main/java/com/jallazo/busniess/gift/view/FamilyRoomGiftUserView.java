/*
 * Shows a user's profile card in a family-room gift panel: avatar with frame, nickname, name
 * pendant, sex and age, wealth level, CP partner tag and avatar, CP space entry, milestone level
 * and a bottom action bar. initView inflates the layout and routes every clickable child to this
 * view's onClick. setData must run before any click, because the handlers read the profile,
 * sourceType and ids it caches, and several of them dereference userProfile without a null check.
 * setData fills the header and bottom bar, then updateCpView hides every CP-related part and
 * rebuilds it from the profile. A click either goes through setClickItem, which notifies the
 * ActionCallback, or opens an H5 page, activity or dialog directly, and reports an analytics event
 * whose code depends on whether sourceType is "2".
 */
package com.jallazo.busniess.gift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.WealthLevelModel;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.view.FindTaView;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

/**
 * 家族房礼物面板用户资料卡
 */
public class FamilyRoomGiftUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * 点击回调
     */
    public interface ActionCallback {
        /**
         * 点击@Ta
         *
         * @param userProfile 用户信息
         */
        void onUserSelected(UserProfileBean userProfile);

        /**
         * 加好友
         *
         * @param toAccid         该用户id
         * @param toAccidHead     该用户头像
         * @param familyGroupId   家族群组id
         */
        void onInviteJoin(String toAccid, String toAccidHead, String familyGroupId);

        /**
         * 列表项点击，用户关闭弹窗
         */
        void onItemClicked();
    }

    /**
     * The context given to the constructor; it is used to launch activities, H5 pages and dialogs,
     * and it is cast to Activity when the skill dialog opens.
     */
    private Context context;
    private HeadFrameView avatarFrame;// 礼物用户信息头像
    private HeadFrameView cpAvatarFrame;// Cp头像
    private ImageView cpMiddleIcon;
    private ImageView moreButton;
    private FindTaView findTaView; // 找Ta
    private ImageView skillEnterIcon;
    private TextView nickNameText; // 用户昵称
    private LiveSexAgeView sexAgeView;// 用户性别年龄
    private TextView cpTagText; // cp标签
    private ImageView namePendantIcon;//昵称挂件
    private LinearLayout bottomBar;
    private TextView atText; // @Ta
    /**
     * dividerOne and twoText make up the second bottom button, shown only for friends; dividerTwo
     * and threeText make up the third, whose label and action depend on buttonType and the CP jump
     * URL.
     */
    private View dividerOne;
    private TextView twoText;
    private View dividerTwo;
    private TextView threeText;
    private View giftLine;
    private ImageView cpUpgradeIcon; //cp升级按钮
    private ImageView wealthLevelIcon; //财富等级

    private RelativeLayout cpSpaceLayout;//cp空间
    private ImageView cpSpaceBg;
    private ImageView cpSpaceLeftAvatar;
    private ImageView cpSpaceRightAvatar;
    private TextView cpSpaceNameText;
    private TextView cpSpaceLevelText;
    private ImageView spaceHeaderIcon;
    private RelativeLayout milestoneLayout;
    private ImageView intimateFriendIcon;
    private TextView milestoneLevelText;

    /**
     * Family group id passed to setData; it goes to onInviteJoin and into the H5 URLs when
     * sourceType is "2".
     */
    private String familyGroupId;

    private UserProfileBean userProfile;
    private boolean isSelf; // 是否自己的资料
    private String sourceType; // 来源类型
    /**
     * Holds the roomId passed to setData, which is appended to H5 URLs as groupId and, in some
     * cases, as smallGroupId or familyGroupId.
     */
    private String groupId;

    /**
     * May be null; in that case setClickItem does nothing at all, including opening user details.
     */
    private ActionCallback listener;

    private String inviteCode; //邀请码
    /**
     * Copies taken from the profile in setData so the click handlers need no lookups.
     */
    private String nickName;
    private String accid;
    /**
     * Set from the partner's accid only when the CP status is "4"; a click on iv_avatar_cp opens
     * that user's detail page.
     */
    private String cpAccid;

    /**
     * All three constructors inflate and bind the same way through initView, so the view works
     * both when built in code and when inflated from XML.
     */
    public FamilyRoomGiftUserView(Context context) {
        super(context);
        initView(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs once per construction, before any setData. setData checks the polling flag again for
     * each profile before it decides the visibility of intimateFriendIcon.
     */
    private void initView(Context context) {
        this.context = context;
        // inflate attaches the layout to this view, which lets the findViewById calls below find
        // its children.
        inflate(context, R.layout.family_room_gift_user_view, this);
        avatarFrame = findViewById(R.id.hf_avatar);
        cpAvatarFrame = findViewById(R.id.iv_avatar_cp);
        cpMiddleIcon = findViewById(R.id.iv_cp_middle);
        moreButton = findViewById(R.id.iv_user_card_more);
        findTaView = findViewById(R.id.ll_seek_ta);
        skillEnterIcon = findViewById(R.id.iv_skill_enter);
        nickNameText = findViewById(R.id.tv_nick_name);
        sexAgeView = findViewById(R.id.tv_sex_age);
        cpTagText = findViewById(R.id.tv_cp_tag);
        namePendantIcon = findViewById(R.id.iv_name_pendant);
        bottomBar = findViewById(R.id.ll_bottom_bar);
        atText = findViewById(R.id.tv_at);
        dividerOne = findViewById(R.id.view_one);
        twoText = findViewById(R.id.tv_two);
        dividerTwo = findViewById(R.id.view_two);
        threeText = findViewById(R.id.tv_three);
        giftLine = findViewById(R.id.view_gift_line);
        cpUpgradeIcon = findViewById(R.id.iv_cp_upgrade);
        wealthLevelIcon = findViewById(R.id.iv_wealth_level);
        cpSpaceLayout = findViewById(R.id.rl_cp_space);
        cpSpaceBg = findViewById(R.id.iv_cp_space_bg);
        cpSpaceLeftAvatar = findViewById(R.id.iv_cp_space_left);
        cpSpaceRightAvatar = findViewById(R.id.iv_cp_space_right);
        cpSpaceNameText = findViewById(R.id.tv_cp_space_name);
        cpSpaceLevelText = findViewById(R.id.tv_cp_space_level);
        spaceHeaderIcon = findViewById(R.id.iv_space_header);
        milestoneLayout = findViewById(R.id.rl_milestone);
        intimateFriendIcon = findViewById(R.id.iv_intimate_friend);
        milestoneLevelText = findViewById(R.id.tv_milestone_level);
        // Sets the starting visibility and reports the show event once per construction; setData
        // can later change the icon or hide it.
        if (PollingHelper.isIntimateFriendEnabled()) {
            intimateFriendIcon.setVisibility(VISIBLE);
            EventTracker.reportShow("100000518", "4");
        } else {
            intimateFriendIcon.setVisibility(GONE);
        }

        // Reported once per construction, whatever data is set later.
        EventTracker.reportShow("100000603");

        // Each listener is this view, and onClick dispatches on the view id.
        avatarFrame.setOnClickListener(this);
        cpAvatarFrame.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        atText.setOnClickListener(this);
        twoText.setOnClickListener(this);
        threeText.setOnClickListener(this);
        cpUpgradeIcon.setOnClickListener(this);
        cpSpaceLayout.setOnClickListener(this);
        skillEnterIcon.setOnClickListener(this);
        milestoneLayout.setOnClickListener(this);
        intimateFriendIcon.setOnClickListener(this);
    }


    /**
     * 设置用户资料
     *
     * @param familyGroupId 家族群组id
     * @param roomId        roomId
     * @param sourceType    来源类型
     * @param userProfile   用户信息
     * @param listener      点击回调
     */
    public void setData(String familyGroupId, String roomId, String sourceType, UserProfileBean userProfile, ActionCallback listener) {
        // Each call replaces all cached state. userProfile must be non-null, because it is
        // dereferenced a few lines below.
        this.listener = listener;
        this.userProfile = userProfile;
        this.sourceType = sourceType;
        this.groupId = roomId;
        this.familyGroupId = familyGroupId;
        this.inviteCode = userProfile.getInviteCode();
        this.accid = userProfile.getAccid();
        this.nickName = userProfile.getNickName();
        // The card counts as the viewer's own when the session accid equals the profile accid;
        // TextUtils.equals also treats two nulls as equal.
        this.isSelf = TextUtils.equals(UserSession.getAccid(), userProfile.getAccid());

        avatarFrame.setFrameAndAvatar(userProfile.getHeadImage(),
                userProfile.getPropHeadFrame(), 110, Color.parseColor("#FFFFFF"), DimenUtils.dp2px(2.0F));
        nickNameText.setText(userProfile.getNickName());
        loadNamePendant();

        String sex = userProfile.getSex();
        sexAgeView.setSexAge(userProfile.getAge(), sex);

        AccountManager.getInstance(context).getSex();

        String headIcon = userProfile.getHeadImage();
        // Maps sourceType to the findTaView mode: "1" gives 1, "2" gives 2, and any other value,
        // null included, gives 0.
        if (TextUtils.equals("1", sourceType)) {
            findTaView.bind(headIcon, accid, nickName, inviteCode, 1);
        } else if (TextUtils.equals("2", sourceType)) {
            findTaView.bind(headIcon, accid, nickName, inviteCode, 2);
        } else {
            findTaView.bind(headIcon, accid, nickName, inviteCode, 0);
        }
        // The find-Ta callback only closes the card, because setClickItem(0) calls onItemClicked
        // and takes no further action.
        findTaView.setSimpleCallback(new SingleCallback<String>() {
            @Override
            public void onCallback(String s) {
                setClickItem(0);
            }
        });
        intimateFriendIcon.setVisibility(PollingHelper.isIntimateFriendEnabled() ? VISIBLE : GONE);
        if (isSelf) {
            intimateFriendIcon.setImageResource(R.drawable.bg_card_friend);
        } else {

            // For another user the intimacy switch decides the icon: "0" shows the open icon, "1"
            // shows the locked icon (a click then shows a toast), and any other value hides the
            // icon even when polling enabled it.
            if (TextUtils.equals("0", userProfile.getIntimacyCircleSwitch())) {
                intimateFriendIcon.setImageResource(R.drawable.bg_card_friend);
            } else if (TextUtils.equals("1", userProfile.getIntimacyCircleSwitch())) {
                intimateFriendIcon.setImageResource(R.drawable.bg_chat_card_lock_friend);
            } else {
                intimateFriendIcon.setVisibility(GONE);
            }
        }
        // The bottom bar is hidden for the user's own profile and shown for any other user.
        if (isSelf){
            bottomBar.setVisibility(GONE);
        }else {
            bottomBar.setVisibility(VISIBLE);
            // Reports a show event for the @Ta button (index 1); index 3 below covers the
            // private-chat button.
            reportStat(true, 1);
            // Only a friend value of 1 shows the second button, whose click opens a private chat
            // through setClickItem(3).
            if (1 == userProfile.getFriend()) {
                dividerOne.setVisibility(VISIBLE);
                twoText.setVisibility(VISIBLE);
                reportStat(true, 3);
            } else {
                dividerOne.setVisibility(GONE);
                twoText.setVisibility(GONE);
            }
        }
        updateCpView(userProfile);
    }

    /**
     * 更新Cp view
     *
     * @param userProfile 用户信息
     */
    private void updateCpView(UserProfileBean userProfile) {
        // Hides every optional part first so that a profile without CP data does not keep the tag,
        // avatar or third button left by an earlier setData call.
        cpTagText.setVisibility(GONE);
        cpAvatarFrame.setVisibility(GONE);
        cpMiddleIcon.setVisibility(GONE);
        cpUpgradeIcon.setVisibility(GONE);
        dividerTwo.setVisibility(GONE);
        threeText.setVisibility(GONE);
        // buttonType 1 and 2 each give the third button a label and report a show event; any other
        // value leaves it hidden unless the CP jump URL below shows it.
        if (userProfile.getButtonType() == 1) {
            if (TextUtils.equals("2", sourceType)) {
                EventTracker.reportShow("100000347");
            } else {
                EventTracker.reportShow("100000350");
            }
            threeText.setText("加好友");
            dividerTwo.setVisibility(VISIBLE);
            threeText.setVisibility(VISIBLE);
        } else if (userProfile.getButtonType() == 2) {
            if (TextUtils.equals("2", sourceType)) {
                EventTracker.reportShow("100000349");
            } else {
                EventTracker.reportShow("100000352");
            }
            threeText.setText("组玩伴");
            dividerTwo.setVisibility(VISIBLE);
            threeText.setVisibility(VISIBLE);
        }
        UserProfileBean.CPInfo cpInfo = userProfile.getCpInfo();
        if (cpInfo != null) {
            // A non-empty CP jump URL overwrites the label set above. For example, buttonType 1
            // with a jump URL shows the upgrade label, and onClick then opens the H5 page instead
            // of calling onInviteJoin, because it checks the URL in the same order.
            if (!TextUtils.isEmpty(cpInfo.getJumpUrl())) {
                if (TextUtils.equals("2", sourceType)){
                    EventTracker.reportShow("100000342");
                }else {
                    EventTracker.reportShow("100000341");
                }
                threeText.setText("升级玩伴");
                dividerTwo.setVisibility(VISIBLE);
                threeText.setVisibility(VISIBLE);
            }
            UserProfileBean.CPStatusInfo cp = cpInfo.getCp();
            if (cp != null) {
                String status = cp.getStatus();
                int cpType = StringUtils.parseInt(cp.getCpType());
                UserProfileBean.CPUserInfo self = cpInfo.getSelf();
                UserProfileBean.CPUserInfo other = cpInfo.getOther();
                // Partner details appear only for status "4" and when both the self and the other
                // user info are present.
                if (TextUtils.equals("4", status) && self != null && other != null) {
                    String headImage = other.getHeadImage();
                    cpAccid = other.getAccid();
                    String nickName = other.getNickName();
                    String cpName = CpLevelUtils.getCpName(cpType);
                    if (!TextUtils.isEmpty(nickName)) {
                        int levelRes = CpLevelUtils.getCpTagBgRes(cpType);//cp 等级展示
                        // A resource id of 0 means there is no tag background, so the current
                        // background stays.
                        if (levelRes != 0) {
                            // Decodes the resource to a bitmap and wraps it in a drawable; if
                            // wrapping returns null, the resource id is set directly instead.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), levelRes);
                            Drawable drawable = ResourceUtils.bitmapToDrawable(getResources(), bitmap);
                            if (drawable != null) {
                                cpTagText.setBackground(drawable);
                            } else {
                                cpTagText.setBackgroundResource(levelRes);
                            }
                        }

                        // Names longer than four characters are cut, so a name of eight characters
                        // becomes its first four plus "...", and the CP name is then appended
                        // after "的".
                        if (nickName.length() > 4) {
                            nickName = nickName.substring(0, 4) + "...";
                        }

                        nickName = nickName + "的" + cpName;
                        cpTagText.setText(nickName);
                        cpTagText.setVisibility(VISIBLE);
                    }
                    // The partner avatar and middle icon depend only on a non-empty head image,
                    // separately from whether the nickname tag is shown.
                    if (!TextUtils.isEmpty(headImage)) {
                        cpAvatarFrame.setFrameAndAvatar(headImage,
                                other.getPropHeadFrame(), 66, Color.parseColor("#FFFFFF"), DimenUtils.dp2px(2.0F));
                        cpAvatarFrame.setVisibility(VISIBLE);
                        cpMiddleIcon.setVisibility(VISIBLE);
                    }
                }
            }
        }
        //财富等级
        WealthLevelModel wealthLevelModel = userProfile.getWealthLevelModel();
        if (wealthLevelModel != null && !TextUtils.isEmpty(wealthLevelModel.getIcon())) {
            wealthLevelIcon.setVisibility(VISIBLE);
            ImageUtils.loadImage(wealthLevelIcon.getContext(), wealthLevelIcon, wealthLevelModel.getIcon());
        } else {
            wealthLevelIcon.setVisibility(GONE);
        }
        // The CP space entry appears only when the polling_cp_space_switch config flag is true,
        // and it defaults to hidden.
        if (ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false)) {
            cpSpaceLayout.setVisibility(VISIBLE);
            // The unlocked layout needs a space object and a status other than "2"; otherwise the
            // grey locked layout shows "已过期" for status "2" and "未解锁" in every other case.
            if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null && !"2".equals(this.userProfile.getCpSpace().getStatus())) {
                cpSpaceLeftAvatar.setVisibility(VISIBLE);
                cpSpaceRightAvatar.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(userProfile.getCpSpace().getSpace().getHouse().getEntrance_image())) {
                    ImageUtils.loadImage(context, cpSpaceBg, userProfile.getCpSpace().getSpace().getHouse().getEntrance_image());
                } else {
                    cpSpaceBg.setImageResource(R.drawable.cp_space_bg);
                }

                // Builds "Lv." plus the level, for example "Lv.3", or just "Lv." when there is no
                // exp object.
                String lv = userProfile.getCpSpace().getSpace().getExp() != null ? "Lv." + userProfile.getCpSpace().getSpace().getExp().getLv() : "Lv.";
                cpSpaceLevelText.setText("" + lv);
                // The left avatar shows the profile's own CP info and the right one the partner's;
                // each loads only when that info exists.
                if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getSelf() != null) {
                    ImageUtils.loadBorderedImage(context, cpSpaceLeftAvatar, userProfile.getCpInfo().getSelf().getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(R.color.white));
                }
                if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getOther() != null) {
                    ImageUtils.loadBorderedImage(context, cpSpaceRightAvatar, userProfile.getCpInfo().getOther().getHeadImage(), DimenUtils.dp2px(1), ResourceUtils.getColor(R.color.white));
                }
                if (userProfile.getPropCard() != null && !TextUtils.isEmpty(userProfile.getPropCard().getStaticStyle())) {
                    spaceHeaderIcon.setVisibility(VISIBLE);
                    ImageUtils.loadImage(context, spaceHeaderIcon, userProfile.getPropCard().getStaticStyle());
                } else {
                    spaceHeaderIcon.setVisibility(GONE);
                }
                // White text marks the unlocked state; the locked branch below switches the text
                // to grey.
                cpSpaceNameText.setTextColor(ResourceUtils.getColor(R.color.white));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor(R.color.white));
            } else {
                cpSpaceLeftAvatar.setVisibility(GONE);
                cpSpaceRightAvatar.setVisibility(GONE);
                spaceHeaderIcon.setVisibility(GONE);
                cpSpaceNameText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor(R.color.color_999999));

                if (this.userProfile.getCpSpace() != null && "2".equals(this.userProfile.getCpSpace().getStatus())) {
                    cpSpaceLevelText.setText("已过期");
                } else {
                    cpSpaceLevelText.setText("未解锁");
                }
                cpSpaceBg.setImageResource(R.drawable.cp_space_lock_gray_bg);
            }
        } else {
            cpSpaceLayout.setVisibility(GONE);
        }
        // Always set, so a level of 0 shows "Lv.0".
        int level = userProfile.getMilestoneLevel();
        milestoneLevelText.setText("Lv." + level);
    }

    /**
     * 加载昵称挂件
     */
    private void loadNamePendant() {
        // Hidden first so a profile without a pendant clears the icon left by an earlier profile.
        namePendantIcon.setVisibility(GONE);
        if (userProfile != null) {
            PropNamePendant propNamePendant = userProfile.getPropNamePendant();
            if (propNamePendant != null) {
                String propNamePendantUrl = PropNamePendant.getPropNamePendantUrl(propNamePendant);
                if (!StringUtils.isEmpty(propNamePendantUrl)) {
                    namePendantIcon.setVisibility(VISIBLE);
                    ImageUtils.loadImage(getContext(), namePendantIcon, propNamePendantUrl);
                }
            }
        }
    }

    /**
     * 上报底部按钮的展示或点击
     */
    private void reportStat(boolean isShow, int index) {
        // The event code depends on sourceType ("2" or any other value) and on the button index;
        // an index outside 1 to 3 leaves the code empty, and nothing is reported.
        String eventCode = "";
        if (TextUtils.equals("2", sourceType)) {
            if (1 == index) {
                eventCode = "100000125";
            } else if (2 == index) {

                eventCode = "100000127";
            } else if (3 == index) {
                eventCode = "100000129";
            }
        } else {
            if (1 == index) {
                eventCode = "100000101";
            } else if (2 == index) {
                eventCode = "100000103";
            } else if (3 == index) {
                eventCode = "100000105";
            }
        }
        if (!TextUtils.isEmpty(eventCode)) {
            if (isShow) {
                EventTracker.reportShow(eventCode);
            } else {
                EventTracker.reportClick(eventCode);
            }
        }
    }


    /**
     * A null or empty accid is ignored, so a missing partner id opens nothing.
     */
    private void openUserDetail(String accid) {
        if (!StringUtils.isEmpty(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", accid);
            ActivityLauncher.startActivity(context, UserDetailActivity.class, bundle);
        }
    }

    /**
     * 点击条目
     *
     * @param index 0表示找Ta，1表示@，2表示用户详情，3表示私聊，4表示更多
     */
    private void setClickItem(int index) {
        // onItemClicked runs first for every index so the host can close the card, then the action
        // for that index follows; index 0 has no further action.
        if (listener != null) {
            listener.onItemClicked();
            if (1 == index) {
                listener.onUserSelected(userProfile);
            } else if (2 == index) {
                openUserDetail(accid);
            } else if (3 == index) {
                if (!StringUtils.isEmpty(accid)) {
                    ChatLauncher.startSingleChat(context, inviteCode, accid, nickName);
                }
            } else if (4 == index) {
                new FamilyPowerDialog(context).loadPowers(accid, sourceType);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked child; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.hf_avatar:
                setClickItem(2);
                break;
            case R.id.iv_avatar_cp:
                openUserDetail(cpAccid);
                break;
            case R.id.iv_cp_upgrade:
            case R.id.tv_three:
                // Follows the same priority as updateCpView: a CP jump URL wins over buttonType,
                // which keeps the action consistent with the label shown.
                if (userProfile != null) {
                    if (listener != null) {
                        listener.onItemClicked();
                    }
                    String h5Url = "";
                    if (null != userProfile.getCpInfo()) {
                        h5Url = userProfile.getCpInfo().getJumpUrl();
                    }
                    if (!TextUtils.isEmpty(h5Url)) {
                        if (TextUtils.equals("2", sourceType)) {
                            EventTracker.reportClick("100000342");
                        }else {
                            EventTracker.reportClick("100000341");
                        }
                        if (TextUtils.equals("2", sourceType)) {
                            // When sourceType is "2", the URL carries joinSource=4 with the family
                            // group id and roomId as smallGroupId and groupId; otherwise it
                            // carries joinSource=3 with roomId as both familyGroupId and groupId.
                            H5Navigator.openH5(context, StringUtils.appendParams(h5Url, "toAccid=" + this.accid + "&joinSource=4&familyGroupId="+familyGroupId+"&smallGroupId=" + groupId+"&groupId=" + groupId));
                        } else {
                            H5Navigator.openH5(context, StringUtils.appendParams(h5Url, "toAccid=" + this.accid + "&joinSource=3&familyGroupId=" + groupId + "&groupId=" + groupId));
                        }
                    } else {
                        // buttonType 1 hands the invite to the listener; buttonType 2 appends its
                        // parameters with "&" directly to the partner URL; any other value does
                        // nothing beyond onItemClicked.
                        if (userProfile.getButtonType() == 1) {
                            if (TextUtils.equals("2", sourceType)) {
                                EventTracker.reportClick("100000347");
                            }else {
                                EventTracker.reportClick("100000350");
                            }
                            if (listener != null) {
                                listener.onInviteJoin(userProfile.getAccid(), userProfile.getHeadImage(), familyGroupId);
                            }
                        } else if (userProfile.getButtonType() == 2) {
                            if (TextUtils.equals("2", sourceType)) {
                                EventTracker.reportClick("100000349");
                            }else {
                                EventTracker.reportClick("100000352");
                            }
                            if (TextUtils.equals("2", sourceType)) {
                                H5Navigator.openH5(getContext(), ApiUrls.PLAY_PARTNER_URL + "&toAccid=" + this.accid + "&joinSource=4&familyGroupId="+familyGroupId+"&smallGroupId=" + groupId+"&groupId=" + groupId);
                            } else {
                                H5Navigator.openH5(getContext(), ApiUrls.PLAY_PARTNER_URL + "&toAccid=" + this.accid + "&joinSource=3&familyGroupId=" + groupId + "&groupId=" + groupId);
                            }
                        }
                    }
                }
                break;
            case R.id.iv_intimate_friend:
                // A locked circle of another user shows a toast and returns before any click is
                // reported; the viewer's own circle always opens.
                if (!isSelf && userProfile != null && TextUtils.equals("1", userProfile.getIntimacyCircleSwitch())) {

                    MessageToast.showMessage("对方密友圈未公开，无法打开");
                    return;
                }
                EventTracker.reportClick("100000518", "4");
                IntimateFriendActivity.start(context, userProfile.getAccid(), userProfile.getHeadImage());
                break;
            case R.id.iv_skill_enter:
                // Requires the context to be an Activity, otherwise the cast throws; the dialog is
                // given the full screen height.
                BottomH5Dialog dialog = new BottomH5Dialog((Activity) context, ScreenUtils.getScreenHeight(context), 1, true);
                String publishUrl = StringUtils.appendParams(ApiUrls.SKILL_URL, "toAccid=" + userProfile.getAccid() + "&originId=" + getOriginId() + "&groupId=" + groupId);
                dialog.showUrl(publishUrl);
                EventTracker.reportClick("100000603");
                break;
            case R.id.iv_user_card_more:
                setClickItem(4);
                break;
            case R.id.tv_at:
                setClickItem(1);
                // The click is reported after the listener has been notified and the action has
                // run.
                reportStat(false, 1);
                break;
            case R.id.tv_two:
                setClickItem(3);
                reportStat(false, 3);
                break;
            case R.id.rl_cp_space:
                String url = "";
                // Picks a URL in order: the viewed profile's space, with its accid put into the
                // jump URL through String.format; then the viewer's own space; then, when the
                // viewer's sex is "1", the viewer's jump URL even without a space. An empty result
                // opens nothing.
                if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null) {
                    url = String.format(userProfile.getCpSpace().getJumpUrl(), userProfile.getAccid());
                } else {
                    AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();
                    if (accountInfo != null && accountInfo.getCpSpace() != null && accountInfo.getCpSpace().getSpace() != null) {
                        url = String.format(accountInfo.getCpSpace().getJumpUrl(), accountInfo.getAccid());
                    } else if ("1".equals(AccountManager.getInstance(context).getSex())) {
                        if (accountInfo!=null&&accountInfo.getCpSpace()!=null){
                            url = String.format(accountInfo.getCpSpace().getJumpUrl(),  accountInfo.getAccid());
                        }
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    H5Navigator.openH5(context, url);
                }
                break;
            case R.id.rl_milestone:
                // Opens the milestone page for the viewed user and reports the click after it
                // opens.
                H5Navigator.openH5(context, StringUtils.appendParams(ApiUrls.MILESTONE_URL, "toAccid=" + userProfile.getAccid()));
                EventTracker.reportClick("100000687");
                break;
        }
    }

    /**
     * Maps sourceType "1" to origin "3", and every other value, null included, to "4".
     */
    private String getOriginId() {
        if (TextUtils.equals("1", sourceType)) {
            return "3";
        } else {
            return "4";
        }
    }
}
