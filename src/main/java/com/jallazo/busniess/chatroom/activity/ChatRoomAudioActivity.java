/*
 * Starts and hosts the audio chat room screen. Static entry points turn an invite code into a room
 * id and may check the room password through RoomApi. They also stop the user from entering while
 * holding a seat in another live room, then launch this activity with either a serialized
 * AudioRoomEnterInfo or separate extras. Two static flags are set when a lookup or password check
 * starts and cleared when it finishes or fails, so a second entry attempt in the meantime is
 * dropped. Once created, the activity rebuilds the enter info and decides whether to resume the
 * room the live room manager already holds. It then hands the room to AudioRoomView and forwards
 * lifecycle, keyboard and skill animation events to it.
 */
package com.jallazo.busniess.chatroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.b.a.callback.CallSignalListener;
import com.jallazo.busniess.call.signal.listener.ChatStateListener;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.dialog.PasswordInputDialog;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomManager;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.busniess.floatmsg.callback.AudioRoomCallback;
import com.jallazo.busniess.gift.message.ResourceCache;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * Implements AudioRoomCallback so getRoomId reports the room AudioRoomView currently holds, and
 * KeyboardListener so keyboard changes reach the view.
 */
public class ChatRoomAudioActivity extends BaseActivity implements AudioRoomCallback, KeyboardHelper.KeyboardListener {
    private AudioRoomView audioRoomView;
    private KeyboardHelper keyboardHelper;

    /**
     * Static, so shared by every call and activity instance: while it is set, a new invite code
     * lookup is dropped, not queued.
     */
    private static boolean isEntering = false;
    /**
     * Set only inside enterRoomWithChecks for the span of the password check; that method clears
     * it together with isEntering.
     */
    private static boolean isCheckingEnter = false;

    @Deprecated
    public static void enterRoom(Context context, String roomId, int enterSource) {
        enterRoomChecked(context, roomId, enterSource, false);
    }

