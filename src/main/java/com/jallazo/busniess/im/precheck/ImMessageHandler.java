/*
 * Checks each received IM message in a fixed order: a kick-out from a system account, then user
 * info popups, then a new-message notification, then the private-message sound. A kick-out logs
 * the user out, opens the login screen and returns, so none of the later steps run for that
 * message. The other steps are independent checks, and several may act on the same message. Static
 * state links this class to the rest of the app: markActionTime and resetActionTime control
 * whether notifications fire, and stopMusic releases the single sound player.
 */
package com.jallazo.busniess.im.precheck;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.jallazo.business.AppContext;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.exposure.AssetSoundPlayer;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.convert.registry.ImListenerRegistry;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.utils.ChatUtils;
import com.jallazo.busniess.intimatefriend.popup.InvitePopupManager;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.manager.UserInfoPopupManager;
import com.jallazo.busniess.mine.bean.UserInfoBean;
import com.jallazo.busniess.push.PushManager2;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 负责处理接收到的 IM 消息（V2TIMMessage）：
 * 1. 系统账号发来的封禁消息
 * 2. 用户信息弹窗（msgType 17 / 19）
 * 3. 新消息通知推送
 * 4. 消息提示音播放
 */
public class ImMessageHandler {

    // 为 0 时不发新消息通知；记录后 1.5 秒内收到的消息也不通知
    public static long lastActionTime;

    /**
     * Created on first use and then reused; stopMusic stops it and drops it, so the next sound
     * creates a new player.
     */
    private static AssetSoundPlayer musicPlayer;

