/*
 * Shows a game profile card inside an avatar chat line. It hides the plain text view, fills
 * platform, region, grade and in-game nickname from msgData, and picks the card background and
 * cover from gameType. A copy button puts the nickname on the clipboard. Every bind overwrites the
 * card fields.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class ChatGameCardMsgHolder extends ChatWithAvatarBaseMsgHolder {


    private ImageView coverImage;

    private TextView gameNickNameView;

    private TextView copyView;


    private ImageView cardBg;

    private TextView platformView;

    private TextView regionView;

    private TextView gradeView;

    public ChatGameCardMsgHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.iv_game_cover);
        gameNickNameView = itemView.findViewById(R.id.tv_game_nick_name);
        copyView = itemView.findViewById(R.id.tv_copy);

        cardBg = itemView.findViewById(R.id.iv_card_bg);

        platformView = itemView.findViewById(R.id.tv_platform);
        regionView = itemView.findViewById(R.id.tv_region);
        gradeView = itemView.findViewById(R.id.tv_grade);


        // The copy button's background is built once per holder, not on each bind.
        copyView.setBackground(DrawableUtils.createDrawable(
                0,
                Color.parseColor("#FFFFFF"),
                DimenUtils.dp2px(8),
                DimenUtils.dp2px(0.5f)
        ));
    }

    public static ChatGameCardMsgHolder create(View itemView) {
        return new ChatGameCardMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        // The base text view is hidden because the card views carry the content.
        contentText.setVisibility(View.GONE);
        String platform = msgData.optString("platform");
        String region = msgData.optString("region");
        String grade = msgData.optString("grade");
        String gameNickName = msgData.optString("gameNickName");

        platformView.setText(platform);
        regionView.setText(region);
        gradeView.setText(grade);

        gameNickNameView.setText(gameNickName);

        int gameType = msgData.optInt("gameType");//1是王者荣耀，2是和平精英
        // Types 1 and 2 each set their own background and cover. Any other value sets a generic
        // background and leaves coverImage as the last bind set it.
        if (gameType == 1) {
            msg.getContent();
            cardBg.setBackgroundResource(R.drawable.ic_chat_wz_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_wzry);
        } else if (gameType == 2) {
            cardBg.setBackgroundResource(R.drawable.ic_chat_hp_bg);
            coverImage.setImageResource(R.drawable.ic_small_tag_hpjy);
        } else {
            cardBg.setBackgroundResource(R.drawable.live_chat_msg_12px_bg2);
        }

        // The listener copies this bind's nickname; the toast and click tracking run only when the
        // copy reports success.
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = ChatUtils.copyToClipboard(itemView.getContext(), gameNickName);
                if (success) {
                    MessageToast.showMessage("");
                    EventTracker.trackClick("");
                }
            }
        });
    }


}
