/*
 * Shows a centred, non-cancellable dialog for changing the remark on an existing audio quick
 * message, limited to 6 characters. A TextWatcher drives the counter and the save button and trims
 * input past the limit. Saving calls QuickMsgManager.editAudio with the message id. On a true
 * result the new remark is written into the QuickMsgInfo given to the constructor, which is then
 * passed to the callback's onQuickMsgSelected. The cancel button is the only way to close the
 * dialog without saving.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class EditAudioMsgDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText contentEdit;
    private QuickMsgDialog.QuickMsgCallback listener;
    /**
     * The message being edited; its id addresses the request, and it is updated in place only
     * after the server reports success.
     */
    private QuickMsgInfo message;
    private TextView lengthText;
    private TextView saveButton;
    private TextView cancelButton;
    /**
     * The field starts empty, so the save button stays disabled until something is typed.
     */
    public EditAudioMsgDialog(Context context, QuickMsgInfo quickMsgInfo, QuickMsgDialog.QuickMsgCallback quickMsgCallback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.message = quickMsgInfo;
        this.listener = quickMsgCallback;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(com.jallazo.wockaihei.R.layout.dialog_edit_audio_msg, null);
        setContentView(view);
        this.cancelButton = (TextView) view.findViewById(com.svglibrary.R.id.tv_cancel);
        this.saveButton = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_save);
        this.contentEdit = (EditText) view.findViewById(com.jallazo.wockaihei.R.id.et_msg);
        this.lengthText = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_length);
        this.contentEdit.setBackground(DrawableUtils.createRoundRectDrawable(ResourceUtils.parseColor(""), DimenUtils.dp2px(16)));
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.lastText = s;
            }

            // On each edit this toggles the save button, updates the counter and enforces the
            // 6-character limit.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable != null) {
                        if (editable.toString() != null && this.lastText != null) {
                            int length = editable.length();
                            if (length > 0) {
                                EditAudioMsgDialog.this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                                EditAudioMsgDialog.this.saveButton.setClickable(true);
                            } else {
                                EditAudioMsgDialog.this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                                EditAudioMsgDialog.this.saveButton.setClickable(false);
                            }
                            // The counter shows the current length against the limit, for example
                            // "4/6".
                            EditAudioMsgDialog.this.lengthText.setText(length + "/6");
                            this.selectionStart = EditAudioMsgDialog.this.contentEdit.getSelectionStart();
                            this.selectionEnd = EditAudioMsgDialog.this.contentEdit.getSelectionEnd();
                            // Drop the character just typed once the limit is exceeded
                            if (this.lastText.length() > 6) {
                                // Example: with six characters and the cursor at 3, typing a
                                // character makes the selection 4..4, and delete(3, 4) removes
                                // just that character. setText re-runs the watcher with six
                                // characters, so the counter reads "6/6", and the cursor then
                                // moves to 6, the end.
                                editable.delete(this.selectionStart - 1, this.selectionEnd);
                                EditAudioMsgDialog.this.contentEdit.setText(editable);
                                EditAudioMsgDialog.this.contentEdit.setSelection(6);
                                MessageToast.showMessage("已超出最大字数限制");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_999999));
        this.saveButton.setClickable(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventTracker.trackShow("");
            }
        });
        // The back key and outside taps are both ignored, so the dialog closes only through cancel
        // or a successful save.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // 17 is Gravity.CENTER; the dialog is 310dp wide, and -2 (WRAP_CONTENT) lets its
            // height follow the layout.
            window.setGravity(17);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DimenUtils.dp2px(310);
            attributes.height = -2;
            attributes.gravity = 17;
            window.setAttributes(attributes);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.svglibrary.R.id.tv_cancel) {
            // Cancel discards the typed remark, leaving the message and the server untouched.
            KeyboardUtils.hideKeyboard(this.contentEdit);
            dismiss();
        } else if (id == com.jallazo.wockaihei.R.id.tv_save) {
            EventTracker.trackClick("");
            // Whitespace-only text passes this check, because TextUtils.isEmpty does not trim.
            String text = this.contentEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                MessageToast.showMessage("内容不可为空");
                return;
            }
            saveRemark(text);
        }
    }

    /**
     * The remark is sent with message.getId(); the local object changes only when the reply is
     * true.
     */
    public void saveRemark(final String remark) {
        QuickMsgManager.editAudio(this.message.getId(), remark, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success.booleanValue()) {
                    // Updating the shared object lets the caller show the new remark without
                    // fetching again, before it is notified through onQuickMsgSelected.
                    message.setAudioRemark(remark);
                    if (listener != null) {
                        listener.onQuickMsgSelected(message);
                    }
                    KeyboardUtils.hideKeyboard(contentEdit);
                    dismiss();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // An error with an empty message shows nothing; either way the dialog stays open
                // so the user can retry.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                MessageToast.showMessage(msg);
            }
        });
    }
}