    /**
     * 停止消息提示音
     */
    public static void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        musicPlayer = null;
    }

    /**
     * 记录当前时间
     */
    public static void markActionTime() {
        lastActionTime = SystemClock.elapsedRealtime();
    }

    /**
     * 清除记录的时间
     */
    public static void resetActionTime() {
        lastActionTime = 0;
    }

    /**
     * 处理接收到的消息
     *
     * @param message IM V2 消息对象
     */
    public static void handleMessage(V2TIMMessage message) {
        if (message == null) {
            return;
        }

        // 系统账号发来的封禁消息
        if (ChatUtils.isSystemAccount(message.getSender())) {
            // The kick-out payload is read from the last element, while the ban text further down
            // comes from the first element.
            V2TIMElem elem = ChatMessage.getLastElem(message);
            if (elem instanceof V2TIMCustomElem) {
                V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                byte[] data = customElem.getData();
                JSONObject customJson = null;
                if (data != null && data.length > 0) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String customData = new String(data);
                    customJson = ImMessageHandler.parseJson(customData);
                }
                if (customJson != null && customJson.optInt("msgType") == 8) {
                    IMMessageSender.handleKickOut(message.getSender());

                    // Tracking, listener removal and logout all happen before the login screen
                    // opens. The text shown there falls back to the banned-account string when the
                    // first element is not text or is empty.
                    AnalyticsReporter.report(30, "");
                    ImListenerRegistry.removeAll();
                    AccountManager.getInstance(AppContext.getContext()).logout();
                    //跳转到登录页
                    V2TIMElem textElem = ChatMessage.getFirstElem(message);
                    String text = ResourceUtils.getString(R.string.live_str_banned_account);
                    if (textElem instanceof V2TIMTextElem) {
                        V2TIMTextElem textElem1 = (V2TIMTextElem) textElem;
                        if (!TextUtils.isEmpty(textElem1.getText())) {
                            text = textElem1.getText();
                        }
                    }
                    LoginActivity.start(AppContext.getContext(), text);
                    return;
                }
            }
        }

        // 用户信息弹窗
        V2TIMElem elem = ChatMessage.getFirstElem(message);
        // Only the first element is checked here, so a custom payload in a later element triggers
        // no popup.
        if ((elem instanceof V2TIMCustomElem)) {
            V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
            byte[] data = customElem.getData();
            JSONObject customJson = null;
            if (data != null && data.length > 0) {
                String customData = new String(data);
                customJson = ImMessageHandler.parseJson(customData);
            }
            if (customJson != null) {
                int msgType = customJson.optInt("msgType");
                if (msgType == 17) {
                    JSONObject dataObj = customJson.optJSONObject("data");
                    int needPopWindow = dataObj == null ? 0 : dataObj.optInt("needPopWindow", 0);
                    if (needPopWindow == 1) {
                        long timestamp = message.getTimestamp();
                        long currentTime = System.currentTimeMillis() / 1000;
                        // The message timestamp is in seconds, so the popup shows only for
                        // messages at most 3 seconds old. For example, a message sent at 1000 is
                        // shown at 1003 but not at 1004.
                        if (currentTime - timestamp <= 3) {
                            // needPopWindow can only be 1 when dataObj was found, so dataObj is
                            // non-null here.
                            int matchType = dataObj.optInt("matchType", 0);
                            JSONObject sendUserInfoJson = dataObj.optJSONObject("sendUserInfo");
                            if (null != sendUserInfoJson) {
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setHeadImg(sendUserInfoJson.optString("headImage"));
                                userInfo.setNickName(sendUserInfoJson.optString("nickName"));
                                userInfo.setInviteCode(sendUserInfoJson.optString("inviteCode"));
                                userInfo.setAccId(sendUserInfoJson.optString("accid"));

                                UserInfoPopupManager.getInstance().show(userInfo, matchType);
                            }
                        }
                    }

                } else if (msgType == 19) {

                    // Unlike type 17, this type needs no needPopWindow flag, but it has the same
                    // 3-second limit and skips messages the user sent to themselves.
                    long timestamp = message.getTimestamp();
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (currentTime - timestamp <= 3) {
                        JSONObject dataObj = customJson.optJSONObject("data");
                        JSONObject sendUserInfoJson = dataObj == null ? null : dataObj.optJSONObject("sendUserInfo");
                        if (null != sendUserInfoJson) {
                            UserInfoBean userInfo = new UserInfoBean();
                            userInfo.setHeadImg(sendUserInfoJson.optString("headImage"));
                            userInfo.setNickName(sendUserInfoJson.optString("nickName"));
                            userInfo.setInviteCode(sendUserInfoJson.optString("inviteCode"));
                            userInfo.setAccId(sendUserInfoJson.optString("accid"));
                            //自己给自己发消息不弹出窗口
                            if (!TextUtils.equals(userInfo.getAccId(), UserSession.getAccId())) {
                                InvitePopupManager.getInstance().showInvitePopup(userInfo);
                            }
                        }
                    }
                }
            }
        }

        // 收到新消息的处理逻辑
        if (TextUtils.isEmpty(message.getGroupID()) && shouldNotify(message.getUserID()) && lastActionTime != 0) {
            // Notifies only for one-to-one messages (empty group id), when shouldNotify allows it,
            // after markActionTime has run and more than 1500 ms have passed since. For example,
            // with a mark at 10000 ms, a message at 11200 stays silent and one at 11600 is
            // notified.
            if ((SystemClock.elapsedRealtime() - lastActionTime) > 1500) {
                notifyNewMessage(message);
            }
        }

        // 播放私聊消息提示音
        if (TextUtils.isEmpty(message.getGroupID()) &&
                ActivityStack.isActivityOpen(ChatRoomAudioActivity.class.getCanonicalName()) &&
                TextUtils.equals("0", AccountManager.getInstance(AppContext.getContext()).getStatusFlag()) &&
                WocPrefs.getBoolean3("message_music_onff", true)) {
            // The sound plays for one-to-one messages only while the audio chat room activity is
            // open, the status flag is "0" and the sound setting is on, which defaults to on when
            // never saved. A sound that is already playing is not restarted.
            if (musicPlayer == null) {
                musicPlayer = new AssetSoundPlayer();
            }
            if (!musicPlayer.isPlaying()) {
                musicPlayer.play("message_music.mp3", false, null);
            }
        }
    }

    /**
     * 新消息通知推送
     */
    private static void notifyNewMessage(V2TIMMessage message) {
        // The display name comes from the first matching sender role, checked in the order
        // official, active helper, chamberlain, security, with the message nickname as the
        // fallback; any exception is printed and no notification is shown.
        try {
            boolean isOfficialSender = ChatUtils.isOfficial(message.getSender());
            boolean isActiveSender = ChatUtils.isActiveHelper(message.getSender());
            boolean isChamberlainSender = ChatUtils.isChamberlain(message.getSender());
            boolean isSecuritySender = ChatUtils.isSecurity(message.getSender());
            String senderName;
            if (isOfficialSender) {
                senderName = ResourceUtils.getString(R.string.im_str_official);
            } else if (isActiveSender) {
                senderName = ResourceUtils.getString(R.string.im_str_active_helper);
            } else if (isChamberlainSender) {
                senderName = ResourceUtils.getString(R.string.im_str_chamberlain);
            } else if (isSecuritySender) {
                senderName = ResourceUtils.getString(R.string.im_str_security);
            } else {
                senderName = message.getNickName();
            }

            // No notification is shown for messages without a user id, or whose sender equals the
            // current user id or the user's own IM account.
            if (!StringUtils.isEmpty(message.getUserID())) {
                if (TextUtils.equals(UserSession.getUserId(), message.getSender())) {
                    return;
                }

                if (!TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getImAccount(), message.getSender())) {
                    PushManager2.getInstance().showMessageNotification(AppContext.getContext(), false, null, false, null, message.getSender(), senderName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要对当前消息弹出通知
     */
    public static boolean shouldNotify(String chatId) {
        // 判断当前页面是否是聊天室
        if (ActivityStack.isActivityOpen(ChatRoomAudioActivity.class.getCanonicalName())) {
            return false;
        }
        // 判断对面身份是否在聊天界面相同
        Activity singleChat = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
        // Only an open single chat with the same chat id suppresses the notification; a single
        // chat with a different chat id, or none at all, allows it.
        if (singleChat instanceof SingleChatActivity) {
            SingleChatActivity activity = (SingleChatActivity) singleChat;
            return !TextUtils.equals(chatId, activity.getChatId());
        }
        return true;
    }

    /**
     * Returns null for an empty body and for text that is not a JSON object, printing the parse
     * error in the second case.
     */
    public static JSONObject parseJson(String body) {
        JSONObject jsonObject = null;
        try {
            if (StringUtils.isEmpty(body)) {
                return null;
            }
            jsonObject = new JSONObject(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
