/*
 * Builds the youth-mode notice dialog in code, with no layout file. A white rounded panel holds
 * the tips text, a link row and a full-width confirm button. The link closes the dialog and then
 * opens the youth-mode web page for the Activity it was made with. Tapping outside does not close
 * it.
 */
package com.jallazo.common.view.widget.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

/**
 * The youth-mode notice shown at start: a line of text, a link that opens the youth-mode page
 * (UrlConfig.childUrl) and a button that closes the notice.
 */
public class YouthModeDialog extends BaseDialog {

    public YouthModeDialog(final Activity activity) {
        super(activity);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * dp);
        // 20dp on every side; the link row below uses half of it above and below.
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded background is on the content, not on the window; the window background is
        // made transparent below so the corners can be seen.
        bg.setCornerRadius(12 * dp);
        root.setBackground(bg);

        TextView tips = new TextView(activity);
        tips.setText(R.string.youth_mode_tips);
        tips.setTextColor(0xFF333333);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(tips);

        TextView open = new TextView(activity);
        open.setText(R.string.youth_mode_open);
        open.setTextColor(0xFF4A90E2);
        open.setPadding(0, pad / 2, 0, pad / 2);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog is not left on top of the page that opens.
                dismiss();
                // Uses the Activity passed to the constructor, which is why it is held final.
                H5Navigator.openH5(activity, UrlConfig.childUrl);
            }
        });
        root.addView(open);

        TextView ok = new TextView(activity);
        ok.setText(R.string.youth_mode_ok);
        ok.setGravity(Gravity.CENTER);
        ok.setTextColor(Color.WHITE);
        GradientDrawable okBg = new GradientDrawable();
        // Fully rounded pill: the 20dp radius is half of the button's 40dp height.
        okBg.setColor(0xFFFEB822);
        okBg.setCornerRadius(20 * dp);
        ok.setBackground(okBg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * dp)));

        // Fixed 280dp width; the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only outside taps are ignored; the notice still closes through either of its two text
        // actions.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Checked because getWindow can return null for a dialog.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
