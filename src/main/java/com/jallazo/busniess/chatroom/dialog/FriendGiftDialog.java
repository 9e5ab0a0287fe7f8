/*
 * Offers a gift which, once sent, makes the current user and a target user friends. showGift
 * stores the room, target, gift id and join source. It then draws either both avatars (the
 * signed-in account on the left, the target on the right) or only the target's avatar, plus the
 * gift name, icon and price, with an optional new-user price. Tapping the sender avatar closes the
 * dialog, reads the room's LiveInfo from LiveRoomManager, builds a SendFriendGiftParam and calls
 * RoomApi.sendFriendGift. Error code 103 starts recharge with the chargeSource given at
 * construction; other errors are toasted. The close button only dismisses.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.AppContext;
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
import com.jallazo.common.span.CenteredImageSpan;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

/**
 * 发送好友礼物弹框
 */

public class FriendGiftDialog extends BaseDialog {
    private ImageView senderAvatar;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView singleAvatar; // 单个头像
    private ImageView giftTag;
    private ImageView giftCover;
    private ImageView bannerTag; // Banner标签
    private TextView giftNameText;
    private TextView priceText;
    private TextView newPriceText;
    private ImageView closeButton;
    /**
     * The fields from here down are written by showGift (chargeSource by the constructor) and read
     * later by the sender-avatar click handler.
     */
    private String giftId;
    private String roomId;
    /**
     * Stays -1 until showGift runs and is then sent as a string, so "-1" reaches the server if the
     * user sends before showGift.
     */
    private int joinSource = -1;
    private String targetAccid;
    private boolean isInvite; // 是否邀请发送
    private boolean isSingle; // 是否是单个头像模式
    private String chargeSource; // 充值来源

    public FriendGiftDialog(Context context, String chargeSource) {
        super(context, R.style.WeslyDialog);
        this.chargeSource = chargeSource;
        initViews(context);
    }

    public static FriendGiftDialog create(Context context, String chargeSource) {
        return new FriendGiftDialog(context, chargeSource);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_three_cp_sender_gift, null);
        setContentView(rootView);

        senderAvatar = rootView.findViewById(R.id.iv_sender);
        leftAvatar = rootView.findViewById(R.id.iv_left_avatar);
        rightAvatar = rootView.findViewById(R.id.iv_right_avatar);
        singleAvatar = rootView.findViewById(R.id.iv_single_avatar);
        giftTag = rootView.findViewById(R.id.iv_gift_tag);
        giftCover = rootView.findViewById(R.id.iv_gift_cover);
        bannerTag = rootView.findViewById(R.id.iv_banner_tag);
        giftNameText = rootView.findViewById(R.id.tv_gift_name);
        newPriceText = rootView.findViewById(R.id.tv_new_gold);
        priceText = rootView.findViewById(com.m7.imkfsdk.R.id.tv_gold);
        closeButton = rootView.findViewById(R.id.iv_close);

