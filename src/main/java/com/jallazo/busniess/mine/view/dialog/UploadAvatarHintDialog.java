/*
 * A bottom-sheet hint dialog with a single agree button. Tapping that button runs the agree
 * callback given to the constructor, if there is one, and then dismisses the dialog.
 */
package com.jallazo.busniess.mine.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;

public class UploadAvatarHintDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView agreeView;
    /**
     * Public and may be null; onClick checks it before use.
     */
    public AgreeCallback callback;

    public UploadAvatarHintDialog(Context context, AgreeCallback callback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.callback = callback;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_upload_avatar_hint, null);
        setContentView(view);

        agreeView = view.findViewById(com.jallazo.wockaihei.R.id.tv_agree);
        agreeView.setOnClickListener(this);

        setupWindow();
    }

    /**
     * Full width, a fixed 410dp height anchored to the bottom, a slide animation and a 40% dim
     * behind; all of it is skipped if there is no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DimenUtils.dp2px(410);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        // The agree button is the only view registered with this listener; the callback runs
        // before the dialog is dismissed.
        if (v.getId() == com.jallazo.wockaihei.R.id.tv_agree) {
            if (callback != null) {
                callback.onAgree();
            }
            dismiss();
        }
    }

    /**
     * Implemented by the caller to react when the user taps agree.
     */
    public interface AgreeCallback {
        void onAgree();
    }
}
