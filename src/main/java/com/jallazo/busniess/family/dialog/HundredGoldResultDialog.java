/*
 * Plays a full-screen hundred-gold card result reveal. It can flip through the card's users as
 * avatars and settle on the winner, then flip multiplier images before landing on the card's
 * actual multiplier, followed by a spinning light and a ribbon SVGA. showCard picks the starting
 * stage and schedules it; cycleUsers and cycleRatios seed the shared index and mode fields. The
 * main-looper handler then advances one step every 200 ms until index reaches 0. The dismiss
 * listener clears that handler's queue so pending steps stop.
 */
package com.jallazo.busniess.family.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SvgaPlayCallback;
import com.svgaplayer.SVGAImageView;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

/**
 * 百金卡结果弹窗
 */
public class HundredGoldResultDialog extends BaseDialog {

    private ImageView closeButton;
    private ImageView lightView;
    private ImageView avatarView;
    private TextView nickView;
    private ImageView ratioView;
    private TextView baseView;
    private RelativeLayout ratioLayout;
    private SVGAImageView ribbonView;

    private HundredGoldCardBean card;
    /**
     * Position in the current sequence, counting down from the last element. The handler treats 0
     * as the signal to finish the current stage.
     */
    private int index;
    /**
     * 0 while cycling user avatars, 1 while cycling multiplier images.
     */
    private int mode;

    /**
     * Four decoy multiplier drawables per actual multiplier, shown from the last element to the
     * first before the real one appears. For times 2 the order is ratio5, ratio1, ratio4, ratio3,
     * then the real ratio2. The arrays for 2 to 5 leave out their own drawable; the default array
     * serves 1 and any value outside 1 to 5.
     */
    private int[] ratioIdsDefault = new int[] {R.drawable.hundred_gold_card_ratio1, R.drawable.hundred_gold_card_ratio4, R.drawable.hundred_gold_card_ratio2, R.drawable.hundred_gold_card_ratio3};
    private int[] ratioIdsFor2 = new int[] {R.drawable.hundred_gold_card_ratio3, R.drawable.hundred_gold_card_ratio4, R.drawable.hundred_gold_card_ratio1, R.drawable.hundred_gold_card_ratio5};
    private int[] ratioIdsFor3 = new int[] {R.drawable.hundred_gold_card_ratio1, R.drawable.hundred_gold_card_ratio5, R.drawable.hundred_gold_card_ratio2, R.drawable.hundred_gold_card_ratio4};
    private int[] ratioIdsFor4 = new int[] {R.drawable.hundred_gold_card_ratio3, R.drawable.hundred_gold_card_ratio2, R.drawable.hundred_gold_card_ratio5, R.drawable.hundred_gold_card_ratio1};
    private int[] ratioIdsFor5 = new int[] {R.drawable.hundred_gold_card_ratio1, R.drawable.hundred_gold_card_ratio4, R.drawable.hundred_gold_card_ratio3, R.drawable.hundred_gold_card_ratio2};

