/*
 * Provides a 391dp bottom sheet for typing a new text quick message of at most 30 characters. A
 * TextWatcher keeps the counter and the save button in step with the text and cuts off input past
 * the limit. Saving sends the text through QuickMsgManager.addText. On a true result the listener
 * gets a locally built QuickMsgInfo and the sheet closes. Going back with unsaved text asks for
 * confirmation first.
 */
package com.jallazo.busniess.im.dialog;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.lib.common.utils.DrawableUtils;

public class AddQuickMsgDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText contentEdit;
    private QuickMsgDialog.QuickMsgSelectListener listener;
    private TextView lengthText;
    private ImageView backButton;
    private TextView saveButton;
    /**
     * All setup happens in initViews, so the views and listeners are ready as soon as the
     * constructor returns.
     */
    public AddQuickMsgDialog(Context context, QuickMsgDialog.QuickMsgSelectListener quickMsgSelectListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.listener = quickMsgSelectListener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(com.jallazo.wockaihei.R.layout.dialog_add_quick_msg, null);
        setContentView(view);
        this.backButton = (ImageView) view.findViewById(tech.sud.mgp.R.id.iv_back);
        this.saveButton = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_save);
        this.contentEdit = (EditText) view.findViewById(com.jallazo.wockaihei.R.id.et_msg);
        this.lengthText = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_length);
        this.contentEdit.setBackground(DrawableUtils.createRoundRectDrawable(ResourceUtils.parseColor(""), DimenUtils.dp2px(16)));
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to onTextChanged; afterTextChanged does nothing while it
            // is still null.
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

            @Override
            public void afterTextChanged(Editable editable) {
                // Any exception from the trimming below is printed and swallowed, leaving the text
                // as it was at that point.
                try {
                    if (editable != null) {
                        if (editable.toString() != null && this.lastText != null) {
                            int length = editable.length();
                            // Save is clickable only while the text has at least one character; an
                            // empty field greys it out and disables it again.
                            if (length > 0) {
                                AddQuickMsgDialog.this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_FED322));
                                AddQuickMsgDialog.this.saveButton.setClickable(true);
                            } else {
                                AddQuickMsgDialog.this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                                AddQuickMsgDialog.this.saveButton.setClickable(false);
                            }
                            // The counter shows the current length, for example "12/30" after
                            // twelve characters.
                            AddQuickMsgDialog.this.lengthText.setText(length + "/30");
                            this.selectionStart = AddQuickMsgDialog.this.contentEdit.getSelectionStart();
                            this.selectionEnd = AddQuickMsgDialog.this.contentEdit.getSelectionEnd();
                            // Drop the character just typed once the limit is exceeded
                            if (this.lastText.length() > 30) {
                                // Example: with 30 characters and the cursor at the end, typing
                                // one more makes the selection 31..31, and delete(30, 31) removes
                                // it. setText then runs this watcher again with 30 characters, so
                                // the counter reads "30/30", and the cursor is placed at 30.
                                editable.delete(this.selectionStart - 1, this.selectionEnd);
                                AddQuickMsgDialog.this.contentEdit.setText(editable);
                                AddQuickMsgDialog.this.contentEdit.setSelection(30);
                                MessageToast.showMessage("已超出最大字数限制");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.backButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        // Save starts greyed out and unclickable until the watcher first sees text.
        this.saveButton.setTextColor(ResourceUtils.getColor(R.color.color_999999));
        this.saveButton.setClickable(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                EventTracker.trackShow("");
            }
        });
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            // The sheet fills the width and is 391dp tall, anchored with gravity 80
            // (Gravity.BOTTOM) and shown with the bottom animation and a 40% dim.
            attributes.height = DimenUtils.dp2px(391);
            attributes.gravity = 80;
            window.setAttributes(attributes);
            window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == tech.sud.mgp.R.id.iv_back) {
            // The keyboard is hidden before either closing or showing the prompt, so it never
            // stays over the confirmation.
            hideKeyboard(this.contentEdit);
            // Empty text closes at once; any text, even whitespace, raises a confirmation before
            // it is discarded.
            if (TextUtils.isEmpty(this.contentEdit.getText().toString())) {
                dismiss();
            } else {
                DialogBuilder.with(this.mContext).setTitle("").setContent("当前内容未保存，确认退出编辑？").setConfirmText("").setConfirmTextColor(-83934).setCancelText("").setCancelTextColor(-4276546).setConfirmListener(new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Confirming closes the prompt and then this sheet; cancelling closes only
                        // the prompt and keeps the typed text.
                        dialog.dismiss();
                        AddQuickMsgDialog.this.dismiss();
                    }
                }).setCancelListener(new DialogBuilder.DialogCancelListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else if (id == com.jallazo.wockaihei.R.id.tv_save) {
            EventTracker.trackClick("");
            // The text is sent as typed; TextUtils.isEmpty does not trim, so whitespace-only input
            // passes this check.
            String text = this.contentEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                MessageToast.showMessage("内容不可为空");
                return;
            }
            // This object carries only the text, and this same object, not a server response, is
            // what the listener receives on success.
            QuickMsgInfo quickMsgInfo = new QuickMsgInfo();
            quickMsgInfo.setText(text);
            saveQuickMsg(quickMsgInfo);
        }
    }

    /**
     * Only the text goes to addText; the reply is a Boolean, not the created record.
     */
    public void saveQuickMsg(final QuickMsgInfo quickMsgInfo) {
        QuickMsgManager.addText(quickMsgInfo.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // A false result leaves the sheet open with no message, so the user can press save
                // again.
                if (success) {
                    if (listener != null) {
                        listener.onQuickMsgSent(quickMsgInfo);
                    }
                    hideKeyboard(contentEdit);
                    dismiss();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // An error without a message is silent; otherwise the server's message is shown
                // and the sheet stays open.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                MessageToast.showMessage(msg);
            }
        });
    }
}