        // Exposure is recorded once per dialog instance, at construction, no matter how often
        // showGift is called.
        EventTracker.trackExposure("");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        senderAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is made, so the result can only reach the
                // user through a toast or the recharge flow.
                dismiss();
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                // If the room is no longer known to LiveRoomManager, nothing is sent and the tap
                // only closes the dialog.
                if (liveInfo == null) {
                    return;
                }
                if(isInvite){
                    EventTracker.trackClick("");
                }
                SendFriendGiftParam param = new SendFriendGiftParam();
                param.setGiftId(giftId);
                param.setTargetAccid(targetAccid);
                // The room id, group id, live types and accids all come from the current LiveInfo,
                // not from the roomId string passed to showGift.
                param.setJoinSource(String.valueOf(joinSource));
                param.setRoomId(liveInfo.getId());
                param.setGroupId(liveInfo.getChannelId());
                param.setLiveType(liveInfo.getLiveType());
                param.setSubLiveType(String.valueOf(liveInfo.getSubLiveType()));
                param.setEnterLiveType(liveInfo.getEnterLiveType());
                param.setEnterSubLiveType(liveInfo.getEnterSubLiveType());
                // Host and owner are both filled from the same LiveInfo accid.
                param.setHostAccid(liveInfo.getAccid());
                param.setOwnerAccid(liveInfo.getAccid());
                // The flag is sent as the string "1" or "0".
                param.setIsInvite(isInvite ? "1" : "0");
                param.setHeartbeatMode(1);
                RoomApi.sendFriendGift(param, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        MessageToast.showMessage("你们已经成为好友");
                        // After a successful send, ChatRoomNotifier is asked to cancel its message
                        // with id 2.
                        ChatRoomNotifier.getInstance().cancelMessage(2);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Code 103 opens recharge instead of showing the server text; every other
                        // code shows msg.
                        if (code == 103) {
                            ChargeHelper.recharge(chargeSource);
                        } else {
                            MessageToast.showMessage(msg);
                        }
                    }
                });
            }
        });
        setupWindow();
    }

    /**
     * Same as the six-argument form with isSingle false, which gives the two-avatar layout.
     */
    public void showGift(int joinSource, String roomId, String targetAccid, String targetHeadUrl, FriendGift friendGift) {
        showGift(joinSource, roomId, targetAccid, targetHeadUrl, friendGift, false);
    }

    public void showGift(int joinSource, String roomId, String targetAccid, String targetHeadUrl, FriendGift friendGift, boolean isSingle) {
        this.roomId = roomId;
        this.giftId = friendGift.getGiftId();
        this.joinSource = joinSource;
        this.targetAccid = targetAccid;
        this.isSingle = isSingle;

        // Single mode hides the gift tag and both pair avatars, shows the lone avatar, and swaps
        // the banner image. The two-avatar branch changes no visibility and only loads images.
        if (isSingle) {
            // 单个头像模式
            giftTag.setVisibility(View.INVISIBLE);
            leftAvatar.setVisibility(View.INVISIBLE);
            rightAvatar.setVisibility(View.INVISIBLE);
            singleAvatar.setVisibility(View.VISIBLE);
            bannerTag.setImageResource(R.drawable.ic_man_relation_gift_desc);
            ImageUtils.loadBorderedImageSized(getContext(), singleAvatar, targetHeadUrl, R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
        } else {
            // 双人模式（默认）
            ImageUtils.loadBorderedImageSized(getContext(), leftAvatar, AccountManager.getInstance(getContext()).getHeadUrl(), R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
            ImageUtils.loadBorderedImageSized(getContext(), rightAvatar, targetHeadUrl, R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
        }

        giftNameText.setText(friendGift.getGiftName());
        // The original price is always set, even when the new-user branch below hides it.
        priceText.setText(friendGift.getPrice() + "");

        // StringUtils.isEmpty decides the layout: no new-user price shows only the original price;
        // otherwise only the new-user price is shown.
        if (StringUtils.isEmpty(friendGift.getNewUserPrice())) {
            newPriceText.setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceText.getPaint().setAntiAlias(true);
            newPriceText.setVisibility(View.VISIBLE);
            String content = friendGift.getNewUserPrice() + "";
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);
            // The first '#' in the new-user price is drawn as the coin bitmap, so "#99" shows the
            // coin followed by 99. The text must contain '#': otherwise indexOf returns -1 and
            // setSpan would be given the range -1 to 0.
            int sp = spannableBuilder.toString().indexOf("#");
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blind_gift_price_coin);
            CenteredImageSpan imageSpan = new CenteredImageSpan(AppContext.getContext(), bitmap);
            spannableBuilder.setSpan(imageSpan, sp, sp + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            newPriceText.setText(spannableBuilder);
        }
        ImageUtils.loadImageFitCenter(getContext(), giftCover, friendGift.getGiftIcon());
    }

    /**
     * Fixed 303dp width, content height, centered.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dp2px(303);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
