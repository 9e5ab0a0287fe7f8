/*
 * Runs a voice-recording check in a full-width bottom sheet. Tapping the status area asks for one
 * permission and then the storage permissions; if both are granted, startProgress mutes remote
 * room audio, starts recording and runs a 6-second progress ring. When the recorder reports
 * success, startCheck uploads the file, submits it with the shown tip text and polls the result
 * every 2 seconds for up to 10 seconds through timeoutHandler. The checking flag stops overlapping
 * runs. A pass reports true and dismisses after 2 seconds; a failure reports false and leaves the
 * dialog open for a retry. Dismissal restores remote audio and clears pending polls.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.mine.view.widget.CircleProgress;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.util.Random;

public class CheckVoiceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Chooses the tracking key in getSceneKey; values 3 and 4 share one key, and unknown values
     * fall back to the default key.
     */
    private int sceneType;
    /**
     * Gets true just before the dialog dismisses after a passed check, and false on each failure;
     * it may be null.
     */
    private SingleCallback<Boolean> resultCallback;

    private ImageView closeView;
    private TextView contentText;
    private RelativeLayout progressLayout;
    private CircleProgress progressView;
    private RelativeLayout statusLayout;
    private ImageView checkingIcon;
    private TextView statusText;
    private TextView tipsText;
    private LinearLayout redPacketLayout;

    /**
     * A new animator is created on each startCheck and ended on success or failure.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Set at the start of a real check and cleared only by onCheckFailed. While it is set, new
     * checks and taps on the status area are ignored.
     */
    private boolean checking = false;
    /**
     * Polling time in milliseconds, advanced in 2000ms steps by timeoutHandler and reset to 0 each
     * time a submission succeeds.
     */
    private int elapsedMs = 0;
    /**
     * One entry is picked at random into contentText, and that same text is later submitted
     * together with the recording.
     */
    private String[] tips = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

    /** 房间号 */
    private String roomId;
    /**
     * The IM recipient for tip messages, set through setRoomInfo.
     */
    private String targetUserId;
    /**
     * Passed into the chatroom message builder along with roomId and the text.
     */
    private String extraInfo;
    /**
     * Time of the last sendTipMessage attempt. It is stored before the other checks run, so even a
     * blocked attempt starts a new 200ms window.
     */
    protected long lastClickTime = 0;

    /**
     * The tip is chosen after initViews so that contentText already exists and is filled before
     * the first show.
     */
    public CheckVoiceDialog(Context context, int sceneType, SingleCallback<Boolean> resultCallback) {
        super(context, R.style.WeslyDialog);
        this.sceneType = sceneType;
        this.resultCallback = resultCallback;
        initViews();
        showRandomTip();
    }

    private void initViews() {
        // `context` is the inherited field here, because initViews takes no parameter.
        View view = LayoutInflater.from(context).inflate(R.layout.room_check_voice_dialog, null);
        setContentView(view);

        closeView = view.findViewById(R.id.close);
        contentText = view.findViewById(com.xm.xmlog.R.id.content);

        progressLayout = view.findViewById(R.id.rl_progress);
        progressView = view.findViewById(R.id.progress);

        statusLayout = view.findViewById(R.id.rl_status);
        checkingIcon = view.findViewById(R.id.checking);
        statusText = view.findViewById(R.id.status);
        tipsText = view.findViewById(R.id.checking_tips);
        redPacketLayout = view.findViewById(R.id.ll_red_packet);
        // The red-packet row gets a two-color, left-to-right gradient with 10dp corners.
        GradientDrawable gradientDrawable = DrawableUtils.createGradient(DimenUtils.dp2px(10),
                new int[]{0xFFF5DBEF, 0xFFDBFCF5},
                GradientDrawable.Orientation.LEFT_RIGHT);
        redPacketLayout.setBackground(gradientDrawable);

        configureWindow();
        // The back key and outside touches are ignored, so the dialog closes through the close
        // view or through the check flow.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // All three views share this dialog's onClick, which dispatches on the view id.
        closeView.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 埋点
                EventTracker.reportShow("", getSceneKey());

                // If the user is in a current live room whose role differs from a fixed literal, a
                // tip containing their nickname is sent. sendTipMessage then applies its own
                // checks, based on roomId from setRoomInfo.
                EventTracker.reportShow("", getSceneKey());
                String currentLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                if (!TextUtils.isEmpty(currentLiveId)) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(currentLiveId);
                    if (liveInfo != null && !TextUtils.equals("", liveInfo.getRole())) {
                        String selfName = AccountManager.getInstance(context).getNickName();
                        final String content = " " + selfName + "";
                        sendTipMessage(content);
                    }
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal undoes startProgress's mute whether or not a check ran, and stops any
                // poll chain.
                EventTracker.reportDismiss("", getSceneKey());
                //恢复远端静音
                RoomRtcManager.getInstance().unmuteRemoteAudio();
                // A null token removes every pending message and callback on this handler, not
                // only poll messages with what 0.
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        });

    }

    private void showRandomTip() {
        // A new Random is created per call; with ten entries the index falls in 0..9.
        String tip = tips[new Random().nextInt(tips.length)];
        contentText.setText(tip);
    }

    private void requestPermissions() {
        // The request needs a foreground activity; with none the tap does nothing.
        Activity activity = ActivityStack.top();
        if (activity == null) {
            return;
        }

        PermissionManager.getInstance().requestPermissions(activity, new String[]{""},
                2, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Runs only after the first permission is granted. startProgress needs both
                // grants, and each denial shows the denied dialog with its own request code, 2 or
                // 5.
                PermissionManager.getInstance().requestPermissions(activity, PermissionManager.STORAGE_PERMISSIONS,
                        5,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                startProgress();
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance().showDeniedDialog(activity,
                                        5);
                            }
                        });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().showDeniedDialog(activity, 2);
            }
        });
    }

    private void startProgress() {
        // tipsText is made visible by onCheckFailed, so this branch separates the click event
        // reported for a retry after a failure.
        if (tipsText.getVisibility() == View.VISIBLE) {
            EventTracker.reportClick("", getSceneKey());
        } else {
            EventTracker.reportClick("", getSceneKey());
        }
        // Switches to the progress ring. Tips become INVISIBLE rather than GONE, so the layout
        // keeps its space.
        progressLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.INVISIBLE);

        // 静音远端
        RoomRtcManager.getInstance().muteRemoteAudio();
        // startCheck runs only if the recorder reports success. Otherwise the ring keeps running
        // until it completes or is tapped.
        AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.PlayStateCallback() {
            @Override
            public void onResult(Boolean recordSuccess) {
                if (recordSuccess) {
                    startCheck();
                }
            }
        });

        // The listener and duration are set again on every start; when the 6000ms ring completes,
        // resetToStatus stops the recording.
        progressView.setProgressDuration(6000);
        progressView.setOnCompleteListener(new CircleProgress.OnCompleteListener() {
            @Override
            public void onComplete() {
                resetToStatus();
            }
        });
        progressView.start();

        statusText.setText("");

        EventTracker.reportShow("", getSceneKey());
    }

    /**
     * Reached when the ring completes or the user taps it. It stops the ring, unmutes remote audio
     * and stops recording, in that order.
     */
    private void resetToStatus() {
        EventTracker.reportClick("", getSceneKey());
        progressLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        progressView.stop();
        // 恢复远端静音
        RoomRtcManager.getInstance().unmuteRemoteAudio();
        AudioPlayerManager.getInstance().stopRecord();
    }

    /**
     * 开始检测
     */
    private void startCheck() {
        // A repeat call during an active check is dropped. A non-positive recording duration shows
        // a toast and leaves checking false, so the user can record again.
        if (checking) {
            return;
        }
        int duration = AudioPlayerManager.getInstance().getRecordDuration();
        if (duration <= 0) {
            MessageToast.showMessage("");
            return;
        }

        statusText.setText("");
        checking = true;
        checkingIcon.setImageResource(R.drawable.ic_room_check_voice_load);
        // The icon spins from 0 to 360 degrees every 2000ms and repeats forever. A null
        // interpolator gives a linear, constant-speed spin.
        rotateAnimator = ObjectAnimator.ofFloat(checkingIcon, "", 0f, 360f);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.setDuration(2000);
        rotateAnimator.start();

        // 上传语音文件
        final String filePath = AudioPlayerManager.getInstance().getRecordPath();
        // The upload starts from a background thread. When it succeeds, the current content text
        // and the returned URL are submitted; a failed upload or a rejected submission goes to
        // onCheckFailed.
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                FileUploader.getInstance().upload(filePath, new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // 提交检测结果
                        RoomApi.submitVoiceCheck(contentText.getText().toString(), url, new SingleCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean success) {
                                // On accepted submission the poll counter restarts and the first
                                // poll is queued 2000ms later; removing pending messages first
                                // keeps a single chain.
                                if (success) {
                                    // 开始轮询检测结果
                                    elapsedMs = 0;
                                    timeoutHandler.removeMessages(0);
                                    timeoutHandler.sendEmptyMessageDelayed(0, 2000);
                                } else {
                                    onCheckFailed();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        onCheckFailed();
                    }
                });
            }
        });
    }

    /**
     * 轮询检测结果
     */
    private final Handler timeoutHandler = new Handler(Looper.myLooper()) {
        // Bound to the looper of the thread that constructs the dialog. Each poll adds 2000ms
        // before checking the limit, so polls at 2, 4, 6 and 8 seconds each fetch the status, and
        // the fifth tick (elapsedMs 10000) fails the check.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Poll messages that arrive after the dialog is no longer showing are dropped, which
            // ends the chain.
            if (msg.what == 0 && CheckVoiceDialog.this.isShowing()) {
                CheckVoiceDialog.this.timeoutHandler.removeMessages(0);
                elapsedMs += 2 * 1000;
                if (elapsedMs >= 10 * 1000) {
                    onCheckFailed();
                } else {
                    // The next poll is queued before the fetch, so a slow response doesn't delay
                    // the cadence; onCheckSuccess and onCheckFailed remove it.
                    CheckVoiceDialog.this.timeoutHandler.sendEmptyMessageDelayed(0, 2000);
                    // 获取检测结果
                    RoomApi.fetchOwnerStatus(new ResultWithMessageCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success, String message) {
                            // The outcome depends on which fixed literal the message matches: one
                            // completes the check, another fails it, and a message matching
                            // neither keeps polling. A false result or an error fails the check at
                            // once.
                            if (success) {
                                if (TextUtils.equals(message, "")) {
                                    onCheckSuccess();
                                } else if (TextUtils.equals(message, "")) {
                                    onCheckFailed();
                                }
                            } else {
                                onCheckFailed();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            onCheckFailed();
                        }
                    });
                }
            }
        }
    };

    private void onCheckSuccess() {
        // 及时停止检测
        timeoutHandler.removeCallbacksAndMessages(null);
        // Success does not reset checking, so taps on the status area stay ignored during the
        // 2-second delay before dismissal.
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }

        tipsText.setVisibility(View.INVISIBLE);
        checkingIcon.setImageResource(R.drawable.ic_room_check_voice_success);
        statusText.setText("");

        // 流程结束
        statusText.postDelayed(new Runnable() {
            // Posted through a view, so the true callback and dismiss() run on that view's UI
            // thread, after the success icon has been visible for 2 seconds.
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onCallback(true);
                }
                dismiss();
            }
        }, 2 * 1000);
    }

    private void onCheckFailed() {
        // 及时停止检测
        timeoutHandler.removeCallbacksAndMessages(null);
        // The dialog stays open. The record icon and tips return and checking is cleared, so
        // tapping the status area starts a new attempt.
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }

        checkingIcon.setImageResource(R.drawable.ic_room_check_voice_record);
        statusText.setText("");
        tipsText.setVisibility(View.VISIBLE);
        checking = false;
        // 埋点
        EventTracker.reportShow("", getSceneKey());
        // A failure can also send the nickname tip; the 200ms throttle in sendTipMessage drops it
        // if one was just sent.
        String currentLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
        if (!TextUtils.isEmpty(currentLiveId)) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(currentLiveId);
            if (liveInfo != null && !TextUtils.equals("", liveInfo.getRole())) {
                String selfName = AccountManager.getInstance(context).getNickName();
                final String content = " " + selfName + "";
                sendTipMessage(content);
            }
        }

        // The false result is posted through the view, so the callback runs on its UI thread after
        // the UI reset above.
        statusText.post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onCallback(false);
                }
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The sheet is docked at the bottom, spans the full screen width, wraps its content
            // height and uses a bottom slide animation.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ScreenUtils.getScreenWidth(context);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.AnimBottom);
        }
    }

    private String getSceneKey() {
        String sceneKey;
        // Maps sceneType to the key used by every tracking call in this dialog.
        switch (sceneType) {
            case 1:
                sceneKey = "";
                break;
            case 2:
                sceneKey = "";
                break;
            case 3:
            case 4:
                sceneKey = "";
                break;
            case 5:
                sceneKey = "";
                break;
            default:
                sceneKey = "";
                break;
        }
        return sceneKey;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When the stored flag reads false, the close button shows RoomAuditionCloseDialog instead
        // of closing this dialog, and only a confirm there dismisses it. The flag is written true
        // as soon as that dialog is shown, whether or not the user confirms. When the flag is
        // true, this dialog is dismissed directly.
        if (id == R.id.close) {
            Boolean showed = WocPrefs.getBoolean3("", false);
            if (!showed) {
                RoomAuditionCloseDialog dialog = new RoomAuditionCloseDialog(context);
                dialog.show();
                dialog.setConfirmCallback(new RoomAuditionCloseDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        CheckVoiceDialog.this.dismiss();
                    }
                });
                WocPrefs.putBoolean2("", true);
            } else {
                dismiss();
            }
        } else if (id == R.id.rl_progress) {
            // Tapping the ring ends recording early through the same path as completion.
            resetToStatus();
        } else if (id == R.id.rl_status) {
            // Taps on the status area are ignored while a check is in progress.
            if (checking) {
                return;
            }
            requestPermissions();
        }
    }

    /**
     * Should be called before show(): the tip sent on show needs roomId, and the sent message uses
     * targetUserId and extra.
     */
    public void setRoomInfo(String roomId, String targetUserId, String extra) {
        this.roomId = roomId;
        this.targetUserId = targetUserId;
        this.extraInfo = extra;
    }

    /**
     * 发送提示消息
     * @param text 提示文本
     */
    private void sendTipMessage(String text) {
        // A tip is sent only if all checks pass: the 200ms throttle, the user is not an admin of
        // roomId, roomId is non-empty, the room's info exists, its liveType equals a fixed
        // literal, and its subLiveType is 1 or 2.
        if (System.currentTimeMillis() - lastClickTime <= 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (LiveRoomManager.getInstance().isAdminRole(roomId)) {//判断自己是否为管理员
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        if (!"".equals(liveInfo.getLiveType())) {
            return;
        }
        if (1 != liveInfo.getSubLiveType() && 2 != liveInfo.getSubLiveType()) {
            return;
        }

        // All IM send callbacks are empty, so the send result has no effect here.
        IMMessageSender.sendMessage(ChatroomMessageFactory.buildAccIdMessage(roomId, text, extraInfo), targetUserId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }
        });
    }

}
