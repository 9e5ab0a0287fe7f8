/*
 * Confirmation card that CheckVoiceDialog shows from its close button the first time. It is
 * centered, 290dp wide, ignores outside touches, and shows a content text with one highlighted
 * range. Confirm and cancel each call their optional callback with this dialog, report a click
 * event and then dismiss. Every dismissal fires the optional dismiss listener, and every show
 * reports tracking events. The imported R belongs to another module, so the style, color, content
 * and confirm ids come from there, while the layout and content container use the app's R.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class RoomAuditionCloseDialog extends BaseDialog {
    private TextView contentText;
    private TextView confirmText;
    private TextView cancelText;


    public RoomAuditionCloseDialog(Context context) {
        // common_dialog comes from the imported R, not from the app's own R.
        super(context, R.style.common_dialog);
        initViews(context);
        configureWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_room_audition_close, null);
        setContentView(view);

        // The 22dp rounded background goes on the inner content container, found through the
        // dialog after setContentView, rather than on the root view.
        GradientDrawable gradientDrawable = DrawableUtils.createRoundRect(Color.parseColor("#1E2540"), DimenUtils.dp2px(22));
        findViewById(com.jallazo.wockaihei.R.id.ll_content).setBackground(gradientDrawable);

        contentText = view.findViewById(R.id.tv_content);
        confirmText = view.findViewById(R.id.tv_confirm);
        cancelText = view.findViewById(com.svglibrary.R.id.tv_cancel);

        String contentStr = "";
        SpannableString spannableString = new SpannableString(contentStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FED322));
        // Math.min clamps both ends to the text length, so the span never goes past the text. For
        // a 20-character text, characters 13 to 16 are highlighted; for a 15-character text, only
        // 13 and 14. For 13 characters or fewer, start equals end and nothing is highlighted.
        spannableString.setSpan(foregroundColorSpan,Math.min(13, contentStr.length()), Math.min(17, contentStr.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableString);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives this dialog and runs before tracking and dismissal, so it
                // sees the dialog still showing.
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(RoomAuditionCloseDialog.this);
                }
                EventTracker.reportClick("");
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel mirrors confirm: callback first, then a click event, then dismiss.
                if (cancelCallback != null) {
                    cancelCallback.onCancel(RoomAuditionCloseDialog.this);
                }
                EventTracker.reportClick("");
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This also fires for dismissals started by the confirm or cancel buttons and by
                // code.
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventTracker.reportShow("");
                EventTracker.reportShow("");
            }
        });
    }

    /**
     * The card is 290dp wide and centered, with height following the content. Outside touches are
     * ignored even when there is no window.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DimenUtils.dp2px(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        setCanceledOnTouchOutside(false);
    }


    /**
     * Each of these is read at event time, and a null value skips that notification.
     */
    private ConfirmCallback confirmCallback;
    private CancelCallback cancelCallback;
    private DismissListener dismissListener;

    public void setConfirmCallback(ConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * Receives the dialog that was confirmed.
     */
    public interface ConfirmCallback {
        void onConfirm(Dialog dialog);
    }

    public interface CancelCallback {
        void onCancel(Dialog dialog);
    }

    /**
     * Called once for each dismissal, with no arguments.
     */
    public interface DismissListener {
        void onDismissed();
    }

}
