/*
 * Asks the user, with a centred card that back presses and outside taps cannot close, whether to
 * accept an invitation to a seat in the current live room. The card shows the current room's head
 * image, and confirming posts an UpSeatInfo request on the app EventBus under code 31 before
 * dismissing. The constructor only builds the views; showUpSeatInvite attaches the button handlers
 * and then shows the dialog, so it is the call that must be used to display it.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.wockaihei.R;

// ktv 的
public class KtvInviteUpSeatDialog extends BaseDialog {
    private ImageView headImage;

    private TextView confirmText;

    private TextView cancelText;

    public KtvInviteUpSeatDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        configureWindow();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_ktv_invite_up_seat, null);
        setContentView(rootView);
        headImage = findViewById(R.id.iv_header);
        confirmText = findViewById(R.id.tv_confirm_up_seat);
        cancelText = findViewById(R.id.tv_cancel_up_seat);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        // With both flags off, the confirm and cancel buttons are the only ways to close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showUpSeatInvite() {
        // Looks the room up by the manager's current live id; when no info is found the header
        // keeps whatever image the layout gives it.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        if (liveInfo != null){
            ImageUtils.loadImageNoCache(headImage.getContext(), headImage, liveInfo.getHeadImage());
        }
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty mike id and source with wheat type "3", the same fields UpSeatInviteDialog
                // sends except that no inviter accid is set here.
                UpSeatInfo info = new UpSeatInfo();
                info.setMikeId("");
                info.setNeedToast(true);
                info.setSource("");
                info.setWheatType("3");
                EventBus.getInstance().postEvent(31, info);
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
