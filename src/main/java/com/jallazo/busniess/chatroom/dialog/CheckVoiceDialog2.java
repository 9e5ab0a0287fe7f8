/*
 * Runs a bottom-anchored voice check that cannot be cancelled by back press or outside taps.
 * Tapping the status area asks for two permission sets in turn. It then records while a 6-second
 * progress ring runs with remote room audio muted; the ring finishing, or a tap on it, returns to
 * the status view and stops recording. After recording reports success, the file is uploaded off
 * the main thread and submitted with the displayed tip, and pollHandler asks for the owner status
 * every 2 seconds for at most 10 seconds. onCheckSuccess and onCheckFailed stop polling and the
 * spinner and report through the callback; dismissal unmutes remote audio and clears pending
 * polls.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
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

import androidx.annotation.NonNull;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.mine.view.widget.CircleProgress;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.util.Random;

/** 声音检测 */
public class CheckVoiceDialog2 extends BaseDialog implements View.OnClickListener {

  /**
   * Picks the label sent with every tracking event through getTypeText; values 3 and 4 share one
   * label.
   */
  private int type;
  /**
   * Gets true after a passed check, just before dismissal, and false after each failed one; it may
   * be null.
   */
  private SingleCallback<Boolean> callback;
  private ObjectAnimator rotateAnimator;
  /**
   * Set while an upload or poll cycle is running and cleared only by onCheckFailed. While set, a
   * second startRecording is ignored and taps on the status area do nothing.
   */
  private boolean checking = false;
  /**
   * Milliseconds spent polling since the last accepted submission, in 2000 ms steps; reaching
   * 10000 ends the check as failed.
   */
  private int elapsedTime = 0;

  // views
  private ImageView closeButton;
  private TextView contentText;
  private RelativeLayout progressLayout;
  private CircleProgress progressView;
  private RelativeLayout statusLayout;
  private ImageView checkingImage;
  private TextView statusText;
  private TextView checkingTips;
  private LinearLayout redPacketLayout;

