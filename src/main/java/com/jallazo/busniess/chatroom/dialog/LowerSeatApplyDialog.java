/*
 * Fetches a room's audience from RoomApi and, when the answer arrives, lists each user by nickname
 * under a head-count title, then shows itself. A tap closes the list and posts event 27 with that
 * user's account id. AudienceListDialog reuses all of this unchanged.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

/**
 * The users below the seats (麦下): a tap opens that user's card in the room (event 27).
 */
public class LowerSeatApplyDialog extends BaseDialog {

    /** Told when a row was used and the list should close. */
    public interface Listener {
        void onDismiss();
    }

    public interface DismissListener extends Listener {
    }

    /**
     * Protected so that subclasses reach the same panel.
     */
    protected final DialogPanel panel;

    public LowerSeatApplyDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        panel.addButton("关闭", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    /** type: "1" all users below the seats. */
    public void show(String roomId, String type) {
        // The dialog appears only after the callback runs, so nothing shows until the fetch
        // answers.
        RoomApi.fetchAudienceMembers(roomId, "", type, new SingleCallback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails details) {
                // Cleared first so that a second show replaces the rows rather than adding to
                // them.
                panel.body.removeAllViews();
                // Missing details or an empty count give "0人"; a count of "12" gives "12人".
                DialogPanel.setText(panel.titleView, (details == null || TextUtils.isEmpty(details.getAudienceNum()) ? "0" : details.getAudienceNum()) + "人");
                if (details != null && details.getLiveAudiences() != null) {
                    for (final AudienceUser user : details.getLiveAudiences()) {
                        panel.addItem(user.getNickName(), v -> {
                            dismiss();
                            EventBus.getInstance().postEvent(27, user.getAccid());
                        });
                    }
                }
                show();
            }
        });
    }
}
