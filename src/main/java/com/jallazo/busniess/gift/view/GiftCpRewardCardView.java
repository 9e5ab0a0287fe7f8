/*
 * Shows a CP gift reward card: the reward icon, a description, and a progress bar in whole minutes
 * derived from the progress data passed to setData.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.CpGiftProgress;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class GiftCpRewardCardView extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView descText;
    private ImageView giftIcon;

    public GiftCpRewardCardView(Context context) {
        super(context);
        initView();
    }

    public GiftCpRewardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftCpRewardCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gift_cp_reward, this);
        descText = findViewById(R.id.tv_desc);
        progressBar = findViewById(R.id.progress);
        giftIcon = findViewById(R.id.iv_gift);
    }

    /**
     * cpGiftProgress must be non-null. Both bar values come from integer division by 60 of target
     * and value, which the text labels as minutes.
     */
    public void setData(CpGiftProgress cpGiftProgress) {
        CpGiftProgress.RewardInfo totalReward = cpGiftProgress.getReward();
        String totalName = "";
        if (totalReward != null) {
            totalName = totalReward.getItem_name();
            ImageUtils.loadImage(getContext(), giftIcon, totalReward.getStatic_icon());
        }

        int minute = 0;
        int target = 0;
        // A progress of 0 shows the limit message, and the bar ends up at 0 of 0.
        if (cpGiftProgress.getProgress() == 0) {
            descText.setText("玩伴中一方盲盒已达上限,送出后可继续获得");
            descText.setTextColor(0xFF6FFFFF);
        } else {
            // For example, a target of 1800 gives 30 and a value of 90 gives 1, so the bar shows 1
            // of 30; a value below 60 stays at 0.
            target = cpGiftProgress.getTarget() / 60;
            int value = cpGiftProgress.getValue();
            String targetDesc = target + "分钟";
            if (value >= 60) {
                minute = cpGiftProgress.getValue() / 60;
            }

            String content;
            // Session sex "0" uses the woman text and any other value the man text; an empty
            // server text falls back to a string resource filled with the minutes, the target text
            // and the reward name.
            if (TextUtils.equals("0", UserSession.getSex())) {
                content = cpGiftProgress.getWoman_content();
                if (StringUtils.isEmpty(content)) {
                    content =
                            ResourceUtils.getString(R.string.gift_user_woman_card_cp, minute, targetDesc,
                                    totalName);
                }
            } else {
                content = cpGiftProgress.getMan_content();
                if (StringUtils.isEmpty(content)) {
                    content =
                            ResourceUtils.getString(R.string.gift_user_card_cp, minute, targetDesc,
                                    totalName);
                }
            }
            // The chosen text is coloured with the same colour used for the limit message.
            descText.setText(StringUtils.colorText(content, 0xFF6FFFFF));
        }
        progressBar.setMax(target);
        progressBar.setProgress(minute);
    }
}
