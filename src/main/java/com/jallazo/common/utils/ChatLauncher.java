/*
 * Opens one-to-one and group chat screens from plain ids, and dispatches route actions from chat
 * messages to H5 pages, audio rooms, profiles, group chats or a task tab. The single-chat path
 * first fetches the peer's profile asynchronously and only starts the screen in that callback; the
 * group path starts its screen at once. Both paths refuse an empty chat id with a toast, and both
 * close an existing chat screen of the same kind when an audio room screen is on the activity
 * stack. Without an Activity context they add FLAG_ACTIVITY_NEW_TASK.
 */
package com.jallazo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class ChatLauncher {

    /**
     * 打开单聊
     */
    public static void startSingleChat(Context context, String id, String heading, String nickname) {
        // Passes an empty string as the room id and does not mark the chat as entered from an
        // audio room.
        startSingleChat(context, id, heading, nickname, "");
    }

    public static void startSingleChat(Context context, String id, String heading, String nickname, String till) {
        startSingleChatWithRoom(context, id, heading, nickname, till, false);
    }

    /**
     * Builds a type 1 ChatInfo: heading becomes the AccId, till becomes the room id, and nickname
     * becomes the chat name shown to the user.
     */
    private static void startSingleChatWithRoom(Context context, String id, String heading, String nickname, String till, boolean isChatRoom) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId(id);
        chatInfo.setChatName(nickname);
        chatInfo.setAccId(heading);
        chatInfo.setRoomId(till);
        chatInfo.setEnterAudioRoom(isChatRoom);
        startSingleChatActivity(context, chatInfo);
    }

    /**
     * 打开C2C聊天界面
     */
    public static void startSingleChatActivity(final Context context, ChatInfo chatInfo) {
        // An empty id stops here with an error toast, before any activity is finished or any
        // profile request is made.
        if (TextUtils.isEmpty(chatInfo.getId())) {
            MessageToast.showMessage(ResourceUtils.getString(R.string.im_str_chat_error));
            return;
        }

        //存在语音房界面时，关闭已有的单聊界面
        Activity ac = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
        // Only while an audio room screen is on the stack is an open SingleChatActivity finished,
        // so the new one replaces it instead of stacking on top.
        if (ac != null) {
            ac = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
            if (ac != null) ac.finish();
        }

        // The activity start happens inside this callback, so the screen opens only after the
        // profile lookup returns; the ChatInfo captured here is the same object the caller passed
        // in and is changed in place.
        AccountUtils.getUserFullInfo(chatInfo.getId(), new SingleCallback() {
            @Override
            public void onCallback(Object data) {
                handleUserInfo((V2TIMUserFullInfo) data);
            }

            public void handleUserInfo(V2TIMUserFullInfo userFullInfo) {
                Intent intent = new Intent();
                // A null profile still opens the chat, just without avatar, gender or a filled-in
                // AccId.
                if (userFullInfo != null) {
                    // An AccId already supplied by the caller wins; only an empty one is filled
                    // from the profile's "AccId" custom field.
                    if (StringUtils.isEmpty(chatInfo.getAccId())) {
                        chatInfo.setAccId(AccountUtils.getCustomField(userFullInfo, "AccId"));
                    }
                    String faceUrl = userFullInfo.getFaceUrl();
                    int sex = userFullInfo.getGender();
                    chatInfo.setHeadUrl(faceUrl);
                    chatInfo.setGender(sex);
                }
                intent.putExtra("chatInfo", chatInfo);
                intent.setClass(context, SingleChatActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as the application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Enter source "2" plays a slide-in-from-right transition; it can only be applied
                // when the context is an Activity.
                if (TextUtils.equals("2", chatInfo.getEnterSource()) && context instanceof Activity) {
                    ((Activity) context)
                            .overridePendingTransition(com.m7.imkfsdk.R.anim.dialog_slide_in_right,
                                    com.m7.imkfsdk.R.anim.dialog_slide_out_left);
                }
            }
        });
    }

    /**
     * 打开群聊
     */
    public static void startGroupChat(Context context, String id, String owner, String name) {
        startGroupChat(context, id, owner, name, "");
    }

    public static void startGroupChat(Context context, String id, String owner, String name, String till) {
        // Builds a type 2 GroupInfo: owner fills both the chat name and the group name, name
        // becomes the group type, and till becomes the enter source.
        GroupInfo chatInfo = new GroupInfo();
        chatInfo.setType(2);
        chatInfo.setId(id);
        chatInfo.setChatName(owner);
        chatInfo.setGroupName(owner);
        chatInfo.setGroupType(name);
        chatInfo.setEnterSource(till);
        startGroupChatActivity(context, chatInfo);
    }


    public static void startGroupChatActivity(final Context context, final GroupInfo chatInfo) {
        // An empty group id stops here with a toast, before any activity is touched.
        if (TextUtils.isEmpty(chatInfo.getId())) {
            MessageToast.showMessage("数据异常!");
            return;
        }

        Activity ac = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
        if (ac != null) {
            // With an audio room open, the screen to finish is picked by the same group-type rule
            // used below, so only a screen of the kind about to open is closed.
            if (TextUtils.equals("2", chatInfo.getGroupType())) {
                //家族小群
                ac = ActivityStack.findActivity(FamilySmallGroupChatActivity.class.getCanonicalName());
            } else {
                //家族大群
                ac = ActivityStack.findActivity(GroupFamilyChatActivity.class.getCanonicalName());
            }
            if (ac != null) ac.finish();
        }

        Intent intent = new Intent();
        intent.putExtra("chatInfo", chatInfo);
        intent.putExtra("enterSource", chatInfo.getEnterSource());
        // Only group type "2" opens FamilySmallGroupChatActivity; any other value, including
        // empty, opens GroupFamilyChatActivity.
        if (TextUtils.equals("2", chatInfo.getGroupType())) {
            //家族小群
            intent.setClass(context, FamilySmallGroupChatActivity.class);
        } else {
            //家族大群
            intent.setClass(context, GroupFamilyChatActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (TextUtils.equals("2", chatInfo.getEnterSource()) && context instanceof Activity) {
            ((Activity) context)
                    .overridePendingTransition(com.m7.imkfsdk.R.anim.dialog_slide_in_right,
                            com.m7.imkfsdk.R.anim.dialog_slide_out_left);
        }

    }

    /**
     * Dispatches on nativeType 1, 2, 3, 4 and 7; any other value does nothing. A missing key reads
     * as "" or 0 through the opt calls, and any exception, including a null route for types 1 to
     * 4, is only printed.
     */
    public static void handleNativeAction(int nativeType, JSONObject route, String conversationID) {
        String values;
        try {
            switch (nativeType) {
                case 1:
                    values = route.optString("values");
                    int scrollHeightType = route.optInt("scrollHeightType");
                    int per = route.optInt("per");
                    Activity context = ActivityStack.top();
                    if (context != null) {
                        // scrollHeightType 0 opens a full H5 page; any other value shows the URL
                        // in a bottom dialog sized from per and scrollHeightType. Nothing opens
                        // when no activity is on the stack.
                        if (scrollHeightType == 0) {
                            H5Navigator.openH5(context, values);
                        } else {
                            new BottomH5Dialog(context, per, scrollHeightType).showUrl(values);
                        }
                    }
                    break;
                case 2:
                    values = route.optString("values");
                    int roomType = 0;
                    // The room type comes from the conversation id: 3 for a CP chat, 4 for a
                    // family chat, otherwise 0. The CP check runs first, so it wins if both match.
                    if (ChatUtils.isCpChat(conversationID)) {
                        roomType = 3;
                    } else if (ChatUtils.isFamilyChat(conversationID)) {
                        roomType = 4;
                    }
                    ChatRoomAudioActivity.enterRoomSimple(AppContext.getContext(), values, roomType);
                    break;
                case 3:
                    values = route.optString("values");
                    Bundle bundle = new Bundle();
                    // The route's "values" string is passed to the profile screen under the
                    // "tagaccid" key.
                    bundle.putString("tagaccid", values);
                    ActivityLauncher.launch(AppContext.getContext(), UserDetailActivity.class, bundle);
                    break;
                case 4:
                    String groupId = route.optString("groupId");
                    String groupName = route.optString("groupName");
                    String groupType = route.optString("groupType");
                    // Uses the four-argument overload, so the enter source is empty and no slide
                    // transition plays.
                    ChatLauncher.startGroupChat(AppContext.getContext(), groupId, groupName, groupType);
                    break;
                case 7: {
                    try {
                        // The task tab opens only when a profile exists, it is flagged as a new
                        // sister, and it is not on the CP white list; every other case shows a
                        // toast instead.
                        if (AccountManager.getInstance(AppContext.getContext()).getUserProfile() != null && AccountManager.getInstance(AppContext.getContext()).getUserProfile().isNewSister() && !AccountManager.getInstance(AppContext.getContext()).getUserProfile().isCpWhiteList()) {
                            H5Navigator.openTaskTab(AppContext.getContext());
                        } else {
                            MessageToast.showMessage("仅萌新小姐姐有红包哦~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
