/*
 * Builds one alert dialog in code rather than from a layout. The constructor lays out a white
 * rounded card with a hidden title, a message and a row of two equal-width buttons, and wires each
 * button to a listener field that the setters fill later. Every setter changes a view or field and
 * returns this, and many are aliases that forward to one base setter. build(), create() and show()
 * all hand back the same Dialog, and the click handlers read the listener fields at tap time, so
 * listeners set after show() still take effect.
 */
package com.jallazo.business.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert: optional title, a message and up to two buttons (cancel on the left, confirm on
 * the right). Chain the setters, then show(). A button with no listener just closes the dialog.
 */
public class DialogBuilder {

    /** Called with the dialog and the tapped button. */
    public interface DialogClickListener {
        /**
         * Setting one of these replaces the default close, so an implementation that wants the
         * dialog gone must call dialog.dismiss() itself.
         */
        void onClick(Dialog dialog, View view);
    }

    /**
     * Adds nothing to DialogClickListener, so it can be passed to any setter that takes one.
     */
    public interface DialogCancelListener extends DialogClickListener {
    }

    public interface DialogDismissListener {
        /**
         * Runs on every close: a button's dismiss, the back key, an outside touch or a dismiss()
         * from elsewhere.
         */
        void onDismiss();
    }

    /** Confirm tapped; gets the button. */
    public interface OnConfirmListener {
        /**
         * The adapter in setOnConfirmListener(OnConfirmListener) dismisses the dialog before
         * calling this.
         */
        void onConfirm(View view);
    }

    public interface ConfirmListener {
        /**
         * Unlike OnConfirmListener, nothing closes the dialog for this one; the implementation
         * decides.
         */
        void onConfirm(Dialog dialog, View button);
    }

    public interface CancelListener {
        /**
         * As with ConfirmListener, the dialog stays open unless the implementation dismisses it.
         */
        void onCancel(Dialog dialog, View button);
    }

    /** The dialog was closed without a button (back key or outside touch). */
    public interface TapListener {
        /**
         * Fired from the dialog's cancel callback, so it stays silent after setCancelable(false)
         * blocks the back key and outside touch.
         */
        void onTap();
    }

    /** The single button of a tip dialog. */
    public interface ViewClickListener {
        void onClick(View view);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * Null means a tap on confirm only dismisses; cancelListener below follows the same rule for
     * the left button.
     */
    private DialogClickListener confirmListener;
    private DialogClickListener cancelListener;
    private DialogDismissListener dismissListener;
    private TapListener tapListener;

    public DialogBuilder(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Multiplies every dp size into pixels; at density 3.0 the corner radius is 36 px and the
        // padding 60 px.
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        root.setBackground(bg);
        int pad = (int) (20 * dp);
        // The bottom padding is smaller than the rest because the button row brings its own 16 dp
        // top margin.
        root.setPadding(pad, pad, pad, (int) (12 * dp));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        // Stays gone until setTitle gets non-empty text, so a dialog without a title shows no
        // empty gap.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.topMargin = (int) (12 * dp);
        root.addView(messageView, mlp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * dp));
        blp.topMargin = (int) (16 * dp);
        root.addView(buttons, blp);
        // Creation order sets the layout: cancel is added first and sits on the left, confirm on
        // the right, each with a default text colour that the colour setters override.
        cancelView = button(context, buttons, 0xFFBEBEBE);
        confirmView = button(context, buttons, 0xFFFEB822);
        cancelView.setText(android.R.string.cancel);
        // The defaults are the platform's own cancel and OK strings, so they follow the device
        // language until setCancelText or setConfirmText replaces them.
        confirmView.setText(android.R.string.ok);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read here at tap time rather than when the listener is wired, which
                // is why setters called after show() still work.
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Only a cancel lands here: the back key, an outside touch or cancel(). The button
        // handlers call dismiss(), which skips this path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
        // Unlike the cancel callback above, this one fires for every kind of close, button taps
        // included.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // The card is a fixed 280 dp wide; at density 2.0 that is 560 px, whatever the screen
        // width.
        dialog.setContentView(root, new ViewGroup.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            // Clears the window's default background so only the rounded white card shows and its
            // corners are not boxed in.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private static TextView button(Context context, LinearLayout parent, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        // Zero width with weight 1 splits the row evenly between visible buttons; once cancel is
        // GONE, confirm gets the whole row.
        parent.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    public static DialogBuilder with(Context context) {
        return new DialogBuilder(context);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /** A builder for a new dialog on context (the one this was made with is left alone). */
    public Builder build(Context context) {
        // Makes a fresh dialog on the given context and ignores this instance and everything set
        // on it.
        return new Builder(context);
    }

    /**
     * Adds nothing to DialogBuilder; it only gives create(Context) and build(Context) a distinct
     * return type.
     */
    public static class Builder extends DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static DialogBuilder of(Context context) {
        return new DialogBuilder(context);
    }

    public static DialogBuilder getInstance(Context context) {
        return new DialogBuilder(context);
    }

    /** The dialog with everything set so far. */
    public Dialog build() {
        // Each call returns the same Dialog, so it is built once and later setter calls still
        // change it.
        return dialog;
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public DialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        // Null counts as empty here, so setTitle(null) hides the title again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public DialogBuilder setTitleSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public DialogBuilder setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public DialogBuilder setContent(CharSequence message) {
        return setMessage(message);
    }

    public DialogBuilder setText(CharSequence message) {
        return setMessage(message);
    }

    public DialogBuilder setMessageSize(float sp) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public DialogBuilder setTextColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    /** An empty text keeps the default label. */
    public DialogBuilder setConfirmText(CharSequence text) {
        // Null is treated as empty too, so the current label stays.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        confirmView.setText(text);
        return this;
    }

    public DialogBuilder setRightText(CharSequence text) {
        return setConfirmText(text);
    }

    public DialogBuilder setPositiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public DialogBuilder setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
        return this;
    }

    public DialogBuilder setConfirmColor(int color) {
        return setConfirmTextColor(color);
    }

    public DialogBuilder setRightTextColor(int color) {
        return setConfirmTextColor(color);
    }

    public DialogBuilder setRightColor(int color) {
        return setConfirmTextColor(color);
    }

    public DialogBuilder setPositiveColor(int color) {
        return setConfirmTextColor(color);
    }

    /** An empty text keeps the default label. */
    public DialogBuilder setCancelText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        cancelView.setText(text);
        return this;
    }

