/*
 * Dispatches a tapped entry of the room's more-functions menu by its integer type. Entries that
 * change the room layout end in showModeSwitchConfirm on the enclosing AudioRoomView$16, passing a
 * prompt and two sub types, and the value sent is the first when the flag is true, else the
 * second. Other entries open dialogs, flip locally stored effect switches, or refresh the bottom
 * bar. The LiveInfo for roomId is read up front and used without a null check, so it must be
 * cached before any type is handled.
 */
package com.jallazo.busniess.chatroom.view;

import android.graphics.Color;
import android.text.TextUtils;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.FunctionMenuBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.dialog.AnchorManageDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.CpBackgroundDialog;
import com.jallazo.busniess.chatroom.dialog.RoomBgDialog;
import com.jallazo.busniess.chatroom.dialog.RoomBgPickDialog;
import com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog;
import com.jallazo.busniess.chatroom.dialog.RoomSkinDialog;
import com.jallazo.lib.common.utils.StringUtils;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$1 implements RoomMoreFunctionDialog.FunctionSelectListener {
    final /* synthetic */ AudioRoomView$16 this$1;

    AudioRoomView$16$1(AudioRoomView$16 outer) {
        this.this$1 = outer;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog.FunctionSelectListener
    public void onFunctionSelected(FunctionMenuBean item) {
        String updateSubType;
        String message;
        // Set by types 4, 10 and 17 when the room is not already in the mode they lead to; it
        // picks both the prompt and the sub type sent.
        boolean switchToTarget = false;
        int type = item.getType();
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(this.this$1.this$0.roomId);
        // Seat layout position from live type and sub type; only the background dialogs for types
        // 6 and 7 pass it on.
        int position = SeatMapper.mapPosition(info.getLiveType(), info.getSubLiveType());
        // Used by types 10 and 17 in audio rooms whenever switchToTarget is false, replacing the
        // message those types compute.
        String switchNormalModeMsg = "切换普通模式后，麦上所有用户将会自动下麦，确定要切换吗？";
        // Chosen when not switching to the target and the song status is above 0 and not 3;
        // because of the audio-room override it only reaches the dialog in other rooms.
        String audioNormalModeMsg = "当前有用户在演唱中，是否切换普通模式";
        switch (type) {
            case 1:
            case 2:
                // In a game room, a car team with status 2 or 3 blocks both switches with a toast;
                // any other status, or no team info, falls through.
                if (LiveRoomManager.getInstance().isGameLive(this.this$1.this$0.roomId)) {
                    CarTeamInfo carTeamInfo = info.getCarTeamInfo();
                    if (carTeamInfo != null) {
                        int status = carTeamInfo.getStatus();
                        if (status == 2) {
                            MessageToast.showMessage("当前房间处于组队中，无法切换");
                            return;
                        } else if (status == 3) {
                            MessageToast.showMessage("当前房间处于游戏中，无法切换");
                            return;
                        }
                    }
                }
                // Already-in-mode guard: type 1 stops when the sub type is 1, type 2 when it is 2.
                if (type != 1) {
                    if (2 == info.getSubLiveType()) {
                        MessageToast.showMessage("当前已是五人玩伴开黑模式");
                        return;
                    }
                } else if (1 == info.getSubLiveType()) {
                    MessageToast.showMessage("当前已是三人组玩伴模式");
                    return;
                }
                boolean showKtvGrabTip = LiveRoomManager.getInstance().isKtvGrabLive(this.this$1.this$0.roomId);
                LiveInfo switchLiveInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$1.this$0.roomId);
                String switchMsg = type == 1 ? "是否切换到三人找玩伴模式" : "是否切换到五人玩伴开黑模式";
                // Only the prompt text changes during an active grab; the switch is still offered.
                if (showKtvGrabTip && switchLiveInfo.getKtvGrabSongData() != null && switchLiveInfo.getKtvGrabSongData().isGrabbing()) {
                    switchMsg = "当前正在进行抢唱，确认切换吗？";
                }
                // The flag is true only for type 1, so type 1 requests sub type 1 and type 2
                // requests 2.
                this.this$1.showModeSwitchConfirm(switchMsg, type == 1, 1, 2);
                return;
            case 3:
                // Created once and kept on the view; a tap while it is showing does nothing,
                // otherwise the search keyword is reset to roomId before showing.
                if (this.this$1.this$0.anchorManageDialog == null) {
                    AudioRoomView audioRoomView = this.this$1.this$0;
                    audioRoomView.anchorManageDialog = new AnchorManageDialog(audioRoomView.getContext());
                }
                if (!this.this$1.this$0.anchorManageDialog.isShowing()) {
                    this.this$1.this$0.anchorManageDialog.setSearchKeyword(this.this$1.this$0.roomId);
                    this.this$1.this$0.anchorManageDialog.show();
                    return;
                }
                return;
            case 4:
                // Any sub type other than 2 requests 2, and 2 requests 1; for example sub type 5
                // sets switchToTarget and asks for 2.
                if (2 != info.getSubLiveType()) {
                    switchToTarget = true;
                }
                EventTracker.track("100000321", this.this$1.this$0.getMaterialId());
                this.this$1.showModeSwitchConfirm(switchToTarget ? "是否切换小黑屋9人麦位模式" : "是否切换小黑屋5人麦位模式", switchToTarget, 2, 1);
                return;
            case 5:
                EventTracker.track("100000322", this.this$1.this$0.getMaterialId());
                // TextUtils.isEmpty is true for null too, so only a stored non-empty value routes
                // to RoomSkinDialog; both selection callbacks write back to pendingBgUrl.
                if (!TextUtils.isEmpty(this.this$1.this$0.pendingBgUrl)) {
                    new RoomSkinDialog(this.this$1.this$0.activity).setData(this.this$1.this$0.roomId, this.this$1.this$0.pendingBgUrl, new AudioRoomView$16$1$1(this));
                    return;
                } else {
                    new RoomBgPickDialog(this.this$1.this$0.activity).setData(this.this$1.this$0.roomId, new AudioRoomView$16$1$2(this));
                    return;
                }
            case 6:
                // Radio rooms refuse with a toast; other rooms open RoomBgDialog seeded with the
                // current background image.
                if (LiveRoomManager.getInstance().isRadioLive(info.getId())) {
                    MessageToast.showMessage("该模式下不支持更换背景");
                    return;
                }
                RoomBgBean currentBg = new RoomBgBean();
                currentBg.setBackgroundImg(info.getRoomBg());
                new RoomBgDialog(this.this$1.this$0.activity, info.getId(), position, currentBg).show();
                return;
            case 7:
                new CpBackgroundDialog(this.this$1.this$0.activity, info.getId(), position).show();
                EventTracker.track("100000403");
                return;
            case 8:
                // Target is the opposite of the current state; the title and the value sent on
                // confirm both follow it.
                boolean isPublic = !info.isPublicRoom();
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(this.this$1.this$0.getContext());
                confirmDialog.setTitle(isPublic ? "是否公开房间" : "是否上锁房间");
                confirmDialog.setLeftButton("取消", Color.parseColor("#747C9C"));
                confirmDialog.setRightButton("确定", Color.parseColor("#D0E0FF"));
                confirmDialog.setOnConfirmListener(new AudioRoomView$16$1$3(this, isPublic));
                confirmDialog.show();
                return;
            case 9:
                this.this$1.this$0.navBottomBar.refresh();
                return;
            case 10:
                LiveInfo gameInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$1.this$0.roomId);
                // In audio rooms a voice room requests 3 and a video room 4, both counting as a
                // switch to the target; otherwise an entry sub type other than 3 requests 2 and 3
                // requests 1, leaving switchToTarget false.
                if (LiveRoomManager.getInstance().isAudioLive(this.this$1.this$0.roomId)) {
                    if (LiveRoomManager.getInstance().isVoiceLive(this.this$1.this$0.roomId)) {
                        updateSubType = String.valueOf(3);
                        EventTracker.track("100000644");
                        EventTracker.track("100000645");
                        switchToTarget = true;
                    } else if (LiveRoomManager.getInstance().isVideoLive(this.this$1.this$0.roomId)) {
                        updateSubType = String.valueOf(4);
                        EventTracker.track("100000644");
                        EventTracker.track("100000645");
                        switchToTarget = true;
                    } else if (StringUtils.parseInt(gameInfo.getEnterSubLiveType()) != 3) {
                        updateSubType = String.valueOf(2);
                    } else {
                        updateSubType = String.valueOf(1);
                    }
                } else if (LiveRoomManager.getInstance().isGroupLive(this.this$1.this$0.roomId)) {
                    // Group rooms: any sub type other than 3 requests 3, and 3 requests 1.
                    if (3 != gameInfo.getSubLiveType()) {
                        switchToTarget = true;
                    }
                    if (switchToTarget) {
                        updateSubType = String.valueOf(3);
                    } else {
                        updateSubType = String.valueOf(1);
                    }
                } else {
                    // Other rooms: any sub type other than 2 requests 2, and 2 requests 1.
                    if (2 != gameInfo.getSubLiveType()) {
                        switchToTarget = true;
                    }
                    if (switchToTarget) {
                        updateSubType = String.valueOf(2);
                    } else {
                        updateSubType = String.valueOf(1);
                    }
                }
                // Song status 0 or less, or exactly 3, gives the plain normal-mode prompt; any
                // other status gives audioNormalModeMsg.
                if (switchToTarget) {
                    message = "是否切换到KTV模式";
                } else if (gameInfo.getSongStatus() <= 0 || gameInfo.getSongStatus() == 3) {
                    message = "是否切换普通模式";
                } else {
                    message = audioNormalModeMsg;
                }
                // The flag is false and both sub types are equal, so updateSubType is what gets
                // sent; for example an audio room, neither voice nor video, entry sub type "3"
                // requests 1 under the switchNormalModeMsg title.
                this.this$1.showModeSwitchConfirm(!LiveRoomManager.getInstance().isAudioLive(this.this$1.this$0.roomId) || switchToTarget ? message : switchNormalModeMsg, false, StringUtils.parseInt(updateSubType), StringUtils.parseInt(updateSubType));
                return;
            case 12:
                // Selected means effects are on; the flag is flipped, stored under pk_gift_switch,
                // and big-gift messages are paused only while it is off.
                item.setSelected(!item.isSelected());
                WocPrefs.putBoolean2("pk_gift_switch", Boolean.valueOf(item.isSelected()));
                MessageToast.showMessage(item.isSelected() ? "已恢复送礼特效" : "已屏蔽送礼特效");
                this.this$1.this$0.giftPanel.setPauseReceiveBigGiftMsg(!item.isSelected());
                EventTracker.track("100000635");
                return;
            case 13:
                item.setSelected(!item.isSelected());
                // Same toggle for the car effect under pk_car_switch, with no panel call.
                WocPrefs.putBoolean2("pk_car_switch", Boolean.valueOf(item.isSelected()));
                MessageToast.showMessage(item.isSelected() ? "已恢复座驾特效" : "已屏蔽座驾特效");
                EventTracker.track("100000636");
                return;
            case 14:
                // Sub type 5 stops with a toast; otherwise a game room requests 2 and any other
                // room requests 5.
                if (5 == info.getSubLiveType()) {
                    MessageToast.showMessage("当前已是开黑模式");
                    return;
                } else {
                    this.this$1.showModeSwitchConfirm("是否切换到开黑模式", LiveRoomManager.getInstance().isGameLive(this.this$1.this$0.roomId), 2, 5);
                    return;
                }
            case 15:
                // Both sub types are 4, so confirming always requests 4.
                this.this$1.showModeSwitchConfirm("是否加载世界BOSS模板", false, 4, 4);
                EventTracker.track("100000920");
                return;
            case 16:
                // Game rooms request 2, other rooms 6.
                this.this$1.showModeSwitchConfirm("三人斗地主", LiveRoomManager.getInstance().isGameLive(this.this$1.this$0.roomId), 2, 6);
                return;
            case 17:
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(this.this$1.this$0.roomId);
                if (LiveRoomManager.getInstance().isAudioLive(this.this$1.this$0.roomId)) {
                    // Both audio-room branches decide alike: a sub type other than 7 requests 7,
                    // and 7 requests the entry sub type string, parsed with StringUtils.parseInt
                    // when the dialog is built.
                    if (StringUtils.parseInt(liveInfo.getEnterSubLiveType()) == 1) {
                        if (7 != liveInfo.getSubLiveType()) {
                            switchToTarget = true;
                        }
                        if (switchToTarget) {
                            updateSubType = String.valueOf(7);
                        } else {
                            updateSubType = liveInfo.getEnterSubLiveType();
                        }
                    } else {
                        if (7 != liveInfo.getSubLiveType()) {
                            switchToTarget = true;
                        }
                        if (switchToTarget) {
                            updateSubType = String.valueOf(7);
                        } else {
                            updateSubType = liveInfo.getEnterSubLiveType();
                        }
                    }
                } else if (LiveRoomManager.getInstance().isGroupLive(this.this$1.this$0.roomId)) {
                    // Group and other rooms: any sub type other than 7 requests 7, and 7 requests
                    // 1.
                    if (7 != info.getSubLiveType()) {
                        switchToTarget = true;
                    }
                    if (switchToTarget) {
                        updateSubType = String.valueOf(7);
                    } else {
                        updateSubType = String.valueOf(1);
                    }
                } else {
                    if (7 != info.getSubLiveType()) {
                        switchToTarget = true;
                    }
                    if (switchToTarget) {
                        updateSubType = String.valueOf(7);
                    } else {
                        updateSubType = String.valueOf(1);
                    }
                }
                // Same prompt rules as type 10, read from info; in audio rooms the
                // switchNormalModeMsg override applies again when not switching to 7.
                if (switchToTarget) {
                    message = "是否切换到KTV抢唱";
                } else if (info.getSongStatus() <= 0 || info.getSongStatus() == 3) {
                    message = "是否切换普通模式";
                } else {
                    message = audioNormalModeMsg;
                }
                this.this$1.showModeSwitchConfirm(!LiveRoomManager.getInstance().isAudioLive(this.this$1.this$0.roomId) || switchToTarget ? message : switchNormalModeMsg, false, StringUtils.parseInt(updateSubType), StringUtils.parseInt(updateSubType));
                return;
            case 18:
                this.this$1.showModeSwitchConfirm("是否切换到游戏房", false, 8, 8);
                return;
            // Type 11 and any unlisted type do nothing.
            default:
                return;
        }
    }
}
