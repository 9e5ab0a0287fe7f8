/*
 * Builds a centered, 290dp-wide dialog that shows a room cover, a title, an optional description
 * and one confirm button. The back key and outside touches are ignored. Confirming calls an
 * optional listener and then dismisses the dialog. After creating it, a caller fills it in one of
 * two ways: bindLiveInfo reads the room's state from LiveRoomManager, while showMessage takes the
 * title and description directly. Both the multi-anchor branch and showMessage hide the cover and
 * give the title a 28dp top margin. In either path the description is hidden whenever its chosen
 * text is empty.
 */
package com.jallazo.busniess.chatroom.dialog;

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

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class AlreadyCloseRoomDialog extends BaseDialog {
    /**
     * Static factory that only calls the public constructor, so the dialog still has to be filled
     * by bindLiveInfo or showMessage before it is shown.
     */
    public static AlreadyCloseRoomDialog create(Context context) {
        return new AlreadyCloseRoomDialog(context);
    }

    private ImageView closeImage;
    private TextView titleText;
    private TextView descText;

    /**
     * The views are inflated before the window is configured, and cancellation is turned off for
     * both the back key and outside touches, so the confirm button is the dialog's own way to
     * close.
     */
    public AlreadyCloseRoomDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        configureWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_already_close_room, null);
        setContentView(view);

        // The root background is drawn in code as a rounded rectangle with 16dp corners, replacing
        // whatever the layout sets.
        GradientDrawable normalDrawable = DrawableUtils.createRoundRect(Color.parseColor("#1E2540"), DimenUtils.dp2px(16));
        view.setBackground(normalDrawable);

        TextView confirmText = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        // The confirm button gets a two-color, left-to-right gradient with 24dp corners.
        GradientDrawable confirmDrawable = DrawableUtils.createGradient(DimenUtils.dp2px(24),
                new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT);
        confirmText.setBackground(confirmDrawable);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is read at click time, so it may be set after show.
                // It runs before dismiss(), while the dialog is still showing.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });

        closeImage = view.findViewById(R.id.iv_close);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
    }

    /**
     * Looks up the room by liveId and uses it for three things: the layout mode, the cover image
     * and the owner accid. selfCloseDesc is used when the signed-in account owns the room;
     * otherCloseDesc is used in every other case.
     */
    public void bindLiveInfo(String liveId, String selfCloseDesc, String otherCloseDesc) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
        boolean isMultiAnchorMode = LiveRoomManager.getInstance().isMultiLive(liveId);
        // In multi-anchor rooms the cover is removed (GONE frees its space) and the title gets a
        // 28dp top margin instead.
        if (isMultiAnchorMode) {
            closeImage.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            layoutParams.topMargin = DimenUtils.dp2px(28);
        } else {
            closeImage.setVisibility(View.VISIBLE);

            // Single-anchor rooms load the room cover as a sized circle, with a default circular
            // head as the placeholder.
            ImageUtils.loadCircleImageSized(getContext(), closeImage, liveInfo.getCover(), R.drawable.default_circle_head);
        }

        // The title is always set to the same fixed literal here, whatever the room.
        String title = "";
        titleText.setText(title);
        // TextUtils.equals also treats two null values as equal, so a missing accid on both sides
        // counts as the owner.
        boolean isSelf = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
        if (isSelf) {
            // The text is set even when the view is hidden, so a later visibility change would
            // show it.
            descText.setVisibility(!StringUtils.isEmpty(selfCloseDesc) ? View.VISIBLE : View.GONE);
            descText.setText(selfCloseDesc);
        } else {
            descText.setVisibility(!StringUtils.isEmpty(otherCloseDesc) ? View.VISIBLE : View.GONE);
            descText.setText(otherCloseDesc);
        }
    }

    /**
     * Gives the same compact layout as the multi-anchor branch, but does no room lookup: the
     * caller supplies the title and description directly.
     */
    public void showMessage(String title, String desc) {
        closeImage.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        layoutParams.topMargin = DimenUtils.dp2px(28);
        titleText.setText(title);

        descText.setVisibility(!StringUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);
        descText.setText(desc);
    }



    /**
     * The width is fixed at 290dp, the height follows the content and the dialog is centered;
     * nothing is changed if the dialog has no window.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DimenUtils.dp2px(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }


    /**
     * This is a public field, so callers can assign it directly as well as through the setter. A
     * null value simply skips the callback.
     */
    public ConfirmListener confirmListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Callback for the confirm button only; it takes no arguments.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

}
