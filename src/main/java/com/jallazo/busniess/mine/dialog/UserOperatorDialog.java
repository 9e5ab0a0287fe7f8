/*
 * Shows a bottom sheet of actions on another user: remark, report, blacklist toggle and cancel.
 * Remark and report only hand off to the UserOperatorListener and close the sheet, while the
 * blacklist action calls BlacklistApi itself and closes only after the server confirms. The caller
 * sets the current state with setBlacklisted, which picks both the label and whether a tap adds or
 * removes.
 */
package com.jallazo.busniess.mine.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.im.api.BlacklistApi;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

public class UserOperatorDialog extends BottomSheetDialog implements View.OnClickListener {

    private TextView pullBlackView;
    private TextView reportView;
    private TextView cancelView;
    private TextView remarkView;
    private View remarkLine;

    /**
     * The user the blacklist calls act on, passed to BlacklistApi as given.
     */
    private String targetUserId;

    //是否已拉黑
    private boolean blacklisted;
    /**
     * May be null; every call to it is guarded.
     */
    private UserOperatorListener listener;

    public UserOperatorDialog(Context context, String targetUserId, UserOperatorListener listener) {
        super(context);
        this.targetUserId = targetUserId;
        this.listener = listener;
        initViews();
        setupShowListener();
    }

    private void setupShowListener() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Runs on show, when the sheet's container view can be found in the window, and
                // sets that container's background to transparent.
                getWindow().findViewById(com.xyz.xyzad.R.id.design_bottom_sheet)
                        .setBackgroundResource(android.R.color.transparent);
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.dialog_useroperator_layout);
        remarkView = findViewById(R.id.tv_remark_id);
        remarkLine = findViewById(R.id.remark_line);
        reportView = findViewById(R.id.tv_report_id);
        pullBlackView = findViewById(R.id.tv_pullblack_id);
        cancelView = findViewById(R.id.tv_cancel_id);

        remarkView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        pullBlackView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Should be called after construction to match the real state; until then blacklisted is
     * false, a tap adds the user and the label stays as the layout sets it.
     */
    public void setBlacklisted(boolean blacklisted) {
        this.blacklisted = blacklisted;
        if (blacklisted) {
            pullBlackView.setText("移出黑名单");
        } else {
            pullBlackView.setText("拉黑");
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_remark_id:
                if (listener != null) {
                    listener.onRemark();
                }
                dismiss();
                break;
            case R.id.tv_report_id:
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
                break;
            case R.id.tv_pullblack_id:
                // Unlike the other actions, there is no dismiss here: the sheet stays open until
                // the request succeeds.
                toggleBlacklist();
                break;
            case R.id.tv_cancel_id:
                dismiss();
                break;
        }
    }

    private void toggleBlacklist() {
        // Reads the field into a local that the callbacks below use.
        String targetUserId = this.targetUserId;
        if (!blacklisted) {
            // On success a toast, the listener's onBlacklistChanged and dismiss follow; on failure
            // only a non-empty server message is shown and the sheet stays open for another try.
            BlacklistApi.addToBlacklist(targetUserId, new BlacklistApi.ActionCallback() {
                @Override
                public void onSuccess() {
                    MessageToast.showMessageRes(R.string.im_setting_addblack_success);
                    if (listener != null) {
                        listener.onBlacklistChanged();
                    }
                    dismiss();
                }

                @Override
                public void onFail(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        MessageToast.showMessage(message);
                    }
                }
            });
        } else {
            // Same outcome handling as adding, through BlacklistApi.SimpleCallback instead of
            // ActionCallback.
            BlacklistApi.removeFromBlacklist(targetUserId, new BlacklistApi.SimpleCallback() {
                @Override
                public void onSuccess() {
                    MessageToast.showMessageRes(R.string.im_setting_removeblack_success);
                    if (listener != null) {
                        listener.onBlacklistChanged();
                    }
                    dismiss();
                }

                @Override
                public void onFail(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        MessageToast.showMessage(message);
                    }
                }
            });
        }
    }

    public interface UserOperatorListener {
        void onRemark();

        void onReport();

        void onBlacklistChanged();
    }
}
