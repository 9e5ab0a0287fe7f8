/*
 * Turns server notifications, keyed by a business type string, into app reactions: toasts, dialogs
 * on the top activity, event bus posts, calling screens, and updates to the stored CP partner
 * state in AccountManager and FriendRelationCache. One lazily created instance owns one
 * CallSignalListener. register() adds it to CallSignalManager and unregister() removes it. Between
 * those calls, each onMessage goes through one switch. Connection open and close events are
 * received but do nothing, and a type with no matching case is dropped without effect.
 */
package com.jallazo.busniess.b.a.longlink;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.WeddingUserGuideDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.cp.entity.InviteCpInfo;
import com.jallazo.busniess.cp.invite.CpTaskStatusDialog;
import com.jallazo.busniess.cp.invite.InviteCpDialog;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.floatmsg.FloatMsgManager;
import com.jallazo.busniess.gamecircle.BeckoningMatchingActivity;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.gift.dialog.EggsRewardDialog;
import com.jallazo.busniess.im.convert.FriendRelationCache;
import com.jallazo.busniess.im.conversation.status.ConversationStatusManager;
import com.jallazo.busniess.main.dialog.CpDialogHelper;
import com.jallazo.busniess.main.dialog.CpSmashingEggDialog;
import com.jallazo.busniess.playmate_calling.activity.HeatBlackCallingActivity;
import com.jallazo.busniess.playmate_calling.activity.PlaymateCallingActivity;
import com.jallazo.busniess.playmate_calling.bean.CallRequestInfo;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.manager.HeatBlackCallingManager;
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingManager;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import org.json.JSONObject;

/**
 * Singleton whose only state is the listener it registers and unregisters.
 */
public class ImNotificationDispatcher {

    private static ImNotificationDispatcher instance;