    public DialogBuilder setLeftText(CharSequence text) {
        return setCancelText(text);
    }

    public DialogBuilder setNegativeText(CharSequence text) {
        return setCancelText(text);
    }

    public DialogBuilder setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public DialogBuilder setCancelColor(int color) {
        return setCancelTextColor(color);
    }

    public DialogBuilder setLeftTextColor(int color) {
        return setCancelTextColor(color);
    }

    public DialogBuilder setNegativeColor(int color) {
        return setCancelTextColor(color);
    }

    public DialogBuilder setConfirmListener(DialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public DialogBuilder setOnConfirmListener(DialogClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setClickListener(DialogClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setRightListener(DialogClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setRightClickListener(DialogClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setPositiveListener(DialogClickListener listener) {
        return setConfirmListener(listener);
    }

    public DialogBuilder setCancelListener(DialogClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogClickListener listener) {
        return setCancelListener(listener);
    }

    public DialogBuilder setLeftListener(DialogClickListener listener) {
        return setCancelListener(listener);
    }

    public DialogBuilder setLeftClickListener(DialogClickListener listener) {
        return setCancelListener(listener);
    }

    public DialogBuilder setNegativeListener(DialogClickListener listener) {
        return setCancelListener(listener);
    }

    public DialogBuilder setDismissListener(DialogDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * The three setOnConfirmListener overloads are picked by the argument's declared type. A
     * two-argument lambda fits both DialogClickListener and ConfirmListener, so it needs a cast.
     */
    public DialogBuilder setOnConfirmListener(final OnConfirmListener listener) {
        return setConfirmListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog d, View view) {
                // The dialog closes before the listener runs, even when the listener is null.
                d.dismiss();
                if (listener != null) {
                    listener.onConfirm(view);
                }
            }
        });
    }

    public DialogBuilder setOnConfirmListener(final ConfirmListener listener) {
        return setConfirmListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog d, View view) {
                // No dismiss here: with a null listener a tap on confirm does nothing at all,
                // because the default close was replaced.
                if (listener != null) {
                    listener.onConfirm(d, view);
                }
            }
        });
    }

    public DialogBuilder setOnCancelListener(final CancelListener listener) {
        return setCancelListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog d, View view) {
                // As in the confirm case, a null listener turns a tap on cancel into a no-op.
                if (listener != null) {
                    listener.onCancel(d, view);
                }
            }
        });
    }

    public DialogBuilder setOnTapListener(TapListener listener) {
        tapListener = listener;
        return this;
    }

    /** A tip dialog has one button: the confirm one. */
    public DialogBuilder setButtonText(CharSequence text) {
        // Hiding cancel lets confirm span the row through its layout weight.
        cancelView.setVisibility(View.GONE);
        return setConfirmText(text);
    }

    public DialogBuilder setButtonListener(final ViewClickListener listener) {
        // Hides cancel just as setButtonText does, so either call alone makes a one-button dialog.
        cancelView.setVisibility(View.GONE);
        return setConfirmListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog d, View view) {
                // The dialog closes first, then the listener gets the button.
                d.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public DialogBuilder setGravity(int gravity) {
        // Zero is Gravity.NO_GRAVITY, which falls back to CENTER instead of the TextView's
        // top-start default.
        messageView.setGravity(gravity == 0 ? android.view.Gravity.CENTER : gravity);
        return this;
    }

    public DialogBuilder setMessageColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public DialogBuilder setLeftColor(int color) {
        return setCancelTextColor(color);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        // False also stops TapListener, since back and outside touch no longer cancel; the buttons
        // still close the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }
}
