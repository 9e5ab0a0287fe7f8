/*
 * Shows a policy-update notice with a title and body supplied by the caller. It has two links that
 * open the user agreement and privacy policy pages, plus agree and disagree buttons. It reuses
 * AgreementDialog's listener interface, so one handler type can serve both dialogs. All four
 * clickable views go through one onClick switch on view id. The links open H5 pages and leave the
 * dialog open, and the buttons only notify the listener.
 */
package com.jallazo.busniess.main.view.match;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

public class PolicyUpdateDialog extends BaseDialog implements View.OnClickListener {
    private String titleValue;
    private String contentValue;

    private TextView titleText;
    private TextView policyContent;
    private TextView serviceAgreementText;
    private TextView privacyPolicyText;
    private TextView disagreeText;
    private TextView agreeText;
    private Context context;
    private AgreementDialog.AgreementListener listener;

    public PolicyUpdateDialog(Context context, String title, String content) {
        super(context, R.style.WeslyDialog);
        // The context, title and content are stored before initView, which reads them to inflate
        // the layout and fill in the texts.
        this.context = context;
        this.titleValue = title;
        this.contentValue = content;
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_policy_update, null));
        titleText = findViewById(R.id.tv_agreement_title);
        policyContent = findViewById(R.id.tv_policy_content);
        serviceAgreementText = findViewById(R.id.tv_service_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        disagreeText = findViewById(R.id.tv_disagree);
        agreeText = findViewById(R.id.tv_agree);

        serviceAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        configWindow();

        // The dialog is non-cancellable, so back press and outside taps don't close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleText.setText(titleValue);
        policyContent.setText(contentValue);
    }

    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // The window is fixed at 320 by 362 dp, converted to pixels.
        params.width = DimenUtils.dpToPx(320);
        params.height = DimenUtils.dpToPx(362);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service_agreement:
                // Opens the page through H5Navigator without dismissing this dialog.
                H5Navigator.openH5(context, ApiUrls.USER_AGREEMENT);
                break;
            case R.id.tv_privacy_policy:
                H5Navigator.openH5(context, ApiUrls.PRIVACY_POLICY);
                break;
            case R.id.tv_agree:
                // With no listener set, agree and disagree taps are ignored.
                if (listener != null) {
                    listener.onAgree();
                }
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    listener.onDisagree();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setListener(AgreementDialog.AgreementListener listener) {
        this.listener = listener;
    }
}