    public HundredGoldResultDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_hundred_gold_card_result, null);
        setContentView(root);

        setupWindow();

        closeButton = findViewById(R.id.iv_close);
        lightView = findViewById(R.id.iv_light_bg);
        avatarView = findViewById(R.id.iv_avatar);
        nickView = findViewById(R.id.tv_nick);
        baseView = findViewById(R.id.tv_base_result);
        ratioLayout = findViewById(R.id.rl_ratio);
        ratioView = findViewById(R.id.iv_ratio);
        ribbonView = findViewById(R.id.siv_ribbon);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The mask view also dismisses on tap, which runs the same dismiss listener as the close
        // icon.
        findViewById(R.id.v_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Width is the screen width from ScreenUtils and height matches the parent, with the scale
     * animation style. Back presses and outside touches can dismiss the dialog.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attrParams = window.getAttributes();
            attrParams.width = ScreenUtils.getScreenWidth(AppContext.getContext());
            attrParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attrParams.gravity = Gravity.CENTER;
            window.setAttributes(attrParams);
            window.setWindowAnimations(R.style.dialog_scale);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Chooses the starting stage. More than one user starts the avatar cycle after 400 ms.
     * Otherwise a non-null winner is shown at once and, if at least one user exists, the
     * multiplier cycle starts after 700 ms. With no winner and at most one user nothing animates,
     * and only the base text is set.
     */
    public void showCard(HundredGoldCardBean card) {
        if (card != null) {
            this.card = card;
            if (card.getUsers() != null && card.getUsers().size() > 1) {
                MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cycleUsers();
                    }
                }, 400L);
            } else if (card.getWinner() != null) {
                ImageUtils.loadImageNoCache(mContext, avatarView, card.getWinner().getHeadImage());
                nickView.setText(card.getWinner().getNickName());
                if (card.getUsers() != null && card.getUsers().size() > 0) {
                    MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cycleRatios();
                        }
                    }, 700L);
                }
            }
            baseView.setText("" + card.getBase() + "");

            show();
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventTracker.reportDismiss("");
                    // Removes any pending 200 ms step so the sequence stops once the dialog is
                    // closed.
                    handler.removeCallbacksAndMessages(null);
                }
            });
            EventTracker.reportShow("");
        }
    }

    /**
     * Starts at the last user and leaves the rest to the handler. With 3 users, index 2 shows now,
     * then 1 and 0 at 200 ms steps, and one step later the winner replaces them.
     */
    private void cycleUsers() {
        mode = 0;
        index = card.getUsers().size() - 1;
        ImageUtils.loadImageNoCache(mContext, avatarView, card.getUsers().get(index).getHeadImage());
        nickView.setText(card.getUsers().get(index).getNickName());
        // Clearing before sending leaves exactly one pending step in this handler, even when a
        // stage is restarted.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    /**
     * Reveals the multiplier area, picks the decoy array for card.getTimes() and shows its last
     * element with a scale-in. The handler then walks the index down to 0 and finally swaps in the
     * real multiplier.
     */
    private void cycleRatios() {
        ratioLayout.setVisibility(View.VISIBLE);
        ratioView.setVisibility(View.VISIBLE);
        mode = 1;
        int[] ratioIds = getRatioIds(card.getTimes());
        index = ratioIds.length - 1;
        ratioView.setImageResource(ratioIds[index]);
        animateRatioIn(null);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 200L);
    }

    /**
     * Scales ratioView from 0.7 to 1 over 200 ms, the same length as one step, so each flipped
     * image finishes popping in before the next one.
     */
    private void animateRatioIn(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ratioView, View.SCALE_X, 0.7F, 1.0F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ratioView, View.SCALE_Y, 0.7F, 1.0F);
        set.playTogether(animator1, animator2);
        set.setDuration(200L);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Moves ratioView from its current translation to 80 dp right and 40 dp down while shrinking
     * it back to 0.7, over 200 ms.
     */
    private void animateRatioOut(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animatorTx = ObjectAnimator.ofFloat(ratioView, View.TRANSLATION_X, DimenUtils.dp2px(80));
        ObjectAnimator animatorTy = ObjectAnimator.ofFloat(ratioView, View.TRANSLATION_Y, DimenUtils.dp2px(40));
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ratioView, View.SCALE_X, 1.0F, 0.7F);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ratioView, View.SCALE_Y, 1.0F, 0.7F);
        set.playTogether(animatorTx, animatorTy, animator1, animator2);
        set.setDuration(200L);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Rotates the light background one full turn every 5 s at constant speed, repeating without
     * end.
     */
    private void spinLight() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(lightView, View.ROTATION, 0.0F, 360.0F);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(5000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Handles one step per message on the main looper. While index is above 0 it decrements, shows
     * that user or decoy, and schedules the next step after 200 ms. At index 0 it ends the stage
     * instead of scheduling another step.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (index > 0) {
                index--;
                if (mode == 0) {
                    ImageUtils.loadImageNoCache(mContext, avatarView, card.getUsers().get(index).getHeadImage());
                    nickView.setText(card.getUsers().get(index).getNickName());
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 200L);
                } else if (mode == 1) {
                    int[] ratioIds = getRatioIds(card.getTimes());
                    ratioView.setImageResource(ratioIds[index]);
                    animateRatioIn(null);
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 200L);
                }
            } else {
                // End of the user cycle. The winner replaces the last user shown, and since the
                // user list is non-empty here, the multiplier cycle starts right away.
                if (mode == 0) {
                    handler.removeCallbacksAndMessages(null);
                    if (card.getWinner() != null) {
                        ImageUtils.loadImageNoCache(mContext, avatarView, card.getWinner().getHeadImage());
                        nickView.setText(card.getWinner().getNickName());
                    }
                    if (card.getUsers() != null && card.getUsers().size() > 0) {
                        cycleRatios();
                    }
                } else if (mode == 1) {
                    // End of the multiplier cycle. The real multiplier pops in; when that ends,
                    // the multiplier area is hidden, the base text is shown and ratioView slides
                    // away. Only after the slide ends do the ribbon and spinning light start.
                    ratioView.setImageResource(getRatioResId(card.getTimes()));
                    animateRatioIn(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ratioLayout.setVisibility(View.GONE);
                            baseView.setVisibility(View.VISIBLE);
                            animateRatioOut(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ribbonView.setVisibility(View.VISIBLE);
                                    spinLight();
                                    // Plays the ribbon SVGA asset through the helper and hides the
                                    // ribbon view when playback reports finish.
                                    com.svgaplayer.h.a(ribbonView, "hundred_gold_card_result_ribbon.svga", new SvgaPlayCallback() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFinish() {
                                            ribbonView.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Returns the decoy array for a multiplier; 1 and any unlisted value get the default array.
     */
    public int[] getRatioIds(int ratio) {
        int[] res = ratioIdsDefault;
        switch (ratio) {
            case 1:
                res = ratioIdsDefault;
                break;
            case 2:
                res = ratioIdsFor2;
                break;
            case 3:
                res = ratioIdsFor3;
                break;
            case 4:
                res = ratioIdsFor4;
                break;
            case 5:
                res = ratioIdsFor5;
                break;
        }
        return res;
    }

    /**
     * Maps a multiplier from 1 to 5 to its final drawable; other values leave the initial -1.
     */
    public int getRatioResId(int ratio) {
        int res = -1;
        switch (ratio) {
            case 1:
                res = R.drawable.hundred_gold_card_ratio1;
                break;
            case 2:
                res = R.drawable.hundred_gold_card_ratio2;
                break;
            case 3:
                res = R.drawable.hundred_gold_card_ratio3;
                break;
            case 4:
                res = R.drawable.hundred_gold_card_ratio4;
                break;
            case 5:
                res = R.drawable.hundred_gold_card_ratio5;
                break;
        }
        return res;
    }

}