  /**
   * Pool for showRandomTip; the chosen entry stays in contentText and is sent as the feedback text
   * in startRecording.
   */
  private String[] tips = new String[]{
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

  /**
   * Builds the views and picks a tip right away. pollHandler already exists here because field
   * initializers run before the constructor body.
   */
  public CheckVoiceDialog2(@NonNull Context context, int type, SingleCallback<Boolean> callback) {
    super(context, R.style.WeslyDialog);
    this.type = type;
    this.callback = callback;
    initViews();
    showRandomTip();
  }

  private void initViews() {
    View view = LayoutInflater.from(context).inflate(R.layout.check_voice_dialog, null);
    setContentView(view);

    closeButton = view.findViewById(R.id.close);
    contentText = view.findViewById(com.xm.xmlog.R.id.content);
    progressLayout = view.findViewById(R.id.rl_progress);
    progressView = view.findViewById(R.id.progress);
    statusLayout = view.findViewById(R.id.rl_status);
    checkingImage = view.findViewById(R.id.checking);
    statusText = view.findViewById(R.id.status);
    checkingTips = view.findViewById(R.id.checking_tips);
    redPacketLayout = view.findViewById(R.id.ll_red_packet);

    int[] colors = {0xFFF5DBEF, 0xFFDBFCF5};
    GradientDrawable drawable =
        DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(10), colors, GradientDrawable.Orientation.LEFT_RIGHT);
    redPacketLayout.setBackground(drawable);

    setWindowLayout();
    // The dialog closes through the close button or through the delayed dismiss after a success.
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    closeButton.setOnClickListener(this);
    progressLayout.setOnClickListener(this);
    statusLayout.setOnClickListener(this);

    setOnShowListener(
        new OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            EventTracker.reportShow("", getTypeText());
            EventTracker.reportShow("", getTypeText());
          }
        });
    setOnDismissListener(
        new OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            EventTracker.reportClose("", getTypeText());
            // Undoes the mute from startCheck if the dialog closes mid-recording. Clearing
            // pollHandler means no new status request starts after closing.
            RoomRtcManager.getInstance().unmuteRemoteAudio();
            pollHandler.removeCallbacksAndMessages(null);
            if (rotateAnimator != null) {
              rotateAnimator.end();
            }
          }
        });
  }

  /**
   * Picks a uniformly random index in [0, tips.length); with ten entries, each has a 1 in 10
   * chance.
   */
  private void showRandomTip() {
    String tip = tips[new Random().nextInt(tips.length)];
    contentText.setText(tip);
  }

  private void requestPermissions() {
    // Permissions are requested against the top activity; with none on the stack, the tap does
    // nothing.
    Activity activity = ActivityStack.top();
    if (activity == null){
      return;
    }

    String[] permissions =
            new String[]{
                    "",
            };
    PermissionManager.getInstance()
            .requestPermissions(
                    activity,
                    permissions,
                    2,
                    new PermissionCallback() {
                      @Override
                      public void onGranted() {
                        // The audio permissions are requested only after the first set is granted,
                        // and startCheck runs only when both are granted. Request codes 2 and 5
                        // are passed to handleDenied for the matching denial.
                        PermissionManager.getInstance()
                                .requestPermissions(
                                        activity,
                                        PermissionManager.AUDIO_PERMISSIONS,
                                        5,
                                        new PermissionCallback() {
                                          @Override
                                          public void onGranted() {
                                            startCheck();
                                          }

                                          @Override
                                          public void onDenied() {
                                            PermissionManager.getInstance().handleDenied(
                                                    activity, 5);
                                          }
                                        });
                      }

                      @Override
                      public void onDenied() {
                        PermissionManager.getInstance().handleDenied(
                                activity, 2);
                      }
                    });
  }

  private void startCheck() {
    // checkingTips is made visible by onCheckFailed and hidden just below, so this branch tells a
    // retry after a failure apart from other starts in tracking.
    if (checkingTips.getVisibility() == View.VISIBLE) {
      EventTracker.reportClick("", getTypeText());
    } else {
      EventTracker.reportClick("", getTypeText());
    }

    progressLayout.setVisibility(View.VISIBLE);
    statusLayout.setVisibility(View.GONE);
    checkingTips.setVisibility(View.INVISIBLE);

    // The mute lasts until showStatus or dismissal unmutes it.
    RoomRtcManager.getInstance().muteRemoteAudio();
    AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.PlayStateCallback() {
      @Override
      public void onResult(Boolean ok) {
        // A successful recording start leads into startRecording, which still returns with a toast
        // if the recorder reports no positive duration.
        if (ok) {
          startRecording();
        }
      }
    });

    // The ring runs for 6000 ms; completion calls showStatus, the same path as tapping the ring
    // early.
    progressView.setProgressDuration(6000);
    progressView.setOnCompleteListener(new CircleProgress.OnCompleteListener() {
      @Override
      public void onComplete() {
        showStatus();
      }
    });
    progressView.start();

    statusText.setText("");

    EventTracker.reportShow("", getTypeText());
  }

  /**
   * Returns to the status view, stops the ring, unmutes room audio and ends the recording. Reached
   * from ring completion or from a tap on the ring.
   */
  private void showStatus() {
    EventTracker.reportClick("", getTypeText());

    progressLayout.setVisibility(View.GONE);
    statusLayout.setVisibility(View.VISIBLE);
    progressView.stop();
    RoomRtcManager.getInstance().unmuteRemoteAudio();
    AudioPlayerManager.getInstance().stopRecord();
  }

  private void startRecording() {
    // Re-entry guard: a call made while an upload or poll is in progress is ignored.
    if (checking) {
      return;
    }

    if (AudioPlayerManager.getInstance().getRecordDuration() <= 0) {
      MessageToast.showMessage("");
      return;
    }

    statusText.setText("");
    checking = true;
    checkingImage.setImageResource(R.drawable.ic_check_voice_load);

    rotateAnimator = ObjectAnimator.ofFloat(checkingImage, "", 0f, 360f);
    // -1 repeats forever, and a null interpolator makes the animator fall back to linear timing.
    // The image therefore spins at a steady 360 degrees per 2000 ms until end() is called in
    // onCheckSuccess, onCheckFailed or on dismissal.
    rotateAnimator.setRepeatCount(-1);
    rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    rotateAnimator.setInterpolator(null);
    rotateAnimator.setDuration(2000);
    rotateAnimator.start();

    // The path is read on the calling thread before the upload is handed to a worker; an upload or
    // submission failure routes to onCheckFailed.
    String path = AudioPlayerManager.getInstance().getRecordPath();
    ThreadUtils2.execute(new Runnable() {
      @Override
      public void run() {
        FileUploader.getInstance().upload(path, new FileUploader.UploadCallback() {
          @Override
          public void onSuccess(String url) {
            RoomApi.submitVoiceFeedback(contentText.getText().toString(), url, new SingleCallback<Boolean>() {
              @Override
              public void onCallback(Boolean ok) {
                if (ok) {
                  // An accepted submission starts a fresh 10-second poll window. Removing pending
                  // messages first keeps a single poll chain alive.
                  elapsedTime = 0;
                  pollHandler.removeMessages(0);
                  pollHandler.sendEmptyMessageDelayed(0, 2000);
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
   * Clears polls, stops the spinner and shows the success state. After 2000 ms it reports true and
   * dismisses, which also runs the dismiss listener's cleanup. checking stays true, so status taps
   * remain blocked meanwhile.
   */
  private void onCheckSuccess() {
    pollHandler.removeCallbacksAndMessages(null);
    if (rotateAnimator != null) {
      rotateAnimator.end();
    }

    checkingTips.setVisibility(View.INVISIBLE);
    checkingImage.setImageResource(R.drawable.ic_check_voice_success);
    statusText.setText("");
    statusText.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onCallback(true);
            }
            dismiss();
          }
        },
        2000);
  }

  /**
   * Resets the dialog for a retry: polls and spinner stop, the record icon and tips return, and
   * checking is cleared so the status area can start again. The false result is posted to the
   * view's message queue rather than delivered inline.
   */
  private void onCheckFailed() {
    pollHandler.removeCallbacksAndMessages(null);
    if (rotateAnimator != null) {
      rotateAnimator.end();
    }

    checkingImage.setImageResource(R.drawable.ic_check_voice_record);
    statusText.setText("");
    checkingTips.setVisibility(View.VISIBLE);
    checking = false;

    EventTracker.reportShow("", getTypeText());
    statusText.post(
        new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onCallback(false);
            }
          }
        });
  }

  /**
   * Anchors the window at the bottom with full screen width, height wrapped to content and the
   * shared bottom slide animation.
   */
  private void setWindowLayout() {
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.BOTTOM;
      params.width = ScreenUtils.getScreenWidth(context);
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
      window.setWindowAnimations(R.style.AnimBottom);
    }
  }

  private String getTypeText() {
    if (type == 1) {
      return "";
    } else if (type == 2) {
      return "";
    } else if (type == 3 || type == 4) {
      return "";
    } else if (type == 5) {
      return "";
    } else {
      return "";
    }
  }

  /**
   * Bound to the looper of the thread that builds the dialog. Each message 0 adds 2000 ms to
   * elapsedTime. At 2000, 4000, 6000 and 8000 ms it schedules the next tick and fetches the owner
   * status; at 10000 ms it fails the check. Messages that arrive after dismissal fail the
   * isShowing test, which ends the chain.
   */
  private final Handler pollHandler = new Handler(Looper.myLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      if (msg.what == 0 && isShowing()) {
        pollHandler.removeMessages(0);

        elapsedTime += 2000;
        if (elapsedTime >= 10000) {
          onCheckFailed();
        } else {
          pollHandler.sendEmptyMessageDelayed(0, 2000);

          // A result matching the first value ends in success and one matching the second ends in
          // failure. Any other successful result leaves the already scheduled tick to ask again. A
          // non-ok result or an error fails at once.
          RoomApi.fetchOwnerStatus(new ResultWithMessageCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok, String data) {
              if (ok) {
                if (TextUtils.equals(data, "")) {
                  onCheckSuccess();
                } else if (TextUtils.equals(data, "")) {
                  onCheckFailed();
                }
              } else {
                onCheckFailed();
              }
            }

            @Override
            public void onError(int code, String msg) {
              onCheckFailed();
            }
          });
        }
      }
    }
  };

  protected long startTime = 0L;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close:
        dismiss();
        break;
      case R.id.rl_progress:
        // Tapping the running ring ends recording early.
        showStatus();
        break;
      case R.id.rl_status:
        // Ignored while a check is uploading or polling; otherwise starts the permission flow.
        if (checking) {
          return;
        }
        requestPermissions();
        break;
      default:
        break;
    }
  }
}
