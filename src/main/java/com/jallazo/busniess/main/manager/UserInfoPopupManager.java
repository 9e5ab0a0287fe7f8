package com.jallazo.busniess.main.manager;

import android.app.Activity;
import android.widget.PopupWindow;

import com.m7.imkfsdk.chat.ChatActivity;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.main.dialog.MatchMsgPopup;
import com.jallazo.busniess.mine.bean.UserInfoBean;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;

/**
 * Lazy singleton that keeps at most one match popup open.
 */
public class UserInfoPopupManager {

    private static UserInfoPopupManager instance;
    private boolean showing;

    public static UserInfoPopupManager getInstance() {
        if (instance == null) {
            instance = new UserInfoPopupManager();
        }
        return instance;
    }

    private UserInfoPopupManager() {
    }

    /**
     * Ignored while a popup is open. Only the popup's dismiss listener clears showing.
     */
    public void show(UserInfoBean userInfo, int source) {
        if (showing) {
            return;
        }
        // Uses the top activity in the stack, not one passed by the caller.
        Activity activity = ActivityStack.top();
        if (canShow(activity)) {
            MatchMsgPopup matchMsgPopup = new MatchMsgPopup(activity);
            matchMsgPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;
                }
            });
            matchMsgPopup.showMatchMsg(activity, userInfo, source);
            showing = true;
        }
    }

    /**
     * False for null and for chat, group chat, profile editing, auth, binding and H5 screens. The
     * chat-room audio screen blocks only when the current live is audio or group.
     */
    public boolean canShow(Activity activity) {
        if (activity == null){
            return false;
        }
        if (activity instanceof SingleChatActivity){
            return false;
        }
        if (activity instanceof ChatRoomAudioActivity) {
            String currentLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
            if (LiveRoomManager.getInstance().isAudioLive(currentLiveId)
                    || LiveRoomManager.getInstance().isGroupLive(currentLiveId)) {
                return false;
            }
        }
        if (activity instanceof GroupChatBaseActivity) {
            return false;
        }
        if (activity instanceof EditUserInfoActivity) {
            return false;
        }
        if (activity instanceof RealNameAuthActivity
                || activity instanceof BindMobileActivity) {
            return false;
        }
        if (activity instanceof ChatActivity) {
            return false;
        }
        if (activity instanceof BindAccountActivity) {
            return false;
        }
        if (activity instanceof CommonH5Activity) {
            return false;
        }
        return true;
    }

}
