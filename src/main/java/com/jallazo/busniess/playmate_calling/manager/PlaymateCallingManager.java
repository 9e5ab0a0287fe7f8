/*
 * Decides whether the playmate calling prompt may appear over the current top activity. If it may,
 * it passes the call info to PlaymateCallingRecommendController, which shows the prompt as an
 * overlay. A choice of type 1 that ActionGuard lets through asks
 * PlaymateCallingApi.requestPlaymateCall for chat parameters and opens PlaymateCallingActivity
 * with them; a failure shows the error text instead. One requesting flag, tested and set inside
 * the synchronized show, stops a second prompt while one is pending. HeatBlackCallingManager reads
 * this flag through getRequesting, and this class reads that manager's flag, so the two prompts
 * never overlap.
 */
package com.jallazo.busniess.playmate_calling.manager;

import android.app.Activity;

import com.m7.imkfsdk.chat.ChatActivity;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.main.manager.AppScanManager;
import com.jallazo.busniess.main.manager.YouthModeManager;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.playmate_calling.activity.HeatBlackCallingActivity;
import com.jallazo.busniess.playmate_calling.activity.PlaymateCallingActivity;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.CallRequestInfo;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.busniess.recommend.controller.DispatchPopupScheduler;
import com.jallazo.busniess.recommend.controller.RecommendScheduler;
import com.jallazo.busniess.recommend.controller.RoomDispatchManager;

/**
 * 陪玩召唤弹窗管理器
 */
public class PlaymateCallingManager {

    /**
     * Created on first use. getInstance is synchronized on the class, so two threads cannot each
     * build an instance.
     */
    private static PlaymateCallingManager instance;

    private PlaymateCallingManager() {
    }

    public static synchronized PlaymateCallingManager getInstance() {
        if (instance == null) {
            instance = new PlaymateCallingManager();
        }
        return instance;
    }

    /**
     * Set when a prompt is handed to the controller and cleared once the user's choice arrives,
     * not when the call request finishes. A new prompt can therefore open while an earlier call
     * request is still in flight.
     */
    private boolean requesting;

    /**
     * Synchronized on the instance, so the test-and-set of requesting cannot interleave between
     * callers. The page checks run first, so a page that is rejected never sets the flag.
     */
    public synchronized void show(final CallRequestInfo callInfo) {
        Activity activity = ActivityStack.top();
        if (canShowOn(activity) && canShow()) {

            // A duplicate call while a prompt is pending is dropped, not queued.
            if (requesting) {
                return;
            }
            requesting = true;

            // The controller removes the overlay before it invokes this callback, so the prompt is
            // already gone when onChoice runs.
            PlaymateCallingRecommendController.getInstance().show(callInfo, new RecommendChoiceCallback() {
                @Override
                public void onChoice(int type) {
                    // Choices other than 1 send no request and only fall through to the reset at
                    // the end of onChoice.
                    if (type == 1) {
                        //正常进入
                        if (ActionGuard.shouldIntercept("polling_bind_mobile_popup_playmate")) {
                            // The early return skips the reset at the end of onChoice, so the flag
                            // has to be cleared here as well.
                            PlaymateCallingManager.this.requesting = false;
                            return;
                        }

                        PlaymateCallingApi.requestPlaymateCall(callInfo, new ResultCallback<PlaymateCallingChatParam>() {
                            @Override
                            public void onSuccess(PlaymateCallingChatParam info) {
                                // The result arrives asynchronously, so the call page opens on
                                // whatever activity is on top at that moment, which may not be the
                                // one the prompt was shown over.
                                PlaymateCallingActivity.start(ActivityStack.top(), info);
                            }

                            @Override
                            public void onError(int code, String message) {
                                // A failure only shows the server message; nothing is retried.
                                MessageToast.showMessage(message);
                            }
                        });
                    }

                    PlaymateCallingManager.this.requesting = false;
                }
            });
        }
    }

    /**
     * 此方法决定了哪些页面可以展示弹窗
     */
    private boolean canShowOn(Activity activity) {
        // Without a top activity there is no content container to hold the overlay.
        if (activity == null) {
            return false;
        }
        // Chat, group chat, voice room, verification, profile editing, binding, H5 and partner
        // matching pages reject the prompt, as do both calling pages, so it cannot appear over a
        // call screen.
        if (activity instanceof SingleChatActivity
                || activity instanceof GroupChatBaseActivity
                || activity instanceof ChatRoomAudioActivity
                || activity instanceof RealNameAuthActivity
                || activity instanceof EditUserInfoActivity
                || activity instanceof BindAccountActivity
                || activity instanceof BindMobileActivity
                || activity instanceof CommonH5Activity
                || activity instanceof ChatActivity
                || activity instanceof PlaymateCallingActivity
                || activity instanceof HeatBlackCallingActivity
                || activity instanceof PartnerMatchingActivity) {
            return false;
        }

        // This checks the whole stack, not just the top, so a real-name verification page anywhere
        // below still blocks the prompt.
        if (ActivityStack.isActivityOpen(RealNameAuthActivity.class.getCanonicalName())) {
            return false;
        }

        if (MatchDialog.isShowing) {
            return false;
        }

        return true;
    }

    //其他弹窗展示中时不显示
    private boolean canShow() {
        //H5页底部打开的webView
        if (BottomH5Dialog.listenPageLife) {
            // Each check in this method reads a flag owned by another popup, and the first one
            // that is set vetoes the prompt.
            return false;
        }

        if (AppScanManager.getInstance().isDialogShowing()) {
            return false;
        }

        if (RoomDispatchManager.getInstance().isDialogShowing()) {
            return false;
        }

        if (YouthModeManager.getInstance().isShowing()) {
            return false;
        }

        if (RecommendScheduler.getInstance().isShowing()) {
            return false;
        }

        if (DispatchPopupScheduler.getInstance().isPopupShowing()) {
            return false;
        }

        // If the heat-black calling prompt has a request pending, this prompt is dropped.
        if (HeatBlackCallingManager.getInstance().getRequesting()) {
            return false;
        }

        return true;
    }

    /**
     * Read by HeatBlackCallingManager.canShow so that the two prompts stay exclusive.
     */
    public boolean getRequesting() {
        return requesting;
    }
}
