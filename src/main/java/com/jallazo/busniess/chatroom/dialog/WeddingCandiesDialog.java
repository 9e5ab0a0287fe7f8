/*
 * Shows a wedding candy pack with an SVGA background, the sender, from-user and target-user
 * avatars and nicknames, and a description with the pack price highlighted. The claim button is a
 * CustomChronometer. When remainSeconds is above zero it starts disabled and counts down, and its
 * tick listener enables it once the remaining time reaches zero; otherwise it is enabled at once.
 * Clicking it passes the pack's group, room and order ids to WeddingRewardDialog.requestAndShow
 * and dismisses. Whatever the dismiss path, the dismiss listener stops the timer and the
 * animation.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.bean.WeddingUserInfo;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class WeddingCandiesDialog extends BaseDialog {
    public static WeddingCandiesDialog create(Context context, ExistingPack existingPack, long remainSeconds) {
        return new WeddingCandiesDialog(context, existingPack, remainSeconds);
    }

    public WeddingCandiesDialog(Context context, final ExistingPack existingPack, long remainSeconds) {
        super(context, R.style.WeslyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_wedding_candies, null);
        setContentView(inflate);
        final SVGAImageView sVGAImageView = (SVGAImageView) inflate.findViewById(R.id.iv_gift_bg);
        com.svgaplayer.h.b(sVGAImageView, "wedding_sugar.svga");
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_left_avatar);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_right_avatar);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_left_nickname);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_right_nickname);
        TextView textView3 = (TextView) inflate.findViewById(R.id.tv_box_desc);
        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.iv_close);
        ImageView imageView4 = (ImageView) inflate.findViewById(R.id.iv_send_gift_avatar);
        TextView textView4 = (TextView) inflate.findViewById(R.id.tv_send_gift_nick);
        // Each user block is filled only when that user is non-null; otherwise the views keep
        // their layout defaults.
        WeddingUserInfo senderGiftUser = existingPack.getSenderGiftUser();
        if (senderGiftUser != null) {
            ImageUtils.loadImageNoCache(context, imageView4, senderGiftUser.getHeadImage());
            textView4.setText(senderGiftUser.getNickName());
        }
        final CustomChronometer customChronometer = (CustomChronometer) inflate.findViewById(R.id.tv_gift_box_get);
        // While time remains the button is disabled and shows a countdown
        if (remainSeconds > 0) {
            customChronometer.setEnabled(false);
            // Seconds become milliseconds here, so 90 seconds becomes 90000 ms.
            startCountdown(customChronometer, remainSeconds * 1000);
            customChronometer.setBackgroundResource(R.drawable.ic_gift_un_get);
        } else {
            customChronometer.setEnabled(true);
            customChronometer.setText("");
            customChronometer.setBackgroundResource(R.drawable.ic_candies_get);
        }
        // The listener is attached in both branches, but a disabled view delivers no clicks, so it
        // only fires once the button is enabled.
        customChronometer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reward request is asynchronous and uses this dialog's context. This dialog
                // dismisses at once without waiting, so the reward dialog or the error toast
                // appears after it closes.
                WeddingRewardDialog.requestAndShow(WeddingCandiesDialog.this.mContext, existingPack.getGroupId(), existingPack.getRoomId(), existingPack.getOrderId());
                WeddingCandiesDialog.this.dismiss();
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddingCandiesDialog.this.onCloseClicked(view);
            }
        });
        WeddingUserInfo fromUser = existingPack.getFromUser();
        if (fromUser != null) {
            ImageUtils.loadImageNoCache(this.mContext, imageView, fromUser.getHeadImage());
            textView.setText(fromUser.getNickName());
        }
        WeddingUserInfo targetUser = existingPack.getTargetUser();
        if (targetUser != null) {
            ImageUtils.loadImageNoCache(this.mContext, imageView2, targetUser.getHeadImage());
            textView2.setText(targetUser.getNickName());
        }
        String packPrice = existingPack.getPackPrice();
        String cateName = existingPack.getCateName();
        // The price is concatenated into the text and also passed as the substring to highlight,
        // so the match is present whenever the price is non-empty.
        textView3.setText(StringUtils.highlight("" + packPrice + "" + cateName, packPrice, -2272));
        layoutWindow();
        // Cleanup sits in the dismiss listener rather than in one button, so the countdown and
        // animation stop however the dialog goes away.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                customChronometer.stopTimer();
                sVGAImageView.stopAnimation();
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The end time is set millis ahead on SystemClock.elapsedRealtime, which wall-clock changes do
     * not move. For example, 90000 ms puts the end 90 seconds after this call.
     */
    private void startCountdown(final CustomChronometer customChronometer, long millis) {
        customChronometer.setTextFormat("", "");
        customChronometer.setBase(SystemClock.elapsedRealtime() + millis);
        customChronometer.setCountDown(true);
        customChronometer.setDouble(true);
        customChronometer.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long remaining) {
                // The check uses <= 0 rather than == 0 because a tick need not land exactly on
                // zero. Stopping first prevents further ticks from repeating the state change.
                if (remaining <= 0) {
                    customChronometer.stopTimer();
                    customChronometer.setEnabled(true);
                    customChronometer.setText("");
                    customChronometer.setBackgroundResource(R.drawable.ic_candies_get);
                }
            }
        });
        // The timer starts only after the listener is attached, so no early tick goes unobserved.
        customChronometer.startTimer();
    }

    // Full width, centered and shifted up by 50dp
    private void layoutWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 is MATCH_PARENT, -2 is WRAP_CONTENT and 17 is Gravity.CENTER. A negative y moves
            // the window up from the centered position.
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 17;
            attributes.y = -DimenUtils.dp2px(50);
            window.setAttributes(attributes);
        }
    }
}
