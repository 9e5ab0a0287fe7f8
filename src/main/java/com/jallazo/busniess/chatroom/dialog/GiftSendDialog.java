/*
 * Shows a bottom dialog offering a friend gift, where sending the gift makes the sender and the
 * target friends. A caller first calls bindGift() to store the room, gift and target ids and fill
 * the avatars, name and prices; setInvite() and setListener() are optional. Tapping the send
 * button dismisses the dialog, builds the send parameters from those stored fields and calls
 * RoomApi.sendFriendGift. On success it shows a toast, cancels a pending notifier message and
 * tells the listener; error code 103 opens recharge instead.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class GiftSendDialog extends BaseDialog {

    /**
     * Called only after a successful send. It is not called on errors or when the send is skipped
     * for a missing room.
     */
    public interface OnFriendAddedListener{

        void onFriendAdded();

    }

    private ImageView rightAvatar;
    private ImageView leftAvatar;
    private ImageView singleAvatar;
    private ImageView giftTag;
    private ImageView giftCover;
    private ImageView bannerTag;
    private TextView giftNameText;
    private TextView newGoldText;
    private TextView goldText;
    private TextView senderText;

    /**
     * Starts at -1 until bindGift() sets it. The value 1000 switches how the room and group ids
     * are filled.
     */
    private int joinSource = -1;
    private String roomId;
    private String giftId;
    private String targetAccid;
    private String chargeSource;
    private boolean invite;

    private OnFriendAddedListener listener;

    private boolean singleMode;

    public void setListener(OnFriendAddedListener listener) {
        this.listener = listener;
    }

    public GiftSendDialog(@NonNull Context context, String chargeSource) {
        super(context, R.style.WeslyDialog);
        this.chargeSource = chargeSource;
        initView(context);
    }

    /**
     * A static shortcut for the constructor; it sets the same charge source that recharge uses
     * when error code 103 comes back.
     */
    public static GiftSendDialog create(Context context, String chargeSource) {
        return new GiftSendDialog(context, chargeSource);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seat_sender_gift, null);
        setContentView(view);

        senderText = view.findViewById(R.id.tv_sender);
        // The send button gets a 24dp-radius left-to-right pink gradient built in code instead of
        // from a drawable resource.
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(DimenUtils.dp(24), new int[]{0xFFFF49E3, 0xFFFE3D9C}, GradientDrawable.Orientation.LEFT_RIGHT);
        senderText.setBackground(gradientDrawable);
        leftAvatar = view.findViewById(R.id.iv_left_avatar);
        rightAvatar = view.findViewById(R.id.iv_right_avatar);
        singleAvatar = view.findViewById(R.id.iv_single_avatar);

        giftTag = view.findViewById(R.id.iv_gift_tag);
        giftCover = view.findViewById(R.id.iv_gift_cover);
        bannerTag = view.findViewById(R.id.iv_banner_tag);

        giftNameText = view.findViewById(R.id.tv_gift_name);
        newGoldText = view.findViewById(R.id.tv_new_gold);
        goldText = view.findViewById(com.m7.imkfsdk.R.id.tv_gold);

        EventTracker.trackShow("");
        senderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before sending, so no error ever shows inside the dialog; errors only
                // appear as toasts.
                dismiss();
                SendFriendGiftParam params = new SendFriendGiftParam();

                // Room details are copied from LiveRoomManager only when a room id is present and
                // joinSource is not 1000.
                if ((!TextUtils.isEmpty(roomId)) && joinSource != 1000) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    // If the room is not known to LiveRoomManager the send is skipped silently,
                    // and the dialog is already closed.
                    if (liveInfo == null) {
                        return;
                    }
                    params.setRoomId(liveInfo.getId());
                    params.setGroupId(liveInfo.getChannelId());
                    params.setLiveType(liveInfo.getLiveType());
                    params.setSubLiveType(String.valueOf(liveInfo.getSubLiveType()));

                    params.setEnterLiveType(liveInfo.getEnterLiveType());
                    params.setEnterSubLiveType(liveInfo.getEnterSubLiveType());

                    params.setHostAccid(liveInfo.getAccid());
                    // Host and owner are both filled from the same live info accid.
                    params.setOwnerAccid(liveInfo.getAccid());
                }
                if (invite){
                    EventTracker.trackDismiss("");
                }
                params.setGiftId(giftId);
                params.setTargetAccid(targetAccid);
                params.setJoinSource(String.valueOf(joinSource));
                // With joinSource 1000 the raw roomId fills both the group and room fields, since
                // the branch above was skipped.
                if (joinSource == 1000) {
                    params.setGroupId(roomId);
                    params.setRoomId(roomId);
                }
                // The invite flag is sent as the string "1" or "0".
                params.setIsInvite(invite?"1":"0");
                RoomApi.sendFriendGift(params, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        MessageToast.showMessage("你们已经成为好友");
                        ChatRoomNotifier.getInstance().cancelMessage(2);
                        if (listener != null) {
                            listener.onFriendAdded();
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        // Error code 103 starts recharge with this dialog's charge source instead
                        // of showing the error text.
                        if (code == 103){
                            ChargeHelper.recharge(chargeSource);
                        }else {
                            MessageToast.showMessage(error);
                        }
                    }
                });
            }
        });

        setupWindow();
    }

    /**
     * The two-avatar layout; it is the same as the full overload with singleMode false.
     */
    public void bindGift(int joinSource, String roomId, String targetAccid, String targetAvatar, FriendGift friendGift) {
        bindGift(joinSource, roomId, targetAccid, targetAvatar, friendGift, false);
    }

    public void bindGift(int joinSource, String roomId, String targetAccid, String targetAvatar, FriendGift friendGift, boolean singleMode) {
        this.roomId = roomId;
        this.giftId = friendGift.getGiftId();
        this.joinSource = joinSource;
        this.targetAccid = targetAccid;
        this.singleMode = singleMode;
        // Single mode hides the pair of avatars and the gift tag and shows only the target's
        // avatar with a different banner.
        if (singleMode) {
            giftTag.setVisibility(View.INVISIBLE);
            leftAvatar.setVisibility(View.INVISIBLE);
            rightAvatar.setVisibility(View.INVISIBLE);
            singleAvatar.setVisibility(View.VISIBLE);
            bannerTag.setImageResource(R.drawable.ic_man_relation_gift_desc);
            ImageUtils.loadBorderedImageSized(getContext(), singleAvatar, targetAvatar,
                    R.drawable.default_circle_head, DimenUtils.dp(2), Color.parseColor("#CEDEFF"));
            senderText.setText("赠送礼物加好友");
        } else {
            ImageUtils.loadBorderedImageSized(getContext(), leftAvatar,
                    AccountManager.getInstance(getContext()).getAvatar(), R.drawable.default_circle_head, DimenUtils.dp(2), Color.parseColor("#CEDEFF"));
            ImageUtils.loadBorderedImageSized(getContext(), rightAvatar,
                    targetAvatar, R.drawable.default_circle_head, DimenUtils.dp(2), Color.parseColor("#CEDEFF"));
            // In pair mode the button text is set to empty, replacing any earlier single-mode
            // text.
            senderText.setText("");
        }

        giftNameText.setText(friendGift.getGiftName());
        goldText.setText(friendGift.getPrice() + "");
        // When a new-user price exists, the normal price is struck through and the new price is
        // shown. setFlags replaces all paint flags, so anti-aliasing is turned back on right
        // after.
        if (StringUtils.isEmpty(friendGift.getNewUserPrice())) {
            newGoldText.setVisibility(View.GONE);
        } else {
            goldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goldText.getPaint().setAntiAlias(true);

            newGoldText.setVisibility(View.VISIBLE);
            newGoldText.setText(""+friendGift.getNewUserPrice()+"");
        }
        ImageUtils.loadImageFitCenter(getContext(), giftCover, friendGift.getGiftIcon());
    }

    public void setInvite(boolean invite){
        this.invite = invite;
    }

    private void setupWindow() {
        final Window window = getWindow();
        // Checks that the window is not null before sizing it; the sheet is full width, as tall as
        // its content and slides in from the bottom.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(lp);
        }
    }


}
