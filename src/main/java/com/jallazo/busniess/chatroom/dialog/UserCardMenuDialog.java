/*
 * Builds a panel with a cancel button once; showMenu refills its body with a single report item
 * and shows the dialog. Tapping the item dismisses the menu, fetches the report reasons, and turns
 * each one into a ToggleInfo. It then opens a PowerWarningDialog with a MorePowerBean carrying the
 * room id, the profile's account id and those reasons.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.ToggleInfo;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of a user card: report the user (pick a reason, sent like the admin warning).
 */
public class UserCardMenuDialog extends BaseDialog {

    private final DialogPanel panel;

    public UserCardMenuDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public void showMenu(final String roomId, final UserProfileBean profile) {
        // Cleared on every call, so calling showMenu again does not stack a second report item.
        panel.body.removeAllViews();
        panel.addItem("举报", v -> {
            // The menu closes before the fetch; the warning dialog is then built from this
            // dialog's context.
            dismiss();
            RoomApi.fetchReportReasons(new SingleCallback() {
                @Override
                public void onCallback(Object result) {
                    List<ToggleInfo> reasons = new ArrayList<>();
                    // A result that is not a List gives an empty reason list, but the warning
                    // dialog still opens; a null element becomes the text "null" through
                    // String.valueOf.
                    if (result instanceof List) {
                        for (Object name : (List<?>) result) {
                            ToggleInfo info = new ToggleInfo();
                            info.setName(String.valueOf(name));
                            reasons.add(info);
                        }
                    }
                    MorePowerBean bean = new MorePowerBean();
                    bean.setOpCode("1000000");
                    bean.setmAccId(profile.getAccid());
                    bean.setmRoomId(roomId);
                    bean.setPowerWarningInfoList(reasons);
                    new PowerWarningDialog(getContext()).show(bean);
                }
            });
        });
        show();
    }
}
