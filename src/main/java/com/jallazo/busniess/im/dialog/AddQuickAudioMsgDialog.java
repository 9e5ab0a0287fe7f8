/*
 * Shows a full-screen bottom sheet where the user records an audio clip and saves it as a quick
 * message. AudioRecordView callbacks set two flags, isRecording and isSending, and those flags
 * decide whether closing the sheet needs a confirmation prompt. A completed recording is uploaded
 * with FileUploader. The returned URL is registered through QuickMsgManager.addAudio under a slot
 * derived from index, and the listener gets the server's QuickMsgInfo before the sheet closes. Up
 * to two topic hints are fetched from QuickMsgManager when the sheet is built, and they can be
 * fetched again on request.
 */
package com.jallazo.busniess.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.view.AudioRecordView;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.ThreadUtils2;

import java.util.List;

public class AddQuickAudioMsgDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    /**
     * Zero-based slot position; sendQuickAudio sends it one-based as a string, so an index of 2 is
     * sent as "3".
     */
    private int index;
    private QuickMsgDialog.QuickMsgSelectListener listener;
    private View outsideBg;
    private ImageView backButton;
    private TextView changeTopicView;
    private LinearLayout topicLayout;
    private AudioRecordView recordView;
    /**
     * Set true when recording starts and false only when it is deleted; stop and complete leave it
     * set, so closing after a finished recording still prompts.
     */
    private boolean isRecording = false;
    /**
     * True from the start of sendQuickAudio until the add succeeds, the add fails or the upload
     * fails; while true it blocks a second send and makes closing prompt.
     */
    private boolean isSending = false;

    /**
     * initViews must run before initRecordListener, because the listener setup and loadTopics use
     * recordView and topicLayout, which are only assigned during inflation.
     */
    public AddQuickAudioMsgDialog(Context context, int index, QuickMsgDialog.QuickMsgSelectListener quickMsgSelectListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.index = index;
        this.listener = quickMsgSelectListener;
        initViews();
        initRecordListener();
    }

    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(com.jallazo.wockaihei.R.layout.dialog_add_quick_audio_msg, null);
        setContentView(view);
        this.outsideBg = view.findViewById(com.jallazo.wockaihei.R.id.outside_bg);
        this.backButton = (ImageView) view.findViewById(tech.sud.mgp.R.id.iv_back);
        this.changeTopicView = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_change_topic);
        this.topicLayout = (LinearLayout) view.findViewById(com.jallazo.wockaihei.R.id.ll_topic);
        this.recordView = (AudioRecordView) view.findViewById(com.jallazo.wockaihei.R.id.record_view);
        this.outsideBg.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.changeTopicView.setOnClickListener(this);
        setupWindow();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventTracker.trackShow("");
                EventTracker.trackShow("");
            }
        });
        // Clears the record listener before releasing the recorder, so no callback such as
        // onRecordComplete can start an upload once the sheet has closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AddQuickAudioMsgDialog.this.recordView.setOnRecordListener(null);
                AddQuickAudioMsgDialog.this.recordView.release();
            }
        });
    }

    private void initRecordListener() {
        // Topics are requested here, once per dialog; the change-topic button repeats the request.
        loadTopics();
        this.recordView.setOnRecordListener(new AudioRecordView.OnRecordListener() {
            @Override
            public void onRecordStart() {
                AddQuickAudioMsgDialog.this.isRecording = true;
                EventTracker.trackClick("");
            }

            @Override
            public void onRecordStop() {
                EventTracker.trackShow("");
                EventTracker.trackShow("");
            }

            @Override
            public void onRecordDelete() {
                AddQuickAudioMsgDialog.this.isRecording = false;
                EventTracker.trackShow("");
                EventTracker.trackClick("");
            }

            @Override
            public void onRecordComplete(String path, int duration) {
                AddQuickAudioMsgDialog.this.sendQuickAudio(path, duration);
                EventTracker.trackClick("");
            }
        });
    }

    private void loadTopics() {
        // A null or empty result returns early, so the hints already shown stay in place instead
        // of being cleared.
        QuickMsgManager.fetchTextLimit(2, new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Old hints are removed first so that a reload replaces them rather than
                // appending; from a list of five topics, only the first two are shown.
                AddQuickAudioMsgDialog.this.topicLayout.removeAllViews();
                // Show at most two topics
                for (int i = 0; i < Math.min(2, list.size()); i++) {
                    String topic = list.get(i);
                    TextView textView = new TextView(AddQuickAudioMsgDialog.this.mContext);
                    textView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                    textView.setTextSize(13.0f);
                    textView.setText(topic);
                    AddQuickAudioMsgDialog.this.topicLayout.addView(textView);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Chain: guard, show loading, upload the file at path, then register the URL with duration and
     * slot; every terminal branch clears isSending and hides loading.
     */
    private void sendQuickAudio(final String path, final int duration) {
        // A second completion while a send is running only shows a toast, so one recording cannot
        // create two entries.
        if (this.isSending) {
            MessageToast.showMessage("");
            return;
        }
        this.isSending = true;
        showLoading();
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                // The upload is started from the task given to ThreadUtils2.execute, and only a
                // successful upload reaches addAudio.
                FileUploader.getInstance().upload(path, new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Slot example: with index 0 the string "1" is sent alongside the uploaded
                        // URL and the clip's duration.
                        QuickMsgManager.addAudio(url, duration, "" + (AddQuickAudioMsgDialog.this.index + 1), new ResultCallback<QuickMsgInfo>() {
                            @Override
                            public void onSuccess(QuickMsgInfo quickMsgInfo) {
                                // Flags are reset before dismiss so the state stays consistent
                                // even if the dialog is reused.
                                AddQuickAudioMsgDialog.this.isSending = false;
                                AddQuickAudioMsgDialog.this.hideLoading();
                                MessageToast.showMessage("");
                                if (AddQuickAudioMsgDialog.this.listener != null) {
                                    AddQuickAudioMsgDialog.this.listener.onQuickMsgSent(quickMsgInfo);
                                }
                                AddQuickAudioMsgDialog.this.dismiss();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                AddQuickAudioMsgDialog.this.isSending = false;
                                AddQuickAudioMsgDialog.this.hideLoading();
                                if (TextUtils.isEmpty(msg)) {
                                    return;
                                }
                                MessageToast.showMessage(msg);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // Clearing isSending on failure lets a later completion retry the upload.
                        AddQuickAudioMsgDialog.this.isSending = false;
                        AddQuickAudioMsgDialog.this.hideLoading();
                        MessageToast.showMessage("");
                    }
                });
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 is MATCH_PARENT for both sizes and 80 is Gravity.BOTTOM, so the layout's own
            // outside_bg view covers the screen and takes the taps that would otherwise land
            // outside the dialog.
            attributes.width = -1;
            attributes.height = -1;
            attributes.gravity = 80;
            window.setAttributes(attributes);
            window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow and the background tap share one rule: close at once when idle, otherwise
        // ask first.
        if (id == tech.sud.mgp.R.id.iv_back || id == com.jallazo.wockaihei.R.id.outside_bg) {
            if (!this.isRecording && !this.isSending) {
                dismiss();
                return;
            }
            // Ask before discarding a recording or an upload in progress
            DialogBuilder.with(this.mContext).setTitle("").setContent("").setConfirmText("").setConfirmTextColor(-83934).setCancelText("").setCancelTextColor(-4276546).setConfirmListener(new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    // Confirming closes the prompt and then the sheet, and the sheet's dismiss
                    // listener then releases the recorder.
                    dialog.dismiss();
                    AddQuickAudioMsgDialog.this.dismiss();
                }
            }).setCancelListener(new DialogBuilder.DialogCancelListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
            return;
        }
        // Each tap issues a new fetch; the result replaces the hints only if it is non-empty.
        if (id == com.jallazo.wockaihei.R.id.tv_change_topic) {
            loadTopics();
            EventTracker.trackClick("");
        }
    }
}
