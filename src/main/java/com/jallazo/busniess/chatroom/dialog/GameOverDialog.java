/*
 * End-of-game dialog that offers the current user a gift to send to the other player, with a
 * five-second auto-close countdown. loadProfile starts the chain: it picks the opponent, fetches
 * the opponent's profile, then fetches a gift. Only when that gift arrives does it fill the views,
 * pick win or loss styling and show the dialog. The button sends the gift to the opponent in the
 * current room. A main-thread Handler drives the countdown, and the dismiss listener clears
 * pending ticks.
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

public class GameOverDialog extends BaseDialog {

    public GameOverDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        initWindow();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.game_over_dialog, null);
        setContentView(rootView);
        priceView = findViewById(R.id.tv_price);
        buttonLayout = findViewById(R.id.ll_btn);
        rootLayout = findViewById(com.m7.imkfsdk.R.id.ll_root);
        giftIcon = findViewById(R.id.im_gift_icon);
        giftNameView = findViewById(R.id.tv_gift_name);
        countdownView = findViewById(R.id.tv_close);
        // Removes pending countdown ticks when the dialog closes by any path, so no tick runs
        // after dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        // opponentProfile and gift are non-null here, because show() is only called from
        // onGiftLoaded, which only runs after the profile request succeeded and the gift proved
        // non-null.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackConfirm("");
                dismiss();
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
                if (liveInfo == null) {
                    return;
                }
                // The recipient is the opponent chosen in loadProfile, and the gift goes out under
                // the current room's id and source type.
                GiftTextInfo giftTextInfo = GiftTextInfo.create(opponentProfile.getAccid(), opponentProfile.getInviteCode(), opponentProfile.getNickName(), opponentProfile.getHeadImage());
                int sourceType = GiftSendHelper.getLiveSourceType(liveInfo);
                GiftSendInfo sendInfo = GiftSendHelper.buildSendRequest(giftTextInfo, gift, sourceType, "", liveInfo.getId());
                sendInfo.setAnimationUrl(liveInfo.getSmallGroupId());
                GiftApi.sendGift(sendInfo, new ResultCallback<GiftSendInfo>() {

                    @Override
                    public void onSuccess(GiftSendInfo giftSendInfo) {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // A blank error message is replaced by the generic network string before
                        // the toast.
                        if (StringUtils.isEmpty(msg)) {
                            msg = ResourceUtils.getString(R.string.bad_net_work);
                        }
                        MessageToast.showMessage(msg);
                        // Error codes 103 and 109 also open the recharge flow after the toast.
                        if (errorCode == 103 || errorCode == 109) {
                            ChargeHelper.recharge("");
                        }

                    }
                });
            }
        });
        // This view shows the remaining seconds and also acts as the close button.
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClose("");
                dismiss();
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DimenUtils.dp(297);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Back press and outside taps are disabled; the dialog closes only through its two views
        // or the countdown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private LinearLayout rootLayout;
    private ImageView giftIcon;
    private TextView giftNameView;
    private TextView countdownView;
    private LinearLayout buttonLayout;
    private TextView priceView;

    private String winnerId;
    private String loserId;
    private UserProfileBean opponentProfile;

    /**
     * Returns without any request if either id is empty. When the current user is the winner the
     * opponent is the loser; otherwise the winner is treated as the opponent. A failed profile
     * request ends the chain, so the dialog is never shown.
     */
    public void loadProfile(String winnerId, String loserId) {
        if (TextUtils.isEmpty(winnerId) || TextUtils.isEmpty(loserId)) {
            return;
        }
        this.loserId = loserId;
        this.winnerId = winnerId;
        String opponentId;
        if (TextUtils.equals(UserSession.getCurrentUserId(), winnerId)) {
            opponentId = loserId;
        } else {
            opponentId = winnerId;
        }
        UserProfileApi.getInstance().getUserProfileFields(opponentId, "", new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userProfileBean) {
                opponentProfile = userProfileBean;
                loadGift();
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    private GiftEntity gift;

    /**
     * Both branches currently pass the same empty id to fetchGiftByType.
     */
    private void loadGift() {
        String targetUserId = null;
        if (TextUtils.equals(UserSession.getCurrentUserId(), winnerId)) {
            targetUserId = "";
        } else {
            targetUserId = "";
        }

        RoomApi.fetchGiftByType(targetUserId, new BiCallback() {
            @Override
            public void onCallback(Object o1, Object o2) {
                onGiftLoaded((GiftEntity) o1, (Boolean) o2);
            }

            public void onGiftLoaded(GiftEntity giftEntity, Boolean aBoolean) {
                // With no gift the dialog stays hidden.
                if (giftEntity == null) {
                    return;
                }
                gift = giftEntity;
                EventTracker.trackView("");
                ImageUtils.loadImageFitCenter(giftIcon.getContext(), giftIcon, gift.getStaticIcon());
                priceView.setText(gift.getTextPrice() + "");
                giftNameView.setText(gift.getGiftName());
                // Win or loss styling follows the current user's id. If it matches neither id, the
                // views are filled but the dialog is not shown and no countdown starts.
                if (TextUtils.equals(UserSession.getCurrentUserId(), winnerId)) {
                    rootLayout.setBackgroundResource(R.drawable.game_over_win_bg);
                    buttonLayout.setBackgroundResource(R.drawable.game_over_win_btn);
                    GameOverDialog.this.show();
                    // Clearing first ensures that only one tick chain runs if the gift callback
                    // arrives more than once.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else if (TextUtils.equals(UserSession.getCurrentUserId(), loserId)) {
                    rootLayout.setBackgroundResource(R.drawable.game_over_loss_bg);
                    buttonLayout.setBackgroundResource(R.drawable.game_over_loss_btn);
                    GameOverDialog.this.show();
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

    /**
     * Countdown length in seconds. countdown is decremented by the handler and is not reset
     * anywhere here.
     */
    private final int countdownTotal = 5;
    private int countdown = countdownTotal;
    /**
     * Each tick decrements the counter and displays it. Starting from 5, ticks one second apart
     * show 4, 3, 2, 1 and reschedule; the fifth tick shows 0 and dismisses, about five seconds
     * after show(). Ticks arriving while the dialog is hidden do nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isShowing()) return;
            countdown--;
            countdownView.setText("" + countdown + "");
            if (countdown >= 1) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                handler.removeCallbacksAndMessages(null);
                dismiss();
            }
        }
    };
}
