/*
 * Builds a reward notice from a JSON object: content becomes the colored title, help_text the
 * description and btn_text the button label. The button only dismisses the dialog.
 */
package com.jallazo.busniess.gift.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class EggsRewardDialog extends BaseDialog {


    public static EggsRewardDialog create(Context context, JSONObject jsonObject) {
        return new EggsRewardDialog(context,jsonObject);
    }

    public EggsRewardDialog(Context context,JSONObject jsonObject) {
        super(context, R.style.WeslyDialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_eggs_gift, null);
        setContentView(contentView);
        TextView confirmButton = contentView.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        // Rounded background with a 27dp corner radius converted to pixels.
        confirmButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.parseColor("#FED322"), DimenUtils.dpToPx(27)));

        TextView descText = contentView.findViewById(R.id.tv_desc);
        TextView titleText = contentView.findViewById(com.svglibrary.R.id.tv_title);

        // optString does not throw on a missing key, so absent fields never stop the dialog from
        // building; 0xFFFEB822 is passed as the title highlight color.
        titleText.setText(StringUtils.toColoredText(jsonObject.optString("content"),0xFFFEB822));
        descText.setText(jsonObject.optString("help_text"));
        confirmButton.setText(jsonObject.optString("btn_text"));

        setupWindow();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Wraps its content in both directions, centered, with the area behind dimmed by 0.6.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
    }
}
