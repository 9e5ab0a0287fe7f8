/*
 * Shows a small card saying the given nickname is a friend; tapping the card or outside it closes
 * it. showAt places the window just above an anchor view before showing it.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * A small bubble over a seat user's name: "you are friends", shown beside the seat.
 */
public class FriendTipDialog extends BaseDialog {

    private final String roomId;
    private final String accid;

    public FriendTipDialog(Context context, String roomId, String accid, String nickName) {
        super(context);
        this.roomId = roomId;
        this.accid = accid;
        DialogPanel panel = new DialogPanel(context);
        DialogPanel.setText(panel.messageView, nickName + " 是你的好友");
        panel.root.setOnClickListener(v -> dismiss());
        setContentView(panel.root);
        setCanceledOnTouchOutside(true);
    }

    public static FriendTipDialog create(Context context, String roomId, String accid, String nickName) {
        return new FriendTipDialog(context, roomId, accid, nickName);
    }

    /** Shows the bubble just above the anchor view. */
    public void showAt(View anchor) {
        Window window = getWindow();
        // Without a window or an anchor, the bubble shows at its default position.
        if (window != null && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing the dim flag keeps the room behind the bubble at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Top-start gravity makes x and y absolute offsets from the top-left corner of the
            // screen.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = location[0];
            // The bubble sits two anchor heights above the anchor's top, floored at 0: a top of
            // 300 with height 40 gives y 220, while a top of 50 gives 0.
            lp.y = Math.max(0, location[1] - anchor.getHeight() * 2);
            window.setAttributes(lp);
        }
        show();
    }
}
