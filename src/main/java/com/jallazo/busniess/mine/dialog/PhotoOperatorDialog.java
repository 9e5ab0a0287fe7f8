/*
 * Shows a full-width sheet anchored to the bottom of the screen with two actions, view and delete,
 * and reports the tapped one to an optional PhotoOperatorListener before closing itself. Tapping
 * outside the sheet also closes it, without calling the listener.
 */
package com.jallazo.busniess.mine.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

public class PhotoOperatorDialog extends BaseDialog implements View.OnClickListener {
    private PhotoOperatorListener listener;

    public PhotoOperatorDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_operator_dialog, null);
        setContentView(view);
        // Looked up on the dialog, so setContentView must run first; tvCopy holds the delete
        // action.
        TextView tvViewv = findViewById(R.id.tv_show_view_id);
        TextView tvCopy = findViewById(R.id.tv_delete_view_id);

        tvViewv.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        applyWindowStyle();
    }

    /**
     * Window settings are skipped when getWindow() returns null; outside-touch cancelling is set
     * either way.
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.AnimBottom);// 添加动画
        }
        setCanceledOnTouchOutside(true);
    }

    public void setListener(PhotoOperatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_show_view_id:
                // The listener is optional; the dialog closes after either action whether or not
                // one is set.
                if (listener != null) {
                    listener.onView();
                }
                dismiss();
                break;
            case R.id.tv_delete_view_id:
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
                break;
        }
    }

    public interface PhotoOperatorListener {
        void onView();

        void onDelete();
    }
}
