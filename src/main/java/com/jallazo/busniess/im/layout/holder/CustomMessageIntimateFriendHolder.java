/*
 * Draws a chat bubble for an invitation to become close friends, reading `expire` and `applyId`
 * from the `data` object of the message content JSON. The sender's own copy is mirrored to the
 * right with both buttons hidden. A received copy is left-aligned, and its buttons are driven by
 * the integer kept in the message's custom info (0 pending, 1 and 2 answered, 3 expired, any other
 * value hides both buttons). A tap on a pending invitation calls `FamilyRequests.handleApply`. Its
 * `onSuccess` then writes the new state into the message and redraws through `inflateContent`, so
 * a later bind of the same message shows the same state.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 亲密好友申请的消息
 */
public class CustomMessageIntimateFriendHolder extends MessageContentHolder {

    /**
     * Views are looked up once in `bindViews` and reused for every bound message, so each
     * `bindMessage` must reset any property that the other branch or `inflateContent` may have
     * changed.
     */
    private RelativeLayout rlBody;
    private TextView tvLeftButton;
    private TextView tvRightButton;
    private TextView tvFriendTitle;
    private TextView tvFriendDesc;
    private ImageView ivFriendGiftCover;


    public CustomMessageIntimateFriendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        rlBody = itemView.findViewById(R.id.rl_body);
        tvFriendTitle = itemView.findViewById(R.id.tv_friend_title);
        tvFriendDesc = itemView.findViewById(R.id.tv_friend_desc);
        tvLeftButton = itemView.findViewById(R.id.tv_left_button);
        tvRightButton = itemView.findViewById(R.id.tv_right_button);
        ivFriendGiftCover = itemView.findViewById(R.id.iv_friend_gift_cover);
    }

    @Override
    public void bindMessage(final ChatMessage message, int position) {

        // The shared content layout gets a transparent background and no padding, so only
        // `rlBody`'s own bubble drawable shows.
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0,0,0,0);
        // A missing `data` object becomes an empty one, so `optLong` gives 0 and `optString` gives
        // an empty string instead of throwing. With `expire` at 0, any current time counts as
        // past, so a pending invitation without `expire` is drawn as expired.
        JSONObject data = message.getContentJson().optJSONObject("data");
        if(data == null){
            data = new JSONObject();
        }
        // Layout params are changed in place. A rule added for one side stays on a recycled view,
        // so each branch removes the rules the other branch adds.
        final RelativeLayout.LayoutParams rlBodyLayoutParams = (RelativeLayout.LayoutParams) rlBody.getLayoutParams();
        final RelativeLayout.LayoutParams tvFriendTitleLayoutParams = (RelativeLayout.LayoutParams) tvFriendTitle.getLayoutParams();
        final RelativeLayout.LayoutParams tvFriendDescLayoutParams = (RelativeLayout.LayoutParams) tvFriendDesc.getLayoutParams();
        final RelativeLayout.LayoutParams ivFriendGiftCoverLayoutParams  = (RelativeLayout.LayoutParams) ivFriendGiftCover.getLayoutParams();
        // Text colours are reset on every bind because state 3 greys the title and description,
        // and states 1 to 3 grey the left button.
        tvFriendTitle.setTextColor(Color.BLACK);
        tvFriendDesc.setTextColor(Color.GRAY);
        tvLeftButton.setTextColor(Color.WHITE);
        tvFriendTitle.setText("");
        if(message.isMine()){
            tvFriendDesc.setText("");
            rlBody.setBackgroundResource(R.drawable.ic_intimate_right);
            rlBody.setPadding(0,0, DimenUtils.dp(16),0);
            // Title, description and bubble are pushed to the right edge, and the title sits 22dp
            // from the top instead of 12dp.
            tvFriendTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFriendDescLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFriendTitleLayoutParams.topMargin = DimenUtils.dp(22);
            rlBodyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The gift cover is anchored to the bubble's start edge and shifted 15dp outward.
            // `ALIGN_END` from an earlier received-message bind is removed first so both edges are
            // not anchored.
            ivFriendGiftCover.setTranslationX(DimenUtils.dp(-15));
            ivFriendGiftCoverLayoutParams.removeRule(RelativeLayout.ALIGN_END);
            ivFriendGiftCoverLayoutParams.addRule(RelativeLayout.ALIGN_START,R.id.rl_body);
            tvLeftButton.setVisibility(View.GONE);
            tvRightButton.setVisibility(View.GONE);
        }else{
            tvFriendDesc.setText("邀请你组成密友");
            rlBody.setBackgroundResource(R.drawable.ic_intimate_left);
            rlBody.setPadding(DimenUtils.dp(16),0,0,0);
            tvFriendTitleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFriendDescLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvFriendTitleLayoutParams.topMargin = DimenUtils.dp(12);
            rlBodyLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivFriendGiftCover.setTranslationX(DimenUtils.dp(15));
            ivFriendGiftCoverLayoutParams.removeRule(RelativeLayout.ALIGN_START);
            ivFriendGiftCoverLayoutParams.addRule(RelativeLayout.ALIGN_END,R.id.rl_body);
            // `expire` is compared with `System.currentTimeMillis()`, so it is read as epoch
            // milliseconds.
            final long expireTime = data.optLong("expire");
            final String applyId = data.optString("applyId");
            // Expiry only overrides the pending state. With `expire` at 1000 and a local value of
            // 0, the state becomes 3 and is drawn as expired. With a local value of 2, it is drawn
            // as 2 whatever the time.
            if(System.currentTimeMillis() > expireTime && message.getCustomInfo().getLocalCustomInt()==0){
                message.getCustomInfo().setLocalCustomInt(3);
                inflateContent(3);
            }else{
                inflateContent(message.getCustomInfo().getLocalCustomInt());
            }
            // The listener is attached again on each bind and captures this message, `expireTime`
            // and `applyId`, so a tap acts on the message currently shown.
            tvLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a pending invitation sends a request. In states 1 to 3 the left button
                    // is also disabled by `inflateContent`.
                    if(message.getCustomInfo().getLocalCustomInt()==0){
                        EventTracker.trackClick("","2");
                        // The left button sends "0" and the right button sends "1", together with
                        // the other user's account id (empty string as default) and the `applyId`.
                        FamilyRequests.handleApply("0", AccountUtils.getAccountId(message.getUserFullInfo(), ""), applyId, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // Expiry is checked again when the reply arrives. An invitation
                                // that is still pending but now past `expire` becomes 3, whatever
                                // the reply says.
                                if(System.currentTimeMillis() > expireTime && message.getCustomInfo().getLocalCustomInt() ==0){
                                    message.getCustomInfo().setLocalCustomInt(3);
                                    inflateContent(3);
                                }else if(TextUtils.equals("",data)){
                                    message.getCustomInfo().setLocalCustomInt(1);
                                    inflateContent(1);
                                }else{
                                    message.getCustomInfo().setLocalCustomInt(2);
                                    inflateContent(2);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                if(!StringUtils.isEmpty(message)){
                                    MessageToast.showMessage(message);
                                }
                            }
                        });
                    }

                }
            });
            tvRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(message.getCustomInfo().getLocalCustomInt()==0){
                        EventTracker.trackClick("","1");
                        FamilyRequests.handleApply("1", AccountUtils.getAccountId(message.getUserFullInfo(), ""), applyId, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // Same expiry re-check as the left button, then an empty reply
                                // maps to state 2 and anything else to 1.
                                if(System.currentTimeMillis() > expireTime && message.getCustomInfo().getLocalCustomInt()==0){
                                    message.getCustomInfo().setLocalCustomInt(3);
                                    inflateContent(3);
                                }else if(TextUtils.equals("",data)){
                                    message.getCustomInfo().setLocalCustomInt(2);
                                    inflateContent(2);
                                }else{
                                    message.getCustomInfo().setLocalCustomInt(1);
                                    inflateContent(1);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                if(!StringUtils.isEmpty(message)){
                                    MessageToast.showMessage(message);
                                }
                            }
                        });
                    }

                }
            });
        }

    }

    /**
     * Draws one of the button states from `v`: 0 shows both buttons enabled, 1 and 2 show one
     * disabled grey left button, and 3 does the same and also greys the texts. It must run after
     * `bindMessage` sets the bubble background, because state 3 replaces that background.
     */
    private void inflateContent(int v) {
        if(v==0){
            tvLeftButton.setVisibility(View.VISIBLE);
            tvRightButton.setVisibility(View.VISIBLE);
            tvLeftButton.setText("");
            tvRightButton.setText("");
            tvLeftButton.setEnabled(true);
            tvRightButton.setEnabled(true);
            // Both buttons use rounded backgrounds with a 13dp corner radius. Dark grey marks the
            // left button and light grey the right one.
            tvLeftButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.DKGRAY, DimenUtils.dp(13)));
            tvRightButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.LTGRAY, DimenUtils.dp(13)));
        }else if(v==1){
            tvRightButton.setVisibility(View.GONE);
            tvLeftButton.setVisibility(View.VISIBLE);
            tvLeftButton.setText("");
            tvLeftButton.setEnabled(false);
            tvLeftButton.setTextColor(Color.GRAY);
            tvLeftButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.LTGRAY, DimenUtils.dp(13)));

        }else if(v==2){
            tvRightButton.setVisibility(View.GONE);
            tvLeftButton.setVisibility(View.VISIBLE);
            tvLeftButton.setText("");
            tvLeftButton.setEnabled(false);
            tvLeftButton.setTextColor(Color.GRAY);
            tvLeftButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.LTGRAY, DimenUtils.dp(13)));
        }else if(v==3){
            tvRightButton.setVisibility(View.GONE);
            tvLeftButton.setVisibility(View.VISIBLE);
            tvLeftButton.setText("");
            tvLeftButton.setEnabled(false);
            tvLeftButton.setTextColor(Color.GRAY);
            tvFriendTitle.setTextColor(Color.GRAY);
            tvFriendDesc.setTextColor(Color.GRAY);
            tvLeftButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.LTGRAY, DimenUtils.dp(13)));
            // Replaces the left-side bubble set in `bindMessage` with the expired drawable. This
            // only happens for received messages, because own messages never call this method.
            rlBody.setBackgroundResource(R.drawable.ic_intimate_left_expire);
        }else{
            // Any value outside 0 to 3 hides and disables both buttons.
            tvLeftButton.setVisibility(View.GONE);
            tvRightButton.setVisibility(View.GONE);
            tvLeftButton.setEnabled(false);
            tvRightButton.setEnabled(false);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_intimate_friend;
    }
}
