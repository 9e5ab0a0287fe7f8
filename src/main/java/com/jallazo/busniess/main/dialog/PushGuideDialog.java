/*
 * Guides the user to enable notifications through a centered dialog that shows an animated guide
 * image, a button that opens this app's system settings page, and a close link. Everything is
 * built in the constructor, including sizing the image from the screen width. Callers then only
 * need showSafely and dismissSafely, which print any exception from show or dismiss instead of
 * throwing it.
 */
package com.jallazo.busniess.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;

/**
 * 推送设置引导
 */

public class PushGuideDialog extends BaseDialog {
    private ImageView pushImage;
    private Button settingsButton;
    private TextView closeText;
    private Context context;

    /**
     * The default display from the window service, read once to size the guide image.
     */
    private Display display;

    public PushGuideDialog(final Context context) {
        super(context, R.style.ActionSheetDialogStyle);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        View view = LayoutInflater.from(this.context).inflate(com.jallazo.wockaihei.R.layout.dialog_set_push, null);
        pushImage = (ImageView) view.findViewById(com.jallazo.wockaihei.R.id.img_push_guide);
        settingsButton = (Button) view.findViewById(com.jallazo.wockaihei.R.id.dialog_set_push_btn_goset);
        closeText = (TextView) view.findViewById(com.jallazo.wockaihei.R.id.tv_close);

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A "package:" URI for this app's own package makes the intent open its
                // application details settings page. The dialog is dismissed after the activity is
                // started.
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                context.startActivity(intent);

                dismissSafely();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        // The screen width in pixels, as the display reports it.
        int width = display.getWidth();
        // 设置引导图的宽高
        pushImage.getLayoutParams().width = width - DimenUtils.dpToPx(130);
        pushImage.getLayoutParams().height = width - DimenUtils.dpToPx(130);

        // Keeps the content at least as wide as the screen.
        view.setMinimumWidth(width);

        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        dialogWindow.setAttributes(lp);

        ImageUtils.loadResourceIntoView(pushImage, com.jallazo.wockaihei.R.drawable.push_set_anim);
    }

    /**
     * A failure in show is printed instead of propagating to the caller.
     */
    public void showSafely() {
        try {
            show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
