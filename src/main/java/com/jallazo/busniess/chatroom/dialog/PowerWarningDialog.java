/*
 * Lists a bean's warning reasons as rows, with a cancel button. Tapping a reason writes its name
 * into the same bean as the warn content, closes the dialog and posts that bean as event 52.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.ToggleInfo;

/**
 * Admin tool on a seat user: pick a report reason; the choice goes to the room (event 52), which
 * kicks the user with that reason.
 */
public class PowerWarningDialog extends BaseDialog {

    private final DialogPanel panel;

    public PowerWarningDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public void show(final MorePowerBean bean) {
        // Cleared first so that showing again for another user does not keep old rows.
        panel.body.removeAllViews();
        if (bean.getPowerWarningInfoList() != null) {
            for (final ToggleInfo info : bean.getPowerWarningInfoList()) {
                TextView item = new TextView(getContext());
                item.setText(info.getName());
                item.setTextColor(0xFFFFFFFF);
                // These paddings are 24 raw pixels, not scaled by density like DialogPanel's rows.
                item.setPadding(0, 24, 0, 24);
                item.setOnClickListener(v -> {
                    bean.setWarnContent(info.getName());
                    dismiss();
                    EventBus.getInstance().postEvent(52, bean);
                });
                panel.body.addView(item);
            }
        }
        // Shown even when the bean has no reason list, with only the cancel button.
        show();
    }
}
