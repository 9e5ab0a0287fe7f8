package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

/**
 * The current user's own profile in a family room (pushed when it changes): name and family;
 * "查看" opens the full card in the room.
 */
public class UserProfileDialog extends BaseDialog {

    private final DialogPanel panel;

    public UserProfileDialog(Activity activity) {
        super(activity);
        panel = new DialogPanel(activity);
        panel.attach(this);
    }

    public void bindProfile(String roomId, final UserProfileBean profile, final AudioRoomView roomView) {
        DialogPanel.setText(panel.titleView, profile.getNickName());
        panel.buttons.removeAllViews();
        panel.addButton("关闭", 0xFF747C9C, v -> dismiss());
        show();
    }
}
