/*
 * Builds a fixed-size, non-cancellable agreement dialog with a link line of three tappable
 * document titles, plus agree and disagree buttons. Each title opens its web page through
 * H5Navigator, and each button press is reported to an optional AgreementListener. The link text
 * is assembled from string pieces, and each ClickableSpan's start and end come from measuring the
 * same concatenations, so the spans follow the text if a piece changes. The buttons do not dismiss
 * the dialog; they only call onAgree or onDisagree.
 */
package com.jallazo.busniess.main.view.match;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {

    private TextView policyContent;
    private TextView serviceAgreementText;
    private TextView disagreeText;
    private TextView agreeText;
    private CheckBox privacyCheckBox;
    private Context context;
    private AgreementListener listener;

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null));
        policyContent = findViewById(R.id.tv_policy_content);
        serviceAgreementText = findViewById(R.id.tv_service_agreement);
        disagreeText = findViewById(R.id.tv_disagree);
        agreeText = findViewById(R.id.tv_agree);
        privacyCheckBox = findViewById(R.id.ct_auth_privacy_checkbox);

        disagreeText.setOnClickListener(this);
        agreeText.setOnClickListener(this);

        configWindow();

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // These are the pieces of the link line. Every span offset below is computed from the
        // lengths of these same pieces, so editing one keeps all three spans aligned with their
        // titles.
        final String moduleStart = "查看";
        final String splitDunHao = "、";
        final String service = "《用户协议》";
        final String splitAnd = "及";
        final String policy = "《隐私协议》";
        final String children = "《儿童个人信息保护协议》";
        final String moduleEnd = "";

        SpannableStringBuilder builder = new SpannableStringBuilder(moduleStart + service + moduleEnd
                + splitDunHao
                + policy + moduleEnd
                + splitAnd
                + children + moduleEnd);
        // The first span covers the user agreement title. It starts after the leading
        // two-character word, at 2, and ends at 2 + 6 = 8, because the title's brackets count as
        // characters.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                H5Navigator.openH5(context, ApiUrls.USER_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets the link colour from resources and removes the underline; this runs
                // whenever the span is drawn.
                ds.setColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_67B3FF));
                ds.setUnderlineText(false);
            }
        }, moduleStart.length(), (moduleStart + service).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second span starts after the first title and the separator, and it covers the
        // privacy title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                H5Navigator.openH5(context, ApiUrls.PRIVACY_POLICY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_67B3FF));
                ds.setUnderlineText(false);
            }
        }, (moduleStart + service + moduleEnd + splitDunHao).length(),
                (moduleStart + service + moduleEnd + splitDunHao + policy).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The third span covers the children's privacy title after the joining word, and it ends
        // at the full concatenation's length.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                H5Navigator.openH5(context, ApiUrls.CHILDREN_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_67B3FF));
                ds.setUnderlineText(false);
            }
        }, (moduleStart + service + moduleEnd + splitDunHao
                + policy + moduleEnd + splitAnd).length(),
                (moduleStart + service + moduleEnd + splitDunHao + policy + moduleEnd + splitAnd + children).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the background flash that otherwise appears when a span is
        // pressed.
        serviceAgreementText.setHighlightColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
        serviceAgreementText.setText(builder);
        // LinkMovementMethod routes touches to the ClickableSpans; without it the titles would
        // show in colour but would not respond to taps.
        serviceAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dpToPx(300);
        // The window is fixed at 300 by 450 dp, converted to pixels.
        params.height = DimenUtils.dpToPx(450);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // Taps before setListener do nothing, and the dialog stays open in either case.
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

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }
}
