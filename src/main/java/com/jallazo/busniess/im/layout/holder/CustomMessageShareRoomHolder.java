/*
 * Draws a shared-room card and enters that room when tapped. It reads `roomId`, `room_name`,
 * `room_icon`, `share_source` and `anchorInviteCode` from the message content JSON, shows the
 * icon, the title and a tagline chosen by `share_source`, and reports an exposure event on each
 * bind. On tap, after `ChatRoomAudioActivity.checkMicState` passes, the entry route depends on
 * whether an invite code is present and on `share_source`. The route is one of `enterAudioRoom`
 * with a filled `AudioRoomEnterInfo`, `enterRoomChecked` by invite code, or `enterRoomDirect` by
 * room id. Any exception during binding is caught and printed.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 分享房间
 */
public class CustomMessageShareRoomHolder extends MessageContentHolder {

    private ImageView ivIcon;
    private ImageView ivStatusBg;
    private ImageView ivStatus;
    private TextView tvTitle;
    private TextView tvShareTitle;
    private RelativeLayout rlShareRoomContainer;

    public CustomMessageShareRoomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        ivIcon = itemView.findViewById(R.id.im_icon);
        ivStatusBg = itemView.findViewById(R.id.iv_status_bg);
        ivStatus = itemView.findViewById(R.id.iv_status);
        tvTitle = itemView.findViewById(com.svglibrary.R.id.tv_title);
        tvShareTitle = itemView.findViewById(R.id.tv_share_title);
        rlShareRoomContainer = itemView.findViewById(R.id.rl_share_room_container);
    }

    @Override
    public void bindMessage(final ChatMessage message, int position) {

        // 需要清空父类布局背景和空白间距
        contentLayout.setBackgroundResource( com.m7.imkfsdk.R.drawable.trans_1px);
        // The container's stroke background is set again on every bind because source 10 clears it
        // on this reused view.
        rlShareRoomContainer.setBackgroundResource(R.drawable.white_stroke_round_10);
        contentLayout.setPadding(0,0,0,0);

        try {
            // If the content JSON is null, the first `optString` throws and the catch below skips
            // the rest of binding, including the click listener and the exposure report.
            JSONObject object = message.getContentJson();
            final String roomId = object.optString("roomId");
            final String roomName = object.optString("room_name");
            final String roomIcon = object.optString("room_icon");
            final int shareSource = object.optInt("share_source");

            ImageUtils.loadImageFitCenter(ivIcon.getContext(), ivIcon, roomIcon);
            // A missing `room_name` gives an empty string from `optString`, so the title becomes
            // empty.
            tvTitle.setText("" + roomName);
            ImageUtils.loadResourceIntoView(ivStatus, R.drawable.live_ing);

            final String inviteCode = object.optString("anchorInviteCode");
            // Source 10 also swaps backgrounds: the container's is cleared and the outer content
            // layout shows the game-mode drawable.
            if(shareSource == 5){//k歌房分享
                tvShareTitle.setText("我正在K歌房嗨唱，快来加入吧…");
            }else if(shareSource == 9){//开黑房组队分享
                tvShareTitle.setText("我在开黑房间组队游戏，快来加入吧");
            }else if(shareSource == 10){ // 游戏模式房间
                rlShareRoomContainer.setBackground(null);
                contentLayout.setBackgroundResource(R.drawable.bg_game_model_share);
                tvShareTitle.setText("我正在玩游戏，快来加入吧…");
            }else{
                tvShareTitle.setText("我正在语音房里聊天，快来加入吧…");
            }

            // The whole content layout is the tap target, so the click is set on it rather than on
            // the inner container.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.trackClick("", message.isOwnerSide()?"2":"1");
                    // When `checkMicState` returns false for this room, nothing else happens, not
                    // even the event-bus post.
                    if(!ChatRoomAudioActivity.checkMicState(roomId)){
                        return;
                    }
                    EventBus.getInstance().postEvent(47);
                    AudioRoomEnterInfo audioRoomEnterInfo = new AudioRoomEnterInfo();
                    audioRoomEnterInfo.setId(roomId);
                    // The target's invite code comes from the message itself. The nickname comes
                    // from the user info, or from the custom info when the user info is null, and
                    // the account id is only set when the user info is present.
                    audioRoomEnterInfo.setTargetInviteCode(message.getInviteCode());
                    //获取对方用户信息
                    V2TIMUserFullInfo userFullInfo = message.getUserFullInfo();
                    if(userFullInfo != null){
                        audioRoomEnterInfo.setTargetNickName(userFullInfo.getNickName());
                        audioRoomEnterInfo.setTargetAccId(AccountUtils.getAccountId(userFullInfo, ""));
                    } else {
                        //有可能为null 这里取下自定义字段值
                        audioRoomEnterInfo.setTargetNickName(message.getCustomInfo().getNickName());
                    }
                    // With an invite code, sources 1, 5 and any unlisted value go through
                    // `enterAudioRoom` with enter source 12, 27 or 11 and the code. Sources 2 and
                    // 10 use `enterRoomChecked` with 16, source 3 with 24, and source 4 with 26.
                    // Source 4 alone passes false as the last argument.
                    if (!TextUtils.isEmpty(inviteCode)) {
                        //分享来源 5k歌; 9开黑房组队; 10游戏模式; x:其他
                        if(shareSource == 1){
                            audioRoomEnterInfo.setEnterSource(12);
                            audioRoomEnterInfo.setInviteCode(inviteCode);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(),audioRoomEnterInfo);
                        }else if(shareSource == 2 || shareSource == 10){
                            ChatRoomAudioActivity.enterRoomChecked(contentLayout.getContext(),inviteCode, 16,true);
                        }else if(shareSource == 3){
                            ChatRoomAudioActivity.enterRoomChecked(contentLayout.getContext(),inviteCode, 24,true);
                        }else if(shareSource == 4){
                            ChatRoomAudioActivity.enterRoomChecked(contentLayout.getContext(),inviteCode, 26,false);
                        }else if(shareSource == 5){//k歌房
                            audioRoomEnterInfo.setEnterSource(27);
                            audioRoomEnterInfo.setInviteCode(inviteCode);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(),audioRoomEnterInfo);
                        }else{
                            audioRoomEnterInfo.setEnterSource(11);
                            audioRoomEnterInfo.setInviteCode(inviteCode);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(),audioRoomEnterInfo);
                        }

                    } else {
                        // Without an invite code, sources 2, 3 and 5 use `enterRoomDirect` by
                        // `roomId` with 16, 24 or 27. Sources 1, 4 and any other value use
                        // `enterAudioRoom` with 12, 26 or 11. So source 10 falls into the 11
                        // default here, unlike the invite-code path.
                        if(shareSource == 1){
                            audioRoomEnterInfo.setEnterSource(12);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(), audioRoomEnterInfo);
                        }else if(shareSource == 2){
                            ChatRoomAudioActivity.enterRoomDirect(contentLayout.getContext(),roomId, 16);
                        }else if(shareSource == 3){
                            ChatRoomAudioActivity.enterRoomDirect(contentLayout.getContext(),roomId, 24);
                        }else if(shareSource == 4){
                            audioRoomEnterInfo.setEnterSource(26);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(), audioRoomEnterInfo);
                        }else if(shareSource == 5){//k歌房
                            ChatRoomAudioActivity.enterRoomDirect(contentLayout.getContext(),roomId, 27);
                        }else{
                            audioRoomEnterInfo.setEnterSource(11);
                            ChatRoomAudioActivity.enterAudioRoom(contentLayout.getContext(), audioRoomEnterInfo);
                        }
                    }
                }
            });
            //数据曝光上报
            EventTracker.trackShow("", message.isOwnerSide()?"":"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_share_room;
    }
}