    @Deprecated
    public static void enterRoomChecked(Context context, String roomId, int enterSource, boolean fromBackground) {
        // A repeated call while a lookup runs returns silently, with no callback and no toast.
        if (isEntering) {
            return;
        }
        isEntering = true;

        // roomId is sent here as an invite code, and the real id comes back in onSuccess.
        RoomApi.fetchRoomIdByInviteCode(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String realId) {
                // The background path goes through the password check, which clears isEntering
                // itself when it completes, so only the simple path resets the flag here.
                if (fromBackground) {
                    enterRoomDirect(context, realId, enterSource);
                } else {
                    enterRoomSimple(context, realId, enterSource);
                    isEntering = false;
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The flag must be cleared on failure, or every later entry through these methods
                // would be ignored.
                isEntering = false;
                MessageToast.showMessage(msg);
            }
        });
    }

    public static void enterAudioRoomByInviteCode(Context context, AudioRoomEnterInfo info) {
        if (isEntering) {
            return;
        }
        isEntering = true;

        RoomApi.fetchRoomIdByInviteCode(info.getInviteCode(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String realId) {
                // The resolved id is written back into info, so the later steps and the activity
                // see the real id instead of the code.
                info.setId(realId);
                // Password rooms continue with only the id and enter source; other fields of info,
                // such as the batch id, are not carried on that path.
                if (info.isCheckPassword()) {
                    enterRoomDirect(context, realId, info.getEnterSource());
                } else {
                    enterAudioRoom(context, info);
                    isEntering = false;
                }
            }

            @Override
            public void onError(int code, String msg) {
                isEntering = false;
                MessageToast.showMessage(msg);
            }
        });
    }

    public static void enterRoomDirect(Context context, String roomId, int enterSource) {
        enterRoomWithChecks(context, roomId, enterSource, null);
    }

    /**
     * Official accounts skip the server check; for everyone else the server reports either free
     * entry (success) or a required password (a non-empty passwordOption). When enterCallback is
     * given, it gets true once an entry has started, or for password rooms once the dialog reports
     * a match; the shown code never passes false.
     */
    public static void enterRoomWithChecks(Context context, String roomId, int enterSource, SingleCallback<Boolean> enterCallback) {
        if (isCheckingEnter) {
            return;
        }
        isCheckingEnter = true;

        // The password dialog needs a live activity, and entering from inside the room screen
        // itself is refused; both flags are cleared here so later attempts are not blocked.
        Activity top = ActivityStack.top();
        if (top == null || top instanceof ChatRoomAudioActivity) {
            isEntering = false;
            isCheckingEnter = false;
            return;
        }

        // Official accounts enter with an empty batch id and no password, with no server round
        // trip.
        boolean isOfficial = AccountManager.getInstance(context).isOfficial();
        if (isOfficial) {
            enterRoomWithBatch(context, roomId, enterSource, "");
            isEntering = false;
            isCheckingEnter = false;
            if (enterCallback != null) {
                enterCallback.onCallback(true);
            }
            return;
        }

        // The answer arrives later on this callback, so both flags stay set until
        // handleCheckResult runs.
        RoomApi.checkRoomPassword(roomId, new StringResultCallback() {
            @Override
            public void onCallback(Object success, String passwordOption) {
                handleCheckResult((Boolean) success, passwordOption);
            }

            public void handleCheckResult(Boolean success, final String passwordOption) {
                // On success the room opens with sub source 1, no password and isFamilyOwner set
                // to true.
                if (success) {
                    enterRoomWithFamilyOwner(context, roomId, enterSource, "", 1, "", true);
                    if (enterCallback != null) {
                        enterCallback.onCallback(true);
                    }
                } else if (!TextUtils.isEmpty(passwordOption)) {
                    // The typed password is handed on unchecked; the server checks it on enter
                    // and a wrong one closes the room with the server's message.
                    PasswordInputDialog dialog = new PasswordInputDialog(top);
                    dialog.showPasswordCheck("", new PasswordInputDialog.PasswordMatchListener() {
                        @Override
                        public void onPasswordMatched() {
                            // Opens with sub source 1 and the typed text as the password;
                            // isFamilyOwner stays false on this path.
                            enterRoomWithSubSource(context, roomId, enterSource, "", 1, dialog.getInput());
                            if (enterCallback != null) {
                                enterCallback.onCallback(true);
                            }
                        }
                    });
                } else {
                    // With no free entry and no password option, the room opens through the plain
                    // path without a password.
                    enterRoomSimple(context, roomId, enterSource);
                    if (enterCallback != null) {
                        enterCallback.onCallback(true);
                    }
                }
                // For password rooms this line runs as soon as the dialog is shown, so the flags
                // are free again while the user is still typing.
                isEntering = false;
                isCheckingEnter = false;
            }
        });
    }

    /**
     * The deprecated overloads form a chain, each filling in one more default: an empty batch id,
     * sub source 1, an empty password, then isFamilyOwner false.
     */
    @Deprecated
    public static void enterRoomSimple(Context context, String roomId, int enterSource) {
        enterRoomWithBatch(context, roomId, enterSource, "");
    }

    @Deprecated
    public static void enterRoomWithBatch(Context context, String roomId, int enterSource, String batchId) {
        enterRoomWithSubSource(context, roomId, enterSource, batchId, 1, "");
    }

    @Deprecated
    public static void enterRoomWithSubSource(Context context, String roomId, int enterSource, String batchId, int subEnterSource, String roomPwd) {
        enterRoomWithFamilyOwner(context, roomId, enterSource, batchId, subEnterSource, roomPwd, false);
    }

    @Deprecated
    public static void enterRoomWithFamilyOwner(Context context, String roomId, int enterSource, String batchId, int subEnterSource, String roomPwd, boolean isFamilyOwner) {
        // Both guards return false when they have already acted. confirmLeaveMic shows a dialog
        // whose confirm button exits the current live room and then starts this one, and
        // checkMicState shows a toast. The room starts right away only when both guards pass.
        if (!confirmLeaveMic(context, roomId, (confirmed) -> {
            LiveRoomManager.getInstance().exitRoom();
            startRoomActivity(context, roomId, enterSource, batchId, subEnterSource, roomPwd, isFamilyOwner);
        })) {
            return;
        }
        // Reached only when confirmLeaveMic found nothing to confirm, so it covers the other
        // seated cases, such as a seat in a live room that is not custom.
        if (!checkMicState(roomId)) {
            return;
        }
        startRoomActivity(context, roomId, enterSource, batchId, subEnterSource, roomPwd, isFamilyOwner);
    }

    /**
     * onCreate and onNewIntent read these extras back under the same keys, so renaming a key here
     * means changing both readers.
     */
    private static void startRoomActivity(Context context, String roomId, int enterSource, String batchId, int subEnterSource, String roomPwd, boolean isFamilyOwner) {
        Intent intent = new Intent(context, ChatRoomAudioActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("enter_source", enterSource);
        intent.putExtra("dispatchBatchId", batchId);
        intent.putExtra("sub_enter_source", subEnterSource);
        intent.putExtra("room_enter_password", roomPwd);
        intent.putExtra("room_family_owner", isFamilyOwner);
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same seat guards as enterRoomWithFamilyOwner, but passes the whole
     * AudioRoomEnterInfo as one serialized extra.
     */
    public static void enterAudioRoom(Context context, AudioRoomEnterInfo info) {
        if (!confirmLeaveMic(context, info.getId(), (confirmed) -> {
            LiveRoomManager.getInstance().exitRoom();
            startAudioRoomActivity(context, info);
        })) {
            return;
        }
        if (!checkMicState(info.getId())) {
            return;
        }
        startAudioRoomActivity(context, info);
    }

    /** Entry under the names callers use. Rooms that ask for a password go through the checks. */
    public static void enterAudioRoomChecked(Context context, AudioRoomEnterInfo info) {
        // The invite code is used only when no id is set; if both are present, the id wins.
        // Example: an empty id with a code goes to the lookup, and a set id with checkPassword
        // true goes to the password check.
        if (TextUtils.isEmpty(info.getId()) && !TextUtils.isEmpty(info.getInviteCode())) {
            enterAudioRoomByInviteCode(context, info);
        } else if (info.isCheckPassword()) {
            enterRoomWithChecks(context, info.getId(), info.getEnterSource(), null);
        } else {
            enterAudioRoom(context, info);
        }
    }

    public static void enterRoomGuarded(Context context, String roomId, int enterSource, SingleCallback<Boolean> enterCallback) {
        enterRoomWithChecks(context, roomId, enterSource, enterCallback);
    }

    public static void enterRoom(Context context, AudioRoomEnterInfo info) {
        enterAudioRoom(context, info);
    }

    public static void start(Activity activity, AudioRoomEnterInfo info) {
        enterAudioRoom(activity, info);
    }

    /** Back into the room kept in the mini window: no seat or password checks. */
    public static void launch(Context context, AudioRoomEnterInfo info) {
        startAudioRoomActivity(context, info);
    }

    /**
     * onCreate prefers this extra over the separate room_id extras when both are present.
     */
    private static void startAudioRoomActivity(Context context, AudioRoomEnterInfo info) {
        Intent intent = new Intent(context, ChatRoomAudioActivity.class);
        intent.putExtra("audio_room_enter_info", info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when the caller may go on. It asks only when a custom live room is current, the
     * target is a different room and the user holds a seat. It then shows the dialog, asking
     * whether to leave the seat and exit the current room, and returns false, so the caller skips
     * its own start and confirmListener starts the room instead. Cancel only closes the dialog.
     */
    private static boolean confirmLeaveMic(Context context, String roomId, SingleCallback<Boolean> confirmListener) {
        if (LiveRoomManager.getInstance().isAnyCustomLive(LiveRoomManager.getInstance().getCurrentLiveId()) &&
                !TextUtils.equals(roomId, LiveRoomManager.getInstance().getCurrentLiveId()) &&
                LiveRoomManager.getInstance().isCurrentUserOnSeat()) {
            DialogBuilder.with(context).setTitle("提示").setMessage("当前正在麦上，是否下麦并退出当前房间？")
                    .setConfirmText("确定").setConfirmTextColor(0xfffeb822).setCancelText("取消").setCancelTextColor(0xffbebebe)
                    .setConfirmListener(new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(Dialog d, View v) {
                            d.dismiss();
                            if (confirmListener != null) {
                                confirmListener.onCallback(true);
                            }
                        }
                    })
                    .setCancelListener(new DialogBuilder.DialogCancelListener() {
                        @Override
                        public void onClick(Dialog d, View v) {
                            d.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false with a toast asking the user to leave the seat first. In a multi or custom
     * live context, staying seated is allowed only when the target is the current room; otherwise
     * any seat blocks entry. Example: current multi live A with the user seated lets target A pass
     * and refuses target B.
     */
    public static boolean checkMicState(String roomId) {
        if (LiveRoomManager.getInstance().isCurrentMultiLive() || LiveRoomManager.getInstance().isAnyCustomLive(roomId)) {
            if (!TextUtils.equals(roomId, LiveRoomManager.getInstance().getCurrentLiveId()) && LiveRoomManager.getInstance().isCurrentUserOnSeat()) {
                MessageToast.showMessage("请先下麦!");
                return false;
            }
        } else if (LiveRoomManager.getInstance().isCurrentUserOnSeat()) {
            MessageToast.showMessage("请先下麦!");
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_audio);
        audioRoomView = (AudioRoomView) findViewById(R.id.chat_room_audio);
        String roomId = getIntent().getStringExtra("room_id");
        // When the extras are missing, the defaults are enter source -1 and sub source 1, the same
        // sub source the entry helpers pass.
        int enterSource = getIntent().getIntExtra("enter_source", -1);
        int subEnterSource = getIntent().getIntExtra("sub_enter_source", 1);
        String dispatchBatchId = getIntent().getStringExtra("dispatchBatchId");
        String roomPassword = getIntent().getStringExtra("room_enter_password");
        boolean isFamilyOwner = getIntent().getBooleanExtra("room_family_owner", false);

        // Some sub enter sources override the enter source
        if (subEnterSource == 34) {
            // Example: sub source 8 with enter source 5 becomes enter source 39; the override
            // reaches only the info built below, not an info passed in whole.
            enterSource = 34;
        } else if (subEnterSource == 8) {
            enterSource = 39;
        }

        // A serialized info from startAudioRoomActivity takes priority, and the separate extras
        // are used only to build one when it is absent.
        AudioRoomEnterInfo enterInfo = (AudioRoomEnterInfo) getIntent().getSerializableExtra("audio_room_enter_info");
        if (enterInfo == null) {
            enterInfo = new AudioRoomEnterInfo();
            enterInfo.setId(roomId);
            enterInfo.setEnterSource(enterSource);
            enterInfo.setDispatchBatchId(dispatchBatchId);
            enterInfo.setSubEnterSource(subEnterSource);
            enterInfo.setRoomPassword(roomPassword);
            enterInfo.setFamilyOwner(isFamilyOwner);
        }

        boolean resumeFromFloat = false;
        // When the manager still holds a loaded room, it is resumed if its id matches and exited
        // if it does not; either way the loaded flag is cleared, so a later create starts fresh.
        if (LiveRoomManager.getInstance().isLoaded()) {
            if (!TextUtils.equals(enterInfo.getId(), LiveRoomManager.getInstance().getCurrentLiveId())) {
                LiveRoomManager.getInstance().exitRoom();
            } else {
                resumeFromFloat = true;
            }
            LiveRoomManager.getInstance().setLoaded(false);
        } else {
            // With nothing loaded, any leftover room is exited before entering the new one.
            LiveRoomManager.getInstance().exitRoom();
        }

        MiniChatRoomManager.getInstance().hide();
        // Paused is true only when the held room is being resumed, and false otherwise.
        LiveRoomManager.getInstance().setPaused(resumeFromFloat);
        audioRoomView.enterRoom(enterInfo);
        initKeyboard();
        ResourceCache.refreshCdnIfStale();
        // Each listener added here is removed in onDestroy.
        CallSignalManager.getInstance().addListener(roomStateListener);
        CallSignalManager.getInstance().addListener(skillEventListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String oldRoomId = audioRoomView.getRoomId();
        String newRoomId = intent.getStringExtra("room_id");
        int enterSource = intent.getIntExtra("enter_source", -1);
        String dispatchBatchId = intent.getStringExtra("dispatchBatchId");
        int subEnterSource = intent.getIntExtra("sub_enter_source", 1);
        String roomPassword = intent.getStringExtra("room_enter_password");
        boolean isFamilyOwner = intent.getBooleanExtra("room_family_owner", false);

        AudioRoomEnterInfo enterInfo = (AudioRoomEnterInfo) intent.getSerializableExtra("audio_room_enter_info");
        if (enterInfo == null) {
            enterInfo = new AudioRoomEnterInfo();
            enterInfo.setId(newRoomId);
            enterInfo.setEnterSource(enterSource);
            enterInfo.setDispatchBatchId(dispatchBatchId);
            enterInfo.setSubEnterSource(subEnterSource);
            enterInfo.setRoomPassword(roomPassword);
            enterInfo.setFamilyOwner(isFamilyOwner);
        }

        // The view switches rooms only when the id differs; the same id leaves the current room
        // untouched.
        if (!TextUtils.equals(oldRoomId, enterInfo.getId())) {
            // The old id was read before the switch; the view leaves and releases the old room
            // before entering the new one.
            audioRoomView.leaveRoom(oldRoomId, true);
            audioRoomView.releaseRoom(oldRoomId, true, false);
            audioRoomView.enterRoom(enterInfo);
        }
    }

    /**
     * The helper is reused across calls, and only its listener is attached again.
     */
    private void initKeyboard() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
        }
        keyboardHelper.setListener(this);
    }

    /**
     * Detaches the listener so keyboard callbacks stop after destroy; the helper itself is kept.
     */
    private void releaseKeyboard() {
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
    }

    @Override
    public void onKeyboardShow(int height) {
        audioRoomView.onKeyboardHeightChanged(height);
    }

    @Override
    public void onKeyboardHide(int height) {
        // On hide the view gets visibility GONE instead of a height; the height argument is not
        // used.
        audioRoomView.onKeyboardVisibilityChanged(android.view.View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the view; super is not called, so the activity is not finished here.
        audioRoomView.onBackPressed();
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioRoomView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioRoomView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioRoomView.onDestroy();
        CallSignalManager.getInstance().removeListener(roomStateListener);
        CallSignalManager.getInstance().removeListener(skillEventListener);
        releaseKeyboard();
        ImMessageHandler.stopMusic();
    }

    @Override
    public void finish() {
        super.finish();
        // Notifies the view on every finish call, including ones made before onDestroy runs.
        audioRoomView.onFinish();
    }

    @Override
    public String getRoomId() {
        return audioRoomView.getRoomId();
    }

    /**
     * Acts only on messages whose dispatch id is SKILL_ANIMATION, passing the JSON to the view to
     * play; connection events do nothing.
     */
    private final CallSignalListener skillEventListener = new CallSignalListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onMessage(JSONObject dialog, String dispatchId) {
            if ("SKILL_ANIMATION".equals(dispatchId)) {
                audioRoomView.playSkillAnimation(dialog);
            }
        }

        @Override
        public void onDisconnected() {
        }
    };

    /**
     * Both callbacks are empty; the listener is added in onCreate and removed in onDestroy.
     */
    private final ChatStateListener roomStateListener = new ChatStateListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }
    };
}
