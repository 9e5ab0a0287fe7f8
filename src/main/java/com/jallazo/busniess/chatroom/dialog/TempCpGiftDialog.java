/*
 * Offers the user a one-tap gift to another room member: it shows both avatars, the gift and its
 * price, and sends that gift when the send button is pressed. After construction a caller must
 * call bindGift, which fills the views and stores roomId, giftId, targetAccid, joinSource and the
 * price to charge. The send click reads those fields, looks up the room in LiveRoomManager and
 * builds a SendFriendGiftParam for RoomApi.sendFriendGiftWithRelation. Show, dismiss and send
 * clicks are each reported to EventTracker, and a failed send can open recharge with the
 * chargeSource given at construction.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.SendFriendGiftParam;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class TempCpGiftDialog extends BaseDialog {

    private TextView senderView;
    private ImageView leftAvatarView;
    private ImageView rightAvatarView;
    private ImageView giftCoverView;
    private TextView giftNameView;
    private TextView newGoldView;
    private TextView goldView;
    /**
     * If bindGift was never called, this default of -1 is sent as "-1".
     */
    private int joinSource = -1;
    private String roomId;
    private String giftId;
    /**
     * The price actually charged, chosen in bindGift: the new-user price when one exists,
     * otherwise the regular price.
     */
    private String price;
    private String targetAccid;
    /**
     * Passed to ChargeHelper.recharge when the send fails with code 103.
     */
    private String chargeSource;

    public TempCpGiftDialog(@NonNull Context context, String chargeSource) {
        super(context, R.style.WeslyDialog);
        this.chargeSource = chargeSource;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_temp_cp_gift, null);
        setContentView(view);

        senderView = view.findViewById(R.id.tv_sender);
        GradientDrawable drawable = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(24), new int[]{0xFFFF49E3, 0xFFFE3D9C}, GradientDrawable.Orientation.LEFT_RIGHT);
        senderView.setBackground(drawable);
        leftAvatarView = view.findViewById(R.id.iv_left_avatar);
        rightAvatarView = view.findViewById(R.id.iv_right_avatar);
        giftCoverView = view.findViewById(R.id.iv_gift_cover);
        giftNameView = view.findViewById(R.id.tv_gift_name);
        newGoldView = view.findViewById(R.id.tv_new_gold);
        goldView = view.findViewById(com.m7.imkfsdk.R.id.tv_gold);

        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so the result shows only through a toast,
                // recharge or the notifier, never in this dialog.
                dismiss();

                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                // When no live room matches roomId, nothing is sent; the dialog is already
                // dismissed at this point.
                if (liveInfo == null) {
                    return;
                }
                final SendFriendGiftParam param = new SendFriendGiftParam();
                param.setGiftId(giftId);
                param.setTargetAccid(targetAccid);
                param.setJoinSource(String.valueOf(joinSource));
                // Room details come from the current LiveInfo rather than from bindGift, so they
                // reflect the room state at the moment of the tap.
                param.setRoomId(liveInfo.getId());
                param.setGroupId(liveInfo.getChannelId());
                param.setLiveType(liveInfo.getLiveType());
                param.setSubLiveType(String.valueOf(liveInfo.getSubLiveType()));
                param.setEnterLiveType(liveInfo.getEnterLiveType());
                param.setEnterSubLiveType(liveInfo.getEnterSubLiveType());
                // The room's accid fills both the host and the owner fields.
                param.setHostAccid(liveInfo.getAccid());
                param.setOwnerAccid(liveInfo.getAccid());
                param.setIsInvite("");
                param.setRelationId("");
                param.setPrice(price);

                RoomApi.sendFriendGiftWithRelation(param, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        ChatRoomNotifier.getInstance().cancelMessage(2);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // 103: not enough balance, open recharge
                        if (code == 103) {
                            ChargeHelper.recharge(chargeSource);
                        } else {
                            MessageToast.showMessage(errorMsg);
                        }
                    }
                });
                // Tracked as soon as the request is issued, before its result arrives, so it
                // counts taps rather than successful sends.
                EventTracker.trackClick("");
            }
        });

        initWindow();

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventTracker.trackShow("");
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.trackDismiss("");
            }
        });
    }

    /**
     * Must run before the send button is used, because the click handler reads the fields set
     * here. friendGift must be non-null, since its getters are called without a check.
     */
    public void bindGift(int joinSource, String roomId, String targetAccid, String targetAvatarUrl, FriendGift friendGift) {
        this.roomId = roomId;
        giftId = friendGift.getGiftId();
        this.joinSource = joinSource;
        this.targetAccid = targetAccid;
        // The left avatar is the signed-in account and the right one is the target. Both get a 2
        // dp border and a default round head as placeholder.
        ImageUtils.loadWithBorder(getContext(), leftAvatarView, AccountManager.getInstance(getContext()).getAvatarUrl(), R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
        ImageUtils.loadWithBorder(getContext(), rightAvatarView, targetAvatarUrl, R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
        ImageUtils.loadImage(getContext(), giftCoverView, friendGift.getGiftIcon());
        giftNameView.setText(friendGift.getGiftName());
        goldView.setText(friendGift.getPrice() +"");
        // Example: a regular price of "100" with a new-user price of "60" shows 100 struck
        // through, shows 60, and charges 60. Without a new-user price, only 100 is shown and
        // charged.
        if (StringUtils.isEmpty(friendGift.getNewUserPrice())) {
            newGoldView.setVisibility(View.GONE);
            this.price = friendGift.getPrice();
        } else {
            // setFlags replaces all paint flags, so anti-aliasing is turned back on right after
            // the strike-through is set.
            goldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goldView.getPaint().setAntiAlias(true);
            newGoldView.setVisibility(View.VISIBLE);
            newGoldView.setText("" + friendGift.getNewUserPrice() + "");
            this.price = friendGift.getNewUserPrice();
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full-width bottom sheet whose height follows the layout, with the slide animation
            // style.
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(lp);
        }
    }
}
