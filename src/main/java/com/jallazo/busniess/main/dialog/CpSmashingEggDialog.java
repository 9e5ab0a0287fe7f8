/*
 * Builds from one long-link payload and shows unless the payload is null or the page is finishing.
 * Each text field has a fallback key. The button always dismisses and navigates only when jumpUrl
 * is non-empty.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * The CP egg-smashing notice from the long link: its picture and text, and a button that opens
 * the event page ("jumpUrl") when there is one.
 */
public class CpSmashingEggDialog extends Dialog {
    private final Activity activity;

    public CpSmashingEggDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_cp_smashing_egg);
    }

    public void show(JSONObject data) {
        if (data == null || activity.isFinishing()) {
            return;
        }
        ImageView imageView = findViewById(R.id.iv_egg_image);
        TextView messageText = findViewById(R.id.tv_egg_message);
        TextView goButton = findViewById(R.id.tv_egg_go);
        // The fallback "img" is read only when "image" is missing or JSON null; an "image" holding
        // an empty string hides the picture without trying "img".
        String image = data.optString("image", data.optString("img"));
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(image).into(imageView);
        }
        // The message works the same way: "content" is used only when "message" is missing, and
        // with neither key the text is empty.
        messageText.setText(data.optString("message", data.optString("content")));
        final String jumpUrl = data.optString("jumpUrl");
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before the H5 page opens on the same
                // activity.
                dismiss();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    H5Navigator.openH5(activity, jumpUrl);
                }
            }
        });
        show();
    }
}
