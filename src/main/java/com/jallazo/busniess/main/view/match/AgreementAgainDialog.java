/*
 * Shows a fixed-width, non-cancellable consent dialog with agree and disagree buttons, and
 * forwards each choice to an optional listener. The caller supplies the theme, and the constructor
 * inflates the layout and sizes the window. setListener may be called any time before the user
 * taps. Neither button dismisses the dialog itself.
 */
package com.jallazo.busniess.main.view.match;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

public class AgreementAgainDialog extends Dialog implements View.OnClickListener {

    private TextView policyContent;
    private TextView disagreeText;
    private TextView agreeText;
    private Context context;
    private AgreementAgainListener listener;

    public AgreementAgainDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_agreement_again, null));
        policyContent = findViewById(R.id.tv_policy_content);
        disagreeText = findViewById(R.id.tv_disagree);
        agreeText = findViewById(R.id.tv_agree);

        // Both buttons share this dialog's onClick, which tells them apart by view id.
        disagreeText.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        configWindow();

        // Back press and outside taps are ignored, so the result comes from the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is fixed at 300dp, and the height keeps whatever the layout and theme give.
        params.width = DimenUtils.dpToPx(300);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // With no listener set, taps are ignored.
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

    public void setListener(AgreementAgainListener listener) {
        this.listener = listener;
    }

    public interface AgreementAgainListener {
        void onAgree();

        void onDisagree();
    }
}
