/*
 * Shows a centered popup that announces a reward and records tracking events. Exposure is tracked
 * in the constructor, a click when the confirm button closes the dialog, and a close when it is
 * dismissed any other way. showReward stores the reward type, picks the title text for types 1 and
 * 2, and loads the gift name and image.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

public class BossRewardDialog extends BaseDialog {
    private final TextView titleText;
    private final TextView giftNameText;
    private final ImageView giftCover;
    /**
     * Set by the confirm button just before dismiss, read by the dismiss listener, then reset so a
     * reused dialog starts unconfirmed.
     */
    private boolean confirmed=false;
    /**
     * 0 means no type has been set yet; getRewardTag turns it into an empty tag.
     */
    private int rewardType = 0;
    public BossRewardDialog(Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_boss_random_reward, null);
        setContentView(view);
        titleText =  view.findViewById(com.svglibrary.R.id.tv_title);
        giftNameText = view.findViewById(R.id.tv_gift_name);
        giftCover = view.findViewById(R.id.iv_gift_cover);
        TextView confirmButton = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = true;
                EventTracker.trackClick("", getRewardTag());
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Exactly one of click or close is tracked per dismissal: the confirm path has
                // already set confirmed to true.
                if(!confirmed){
                    EventTracker.trackClose("", getRewardTag());
                }
                confirmed = false;
            }
        });
        setupWindow();

        // This runs in the constructor, before showReward can set rewardType, so the exposure tag
        // is always "".
        EventTracker.trackExposure("", getRewardTag());
    }

    public static BossRewardDialog create(Context context) {
        return new BossRewardDialog(context);
    }
    public void showReward(String giftImageUrl, String giftName, int rewardType) {
        this.rewardType = rewardType;
        // Any value other than 1 or 2 leaves the title as it was, either from the layout or from
        // an earlier call.
        if(rewardType == 1){
            titleText.setText("恭喜你获得BOSS随机奖励");
        } else if(rewardType == 2){
            titleText.setText("恭喜你获得BOSS击杀奖励");
        }
        giftNameText.setText(giftName);
        ImageUtils.loadImageFitCenter(mContext, giftCover, giftImageUrl);
    }

    /**
     * Turns the type into its decimal string, for example 2 becomes "2", and 0 becomes "".
     */
    private String getRewardTag(){
        if(rewardType!=0){
            return rewardType+"";
        }
        return "";
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            // A negative y offset with CENTER gravity raises the window 50dp above the screen
            // center.
            lp.y = -DimenUtils.dp2px(50);
            dialogWindow.setAttributes(lp);
        }
    }
}
