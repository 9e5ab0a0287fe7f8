/*
 * Shows a centred 290dp tips dialog with an optional title, an optional content line and a single
 * confirm button. The nested Builder collects the text, the confirm listener and whether the
 * dialog can be cancelled. build() then creates the dialog, attaches the listener, copies the
 * settings onto the views through applyBuilder and shows it, so callers get back a dialog that is
 * already visible. Pressing the confirm button runs the listener when one is set, then dismisses
 * the dialog.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

public class BlackHeatTipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView determineView;
    private RelativeLayout rootLayout;
    /**
     * Called from onClick before the dialog is dismissed; it stays null when the Builder had no
     * listener, and then the button only closes the dialog.
     */
    private OnDetermineClickListener determineListener;

    public BlackHeatTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the root view's own layout params are dropped and the
        // window size set below decides the dialog's width.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_black_heat_tips_view,null);
        setContentView(view);
        titleView = view.findViewById(com.svglibrary.R.id.tv_title);
        contentView = view.findViewById(com.m7.imkfsdk.R.id.tv_content);
        determineView = view.findViewById(com.m7.imkfsdk.R.id.tv_determine);
        rootLayout = view.findViewById(com.m7.imkfsdk.R.id.rl_root);
        determineView.setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is fixed at 290dp converted to pixels, and height follows the content.
            params.width = DimenUtils.dp2px(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Views whose text is null or empty are hidden with GONE rather than left blank, so the layout
     * closes up around them; for example, a Builder with only content set shows no title row.
     */
    public void applyBuilder(Builder builder) {
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // A zero or negative size keeps the layout's own text size, and a positive value goes to
        // setTextSize, which reads it in scaled pixels.
        if (builder.textSize > 0) {
            contentView.setTextSize(builder.textSize);
        }
        if (!TextUtils.isEmpty(builder.confirmText)) {
            determineView.setText(builder.confirmText);
        }
        // A colour of 0 counts as unset, so the layout's colour stays in place.
        if (builder.textColor != 0) {
            determineView.setTextColor(builder.textColor);
        }
        // This only ever turns cancelling off; when cancelable is true nothing is called and the
        // dialog keeps BaseDialog's defaults.
        if (!builder.cancelable) {
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the confirm view registers this listener, but the dismiss below runs for any view
        // that calls in.
        if(v.getId() == com.m7.imkfsdk.R.id.tv_determine){
            if(determineListener != null){
                determineListener.onDetermineClick(v);
            }
        }
        dismiss();
    }

    public void setOnDetermineClickListener(OnDetermineClickListener determineListener){
        this.determineListener = determineListener;
    }


    public interface OnDetermineClickListener{
        void onDetermineClick(View view);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String confirmText;
        private OnDetermineClickListener determineListener;
        private boolean cancelable = true;
        private int textSize;
        private int textColor;



        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setContent(String content) {
            this.content = content;
            return this;
        }


        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setDetermineListener(OnDetermineClickListener determineListener) {
            this.determineListener = determineListener;
            return this;
        }



        public BlackHeatTipsDialog build() {
            // setContext must be called before build, because the context is passed straight into
            // the dialog constructor.
            BlackHeatTipsDialog dialog = new BlackHeatTipsDialog(context, com.m7.imkfsdk.R.style.common_dialog);
            // The listener and all texts are applied before show(), so the dialog first appears
            // fully configured.
            dialog.setOnDetermineClickListener(determineListener);
            dialog.applyBuilder(this);
            dialog.show();
            return dialog;
        }
    }


}
