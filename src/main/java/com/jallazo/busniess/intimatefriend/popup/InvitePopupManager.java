/*
 * Shows at most one intimate-friend invite popup at a time, over whichever activity is on top of
 * ActivityStack. showInvitePopup checks the showing flag, asks canShowPopup whether the top
 * activity allows the popup, then creates the popup and sets the flag. The popup's dismiss
 * listener clears the flag, so a later call can show a popup again. canShowPopup holds the list of
 * screens that block the popup.
 */
package com.jallazo.busniess.intimatefriend.popup;

import android.app.Activity;
import android.widget.PopupWindow;

import com.m7.imkfsdk.chat.ChatActivity;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.intimatefriend.dialog.IntimateFriendInvitePopup;
import com.jallazo.busniess.mine.bean.UserInfoBean;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;

//单例
public class InvitePopupManager {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static InvitePopupManager instance;
    /**
     * True from show until this popup's dismiss callback runs. While it is true, showInvitePopup
     * returns at once.
     */
    private boolean showing;

    private InvitePopupManager() {
    }

    public static InvitePopupManager getInstance() {
        if (instance == null) {
            instance = new InvitePopupManager();
        }
        return instance;
    }

    public void showInvitePopup(UserInfoBean bean) {
        if (showing) {
            return;
        }
        //获取顶部堆栈的activity
        Activity activity = ActivityStack.top();
        // When the top activity is rejected, nothing is shown and the flag stays false, so a later
        // call can try again.
        if (canShowPopup(activity)) {
            IntimateFriendInvitePopup inactivePopup = new IntimateFriendInvitePopup(activity);
            // The listener is attached before show, so dismissing this popup clears the flag.
            inactivePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;
                }
            });
            inactivePopup.show(activity, bean);
            showing = true;
        }

    }

    public boolean canShowPopup(Activity activity) {
        if (activity == null) {
            return false;
        } else if (activity instanceof SingleChatActivity) {
            return false;
        } else if (activity instanceof ChatRoomAudioActivity) {
            // In the audio room the popup is blocked only for the room owner or a user on mic.
            // Other users fall through to the checks below.
            String roomId = LiveRoomManager.getInstance().getRoomId();
            if (LiveRoomManager.getInstance().isRoomOwner(roomId) || LiveRoomManager.getInstance().isOnMic(roomId)) {
                return false;
            }
        }
        // Each listed activity type returns false, matched with instanceof so subclasses count
        // too. Any other non-null activity reaches true.
        if (activity instanceof GroupChatBaseActivity) {
            return false;
        } else if (activity instanceof EditUserInfoActivity) {
            return false;
        } else if (activity instanceof RealNameAuthActivity) {
            return false;
        } else if (activity instanceof BindMobileActivity) {
            return false;
        } else if (activity instanceof ChatActivity) {
            return false;
        } else if (activity instanceof BindAccountActivity) {
            return false;
        } else if (activity instanceof CommonH5Activity) {
            return false;
        }
        return true;
    }
}
