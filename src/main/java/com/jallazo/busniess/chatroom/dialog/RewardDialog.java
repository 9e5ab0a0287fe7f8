/*
 * Shows a centered popup with a gold amount and a reward line taken from a JSON object. The caller
 * uses showReward(), which fills both texts, shows the dialog and records a show event. The close
 * button dismisses it, and the dismiss listener records a dismiss event however the dialog closes.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.common.theme.FontManager;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class RewardDialog extends BaseDialog {

    private TextView goldText;
    private TextView goldDescText;
    private ImageView closeButton;

    public RewardDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_up_seat_reward_dialog, null);
        setContentView(view);
        setupWindow();

        // The gold amount uses the bold typeface from FontManager.
        goldText = findViewById(com.m7.imkfsdk.R.id.tv_gold);
        goldDescText = findViewById(R.id.tv_gold_dsc);
        closeButton = findViewById(R.id.im_close);
        FontManager.getInstance().applyBoldTypeface(goldText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener runs on every dismiss, whether from the close button or any other path.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.trackDismiss("");
            }
        });
    }

    /**
     * Sizes the window to its content and centers it.
     */
    private void setupWindow() {
        final Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);
    }

    public void showReward(JSONObject rewardInfoObj) {
        // optString returns an empty string for a missing key, so neither read throws.
        String goldNum = rewardInfoObj.optString("goldNum");
        String rewardText = rewardInfoObj.optString("rewardText");
        // An empty or missing amount shows "0". For example, {"rewardText":"x"} displays "0" with
        // the text "x".
        if (TextUtils.isEmpty(goldNum)) {
            goldNum = "0";
        }

        goldDescText.setText(rewardText);
        goldText.setText(goldNum);
        show();
        EventTracker.trackShow("");
    }
}
