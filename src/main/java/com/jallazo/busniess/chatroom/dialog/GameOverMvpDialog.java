/*
 * Shows an end-of-game MVP dialog that offers to send a gift to one user, and closes itself after
 * a short countdown. The caller passes that user's account id to loadUserProfile. Unless it is the
 * current user's own id, the profile is fetched, then the MVP gift is fetched, and the views are
 * filled and the dialog shown only once a gift arrives. A main-looper Handler ticks once a second,
 * lowering the shared remaining-seconds counter and dismissing at zero, and every dismissal clears
 * pending ticks. Tapping the button dismisses and sends the stored gift to the stored profile in
 * the current room; tapping the countdown text only closes.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.resource.GiftSendHelper;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

/**
 * 结束MVP 弹窗
 *
 */
public class GameOverMvpDialog extends BaseDialog {

    private LinearLayout rootLayout;
    private ImageView giftIcon;
    private TextView giftNameText;
    private TextView closeText;
    private TextView priceText;
    private LinearLayout buttonLayout;
    private ImageView userIcon;
    /**
     * Set only by a successful profile fetch. The send button reads it, and that is possible
     * because show happens in loadGift, which runs only after this field is assigned.
     */
    private UserProfileBean userProfile;
    /**
     * Assigned in loadGift just before show, so the send button always has the gift that was
     * displayed.
     */
    private GiftEntity gift;

    private final int totalSeconds = 5;
    /**
     * Lowered by each tick and not reassigned anywhere else in this class.
     */
    private int remainingSeconds = 5;

    private String targetAccid;

    /**
     * Each message is one one-second tick on the main thread, so it can touch views directly.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick that arrives after the dialog is hidden returns without rescheduling, which
            // ends the loop.
            if (!isShowing()) {
                return;
            }
            remainingSeconds--;
            // Shows the new count; the first tick after show turns 5 into 4.
            closeText.setText(remainingSeconds + "");
            // Starting from 5, the ticks show 4, 3, 2 and 1 and reschedule each time. The fifth
            // tick reaches 0 and dismisses, about five seconds after show.
            if (remainingSeconds >= 1) {
                // Clearing before posting keeps exactly one pending tick, so the countdown cannot
                // speed up.
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // 倒计时结束 自动关闭弹窗
                countdownHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        }
    };

    public GameOverMvpDialog(Context context) {
        super(context, R.style.WeslyDialog);
        // Views are bound before the window is sized. The constructor does not show the dialog;
        // showing waits for the gift fetch.
        initViews(context);
        initWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_over_mvp_dialog, null);
        setContentView(view);
        buttonLayout = view.findViewById(R.id.ll_btn);
        rootLayout = view.findViewById(R.id.ll_root);
        giftIcon = view.findViewById(R.id.im_gift_icon);
        giftNameText = view.findViewById(R.id.tv_gift_name);
        closeText = view.findViewById(R.id.tv_close);
        priceText = view.findViewById(R.id.tv_price);
        userIcon = view.findViewById(R.id.im_user_icon);

        // Any dismissal, whether by button, close text or countdown, drops queued ticks so none
        // runs against a hidden dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
        });

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("");
                // Dismisses first, so the dialog closes even when the room lookup below finds
                // nothing to send to.
                dismiss();
                // 发送礼物信息
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentRoomId());
                if (liveInfo == null) {
                    return;
                }
                // Recipient identity, invite code, nickname and avatar all come from the fetched
                // profile.
                GiftTextInfo giftTextInfo = GiftTextInfo.create(userProfile.getAccid(), userProfile.getInviteCode(), userProfile.getNickName(), userProfile.getHeadImage());
                int giftType = GiftSendHelper.getLiveSourceType(liveInfo);
                GiftSendInfo giftSendInfo = GiftSendHelper.buildSendRequest(giftTextInfo, gift, giftType, "", liveInfo.getId());
                // The room's small group id is passed through the animation URL setter of the
                // request.
                giftSendInfo.setAnimationUrl(liveInfo.getSmallGroupId());
                GiftApi.sendGift(giftSendInfo, new ResultCallback<GiftSendInfo>() {
                    @Override
                    public void onSuccess(GiftSendInfo bean) {
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Falls back to the bad-network string when the server message is empty.
                        MessageToast.showMessage(!StringUtils.isNotEmpty(s) ? ResourceUtils.getString(R.string.bad_net_work) : s);
                        // Error codes 103 and 109 also open the recharge flow after the toast.
                        if (i == 103 || i == 109) {
                            ChargeHelper.recharge("");
                        }
                    }
                });
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventTracker.trackClose("");
            }
        });


    }

    /**
     * Fixes the width at 297dp, centred. It turns off back-key and outside-touch cancelling, so
     * only the two tap targets or the countdown close it.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimenUtils.dp2px(297);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Empty ids are ignored. The id is stored, then the current user's own id stops here, so no
     * dialog ever appears for oneself. Otherwise the profile fetch starts the chain, and a failed
     * fetch leaves the dialog unshown.
     */
    public void loadUserProfile(String accid) {
        if (TextUtils.isEmpty(accid)) {
            return;
        }
        this.targetAccid = accid;
        if (TextUtils.equals(UserSession.getAccid(), accid)) {
            return;
        }
        UserProfileApi.getInstance().fetchUserProfile(accid, "", new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                userProfile = userProfileBean;
                ImageUtils.loadAvatar(userIcon.getContext(), userIcon, userProfile.getHeadImage());
                loadGift();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * The BiCallback hands over the gift and a Boolean as plain Objects. They are cast and
     * forwarded to onResult, which ignores the Boolean.
     */
    private void loadGift() {
        RoomApi.fetchMvpGift("", new BiCallback() {
            @Override
            public void onCallback(Object result, Object extra) {
                onResult((GiftEntity)result, (Boolean)extra);
            }

            public void onResult(GiftEntity giftEntity, Boolean success) {
                // With no gift the dialog is never shown.
                if (giftEntity == null) {
                    return;
                }
                gift = giftEntity;
                ImageUtils.loadImage(giftIcon.getContext(), giftIcon, gift.getStaticIcon());
                priceText.setText(gift.getTextPrice()+"");
                giftNameText.setText(gift.getGiftName());
                // Showing only after the views are filled, then posting the first tick one second
                // later, starts the countdown from the full count.
                show();
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                EventTracker.trackShow("");
            }
        });
    }

}
