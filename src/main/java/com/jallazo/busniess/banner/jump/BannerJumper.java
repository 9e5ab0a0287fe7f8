/*
 * Turns a banner's jump type and value into a navigation action: a web page or bottom web dialog,
 * an audio room, a user page, a group chat, or the game tab. Jump types outside the handled cases
 * do nothing. When the source is the floating-message one, it first finds the room the user is in,
 * so it can refuse jumps to that same room or chat and jumps made while the user holds a seat.
 * jumpFromJson builds a minimal bean from a JSON object and reuses jump.
 */
package com.jallazo.busniess.banner.jump;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.floatmsg.FloatMsgManager;
import com.jallazo.busniess.floatmsg.callback.AudioRoomCallback;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class BannerJumper {
    public static void jump(Context context, BannerBean bannerBean, String source) {
        String fromType = "";
        String firstRoomId = "";
        // This lookup runs only for the floating-message source. The room id comes from the
        // activity FloatMsgManager tracks, or from the top of the activity stack if there is none,
        // and stays empty unless that activity implements AudioRoomCallback.
        if (TextUtils.equals("from_float_msg", source)) {
            Activity firstRoomActivity = FloatMsgManager.getInstance().currentActivity;
            if (firstRoomActivity == null) {
                firstRoomActivity = ActivityStack.top();
            }
            if (firstRoomActivity instanceof AudioRoomCallback) {
                firstRoomId = ((AudioRoomCallback) firstRoomActivity).getRoomId();
            }
        }
        String jumpType = bannerBean.getJumpType();
        // Jump type "1" treats values as the page URL and appends the banner's extra URL
        // parameters when there are any.
        if ("1".equals(jumpType)) {
            //h5
            String url = bannerBean.getValues();
            if (!TextUtils.isEmpty(fromType)) {
                url = StringUtils.appendParam(url, "payFrom" + "=" + fromType);
            }
            if (!TextUtils.isEmpty(bannerBean.getUrlValues())) {
                url = StringUtils.appendParam(url, bannerBean.getUrlValues());
            }
            // Scroll height type 0 opens a full page. Other types show a bottom dialog sized by
            // per and the type. The dialog needs an Activity, so a plain Context falls back to the
            // full page.
            if (bannerBean.getScrollHeightType() == 0) {
                H5Navigator.openH5(context, url);
            } else {
                if (context instanceof Activity) {
                    BottomH5Dialog dialog = new BottomH5Dialog((Activity) context, bannerBean.getPer(), bannerBean.getScrollHeightType());
                    dialog.showUrl(url);
                } else {
                    H5Navigator.openH5(context, url);
                }
            }

        } else if ("2".equals(jumpType)) {
            //房间
            if (TextUtils.equals("from_float_msg", source)) {
                // Stops with a toast when the target room matches the room found above, or when
                // the current user is on a seat.
                if (TextUtils.equals(firstRoomId, bannerBean.getValues())) {

                    MessageToast.showMessage("您已在该房间");
                    return;
                }
                if (LiveRoomManager.getInstance().isCurrentUserOnSeat()) {

                    MessageToast.showMessage("");
                    return;
                }
            }
            // Live type "1" goes through enterRoom and any other goes through enterRoomDirect.
            // Both take the room id from values.
            if ("1".equals(bannerBean.getLiveType())) {
                ChatRoomAudioActivity.enterRoom(context, bannerBean.getValues(), 15);
            } else {
                ChatRoomAudioActivity.enterRoomDirect(context, bannerBean.getValues(), 15);
            }
        } else if ("3".equals(jumpType)) {
            //用户主页
            Bundle bundle = new Bundle();
            // Passes the user id from values under the key the user detail screen reads.
            bundle.putString("tagaccid", bannerBean.getValues());
            ActivityLauncher.start(context, UserDetailActivity.class, bundle);
            return;
        } else if ("4".equals(jumpType)) {
            //联盟聊天
            if (TextUtils.equals("from_float_msg", source)) {
                if (TextUtils.equals(firstRoomId, bannerBean.getValues())) {
                    MessageToast.showMessage("您已在该联盟");
                    return;
                }
                if (LiveRoomManager.getInstance().isCurrentUserOnSeat()) {
                    MessageToast.showMessage("");
                    return;
                }
                // Marks the chat as opened from a floating message. From any other source,
                // fromType stays empty.
                fromType = "1";
            }
            // The fourth argument selects the group kind: "1" here and "2" in the type 5 branch.
            ChatLauncher.startGroupChat(context, bannerBean.getValues(), bannerBean.getTitle(), "1", fromType);
            return;
        } else if ("5".equals(jumpType)) {
            //部落聊天
            if (TextUtils.equals("from_float_msg", source)) {
                if (TextUtils.equals(firstRoomId, bannerBean.getValues())) {
                    MessageToast.showMessage("您已在该部落");
                    return;
                }
                if (LiveRoomManager.getInstance().isCurrentUserOnSeat()) {
                    MessageToast.showMessage("");
                    return;
                }
                fromType = "1";
            }
            ChatLauncher.startGroupChat(context, bannerBean.getValues(), bannerBean.getTitle(), "2", fromType);
            return;
        } else if ("10".equals(jumpType)) {
            // When the main screen is on top, an event with code 55 is posted instead of starting
            // a new screen. Elsewhere the game tab is opened directly.
            if (ActivityStack.top() instanceof MainActivity) {
                EventBus.getInstance().postEvent(55);
            } else {
                H5Navigator.openGameTab(context);
            }
        }
    }

    /**
     * The JSON supplies only jump_type and jump_value, and the empty source skips the
     * floating-message checks. Any exception during the jump is swallowed.
     */
    public static void jumpFromJson(Context context,JSONObject jBanner) {
        try {
            BannerBean bean = new BannerBean();
            bean.setJumpType(jBanner.optString("jump_type"));
            bean.setValues(jBanner.optString("jump_value"));
            BannerJumper.jump(context, bean, "");
        } catch (Exception e) {

        }
    }
}