    /**
     * Only onMessage does work. Because it is overridden here, the interface's fallback to
     * onSignal is never reached through this object.
     */
    private CallSignalListener listener = new CallSignalListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onMessage(JSONObject data, String imBizType) {
            // Cases that read fields check data for null first. Several others pass data on
            // unchecked to the dialog or manager they call, which then receives null if the
            // message carried no data object.
            switch (imBizType) {
                case "FAMILY_PUNISH":
                    // 家族惩罚通知
                    if (data != null) {
                        // optString yields an empty string for a missing key, so absent fields
                        // simply compare unequal below instead of throwing.
                        String punishType = data.optString("punishType");
                        String beMuteAccid = data.optString("toAccid");
                        String message = data.optString("toastMsg");
                        String familyId = data.optString("groupId");
                        // Only the account named in toAccid reacts; every other receiver of the
                        // same notification does nothing.
                        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccid(), beMuteAccid)) {
                            Activity topActivity = ActivityStack.top();
                            // The toast appears only when one of the three family screens is on
                            // top. A punishment arriving elsewhere still posts the event below but
                            // shows no message.
                            if (topActivity instanceof GroupChatBaseActivity || topActivity instanceof FamilyDetailsActivity || topActivity instanceof FamilySettingActivity) {
                                MessageToast.showMessage(message);
                            }
                            // Punish type "1" also posts event 43 carrying the group id; other
                            // punish types only toast.
                            if (TextUtils.equals(punishType, "1")) {
                                EventBus.getInstance().postEvent(43, familyId);
                            }
                        }
                    }
                    break;
                case "CP_RELATION_CHANGE":
                    // cp关系变更通知
                    if (data != null) {

                        String fromInviteCode = data.optString("fromInviteCode");  //邀请方
                        String toInviteCode = data.optString("toInviteCode");      //被邀请方
                        String type = data.optString("type");   //类型
                        // Types "1", "2" and "3" are handled below; any other type value falls
                        // through with no effect.
                        if (TextUtils.equals("1", type)) {
                            // 添加cp
                            String bindInviteCode = fromInviteCode;
                            // The partner is whichever side is not the current user. Example: from
                            // "A" to "B"; user "A" switches to "B", while user "B" keeps "A".
                            if (TextUtils.equals(bindInviteCode, UserSession.getInviteCode())) {
                                bindInviteCode = toInviteCode;
                            }
                            // markFriend is called before the emptiness check, so it also sees an
                            // empty code. The friend cache and event 38 follow only for a
                            // non-empty code.
                            ConversationStatusManager.getInstance().markFriend(bindInviteCode);
                            if (!TextUtils.isEmpty(bindInviteCode)) {
                                //添加到好友关系
                                FriendRelationCache.addRelationFriend(bindInviteCode);
                                EventBus.getInstance().postEvent(38);
                            }
                            // checkShow runs for every add, whichever side of the invitation the
                            // user is on.
                            CpDialogHelper.checkShow();
                        } else if (TextUtils.equals("2", type)) {
                            // cp等级提升
                            if (AccountManager.getInstance(AppContext.getContext()).isCpFlag()) {
                                AccountManager.getInstance(AppContext.getContext()).setCpFlag(false);
                            }
                            // hasCp becomes true before the level check, so a missing or zero
                            // cpLevel still marks the account while leaving the partner details
                            // untouched.
                            AccountManager.getInstance(AppContext.getContext()).setHasCp(true);
                            // optInt returns 0 when cpLevel is missing or not numeric, which skips
                            // the partner update below.
                            int cpLevel = data.optInt("cpLevel");
                            if (cpLevel > 0) {
                                String cpNickname;
                                String cpAccid;
                                String cpHeadUrl;
                                // Partner fields are read from the side that is not the current
                                // user. When the user is the inviter, the to* fields and
                                // toInviteCode are used; otherwise the from* fields and
                                // fromInviteCode are used.
                                if (TextUtils.equals(fromInviteCode, UserSession.getInviteCode())) {
                                    cpNickname = data.optString("toNickname");
                                    cpAccid = data.optString("toAccid");
                                    cpHeadUrl = data.optString("toHeadImage");
                                    FriendRelationCache.setCpLevel(toInviteCode, cpLevel + "");
                                } else {
                                    cpNickname = data.optString("fromNickname");
                                    cpAccid = data.optString("fromAccid");
                                    cpHeadUrl = data.optString("fromHeadImage");
                                    FriendRelationCache.setCpLevel(fromInviteCode, cpLevel + "");
                                }
                                // cp用户
                                AccountManager.getInstance(AppContext.getContext()).setCpNickname(cpNickname);
                                // The level is stored as a string in both the account and the
                                // cache; for example, 3 becomes "3".
                                AccountManager.getInstance(AppContext.getContext()).setCpLevel(cpLevel + "");
                                AccountManager.getInstance(AppContext.getContext()).setCpAccid(cpAccid);
                                AccountManager.getInstance(AppContext.getContext()).setCpHeadImage(cpHeadUrl);
                                EventBus.getInstance().postEvent(38);
                            }
                        } else if (TextUtils.equals("3", type)) {
                            // 解散cp
                            if (TextUtils.equals(fromInviteCode, UserSession.getInviteCode())) {
                                // Removes the partner's cached level, choosing the partner code
                                // the same way as for an add.
                                FriendRelationCache.removeCpLevel(toInviteCode);
                            } else {
                                FriendRelationCache.removeCpLevel(fromInviteCode);
                            }
                            // Account CP fields are reset to empty values and level "0" only when
                            // hasCpLevels reports no levels left. If levels remain, the stored
                            // partner details are kept.
                            if (!FriendRelationCache.hasCpLevels()) {
                                AccountManager.getInstance(AppContext.getContext()).setHasCp(false);
                                AccountManager.getInstance(AppContext.getContext()).setCpNickname("");
                                AccountManager.getInstance(AppContext.getContext()).setCpAccid("");
                                AccountManager.getInstance(AppContext.getContext()).setCpHeadImage("");
                                AccountManager.getInstance(AppContext.getContext()).setCpLevel("0");
                            }
                            // Event 38 is posted for every dissolve, whether or not the account
                            // fields were reset.
                            EventBus.getInstance().postEvent(38);
                        }
                    }
                    break;
                case "CP_SMASHING_EGG":
                    // 砸蛋事件
                    Activity egg = ActivityStack.top();
                    // The dialog needs an activity to attach to. With nothing on the stack the
                    // notification is dropped, and data is passed unchecked.
                    if (egg != null) {
                        CpSmashingEggDialog cpEgg = new CpSmashingEggDialog(egg);
                        cpEgg.show(data);
                    }
                    break;
                case "CP_POOL_TASK_COMPLETE":
                    // cp池任务完成
                    if (data != null) {
                        String message1 = data.optString("message");
                        String message2 = data.optString("message2");
                        // Both lines must be non-empty and an activity must be on top; otherwise
                        // nothing is shown.
                        if (!TextUtils.isEmpty(message1) && !TextUtils.isEmpty(message2)) {
                            Activity taskActivity = ActivityStack.top();
                            if (taskActivity != null) {
                                CpTaskStatusDialog.Companion.create(taskActivity).showTwoLines(message1, message2);
                            }
                        }
                    }
                    break;
                case "CP_INVITE":
                    // cp 邀请
                    Activity inviteActivity = ActivityStack.top();
                    // The invite is shown only when LiveRoomManager has LiveInfo for its current
                    // live id, and data and a top activity exist. The live type is read again from
                    // the manager when the dialog is filled.
                    String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                    if (data != null && inviteActivity != null && liveInfo != null) {
                        InviteCpDialog cpDialog = InviteCpDialog.newInstance(inviteActivity);
                        InviteCpInfo cpInfo = InviteCpInfo.parse(data);
                        cpDialog.setInviteInfo(LiveRoomManager.getInstance().getLiveType(), liveInfo, cpInfo);
                        cpDialog.show();
                    }
                    break;
                // The call request is parsed and handed to the manager with no null check and no
                // screen check.
                case "AV_ANSWER_CALL":
                    // 陪玩邀请
                    PlaymateCallingManager.getInstance().show(CallRequestInfo.parse(data));
                    break;
                // A match result is acted on only while the matching screen is on top; otherwise
                // it is dropped. The calling screen is started first, then event 219 is posted.
                case "AV_MATCH_SUCCESS":
                    // 陪玩匹配成功
                    if (ActivityStack.top() instanceof PartnerMatchingActivity) {
                        PlaymateCallingActivity.start(ActivityStack.top(),PlaymateCallingChatParam.parse(data));
                        EventBus.getInstance().postEvent(219);
                    }
                    break;
                // Event 220 carries the receiver icon at once. The calling screen starts 1000 ms
                // later on whatever activity is on top at that moment, and gets chatParam even if
                // parsing returned null.
                case "AV_MATCH_SUCCESS_HEART":
                    if (ActivityStack.top() instanceof BeckoningMatchingActivity) {
                        PlaymateCallingChatParam chatParam = PlaymateCallingChatParam.parse(data);
                        if (chatParam != null) {
                            EventBus.getInstance().postEvent(220, chatParam.getReceiverUserIcon());
                        }
                        MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HeatBlackCallingActivity.start(ActivityStack.top(),chatParam);
                            }
                        }, 1000);
                    }
                    break;
                // Same hand-off as AV_ANSWER_CALL, but to HeatBlackCallingManager.
                case "AV_ANSWER_CALL_HEART":
                    HeatBlackCallingManager.getInstance().show(CallRequestInfo.parse(data));
                    break;

                // The reward dialog is built from the raw data on the top activity, if there is
                // one.
                case "USER_GET_REWARD_DIALOG":
                    // 奖励弹窗
                    Activity eggs = ActivityStack.top();
                    if (eggs != null) {
                        EggsRewardDialog.create(eggs, data).show();
                    }
                    break;

                // This case and the next three forward data unchanged, to the event bus under
                // their own event ids or to FloatMsgManager; no fields are read here.
                case "FAMILY_PROPS_CHANGE":
                    // 家族道具变更
                    EventBus.getInstance().postEvent(210, data);
                    break;
                case "FLOAT_MESSAGE":
                    // 浮层消息
                    FloatMsgManager.getInstance().show(data);
                    break;
                case "FamilyCardReward":
                    // 家族卡返礼
                    EventBus.getInstance().postEvent(203, data);
                    break;
                case "SendFamilyCard":
                    // 家族卡赠送
                    EventBus.getInstance().postEvent(202, data);
                    break;
                // No data is used; only event 121 is posted.
                case "cancelMakeMoneyInfo":
                    EventBus.getInstance().postEvent(121);
                    break;
                case "USER_WEDDING_GUIDE_DIALOG":
                    // 婚礼引导弹窗
                    if (data != null) {
                        String label = data.optString("label");
                        String content = data.optString("content");
                        String cancelText = data.optString("btn_cancel_text");
                        String okText = data.optString("btn_ok_text");
                        // Label and content are required. The two button texts may be empty and
                        // are passed on as they are.
                        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(content)) {
                            Activity guideActivity = ActivityStack.top();
                            if (guideActivity != null) {
                                new WeddingUserGuideDialog(guideActivity).showGuide(label, content, cancelText, okText);
                            }
                        }
                    }
                    break;
            }
        }
    };

    private ImNotificationDispatcher() {

    }

    /**
     * synchronized makes the lazy creation race-free, so concurrent callers get the same instance.
     */
    public static synchronized ImNotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new ImNotificationDispatcher();
        }
        return instance;
    }

    /**
     * register and unregister pass the same listener object, so unregister removes exactly what
     * register added.
     */
    public synchronized void register() {
        CallSignalManager.getInstance().addListener(listener);
    }

    public synchronized void unregister() {
        CallSignalManager.getInstance().removeListener(listener);
    }

}
