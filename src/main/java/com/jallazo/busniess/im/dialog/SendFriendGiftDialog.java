/*
 * Shows a fixed-width dialog that sends one friend gift to one user and reports the outcome.
 * Callers create it, call bindGift to fill in the gift, target account and avatars, optionally
 * call setCallback, then show it. The send button reads the fields that bindGift stored, so
 * bindGift must run first. The source type given at construction decides the join source, the gift
 * source and which group ids go into the request. A successful send shows a toast, reports true
 * and dismisses the dialog; a failure reports false and leaves the dialog open.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.SendFriendGiftParam;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class SendFriendGiftDialog extends BaseDialog {
    private ImageView closeButton;
    /**
     * Set by bindGift and read when the send button builds the request; it stays null until
     * bindGift runs.
     */
    private String giftId2;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView giftCover;
    private TextView giftName;
    private TextView goldPrice;
    private TextView realGoldPrice;
    /**
     * Optional listener that gets true after a successful send and false after each failed one;
     * the close button never calls it.
     */
    private SingleCallback<Boolean> callback;
    private String targetAccid;
    /**
     * Room id handed to the recharge flow when a send fails with error code 103.
     */
    private String chargeRoomId;

    private String sourceType; //来源
    private String smallGroupId;
    private String familyGroupId;

    public static SendFriendGiftDialog create(Context context, String sourceType, String chargeRoomIds) {
        return new SendFriendGiftDialog(context, sourceType, chargeRoomIds, "", "");
    }

    public static SendFriendGiftDialog create(Context context, String sourceType, String chargeRoomIds, String smallGroupId, String familyGroupId) {
        return new SendFriendGiftDialog(context, sourceType, chargeRoomIds, smallGroupId, familyGroupId);
    }

    /**
     * The views, click handlers and window size are all set up here, so bindGift can be called as
     * soon as construction returns, before show.
     */
    public SendFriendGiftDialog(Context context, String sourceType, String chargeRoomIds, String smallGroupId, String familyGroupId) {
        super(context, R.style.WeslyDialog);
        this.chargeRoomId = chargeRoomIds;
        this.sourceType = sourceType;
        this.familyGroupId = familyGroupId;
        this.smallGroupId = smallGroupId;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_send_friend_gift, null);
        setContentView(view);

        TextView tvSender = view.findViewById(R.id.tv_sender);

        leftAvatar = view.findViewById(R.id.iv_left_avatar);
        rightAvatar = view.findViewById(R.id.iv_right_avatar);
        giftCover = view.findViewById(R.id.iv_gift_cover);
        giftName = view.findViewById(R.id.tv_gift_name);
        goldPrice = view.findViewById(com.m7.imkfsdk.R.id.tv_gold);
        realGoldPrice = view.findViewById(R.id.tv_real_gold);

        closeButton = view.findViewById(R.id.iv_close);

        tvSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();

                // Source type "5" gives join source "3" with only the family id. Type "6" gives
                // "4" with both the family and small group ids. Any other value, including null,
                // gives "2" with both ids empty.
                String joinSource = "";
                String familyId = "";
                String groupId = "";

                if ("5".equals(sourceType)) {
                    joinSource = "3";
                    familyId = familyGroupId;
                } else if ("6".equals(sourceType)) {
                    joinSource = "4";
                    familyId = familyGroupId;
                    groupId = smallGroupId;
                } else {
                    joinSource = "2";
                }

                SendFriendGiftParam param = new SendFriendGiftParam();
                param.setGiftId(giftId2);
                param.setTargetAccid(targetAccid);
                param.setFamilyGroupId(familyId);
                param.setSmallGroupId(groupId);
                param.setJoinSource(joinSource);

                // Types "5" and "6" pass through unchanged, "1" or "2" become "4", "3" becomes "2"
                // and "3-1" becomes "3"; any other type leaves the gift source empty.
                String giftSource = "";

                if ("5".equals(sourceType)) {
                    giftSource = "5";
                } else if ("6".equals(sourceType)) {
                    giftSource = "6";
                } else if ("1".equals(sourceType) || "2".equals(sourceType)) {
                    giftSource = "4";
                } else if ("3".equals(sourceType)) {
                    giftSource = "2";
                } else if ("3-1".equals(sourceType)) {
                    giftSource = "3";
                }

                param.setGiftSource(giftSource);

                // Both branches hide the loading indicator shown above, so each press pairs one
                // showLoading with one hideLoading.
                RoomApi.sendFriendGift(param, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        hideLoading();
                        MessageToast.showMessage("你们已经成为好友");
                        if (callback != null) {
                            callback.onCallback(true);
                        }
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        // Error code 103 starts the first-charge recharge flow for chargeRoomId
                        // instead of showing the server message; in both cases the callback still
                        // gets false.
                        if (code == 103) {
                            ChargeHelper.rechargeWithFirstCharge(chargeRoomId, "");
                        } else {
                            MessageToast.showMessage(msg);
                        }
                        if (callback != null) {
                            callback.onCallback(false);
                        }
                    }
                });

                // Recorded right after sendFriendGift is called, not inside its result callbacks,
                // so it is logged whatever the outcome.
                EventTracker.trackSend(getGiftSource());
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackClose(getGiftSource());
                dismiss();
            }
        });

        configWindow();
        // Back presses and outside touches are both disabled, so within this class only the close
        // button and a successful send dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventTracker.trackShow(getGiftSource());
            }
        });
    }

    /**
     * Stores the gift id and target account for the send button, then loads the current user's
     * avatar on the left and the target's on the right as circles with a 2 dp white border;
     * friendGift must be non-null because its id is read first.
     */
    public void bindGift(String accId, String avatarUrl, FriendGift friendGift) {
        giftId2 = friendGift.getGiftId();
        targetAccid = accId;
        ImageUtils.loadCircleWithBorder(getContext(), leftAvatar, AccountManager.getInstance(getContext()).getHeadImg(), R.drawable.default_circle_head, Color.WHITE, DimenUtils.dp2px(2));
        ImageUtils.loadCircleWithBorder(getContext(), rightAvatar, avatarUrl, R.drawable.default_circle_head, Color.WHITE, DimenUtils.dp2px(2));
        giftName.setText(friendGift.getGiftName());

        // When a new-user price exists, the regular price is shown struck through and the new-user
        // price is shown as the price to pay. Otherwise the struck line is hidden and the regular
        // price is shown alone.
        if (!StringUtils.isEmpty(friendGift.getNewUserPrice())) {
            // setFlags replaces every paint flag, which also drops anti-aliasing, so the next line
            // turns it back on.
            goldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goldPrice.getPaint().setAntiAlias(true);
            goldPrice.setVisibility(View.VISIBLE);
            goldPrice.setText(friendGift.getPrice() + "");
            realGoldPrice.setText(friendGift.getNewUserPrice() + "");
        } else {
            goldPrice.setVisibility(View.GONE);
            realGoldPrice.setText(friendGift.getPrice() + "");
        }


        ImageUtils.load(getContext(), giftCover, friendGift.getGiftIcon());
    }

    public void setCallback(SingleCallback<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * Supplies the value passed to the show, send and close tracking events for the current source
     * type.
     */
    private String getGiftSource() {
        String giftSource = "";
        if (TextUtils.equals(sourceType, "1")) {
            giftSource = "";
        } else if (TextUtils.equals(sourceType, "2")) {
            giftSource = "";
        } else if (TextUtils.equals(sourceType, "3") || TextUtils.equals(sourceType, "3-1")) {
            giftSource = "";
        } else if (TextUtils.equals(sourceType, "5")) {
            giftSource = "";
        } else if (TextUtils.equals(sourceType, "6")) {
            giftSource = "";
        } else if (TextUtils.equals(sourceType, "4")) {
            giftSource = "";
        }
        return giftSource;
    }

    /**
     * Centres the window at 290 dp wide with a height that wraps its content; this is skipped when
     * the dialog has no window.
     */
    private void configWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dp2px(290);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
