/*
 * Centered, non-cancelable prompt that shows the current room's head image and asks the user to
 * take a seat. showInviteDialog loads the image, wires both buttons and shows the dialog. Confirm
 * posts event 31 carrying an UpSeatInfo with an empty mike id and source, a toast flag and seat
 * type "3", then closes. Cancel simply closes.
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

public class GameInviteUpSeatDialog extends BaseDialog {

    public GameInviteUpSeatDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        initWindow();
    }

    /**
     * Fills the view fields declared further down; they must be set before showInviteDialog runs,
     * which the constructor guarantees.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_game_model_invite_up_seat, null);
        setContentView(rootView);
        avatarView = findViewById(R.id.iv_header);
        confirmButton = findViewById(R.id.tv_confirm_up_seat);
        cancelButton = findViewById(R.id.tv_cancel_up_seat);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Back press and outside taps cannot close it, so the user must choose one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    // ================================ UI
    private ImageView avatarView;
    private TextView confirmButton;
    private TextView cancelButton;

    public void showInviteDialog() {
        // Looks up the room by the current live id; if no info exists, the avatar keeps whatever
        // the layout shows.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        if (liveInfo != null) {
            ImageUtils.loadImageNoCache(avatarView.getContext(), avatarView, liveInfo.getHeadImage());
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 游戏上麦，上麦类型为3
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(true);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("3");
                // The request is only posted through the event bus; whatever subscribes to event
                // 31 performs the seat change, and this dialog closes without waiting for a
                // result.
                EventBus.getInstance().postEvent(31, upSeatInfo);
                // 关闭游戏上麦弹窗
                GameInviteUpSeatDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInviteUpSeatDialog.this.dismiss();
            }
        });
        show();
    }
}
