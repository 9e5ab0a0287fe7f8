/*
 * Full-screen overlay that marks a successful match by showing both users' avatars and nicknames
 * and sliding the two sides together. The constructor inflates the layout, makes the window fill
 * the screen, hides the names and description, and lets a tap on the root close the dialog.
 * bindData decides which user is "self" from the caller flag, loads the images and names, shows
 * the dialog and runs two 1.5-second slide-ins. The end of the other user's slide reveals the
 * hidden texts. Because bindData both fills and shows the dialog, callers do not call show
 * themselves.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.utils.DensityUtil;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class MatchSuccessDialog extends BaseDialog {

    private LinearLayout rootLayout;
    private ImageView selfIcon;
    private ImageView otherIcon;
    private SVGAImageView svgIcon;
    private TextView selfName;
    private TextView otherName;
    private LinearLayout selfLayout;
    private LinearLayout otherLayout;
    private TextView descText;
    private ImageView descIcon;

    public MatchSuccessDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        setContentView(LayoutInflater.from(context).inflate(R.layout.add_friend_success_dialog, null));
        initWindow();
        // Views are looked up after setContentView, because findViewById on the dialog searches
        // the content it has just received.
        svgIcon = findViewById(R.id.svg_icon);
        otherIcon = findViewById(R.id.im_other_icon);
        otherName = findViewById(R.id.tv_other_name);
        selfIcon = findViewById(R.id.im_self_icon);
        selfName = findViewById(R.id.tv_self_name);
        descText = findViewById(R.id.tv_dsc);
        descIcon = findViewById(R.id.im_dsc);
        selfLayout = findViewById(R.id.ll_self);
        otherLayout = findViewById(R.id.ll_other);
        rootLayout = findViewById(com.m7.imkfsdk.R.id.ll_root);
        // names and description appear once the slide-in animation ends
        otherName.setVisibility(View.INVISIBLE);
        selfName.setVisibility(View.INVISIBLE);
        descText.setVisibility(View.INVISIBLE);
        descIcon.setVisibility(View.INVISIBLE);
        // Any tap on the root layout closes the dialog, including taps made while the slide-in is
        // still running.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // -1 is MATCH_PARENT, so the window covers the whole screen in both directions.
            params.width = -1;
            params.height = -1;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void bindData(PlaymateCallingChatParam chatParam) {
        // The local user is the receiver when isCaller is false, so the self side shows the
        // receiver's icon and name and the other side shows the caller's; when isCaller is true
        // the roles swap.
        if(!chatParam.isCaller()){
            // Every avatar gets a 2dp grey border, and both image loads take their context from
            // selfIcon.
            ImageUtils.loadBorderedImage(selfIcon.getContext(), selfIcon, chatParam.getReceiverUserIcon(), DensityUtil.dp2px(2), Color.GRAY);
            selfName.setText(chatParam.getReceiverNickName());
            ImageUtils.loadBorderedImage(selfIcon.getContext(), otherIcon, chatParam.getCallerUserIcon(), DensityUtil.dp2px(2), Color.GRAY);
            otherName.setText(chatParam.getCallerNickName());
        }else{
            ImageUtils.loadBorderedImage(selfIcon.getContext(), selfIcon, chatParam.getCallerUserIcon(), DensityUtil.dp2px(2), Color.GRAY);
            selfName.setText(chatParam.getCallerNickName());
            ImageUtils.loadBorderedImage(selfIcon.getContext(), otherIcon, chatParam.getReceiverUserIcon(), DensityUtil.dp2px(2), Color.GRAY);
            otherName.setText(chatParam.getReceiverNickName());
        }
        h.a(svgIcon, "",new com.SvgaCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        // The dialog is shown before the slide-ins begin, so the 1.5 seconds of motion play on
        // screen.
        show();
        // both sides slide in from half a screen width towards the centre
        selfLayout.setTranslationX(ScreenUtils.getScreenWidth(AppContext.getContext()) / 2);
        // Self starts offset to the right by half the screen width, computed with integer division
        // (for example, 1080 px gives 540), and animating to 0 returns it to its laid-out
        // position.
        selfLayout.animate().translationX(0).setDuration(1500)
                .start();
        // The other side mirrors this from the left; both animations last 1500 ms and start
        // together, so the end of this one marks the moment both sides are in place.
        otherLayout.setTranslationX(-ScreenUtils.getScreenWidth(AppContext.getContext()) / 2);
        otherLayout.animate().translationX(0).setDuration(1500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reveals all four texts that the constructor hid, once the other side has
                        // finished sliding in.
                        otherName.setVisibility(View.VISIBLE);
                        selfName.setVisibility(View.VISIBLE);
                        descText.setVisibility(View.VISIBLE);
                        descIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }
}
