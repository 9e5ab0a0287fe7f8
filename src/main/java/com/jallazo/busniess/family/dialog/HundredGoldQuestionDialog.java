/*
 * Shows a fixed-size, centered explanation popup for a hundred-gold card, with one description
 * line built from the card's base amount, multiplier range and maximum reward. The constructor
 * inflates the layout, sizes the window and wires the close button. showCard then builds a colored
 * SpannableStringBuilder, shows the dialog and registers dismiss tracking. Missing or too-short
 * card fields fall back to built-in defaults.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.wockaihei.R;

/**
 * 百金卡说明弹窗
 */
public class HundredGoldQuestionDialog extends BaseDialog {

    private ImageView closeButton;
    private TextView descView;

    /**
     * Last card passed to showCard; it is stored only when non-null.
     */
    private HundredGoldCardBean card;

    public HundredGoldQuestionDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_hundred_gold_card_question, null);
        setContentView(root);

        setupWindow();

        closeButton = findViewById(R.id.iv_close);
        descView = findViewById(R.id.tv_desc2);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sizes the window to 300 by 325 dp in pixels, centers it and uses the scale animation style.
     * Back presses and outside touches can dismiss it.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attrParams = window.getAttributes();
            attrParams.width = DimenUtils.dp2px(300);
            attrParams.height = DimenUtils.dp2px(325);
            attrParams.gravity = Gravity.CENTER;
            window.setAttributes(attrParams);
            window.setWindowAnimations(R.style.dialog_scale);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * A null card skips building the text, but the dialog is still shown and tracked with whatever
     * text the layout already holds.
     */
    public void showCard(HundredGoldCardBean card) {
        if (card != null) {
            this.card = card;
            try {
                // Defaults apply when the card gives a non-positive base or a range array shorter
                // than two elements. Index 0 of times_range is the low bound and index 1 the high
                // bound; reward_range only supplies index 1, as the maximum.
                String base = "100";
                String from = "1";
                String to = "5";
                String max = "500";

                if (card.getBase() > 0) {
                    base = card.getBase() + "";
                }
                if (card.getTimes_range() != null && card.getTimes_range().length > 1) {
                    from = card.getTimes_range()[0] + "";
                    to = card.getTimes_range()[1] + "";
                }
                if (card.getReward_range() != null && card.getReward_range().length > 1) {
                    max = card.getReward_range()[1] + "";
                }

                String prefix = "";
                String suffix = "";
                String format = "金币，且拥有" + from + "-" + to + "倍爆率，最高可爆出" + max + suffix;
                SpannableStringBuilder builder = new SpannableStringBuilder(prefix + base + format);
                int start = prefix.length();

                // The offsets are fixed character counts of the literal text: 2 for the unit after
                // base, 4 more to reach the low multiplier, and 8 for the phrase before the
                // maximum. Changing any literal wording means recounting them. With the defaults,
                // span one is 0..5 (base plus its two-character unit), span two is 9..13 (1-5 plus
                // the next character), and span three runs from 21 to the end, covering 500.
                builder.setSpan(new ForegroundColorSpan(0xFFFF5D8A), start, start + base.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFFF5D8A), start + base.length() + 2 + 4, start + base.length() + 4 + 3 + from.length() + to.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFFF5D8A), start + base.length() + 4 + 3 + from.length() + to.length() + 1 + 8, builder.length() - suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                descView.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        show();
        // Each call replaces the previous dismiss listener, so repeated showCard calls still
        // produce one dismiss report per close.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.reportDismiss("");
            }
        });
        EventTracker.reportShow("");
    }

}
