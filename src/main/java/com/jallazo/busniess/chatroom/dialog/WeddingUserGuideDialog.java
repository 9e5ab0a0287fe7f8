/*
 * Shows a guide dialog whose OK button opens ApiUrls.WEDDING_GUIDE_URL through H5Navigator, while
 * cancel and close only dismiss. Callers construct it, then call showGuide, which fills the texts,
 * shows the dialog and records a tracking event. showGuide relies on the view fields that
 * initViews assigns in the constructor.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

public class WeddingUserGuideDialog extends BaseDialog {
    private TextView cancelButton;
    private ImageView closeButton;
    private TextView contentText;
    private TextView okButton;
    private TextView titleText;

    public WeddingUserGuideDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wedding_user_guide, null);
        setContentView(view);
        // The dialog's own findViewById works here because setContentView ran just before.
        this.titleText = findViewById(R.id.tv_guide_dialog_title);
        this.contentText = findViewById(R.id.tv_guide_dialog_content);
        this.cancelButton = findViewById(R.id.tv_btn_cancel);
        this.okButton = findViewById(R.id.tv_btn_ok);
        this.closeButton = findViewById(R.id.iv_guide_dialog_close);
        this.okButton.setOnClickListener(v -> onOkClicked(v));
        this.cancelButton.setOnClickListener(v -> onCancelClicked(v));
        this.closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onOkClicked(View v) {
        H5Navigator.openH5(this.mContext, ApiUrls.WEDDING_GUIDE_URL);
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public void showGuide(String title, String content, String cancelText, String okText) {
        // This requires AccountManager to return a non-null user info. The sex comparison feeds
        // both the default OK label and the tracked value.
        boolean sexMatched = TextUtils.equals("", AccountManager.getInstance(getContext()).getUserInfo().getSex());
        String eventValue = sexMatched ? "" : "";
        this.titleText.setText(title);
        this.contentText.setText(content);
        // A null or empty cancelText falls back to a default label, and an empty okText is handled
        // the same way below.
        this.cancelButton.setText(TextUtils.isEmpty(cancelText) ? "" : cancelText);
        TextView textView = this.okButton;
        if (TextUtils.isEmpty(okText)) {
            okText = sexMatched ? "" : "";
        }
        textView.setText(okText);
        // show runs before the tracking call, so the event is recorded only once the dialog has
        // been displayed.
        show();
        EventTracker.onEvent("", eventValue);
    }
}
