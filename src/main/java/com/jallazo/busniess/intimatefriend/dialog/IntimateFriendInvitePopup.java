/*
 * Shows a transient banner with an inviting user's avatar and nickname at the top of an activity.
 * The constructor inflates the layout and sets the window size, animation and outside-touch
 * behaviour. show binds the user, wires the banner tap to open a one-to-one chat and the close
 * button to dismiss, then displays the window and closes it after three seconds. dismiss is
 * overridden so that every closing path swallows exceptions.
 */
package com.jallazo.busniess.intimatefriend.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.mine.bean.UserInfoBean;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

/**
 * @describe 蜜友邀请弹窗
 */
public class IntimateFriendInvitePopup extends PopupWindow {
    private Context context;
    private RelativeLayout contentLayout;
    private RelativeLayout bottomLayout;
    private ImageView headImage;
    private TextView nickNameText;
    private TextView contentText;
    private TextView replyText;
    private ImageView closeButton;

    public IntimateFriendInvitePopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_intimate_friend_invite, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // A transparent background drawable, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(com.m7.imkfsdk.R.style.AnimTop);
        contentLayout = view.findViewById(R.id.rl_content_top);
        bottomLayout = view.findViewById(R.id.rl_content);
        headImage = view.findViewById(R.id.ivHeadImg);
        nickNameText = view.findViewById(R.id.tvNickName);
        contentText = view.findViewById(com.m7.imkfsdk.R.id.tvContent);
        replyText = view.findViewById(R.id.tvReply);
        closeButton = view.findViewById(R.id.iv_close);
    }

    public void show(Activity activity, final UserInfoBean userInfo) {
        // A null user shows nothing and leaves the views unbound.
        if (userInfo == null) {
            return;
        }
        ImageUtils.loadImageNoCache(context, headImage, userInfo.getHeadImg());
        nickNameText.setText(userInfo.getNickName());
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked and the popup closed before the chat is launched with the
                // invite code, account id and nickname.
                EventTracker.reportClick("");
                dismiss();
                ChatLauncher.startSingleChat(context, userInfo.getInviteCode(), userInfo.getAccId(), userInfo.getNickName());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClose("");
                dismiss();
            }
        });

        try {
            // Anchored at top centre of the activity's content view with no offset. If showing
            // throws, the catch below absorbs it and the timer is never posted.
            showAtLocation((ViewGroup) activity.findViewById(android.R.id.content), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            EventTracker.reportShow("");
            // Closes the popup 3 * 1000 = 3000 ms after showing, whether or not a tap has already
            // closed it.
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
