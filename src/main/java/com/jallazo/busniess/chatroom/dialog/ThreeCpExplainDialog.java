/*
 * Shows a fixed-size centered explanation panel that closes from its close icon and reports each
 * dismissal to EventTracker.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

public class ThreeCpExplainDialog extends BaseDialog {

    /**
     * Convenience factory that only calls the constructor.
     */
    public static ThreeCpExplainDialog create(Context context) {
        return new ThreeCpExplainDialog(context);
    }

    public ThreeCpExplainDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_three_cp_explain, null);
        setContentView(view);

        ImageView closeView = view.findViewById(R.id.iv_close);
        initWindow();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fires on any dismissal, whether it comes from the close icon or from any other dismiss
        // path.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.trackDismiss("");
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dp2px(302);
            lp.height = DimenUtils.dp2px(456);
            // With CENTER gravity, a negative y lifts the 302 by 456 dp panel 16 dp above the
            // center of the screen.
            lp.y = -DimenUtils.dp2px(16);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            // The transparent window background leaves only the layout's own drawing visible
            // around the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
