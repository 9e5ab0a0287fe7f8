/*
 * Shows a full-width panel pinned to the top of the screen with two actions, each forwarded to an
 * ExitListener, while a tap on the outer container only dismisses it. The constructor inflates and
 * wires the views first and then adjusts the window, hiding the system bars so the panel can draw
 * edge to edge. Callers supply the listener through setListener; until then both action taps do
 * nothing, and neither action closes the dialog by itself.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class ExitKtvRoomDialog extends BaseDialog {
    /**
     * Read at click time, so it can be set or replaced after construction; while null, both action
     * buttons are no-ops.
     */
    private ExitListener listener;

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public ExitKtvRoomDialog(Context context) {
        super(context, R.style.TopDialogNobg);
        initView(context);
        configureWindow();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_exit_ktv_room_tips, null);
        setContentView(rootView);
        findViewById(com.xyz.xyzad.R.id.fl_container).setOnClickListener(this::onContainerClick);
        // The pixel size is turned into text and parsed back to a float; for example a result of
        // 48 becomes "48" and then 48.0f.
        float cornerRadius = StringUtils.parseFloat(DimenUtils.dpToPx(16)+"");
        // The first four entries are zero and the last four carry the radius; in
        // GradientDrawable's x,y-pair order (top-left, top-right, bottom-right, bottom-left) this
        // rounds only the bottom corners of a panel hanging from the top.
        float[] corners = {0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(Color.parseColor("#121C3E"), corners, 255);
        findViewById(com.jallazo.wockaihei.R.id.cl_exit_ktv_room_container).setBackground(drawable);
        findViewById(com.jallazo.wockaihei.R.id.tv_enter_minimized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnterMinimized();
                }
            }
        });
        findViewById(com.jallazo.wockaihei.R.id.tv_exit_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExitRoom();
                }
            }
        });
    }

    private void onContainerClick(View view) {
        dismiss();
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
            try {
                // The insets controller API exists only from API 30; the legacy system UI flags
                // below are applied on every version, and any exception from either step is
                // ignored so the window animation is still set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false);
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.systemBars());
                    }
                }
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
            }
            window.setWindowAnimations(com.jallazo.wockaihei.R.style.exitKtvRoom);
        }
    }

    /**
     * Implemented by the caller to handle the two actions; the dialog does not dismiss itself
     * after calling either method.
     */
    public interface ExitListener {
        void onEnterMinimized();
        void onExitRoom();
    }

}
