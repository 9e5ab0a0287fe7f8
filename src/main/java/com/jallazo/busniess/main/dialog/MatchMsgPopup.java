/*
 * Shows a full-width card at the top of an activity that announces a match or an invitation from
 * another user. showMatchMsg fills the avatar and nickname from the user bean, styles the card by
 * an integer type, wires the click handlers, shows the popup and schedules an automatic dismiss
 * after three seconds. Tapping the card opens a one-to-one chat with that user, while tapping the
 * close icon only dismisses. Show, click and close are each reported to EventTracker with the type
 * as a string. dismiss is overridden to swallow exceptions because the timer and both handlers
 * call it.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.busniess.mine.bean.UserInfoBean;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

/**
 * @Description: 匹配消息通知弹窗
 */

public class MatchMsgPopup extends PopupWindow {

    private Context context;
    private RelativeLayout cardLayout;
    private RelativeLayout contentLayout;
    private ImageView avatarImage;
    private TextView contentText;
    private TextView nickNameText;
    private TextView replyText;
    private ImageView closeImage;

    public MatchMsgPopup(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_temp_match_msg, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        // The transparent background leaves only the card and content layouts' own backgrounds
        // visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(com.m7.imkfsdk.R.style.AnimTop);

        cardLayout = view.findViewById(R.id.layout_card);
        contentLayout = view.findViewById(R.id.layout_content);
        avatarImage = view.findViewById(R.id.ivHeadImg);
        nickNameText = view.findViewById(R.id.tvNickName);
        contentText = view.findViewById(com.m7.imkfsdk.R.id.tvContent);
        replyText = view.findViewById(R.id.tvReply);
        closeImage = view.findViewById(R.id.ivClose);
    }

    public void showMatchMsg(Activity activity, final UserInfoBean userInfo, final int type) {
        // A null user is ignored, so nothing is shown and no event is tracked.
        if (userInfo == null) {
            return;
        }

        ImageUtils.loadImageNoCache(context, avatarImage, userInfo.getHeadImg());
        nickNameText.setText(userInfo.getNickName());

        // 1: 临时CP匹配，2: 游戏开黑，其他: 普通邀请
        if (type == 1) {
            // Every branch sets both layouts' backgrounds, the icon and the text, so a reused
            // popup never keeps styling from an earlier type. For example, type 2 gives the game
            // card background, the game icon and the game invitation text, and any value other
            // than 1 or 2 gets a white rounded content box with no icon.
            cardLayout.setBackgroundResource(R.drawable.bg_temp_cp_match_msg);
            contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_temp_cp_match_msg, 0, 0, 0);
            // Type 1 shows only the icon, with empty text.
            contentText.setText("");
        } else if (type == 2) {
            cardLayout.setBackgroundResource(R.drawable.bg_game_match_msg);
            contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_match_msg, 0, 0, 0);
            contentText.setText("游戏开黑邀请");
        } else {
            cardLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
            contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.bg_radius_white_16);
            contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentText.setText("向你发出邀请");
        }

        // The handlers are registered again on every call and capture this call's user and type,
        // so a reused popup acts on the latest match. For example, type 2 is tracked as "2".
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("", String.valueOf(type));

                // The popup is dismissed first, then the chat is started with the user's invite
                // code, account id and nickname.
                dismiss();
                ChatLauncher.startSingleChat(context, userInfo.getInviteCode(), userInfo.getAccId(), userInfo.getNickName());
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClose("", String.valueOf(type));

                dismiss();
            }
        });

        try {
            // The popup is anchored to the activity's content view at the top, centered
            // horizontally, with no offset. The constructor's context is used for image loading
            // and chat, and the activity only supplies this anchor.
            showAtLocation((ViewGroup) activity.findViewById(android.R.id.content), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

            // Tracking and the timer come after showAtLocation, so if it throws neither runs and
            // the exception is only printed.
            EventTracker.trackShow("", String.valueOf(type));

            // The popup closes after 3000 ms even without interaction. If a tap already closed it,
            // this later call still goes through the guarded dismiss below.
            cardLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
