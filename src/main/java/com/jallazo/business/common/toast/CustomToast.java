/*
 * Toast subclass with two shared instances, default and oval, each created on first use from its
 * own layout. Later calls reuse the instance and replace only its text and duration. Each make
 * call resets the view background, and each instance is passed to ToastCompat.hookHandler at
 * construction.
 */
package com.jallazo.business.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jallazo.business.R;

public class CustomToast extends Toast {

    private TextView messageView;
    /**
     * Static and built from the first caller's context, so later calls reuse that instance even
     * when another context is passed.
     */
    private static CustomToast defaultToast;
    private static CustomToast ovalToast;


    public CustomToast(Context paramContext) {
        super(paramContext);
        ToastCompat.hookHandler(this);
    }

    public static CustomToast makeDefault(Context paramContext, CharSequence paramCharSequence, int paramInt) {
        if (defaultToast == null) {
            defaultToast = new CustomToast(paramContext);
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            View localView = ((LayoutInflater) paramContext.getSystemService("layout_inflater")).inflate(R.layout.layout_toastwithbg, null);
            defaultToast.messageView = (TextView) localView.findViewById(R.id.msg);
            defaultToast.messageView.setText(paramCharSequence);
            defaultToast.setView(localView);
            defaultToast.setDuration(paramInt);
            defaultToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            // Reuse path: gravity and layout set on creation stay, and only text and duration
            // change.
            defaultToast.setText(paramCharSequence);
            defaultToast.setDuration(paramInt);
        }

        // The background is reset on every call from the passed context's resources.
        defaultToast.getView().setBackgroundDrawable(paramContext.getResources().getDrawable(R.drawable.sharp_toast_day));
        return defaultToast;
    }

    public static CustomToast makeOval(Context paramContext, CharSequence paramCharSequence, int paramInt) {
        if (ovalToast == null) {
            ovalToast = new CustomToast(paramContext);
            View localView = ((LayoutInflater) paramContext.getSystemService("layout_inflater")).inflate(R.layout.layout_toast_oval, null);
            ovalToast.messageView = (TextView) localView.findViewById(R.id.tv_msg);
            ovalToast.messageView.setText(paramCharSequence);
            ovalToast.setView(localView);
            ovalToast.setDuration(paramInt);
            ovalToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } else {
            ovalToast.setText(paramCharSequence);
            ovalToast.setDuration(paramInt);
        }

        ovalToast.getView().setBackgroundDrawable(paramContext.getResources().getDrawable(R.drawable.bg_oval_toast));
        return ovalToast;
    }

    /**
     * Overridden so text goes to the custom layout's message view; both factories set messageView
     * on creation, before any reuse calls this.
     */
    @Override
    public void setText(CharSequence paramCharSequence) {
        this.messageView.setText(paramCharSequence);
    }
}
