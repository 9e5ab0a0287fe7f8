package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svglibrary.R;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.busniess.chatroom.callback.CpTagSelectListener;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.util.ScreenUtils;

/**
 * 聊天室标题栏
 */
public class RoomTitleBar extends RelativeLayout implements View.OnClickListener {

    protected int subLiveType;
    protected ImageView avatarView;
    protected TextView titleText;

    protected TextView roomIdText;
    protected ImageView editButton;
    protected ImageView exitButton;
    protected ImageView rulesButton;
    protected ImageView rewardButton;
    protected RoomCpTagSelectView cpTagSelectView;

    protected Activity activity;
    private CpTagSelectListener menuListener;
    protected String roomId;
    protected String roomName;
    protected String boyRoomName;

    public RoomTitleBar(Context context) {
        super(context);
        initView();
    }

    public RoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        activity = (Activity) getContext();

        inflateLayout();

        avatarView = findViewById(com.jallazo.wockaihei.R.id.rivRoomAvatar);
        titleText = findViewById(R.id.tv_title);
        roomIdText = findViewById(com.jallazo.wockaihei.R.id.tv_room_id);
        editButton = findViewById(com.jallazo.wockaihei.R.id.iv_room_edit);
        exitButton = findViewById(com.jallazo.wockaihei.R.id.iv_room_exit);
        rulesButton = findViewById(com.jallazo.wockaihei.R.id.iv_rules);
        rewardButton = findViewById(com.jallazo.wockaihei.R.id.iv_reward);
        cpTagSelectView = findViewById(com.jallazo.wockaihei.R.id.cp_tag_select);

        editButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        cpTagSelectView.setOnClickListener(this);
    }


    protected void inflateLayout() {
        inflate(getContext(), com.jallazo.wockaihei.R.layout.room_title_bar, this);
    }

    /**
     * 设置聊天室标题栏数据
     */
    public void setTitleData(String roomId) {
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }
        this.roomId = roomId;

        boolean isMode7Live = LiveRoomManager.getInstance().isMode7Live(roomId);
        boolean isSeatCompere = LiveRoomManager.getInstance().isCompereSeat(roomId, UserSession.getUserId());
        if (LiveRoomManager.getInstance().isMultiLive(info.getId()) || (isMode7Live && !isSeatCompere)) {
            exitButton.setImageResource(com.jallazo.wockaihei.R.drawable.ic_room_minimize);
        } else {
            exitButton.setImageResource(com.jallazo.wockaihei.R.drawable.ic_room_quit);
        }
        if (LiveRoomManager.getInstance().isSpecialLive(info.getId())) {
            EventTracker.trackExposure("");
            rulesButton.setVisibility(View.VISIBLE);
            rewardButton.setVisibility(View.VISIBLE);
        } else {
            rulesButton.setVisibility(View.GONE);
            rewardButton.setVisibility(View.GONE);
        }

        roomIdText.setText(info.getId() + "");
        ImageUtils.loadCircleImageSized(getContext(), avatarView, info.getCover(), com.jallazo.wockaihei.R.drawable.default_circle_head);
        roomName = info.getName();
        boyRoomName = info.getBoyRoomName();
        updateTitle(roomName, boyRoomName);


        if (LiveRoomManager.getInstance().isGroupLive(info.getId())) {
            editButton.setVisibility(View.VISIBLE);
        } else if (LiveRoomManager.getInstance().isRadioLive(info.getId())) {
            editButton.setVisibility(View.VISIBLE);
        } else if (LiveRoomManager.getInstance().isDatingLive(info.getId()) || LiveRoomManager.getInstance().isKtvLive(info.getId())) { // 约会房和KTV房间没有编辑按钮
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(isSeatCompere ? View.VISIBLE : View.GONE);
            if (isSeatCompere) {
                EventTracker.trackExposure("", getMaterialId());
            }
        }
        // 如果是语音聊天室，并且本人是主播，则显示标签选择按钮
        if (LiveRoomManager.getInstance().isVoiceLive(info.getId())) {
            if (TextUtils.equals(UserSession.getUserId(), info.getAccid())) {
                RoomCpTagInfo cpTagInfo = new RoomCpTagInfo();
                cpTagInfo.setTagCode(info.getCp3Tag());
                cpTagInfo.setDrawableSmallUrl(info.getCp3TagSmallIcon());
                cpTagInfo.setName(info.getCp3TagName());
                cpTagSelectView.bindTag(cpTagInfo);
                cpTagSelectView.setVisibility(VISIBLE);
            } else {
                cpTagSelectView.setVisibility(GONE);
            }
        } else {
            cpTagSelectView.setVisibility(GONE);
        }
        subLiveType = info.getSubLiveType();
        setRoomTitleData(info);
    }

    private String getMaterialId() {
        if (1 == subLiveType) {
            return "";
        } else if (2 == subLiveType) {
            return "";
        }
        return "";
    }

    protected void setRoomTitleData(LiveInfo liveInfo) {
    }

    /**
     * refresh title
     */
    public void updateTitle(String roomName, String boyRoomName) {
        this.roomName = roomName;
        this.boyRoomName = boyRoomName;
        if (LiveRoomManager.getInstance().isMultiLive(roomId)) {
            titleText.setText(roomName);
        } else {
            if ("".equals(AccountManager.getInstance(activity).getNickname())) {
                titleText.setText(boyRoomName);
            } else {
                titleText.setText(roomName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jallazo.wockaihei.R.id.iv_reward:
                // 打开奖励弹窗
                new BottomH5Dialog((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true, true).showUrl(ApiUrls.REWARD_URL);
                EventTracker.trackClick("");
                break;
            case com.jallazo.wockaihei.R.id.iv_room_exit:
                if (menuListener != null) {
                    menuListener.resetTags();
                }
                break;
            case com.jallazo.wockaihei.R.id.iv_room_edit:
                if (menuListener != null) {
                    menuListener.onTagSelected(roomName, boyRoomName);
                }
                EventTracker.trackClick("", getMaterialId());
                break;
            case com.jallazo.wockaihei.R.id.iv_rules:
                H5Navigator.openH5(activity, ApiUrls.RULES_URL);
                break;
            case com.jallazo.wockaihei.R.id.cp_tag_select:
                if (menuListener != null) {
                    menuListener.showTagSelect(cpTagSelectView);
                }
                break;
        }
    }

    public void setMenuClickListener(CpTagSelectListener menuListener) {
        this.menuListener = menuListener;
    }
}
