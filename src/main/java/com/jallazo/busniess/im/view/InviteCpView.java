/*
 * Builds a single centered text label in code and, on a tap, opens the CP page in a bottom H5
 * dialog as tall as the screen, with the target's accid appended as toAccid. setTarget supplies
 * that accid, and it is read only when the tap happens.
 */
package com.jallazo.busniess.im.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

/**
 * The title-bar button of a chat with someone who may become the user's CP: a tap opens the CP
 * page (H5) for that user.
 */
public class InviteCpView extends FrameLayout {

    /**
     * Read at tap time, so the latest setTarget value is the one sent.
     */
    private String targetAccid;

    public InviteCpView(Context context) {
        this(context, null);
    }

    public InviteCpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.im_btn_invite_cp);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(13);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                // Nothing opens when no Activity wraps the view's context or when the CP page
                // address is empty.
                if (activity == null || TextUtils.isEmpty(UrlConfig.h5CpUrl)) {
                    return;
                }
                // The query is joined with & when the address already has a ?, and with ?
                // otherwise. For example, base becomes base?toAccid=X, while base?k=v becomes
                // base?k=v&toAccid=X.
                String url = UrlConfig.h5CpUrl + (UrlConfig.h5CpUrl.contains("?") ? "&" : "?") + "toAccid=" + targetAccid;
                new BottomH5Dialog(activity, ScreenUtils.getScreenHeight(activity), 1, true).showUrl(url);
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up, because a view's context may wrap
     * the Activity instead of being it. Returns null when the chain ends without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTarget(String accid) {
        this.targetAccid = accid;
    }
}
