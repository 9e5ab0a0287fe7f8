/*
 * Draws an operations-pushed card that can be claimed, reading `content`, `cardId`, `expireTime`
 * and `sendUserInfo.nickName` from the `data` object of the message content JSON. Own messages are
 * aligned right and always show the plain status text. Received messages show plain text when
 * `getStatus()` is 1 or 3, and a white pill button otherwise. An `expireTime` more than seven days
 * in the past forces the failed style and writes send status 3. A tap on a received card whose
 * `getStatus()` is 0 calls `claimCard`. That method posts the `cardId` and restyles the action
 * from the server's `code`.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运营推送 (仅 领取卡)
 */
public class CustomMessagePromotionCardHolder extends MessageContentHolder {

    private TextView tvPromotionNick;
    private TextView tvPromotionAction;

    private TextView tvPromotionContent;
    private LinearLayout llPromotionBg;

    /**
     * Built once in `bindViews` (white, 14dp corners) and shared by every bind of this holder that
     * shows the unclaimed pill.
     */
    private Drawable buttonBackground;

    public CustomMessagePromotionCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        llPromotionBg = itemView.findViewById(R.id.ll_promotion_bg);
        tvPromotionNick = itemView.findViewById(R.id.tv_promotion_nick);
        tvPromotionContent = itemView.findViewById(R.id.tv_promotion_content);
        tvPromotionAction = itemView.findViewById(R.id.tv_promotion_action);

        llPromotionBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //啥也不做，只是接收点击事件
            }
        });

        buttonBackground = DrawableUtils.createRoundRectDrawable(ResourceUtils.getColor( com.m7.imkfsdk.R.color.white), DimenUtils.dp(14));
    }

    @Override
    public void bindMessage(final ChatMessage message, int position) {

        contentLayout.setBackgroundResource( com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams llPromotionLayoutParams = (RelativeLayout.LayoutParams) llPromotionBg.getLayoutParams();

        //此类型消息 message 字段为json 字符串
        JSONObject object = message.getContentJson();
        // The content JSON may be null or may lack `data`. Either way an empty object is used, so
        // every `opt` read below returns an empty value instead of failing.
        if (object != null) {
            object = object.optJSONObject("data");
        }
        if (object == null) {
            object = new JSONObject();
        }

        final String content = object.optString("content");
        final String cardId = object.optString("cardId");//领取卡专用，领取卡id
        final String expireTime = object.optString("expireTime");//领取卡专用，截止时间

        JSONObject sendUserInfo = object.optJSONObject("sendUserInfo");
        if(sendUserInfo != null){
            String nickName = sendUserInfo.optString("nickName");
            //如果超过6个字符，取前6个字符
            nickName = (nickName!=null && nickName.length()>6)? nickName.substring(0,6)+"...":nickName;
            tvPromotionNick.setText(nickName);
        }

        // 消息文字
        tvPromotionContent.setText(content);

        final int status = message.getStatus(); //0未领取，1已领取
        // Size, gravity and background are reset on each bind because the unclaimed branch sets
        // size 12, centre gravity and the pill background on this reused view.
        tvPromotionAction.setTextSize(13);
        if(message.isMine()){ // 自己发的
            // 设置布局方向为  右
            llPromotionBg.setBackgroundResource(R.drawable.im_item_promotion_card_right_bg);
            // The opposite parent rule is removed before adding this one, so a recycled view is
            // not anchored to both sides.
            llPromotionLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llPromotionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llPromotionBg.setPadding(DimenUtils.dp(12),0,DimenUtils.dp(12),0);
            llPromotionBg.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tvPromotionAction.setGravity(Gravity.END);

            // 领取状态字 设置
            tvPromotionAction.setText("");
            tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
            tvPromotionAction.setBackground(null);

        }else{ // 对方发的
            // 设置布局方向为  左
            llPromotionBg.setBackgroundResource(R.drawable.im_item_promotion_card_left_bg);
            llPromotionBg.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tvPromotionAction.setGravity(Gravity.START);
            llPromotionLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llPromotionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            llPromotionBg.setPadding(DimenUtils.dp(12),0,DimenUtils.dp(12),0);

            // Only 1 and 3 get the plain style. Any other value, including 0 or unknown codes, is
            // drawn as the unclaimed pill.
            if(status==1){ // 已领取
                tvPromotionAction.setText("");
                tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
                tvPromotionAction.setBackground(null);
            }else if(status==3){ // 领取失败
                tvPromotionAction.setText("");
                tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
                tvPromotionAction.setBackground(null);
            }else{ // 未领取
                tvPromotionAction.setTextSize(12);
                tvPromotionAction.setText("");
                tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FF6920));
                tvPromotionAction.setBackground(buttonBackground);
                tvPromotionAction.setGravity(Gravity.CENTER);
            }
        }

        // 如果过期了，也显示 领取失败
        if(!TextUtils.isEmpty(expireTime)){
            // `diff` is how long ago the card expired. 7*24*60*60*1000 is 604,800,000 ms and still
            // fits in an int. A card that expired three days ago keeps its normal style, while one
            // expired eight days ago is restyled. This also applies to own messages.
            long diff = System.currentTimeMillis() - StringUtils.toTimeMillis(expireTime);
            if(diff > 7*24*60*60*1000){// 7天 时间 是毫秒为单位
                tvPromotionAction.setText("");
                tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
                tvPromotionAction.setBackground(null);
                // The result is written through `setSendStatus`, while the branches above and the
                // click check read `getStatus`.
                message.setSendStatus(3);
            }
        }

        // 添加 自定义消息点击响应
        tvPromotionAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领取卡
                if(!message.isMine()){
                    if(message.getStatus() == 0){
                        claimCard(cardId, message);
                        EventTracker.trackClick("");
                    }
                }

            }
        });

    }

    /**
     * 领卡
     */
    private void claimCard(final String cardId, final ChatMessage message) {

        //调用接口 领取卡。
        Map<String, String> params = new HashMap<>();
        // `claimCard` posts only `cardId` to `CLAIM_CARD`. A `code` of "200" sets send status 1.
        // Any other code, including a missing one, sets 3 and toasts `msg` when it is present.
        params.put("cardId", cardId);
        HttpClient.post(ApiUrls.CLAIM_CARD, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    // A reply that is not valid JSON throws here and is only printed, so the
                    // action view and status stay as they were.
                    JSONObject object = new JSONObject(data);
                    String msg = object.optString("msg");
                    String code = object.optString("code");
                    // Size 13 undoes the size 12 that the unclaimed pill uses.
                    tvPromotionAction.setTextSize(13);

                    if(TextUtils.equals("200",code)){ // 领取成功
                        message.setSendStatus(1);
                        tvPromotionAction.setText("");
                        tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
                        tvPromotionAction.setBackground(null);


                    }else{ // 领取失败
                        message.setSendStatus(3);
                        tvPromotionAction.setText("");
                        tvPromotionAction.setTextColor(ResourceUtils.getColor( com.m7.imkfsdk.R.color.color_FFF693));
                        tvPromotionAction.setBackground(null);

                        // 有提示信息则 toast 显示
                        if(!TextUtils.isEmpty(msg)){
                            MessageToast.showMessage(msg);
                        }
                    }

                    // Gravity is set back to the bubble side because the unclaimed pill had
                    // centred it.
                    if(message.isMine()){
                        tvPromotionAction.setGravity(Gravity.END);
                    }else{
                        tvPromotionAction.setGravity(Gravity.START);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_promotion_card;
    }
}
