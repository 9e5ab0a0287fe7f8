/*
 * Builds a vertical card in code with a rounded dark background, holding a title, a message line,
 * a sub message line, a body for rows or inputs and a horizontal button row, in that top-to-bottom
 * order. Dialogs create one and fill it through setText, addItem, addButton or the body directly.
 * They then call attach, which makes the card their content and sizes their window. The three text
 * lines start hidden and appear only when setText gives them non-empty text.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain panel the room's small dialogs are built from: a rounded dark card with an optional
 * title, message lines and a row of buttons.
 */
final class DialogPanel {

    /**
     * Package-visible so a dialog can set its click handler or use it directly as its content
     * view.
     */
    final LinearLayout root;
    final TextView titleView;
    final TextView messageView;
    final TextView subMessageView;
    /**
     * Holds list rows from addItem or custom views such as an input field.
     */
    final LinearLayout body;
    final LinearLayout buttons;
    private final Context context;

    DialogPanel(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF1E2540);
        bg.setCornerRadius(12 * density);
        root.setBackground(bg);
        titleView = text(17, 0xFFCEDEFF);
        messageView = text(15, 0xFFFFFFFF);
        subMessageView = text(13, 0xFF767E9E);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(subMessageView);
        root.addView(body);
        root.addView(buttons);
    }

    private TextView text(float size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Empty or null text hides the view, so the card leaves no gap for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    TextView addButton(String label, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(color);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        // Zero width with weight 1 gives every button an equal share of the row; two buttons each
        // take half.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** One tappable line in the body. */
    TextView addItem(CharSequence label, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(label);
        item.setTextColor(0xFFFFFFFF);
        item.setTextSize(15);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        item.setOnClickListener(listener);
        body.addView(item);
        return item;
    }

    /** Puts the panel into the dialog, centered at 80% of the screen width. */
    void attach(android.app.Dialog dialog) {
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the card's rounded corners show instead of the
            // default frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // A 1080 px wide screen gives an 864 px wide dialog.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
