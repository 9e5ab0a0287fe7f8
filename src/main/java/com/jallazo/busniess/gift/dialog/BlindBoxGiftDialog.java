/*
 * Shows a blind-box gift card that a caller fills through bindGiftInfo, then lets the user buy and
 * give the shown gift, swap it for another, or close the dialog. bindGiftInfo stores the box
 * token, gift ID, gift entity and the three user IDs. The refresh handler reuses those stored
 * values to call GiftApi.openBlindBox and passes a non-null result back into bindGiftInfo. The
 * confirm button hands the current gift to the GiftGiveListener and dismisses, so bindGiftInfo and
 * setGiftGiveListener must both run before confirm has any effect.
 */
package com.jallazo.busniess.gift.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gift.entity.BlindBoxGiftInfo;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

// 购买赠送盲盒弹框
public class BlindBoxGiftDialog extends BaseDialog {

    /**
     * Token and giftId stay null until bindGiftInfo runs; each refresh sends both back, and its
     * result replaces them.
     */
    private String token;//盲盒标识
    private String giftId;



    private RelativeLayout boxBodyLayout;//盲盒主体布局
    private final ImageView giftCoverBg;//礼物封面背景
    private final ImageView giftCover;//礼物封面
    private final TextView giftNameText;//礼物名称
    private final TextView priceText;//礼物价格
    private final TextView countText;//次数
    private final ImageView refreshButton;//刷新按钮
    private ImageView confirmButton;//确认按钮


    /**
     * Gift from the last bind; confirm does nothing while it is null.
     */
    private GiftEntity gift;
    public GiftGiveListener giftListener;
    /**
     * Sender, receiver and target IDs are kept so a refresh can pass them back into bindGiftInfo;
     * only targetUserId goes into the open request.
     */
    private String senderUserId;
    private String receiverUserId;
    private String targetUserId;// 赠送对象ID
    public static BlindBoxGiftDialog create(Context context) {
        return new BlindBoxGiftDialog(context);
    }


