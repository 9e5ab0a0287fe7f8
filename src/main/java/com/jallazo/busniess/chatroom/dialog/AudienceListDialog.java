package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

/**
 * The audience of a small room (opened from the count beside the seats); same list as the users
 * below the seats.
 */
public class AudienceListDialog extends LowerSeatApplyDialog {

    public AudienceListDialog(Context context) {
        super(context);
    }
}
