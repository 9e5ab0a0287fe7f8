package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.share.ShareContent;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomStateListener;
import com.jallazo.busniess.chatroom.dialog.ChatMsgDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.RoomGameListDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.share.ShareConfirmDialog;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.api.ShareLinkApi;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.dialog.ShareDialog;
import com.jallazo.busniess.im.utils.ShareUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室底部菜单栏
 */
public class RoomInputNavBottomBar extends LinearLayout implements View.OnClickListener {

    protected RelativeLayout inputLayout;
    protected ImageView settingButton;
    protected ImageView giftIcon;
    protected FrameLayout giftLayout;
    protected RelativeLayout msgLayout;
    protected ImageView mikeButton;
    protected ImageView shareButton;
    protected ImageView emojiButton;
    protected RelativeLayout gameLayout;
    protected TextView gameUnreadText;
    protected TextView unreadBadge;
    protected Activity activity;
    private RoomStateListener menuListener;
    private String roomId;
    private LiveInfo liveInfo;
    protected int subLiveType;
    private boolean shareFlag;
    private ChatMsgDialog msgDialog;

    public RoomInputNavBottomBar(Context context) {
        super(context);
        initView();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.room_input_nav_bar, this);
        setClipChildren(false);
        setClipToPadding(false);
        inputLayout = findViewById(R.id.rlInput);
        settingButton = findViewById(R.id.iv_setting);
        giftIcon = findViewById(R.id.iv_gift);
        giftLayout = findViewById(R.id.fl_gift);
        msgLayout = findViewById(R.id.rl_msg);
        mikeButton = findViewById(R.id.iv_mike);
        shareButton = findViewById(R.id.iv_share);
        gameLayout = findViewById(R.id.rl_game);
        gameUnreadText = findViewById(R.id.tv_game_unread);
        unreadBadge = findViewById(R.id.conversation_unread);
        emojiButton = findViewById(R.id.ivEmoji);

        inputLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mikeButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        gameLayout.setOnClickListener(this);

        GradientDrawable giftLayoutBg = DrawableUtils.createRoundedDrawable(Color.parseColor("#1E2540"), DimenUtils.dpToPx(360));
        giftLayout.setBackground(giftLayoutBg);

