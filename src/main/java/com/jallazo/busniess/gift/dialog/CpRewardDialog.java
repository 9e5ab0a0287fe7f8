/*
 * Shows a reward dialog that pairs two avatars with a gift image, an SVGA banner and a confirm
 * button that only dismisses. The constructor wires the views, styles the button, posts event code
 * 49 to EventBus and sizes the window. bindData then loads the images and starts the banner with a
 * callback that fades the confirm button in at frame 10. It also plays a bounce on the gift image.
 * These animations start when bindData is called, not when the dialog is shown.
 */
package com.jallazo.busniess.gift.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.h;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.wockaihei.R;

public class CpRewardDialog extends BaseDialog {
    private final ImageView leftAvatar;
    private final ImageView rightAvatar;
    private final SVGAImageView bannerView;
    private final ImageView giftImage;
    private final TextView confirmButton;
    /**
     * Kept for the image loads in bindData.
     */
    private final Context context;

    public static CpRewardDialog create(Context context) {
        return new CpRewardDialog(context);
    }

    public CpRewardDialog(Context context) {
        super(context, R.style.WeslyDialog);
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_cp_gift, null);
        setContentView(contentView);

        // 左右头像
        leftAvatar = contentView.findViewById(R.id.iv_left_avatar);
        rightAvatar = contentView.findViewById(R.id.iv_right_avatar);

        // 祝贺标题
        bannerView = contentView.findViewById(R.id.iv_cp_reward_banner);
        // The banner plays once, and because clearing after stop is off, its last frame stays on
        // screen.
        bannerView.setLoops(1);
        bannerView.setClearsAfterStop(false);

        // 礼物图片
        giftImage = contentView.findViewById(R.id.iv_cp_gift);

        // 确认按钮
        confirmButton = contentView.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        // Rounded background with a 22dp corner radius converted to pixels.
        confirmButton.setBackground(DrawableUtils.createRoundRectDrawable(Color.parseColor("#FFD124"), DimenUtils.dpToPx(22))
        );
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Posted in the constructor, so it fires for every created instance even if show is never
        // called.
        EventBus.getInstance().postEvent(49);

        setupWindow();
    }

    // 绑定数据
    public void bindData(String leftAvatarUrl, String rightAvatarUrl, String giftUrl) {

        //加载banner
        bannerView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int currentFrame, double percentage) {
                // Only frame 10 triggers the fade, so the button fades in once per play; the
                // animator is started through MainThreadExecutor rather than directly inside the
                // callback.
                if (currentFrame == 10) {
                    //开始执行按钮动画
                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //确认按钮渐显动画
                            ObjectAnimator animator = ObjectAnimator.ofFloat(confirmButton, "alpha", 0, 1);
                            animator.setDuration(200);
                            animator.start();
                        }
                    });

                }
            }


            @Override
            public void onFinished() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

        });
        h.b(bannerView, "cp_reward_title.svga");


        // 加载左右头像
        ImageUtils.loadBorderedImageSized(context, leftAvatar, leftAvatarUrl, R.drawable.default_circle_head, DimenUtils.dpToPx(1), Color.parseColor("#FFFFFF"));
        ImageUtils.loadBorderedImageSized(context, rightAvatar, rightAvatarUrl, R.drawable.default_circle_head, DimenUtils.dpToPx(1), Color.parseColor("#FFFFFF"));

        // 加载礼物图片
        ImageUtils.loadImageWithError(context, giftImage, giftUrl, R.drawable.default_circle_head);

        //礼物从小到大弹跳动画
        playBounceAnimation(giftImage);
    }

    /**
     * Scales X and Y together through 0.7, 0.5, 1.1, 0.9 and 1 over 800 ms, so the view shrinks,
     * overshoots and settles at normal size; one eased interpolator covers the whole sequence.
     */
    public void playBounceAnimation(View giftImage) {
        //礼物从小到大弹跳动画
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(giftImage, "scaleX", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(giftImage, "scaleY", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full-width and centered, with the area behind dimmed by 0.6; with CENTER gravity the
            // negative y is an offset that lifts the window above center.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.6f;
            // 向上偏移20dp
            lp.y = -DimenUtils.dpToPx(20);
            window.setAttributes(lp);
        }
    }
}
