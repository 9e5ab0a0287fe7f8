/*
 * Shows a centered dialog with an invitation to take a seat, built from the current room's head
 * image. It can only be closed by its two buttons. Confirming posts an UpSeatInfo event on the app
 * EventBus, reports a click and closes the dialog. While the dialog is showing, the confirm
 * button's WebP animation is loaded again after a one-second pause each time, so it plays in a
 * loop.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.image.LoadCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.wockaihei.R;

public class DouDiZhuInviteDialog extends BaseDialog {

    private ImageView iconView;
    private ImageView sureView;
    private TextView cancelView;

    public DouDiZhuInviteDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        setupWindow();
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dou_di_zhu_invite_dialog, null));

        iconView = findViewById(R.id.im_icon);
        sureView = findViewById(R.id.im_sure);
        // The cancel view's id comes from com.svglibrary.R, so the inflated layout must use that
        // id.
        cancelView = findViewById(com.svglibrary.R.id.tv_cancel);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Back presses and outside touches are both disabled, so only the two buttons can dismiss
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showInvite() {
        // Uses whatever room LiveRoomManager reports as current; with no LiveInfo, the icon keeps
        // its layout default.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        if (liveInfo != null) {
            // 加载头像
            ImageUtils.loadHeadImage(iconView.getContext(), iconView, liveInfo.getHeadImage());
        }

        // 同意上麦
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seat request carries only the toast flag and the fields set here; event code
                // 31 tells EventBus subscribers how to handle it.
                UpSeatInfo seatInfo = new UpSeatInfo();
                seatInfo.setMikeId("");
                seatInfo.setNeedToast(true);
                seatInfo.setSource("");
                seatInfo.setWheatType("");
                EventBus.getInstance().postEvent(31, seatInfo);

                // Dismissing before the tracking call also stops the animation loop, since
                // playInviteAnim checks isShowing.
                dismiss();
                EventTracker.reportClick("");
            }
        });

        // 取消上麦
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listeners are attached before show(), so both buttons work from the first frame;
        // each call replaces the previous listeners.
        show();

        // Must come after show(), otherwise the isShowing check in the delayed callback would stop
        // the loop at once.
        playInviteAnim();

        EventTracker.reportShow("");
    }

    private void playInviteAnim() {
        // Each successful load schedules the next one, which yields a loop of one play followed by
        // a one-second pause.
        ImageUtils.loadWebp(sureView, ResourceHelper.toResourceUri(R.drawable.dou_di_zhu_invite_anim), 1, new LoadCallback() {
            @Override
            public void onResourceReady(WebpDrawable resource) {
                // 设置播放间隔，并循环播放
                MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the loop once the dialog is dismissed; a failed or cleared load
                        // also ends it, because those callbacks schedule nothing.
                        if (isShowing()) {
                            playInviteAnim();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadCleared() {

            }
        });
    }
}