        ImageUtils.loadResourceIntoView(giftIcon, ResourceHelper.getResId(R.drawable.ic_room_gift));
    }

    public void setNavBarData(String roomId) {
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }
        this.roomId = info.getId();
        this.liveInfo = info;
        subLiveType = info.getSubLiveType();

        // 分享、设置、麦克风、表情按钮显示
        updateShareVisibility();
        updateSettingVisibility();
        updateMikeState();
        updateEmojiVisibility();

        // 游戏显示
        updateGameVisibility(liveInfo.getLiveType() + "" + subLiveType);

        // 打点
        EventTracker.trackExposure("", getMaterialId());
        msgLayout.setVisibility(View.VISIBLE);
        ConversationManager.getInstance().addUnreadListener(unreadListener);
        setUnreadCount(ConversationManager.getInstance().getTotalUnreadCount());
        EventTracker.trackExposure("", getMaterialId());
        EventTracker.trackExposure("", getMaterialId());
    }

    private void updateGameVisibility(String liveType) {
        if (LiveRoomManager.getInstance().isAnyCustomLive(roomId)) {
            gameLayout.setVisibility(View.GONE);
        } else {
            String setting = WocPrefs.getString("", "");
            boolean enableGame = !StringUtils.isEmpty(setting) && (setting.contains(liveType) || TextUtils.equals("", setting));
            if (enableGame) {
                gameLayout.setVisibility(View.VISIBLE);
                EventTracker.trackExposure("", getMaterialId());
            } else {
                gameLayout.setVisibility(View.GONE);
            }
        }
    }

    public void updateSettingVisibility() {
        if (liveInfo == null) {
            return;
        }
        boolean isOwner = TextUtils.equals("", liveInfo.getRole());
        boolean isSeatCompere = LiveRoomManager.getInstance().isCompereSeat(liveInfo.getId(), UserSession.getUserId());
        boolean isAnchor = TextUtils.equals(UserSession.getUserId(), liveInfo.getAccid());
        boolean isCompere = isAnchor || TextUtils.equals(UserSession.getUserId(), liveInfo.getOwnerAccid());
        boolean managerVisibility = isOwner || isSeatCompere || isCompere;
        if (LiveRoomManager.getInstance().isKtvLive(liveInfo.getId())) {
            settingButton.setVisibility(View.VISIBLE); // KTV 房间始终显示设置按钮
        } else {
            settingButton.setVisibility(managerVisibility ? VISIBLE : GONE);
        }
    }

    private void updateShareVisibility() {
        if (liveInfo == null) {
            return;
        }
        boolean isOwner = TextUtils.equals("", liveInfo.getRole());
        boolean isSeatCompere = LiveRoomManager.getInstance().isCompereSeat(liveInfo.getId(), UserSession.getUserId());
        boolean isCompere = TextUtils.equals(UserSession.getUserId(), liveInfo.getAccid());
        boolean isSpecialRoom = LiveRoomManager.getInstance().isSpecialLive(liveInfo.getId());
        boolean managerVisibility = isOwner || isSeatCompere || isCompere || isSpecialRoom;
        shareButton.setVisibility(managerVisibility ? GONE : VISIBLE);
    }

    public void refresh() {
        updateShareVisibility();
        updateSettingVisibility();
        updateMikeState();
        updateEmojiVisibility();
    }

    public void updateMikeState() {
        if (LiveRoomManager.getInstance().isMultiLive(roomId)) {
            Seat seat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getUserId());
            if (seat != null) {
                mikeButton.setVisibility(VISIBLE);
                String materialId = LiveRoomManager.getInstance().isDatingLive(roomId) ? "" : "";
                EventTracker.trackExposure(materialId, getMaterialId());
                mikeButton.setImageResource(seat.isCloseSpeak() ? R.drawable.ic_room_mike_off : R.drawable.ic_room_mike_on);
            } else {
                mikeButton.setVisibility(GONE);
            }
        } else {
            mikeButton.setVisibility(GONE);
        }
    }

    /**
     * 表情按钮显示
     */
    public void updateEmojiVisibility() {
        emojiButton.setVisibility(GONE);
        if ((LiveRoomManager.getInstance().isAudioLive(roomId) && (1 == subLiveType || 2 == subLiveType))
                || LiveRoomManager.getInstance().isGroupLive(roomId)
                || LiveRoomManager.getInstance().isDatingLive(roomId)) {
            if (null != LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getUserId())) {
                emojiButton.setVisibility(VISIBLE); // 在麦上才显示该按钮
            }
        }
    }

    private String getMaterialId() {
        if (LiveRoomManager.getInstance().isGroupLive(roomId)) {
            return "";
        } else if (LiveRoomManager.getInstance().isDatingLive(roomId)) {
            return "";
        } else if (1 == subLiveType) {
            return "";
        } else if (2 == subLiveType) {
            return "";
        }
        return "";
    }

    public void updateGameUnread() {
        if (gameLayout.getVisibility() != View.VISIBLE || TextUtils.isEmpty(roomId)) {
            return;
        }
        List<RoomGameBean> gameList = RoomGameListDialog.getGameList(roomId);
        for (int i = 0; i < gameList.size(); i++) {
            RoomGameBean bean = gameList.get(i);
            int st = bean.getStartTime();
            int et = bean.getEndTime();
            if (bean.isNeedShowTag() && TimeFormatUtil.isInTimeRange(st, et)
                    && !TimeFormatUtil.isToday(WocPrefs.getLong("", 0L))) {
                gameUnreadText.setVisibility(View.VISIBLE);
                return;
            }
        }
        gameUnreadText.setVisibility(View.GONE);
    }


    public void unregisterUnreadListener() {
        ConversationManager.getInstance().removeUnreadListener(unreadListener);
    }

    private ConversationManager.UnreadCountListener unreadListener = new ConversationManager.UnreadCountListener() {
        @Override
        public void onTotalUnreadChanged(long unreadCount) {
            setUnreadCount(unreadCount);
        }
    };

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_setting:
                if (menuListener != null) {
                    menuListener.onStop();
                }
                break;
            case R.id.rlInput:
                if (menuListener != null) {
                    menuListener.onPause();
                }
                break;
            case R.id.fl_gift:
                if (menuListener != null) {
                    menuListener.onStart();
                }
                EventTracker.trackClick("", getMaterialId());
                break;
            case R.id.iv_share:
                onShareClick();
                break;
            case R.id.ivEmoji:
                if (menuListener != null) {
                    menuListener.onResume();
                }
                break;
            case R.id.iv_mike:
                Seat seat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getUserId());
                if (seat != null) {
                    RoomApi.setMikeLock(roomId, seat.getId(), !seat.isCloseSpeak()); // 锁麦/解麦
                    String materialId = LiveRoomManager.getInstance().isDatingLive(roomId) ? "" : "";
                    EventTracker.trackClick(materialId, getMaterialId());
                }
                break;
            case R.id.rl_msg:
                if (msgDialog == null) {
                    msgDialog = new ChatMsgDialog(getContext(), roomId);
                }
                if (!msgDialog.isShowing()) {
                    msgDialog.showDialog();
                }
                EventTracker.trackClick("", getMaterialId());
                break;
            case R.id.rl_game:
                RoomGameListDialog.showDialog(getContext(), roomId);
                EventTracker.trackClick("", getMaterialId());
                if (gameUnreadText.getVisibility() == View.VISIBLE) {
                    WocPrefs.putLong("", System.currentTimeMillis());
                    gameUnreadText.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void onShareClick() {
        if (liveInfo == null) {
            return;
        }
        if (LiveRoomManager.getInstance().isMultiLive(liveInfo.getId())) { // 多人房分享到家族群
            FamilyRequests.getFamilyGroupInfo("", liveInfo.getFamilyGroupId(), new ResultCallback<FamilyGroupInfo>() {
                @Override
                public void onSuccess(FamilyGroupInfo result) {
                    if (result != null) {
                        ConfirmDialog dialog = new ConfirmDialog(getContext());
                        if (LiveRoomManager.getInstance().isDatingLive(liveInfo.getId())) {
                            dialog.setTitle("");
                        } else if (LiveRoomManager.getInstance().isKtvLive(liveInfo.getId())) {
                            dialog.setTitle("");
                        } else if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
                            dialog.setTitle("");
                        } else {
                            dialog.setTitle("");
                        }
                        dialog.setTitleColor(0xFFCEDEFF);
                        dialog.setMessage("");
                        dialog.setMessageColor(0xFF767E9E);
                        dialog.setMessageSize(16.0f);
                        dialog.setConfirmText("", 0xFF747C9C);
                        dialog.setCancelText("", 0xFFD0E0FF);
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                shareFlag = true;
                                ConversationInfo info = new ConversationInfo();
                                info.setGroup(true);
                                info.setId(result.getGroupId());
                                info.setTitle(result.getGroupName());
                                info.setGroupType(result.getGroupType());
                                List<Object> list = new ArrayList<>();
                                list.add(result.getGroupCover());
                                info.setIconUrlList(list);
                                if (LiveRoomManager.getInstance().isDatingLive(liveInfo.getId())) {
                                    ShareConfirmDialog.sendShare(3, info, liveInfo);
                                    EventTracker.trackClick("");
                                } else if (LiveRoomManager.getInstance().isKtvLive(liveInfo.getId())) {
                                    ShareConfirmDialog.sendShare(4, info, liveInfo);
                                } else if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
                                    int shareType = 0;
                                    String liveType = liveInfo.getLiveType();
                                    if (TextUtils.equals("", liveType)) {
                                        shareType = 6;
                                    } else if (TextUtils.equals("", liveType)) {
                                        shareType = 7;
                                    }
                                    ShareConfirmDialog.sendShare(shareType, info, liveInfo);
                                } else if (LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())) {
                                    ShareConfirmDialog.sendShare(10, info, liveInfo);
                                } else {
                                    ShareConfirmDialog.sendShare(2, info, liveInfo);
                                    EventTracker.trackClick("");
                                }
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                if (!shareFlag) {
                                    String materialId = LiveRoomManager.getInstance().isDatingLive(liveInfo.getId()) ? "" : "";
                                    EventTracker.trackCancel(materialId);
                                }
                                shareFlag = false;
                            }
                        });
                        dialog.show();
                        String materialId = LiveRoomManager.getInstance().isDatingLive(liveInfo.getId()) ? "" : "";
                        EventTracker.trackExposure(materialId, getMaterialId());
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                    if (!StringUtils.isEmpty(msg)) {
                        MessageToast.showMessage(msg);
                    }
                }
            });
        } else {
            showShareDialog();
        }
        EventTracker.trackClick("", getMaterialId());
    }


    public void setMenuClickListener(RoomStateListener listener) {
        menuListener = listener;
    }

    private void setUnreadCount(long count) {
        if (count > 99) {
            unreadBadge.setText("");
        } else {
            unreadBadge.setText(count + "");
        }
        if (count == 0) {
            unreadBadge.setVisibility(View.GONE);
        } else {
            unreadBadge.setVisibility(View.VISIBLE);
        }
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.showWithInfo(liveInfo);
        shareDialog.setShareCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShare(String shareType) {
                requestShareInfo(shareType);
            }
        });
    }


    /**
     * 获取分享链接并分享
     */
    private void requestShareInfo(final String shareType) {
        ShareLinkApi.getShareLink(shareType, liveInfo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                shareContent(result, shareType);
            }

            @Override
            public void onError(int errCode, String msg) {
            }
        });
    }

    private void shareContent(String result, String shareType) {
        ShareContent shareContent = new ShareContent();

        String roomName = liveInfo.getName();
        String roomPicture = liveInfo.getCover();

        if (TextUtils.equals("", AccountManager.getInstance(activity).getNickname())) {
            roomName = liveInfo.getBoyRoomName();
        }
        if (TextUtils.equals("", shareType) || TextUtils.equals("", shareType)) {
            shareContent.setTitle(ResourceUtils.getString(R.string.share_title));
        } else {
            shareContent.setTitle(roomName);
        }
        shareContent.setWebpageUrl(result);
        shareContent.setImageUrl(TextUtils.isEmpty(roomPicture) ? AccountManager.getInstance(activity).getAvatar() : roomPicture);
        ShareUtils.share(shareType, shareContent);
    }
}
