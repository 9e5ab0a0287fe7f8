/*
 * Shows a centered confirm dialog for creating a room and sends the create request when the user
 * confirms. The caller passes the target id, a remaining count, an owner flag and a callback to
 * open(), which stores them for the click handler. On confirm, the owner flag decides whether the
 * target id goes to MainRoomApi.createRoom as the master id or as the pet id. The dialog closes,
 * and the caller's callback runs, only after the server reports success.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class CreateRoomDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private ImageView closeView;
    private TextView descText;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Id handed to createRoom; which parameter it fills depends on isOwner.
     */
    private String target;
    private boolean isOwner;
    private CreateRoomCallback callback;

    public CreateRoomDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    public CreateRoomDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_famiy_create_game_room, null);
        closeView = view.findViewById(R.id.iv_close);
        descText = view.findViewById(R.id.tv_desc);
        // These ids come from other modules' R classes, and onClick compares against the same ids,
        // so a change here must be matched there.
        confirmButton = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        setContentView(view);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        // Confirm is a solid rounded pill and cancel a white pill with a 1dp grey stroke, both
        // with a 25dp corner radius.
        GradientDrawable btnConfirmBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFED322"), DimenUtils.dp2px(25));
        GradientDrawable btnCancelBackground = DrawableUtils.createStrokeDrawable(0xFFFFFFFF, 0xFFCCCCCC, DimenUtils.dp2px(25), DimenUtils.dp2px(1));
        confirmButton.setBackground(btnConfirmBackground);
        cancelButton.setBackground(btnCancelBackground);
        //设置弹窗位置和宽度
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 290dp width with content height, centered on screen.
        lp.width = DimenUtils.dp2px(290);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Must be called after construction to fill the text and show the dialog; the stored target,
     * isOwner and callback are read later by onClick.
     */
    public void open(String target, int num, boolean isOwner, CreateRoomCallback callback) {
        this.target = target;
        this.callback = callback;
        this.isOwner = isOwner;
        // Negative counts are clamped, so num = -3 is displayed as 0.
        if (num < 0) {
            num = 0;
        }
        descText.setText("剩余还可创建" + num + "");
        // The title only changes in owner mode; otherwise the layout's own title stays.
        if (isOwner) {
            titleText.setText("创建部落小屋");
        }
        show();
        EventTracker.trackShow("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == com.svglibrary.R.id.tv_cancel) {
            EventTracker.trackClose("");
            dismiss();
        } else if (id == com.m7.imkfsdk.R.id.tv_confirm) {
            EventTracker.trackClick("");
            // Exactly one of petId and masterId carries the target: owner with target "42" gives
            // masterId "42" and an empty petId, and non-owner gives the reverse.
            String petId = isOwner ? "" : target;
            String masterId = isOwner ? target : "";
            MainRoomApi.createRoom("", "", "", petId, "", "", "", "", masterId, new MainRoomApi.CreateRoomCallback() {
                @Override
                public void onSuccess(String roomId) {
                    // The dialog dismisses only on success; on failure it stays open so the user
                    // can retry or cancel.
                    dismiss();
                    MessageToast.showMessage("");
                    // The callback is optional; a null callback only skips the notification.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Failures with an empty message show no toast at all.
                    if (!TextUtils.isEmpty(message)) {
                        MessageToast.showMessage(message);
                    }
                }
            });
        }
    }

    public interface CreateRoomCallback {
        void onSuccess();
    }
}