    public BlindBoxGiftDialog(Context context) {
        super(context, R.style.WeslyDialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_blind_box_buy_give, null);
        setContentView(contentView);
        // Back presses and outside touches do not close the dialog; only the close button or a
        // confirm with a bound gift and listener dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setupWindow();
        //关闭按钮
        ImageView closeButton = contentView.findViewById(R.id.iv_close);
        //盲盒主体布局
        boxBodyLayout = contentView.findViewById(R.id.rl_blind_box_body);


        // 购买并送出按钮
        confirmButton = contentView.findViewById(R.id.iv_confirm);
        // 礼物封面
        giftCover = contentView.findViewById(R.id.iv_gift_cover);
        giftCoverBg = contentView.findViewById(R.id.iv_gift_cover_bg);

        // 礼物名称
        giftNameText = contentView.findViewById(R.id.tv_gift_name);
        // 礼物价格
        priceText = contentView.findViewById(R.id.tv_price);
        // 次数
        countText = contentView.findViewById(R.id.tv_count);

        // 刷新按钮
        refreshButton = contentView.findViewById(R.id.iv_refresh);
        LinearLayout refreshLayout = contentView.findViewById(R.id.ll_refresh);



        //购买并送出礼物
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no bound gift or no listener the click is ignored and the dialog stays
                // open.
                if (gift != null && giftListener != null) {
                    giftListener.onGiftGive(gift);
                    dismiss();
                }
            }
        });

        //刷新按钮点击事件
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh is ignored until bindGiftInfo has set a gift ID. The remaining count is
                // not checked here; it only changes how bindGiftInfo styles the count text and
                // icon.
                if (StringUtils.isEmpty(giftId)) {
                    return;
                }

                // 刷新用ObjectAnimator做旋转动画
                ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 360f);
                rotateAnimator.setDuration(1000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.start();

                // 刷新礼物信息
                GiftApi.openBlindBox(giftId, token, targetUserId, new SingleCallback() {
                    @Override
                    public void onCallback(Object t) {
                        handleGiftInfo((BlindBoxGiftInfo) t);
                    }

                    private void handleGiftInfo(BlindBoxGiftInfo data) {
                        // A null result leaves the current gift on screen; otherwise the stored
                        // user IDs are reused, so the rebind only swaps the box data.
                        if (data != null) {
                            bindGiftInfo( senderUserId, receiverUserId,targetUserId, data);
                        }
                    }
                });
                
            }

        });

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    // 绑定礼物信息盒子
    public void bindGiftInfo(String senderUserId,String receiverUserId,String targetUserId, BlindBoxGiftInfo giftBoxInfo) {
        this.receiverUserId = receiverUserId;
        this.senderUserId = senderUserId;
        this.targetUserId = targetUserId;
        token = giftBoxInfo.getToken();
        giftId = giftBoxInfo.getGiftId();
        gift = giftBoxInfo.getGift();
        // The box gift ID is copied onto the entity so the gift handed to onGiftGive carries it.
        gift.cpBoxId = giftBoxInfo.getGiftId();


        applyGenderTheme(giftBoxInfo.getBoxType());
        int times = giftBoxInfo.getTimes();
        // For example, times = 3 shows 换一个（3次机会） at full opacity, while 0 or a negative count dims
        // the text and refresh icon to half.
        if (times > 0) {
            countText.setAlpha(1f);
            refreshButton.setAlpha(1f);
            countText.setText("换一个（" + times + "次机会）");
        } else {
            countText.setAlpha(0.5f);
            refreshButton.setAlpha(0.5f);
            countText.setText("暂无次数");
        }


        // 礼物价格
        if (gift.isDiamondGift()) {
            // 钻石礼物
            priceText.setText(gift.getPkd());
            priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bind_box_pkd, 0, 0, 0);
        } else {
            // 普通礼物
            priceText.setText(gift.getTextPrice());
            priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bind_box_gold, 0, 0, 0);
        }
        // 礼物名称
        giftNameText.setText(gift.getGiftName());
        // 礼物封面
        ImageUtils.loadImageFitCenter(mContext, giftCover, gift.getStaticIcon());
    }

    private void applyGenderTheme(int gender) {

        // Only a box type of 1 picks the first resource set, and any other value picks the second.
        // Each branch sets every themed view, so rebinding a box of another type fully replaces
        // the previous look.
        if (gender == 1) {
            boxBodyLayout.setBackgroundResource(R.drawable.ic_man_blind_box_bg);
            confirmButton.setImageResource(R.drawable.ic_man_blind_give_bg);
            giftNameText.setTextColor(Color.parseColor("#539BFF"));
            priceText.setTextColor(Color.parseColor("#539BFF"));
            countText.setTextColor(Color.parseColor("#539BFF"));
            refreshButton.setImageResource(R.drawable.ic_blind_box_blue_refresh);
            giftCoverBg.setImageResource(R.drawable.ic_man_gift_bg);

        } else {
            boxBodyLayout.setBackgroundResource(R.drawable.ic_woman_blind_box_bg);
            confirmButton.setImageResource(R.drawable.ic_woman_blind_give_bg);
            giftNameText.setTextColor(Color.parseColor("#FF4CAA"));
            priceText.setTextColor(Color.parseColor("#FF4CAA"));
            countText.setTextColor(Color.parseColor("#FF4CAA"));
            refreshButton.setImageResource(R.drawable.ic_blind_box_refresh);
            giftCoverBg.setImageResource(R.drawable.ic_woman_gift_bg);
        }
    }


    // 设置礼物点击监听器
    public void setGiftGiveListener(GiftGiveListener listener) {
        this.giftListener = listener;
    }

    /**
     * 设置弹框宽度为360dp并居中
     */
    private void setupWindow() {
        // Runs after setContentView in the constructor; height follows the content and the area
        // behind is dimmed by 0.6. A null window keeps the style's defaults.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dpToPx(360);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
    }


    // 礼物点击监听器接口
    public interface GiftGiveListener {
        /**
         * Receives the bound gift, with cpBoxId already set, just before the dialog dismisses.
         */
        void onGiftGive(GiftEntity gift);
    }
}
