/*
 * Shows a once-per-second digit countdown from one of two image sets: nine live-room digits or
 * three small-group digits. A start method shows the first digit and posts a delayed message to a
 * main-looper handler. Each message decrements remaining, swaps the image and reposts until the
 * count reaches zero, then hides the view and calls the finish listener. The running flag blocks a
 * second start and makes a pending tick do nothing after stopCountDown.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallazo.common.anim.ViewAnimator;
import com.jallazo.wockaihei.R;

public class PkCountDownAnim extends RelativeLayout {
    private boolean running;
    /**
     * The current digit is also the array index plus one, so it must stay within 1..9 for the live
     * style and 1..3 for the small-group style.
     */
    private int remaining = 9;
    private ImageView numImage;

    //直播间PK样式资源
    private final int[] liveNumberRes = {R.drawable.live_pk_count_down1, R.drawable.live_pk_count_down2, R.drawable.live_pk_count_down3,
            R.drawable.live_pk_count_down4, R.drawable.live_pk_count_down5, R.drawable.live_pk_count_down6,
            R.drawable.live_pk_count_down7, R.drawable.live_pk_count_down8, R.drawable.live_pk_count_down9};
    //多人房PK样式资源
    private final int[] smallGroupNumberRes = {R.drawable.small_group_pk_countdown_1, R.drawable.small_group_pk_countdown_2, R.drawable.small_group_pk_countdown_3};
    private boolean smallGroupStyle;
    private CountDownFinishListener finishListener;

    public PkCountDownAnim(Context context) {
        super(context);
        initView(context);
    }

    public PkCountDownAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pk_countdown_item, this);
        numImage = findViewById(R.id.im_num);
    }

    public void startCountDown(int remaining, CountDownFinishListener listener) {
        // The listener is replaced even while a run is going, so a repeat call redirects the
        // finish callback without restarting the count.
        finishListener = listener;
        if (!running) {
            setVisibility(VISIBLE);
            this.remaining = remaining;
            running = true;
            smallGroupStyle = false;
            // remaining - 1 selects the drawable; for example, 3 shows live_pk_count_down3.
            numImage.setImageResource(liveNumberRes[remaining - 1]);
            ViewAnimator.animate(numImage, new ViewAnimator.AnimEndListener() {
                @Override
                public void onEnd() {
                    numImage.setVisibility(INVISIBLE);
                }
            });
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 多人房pk倒计时
     */
    public void startSmallGroupCountDown(int remaining) {
        // This flag is set only when a run starts here; startCountDown clears it when it starts
        // a run. This method also keeps any listener set earlier.
        if (!running) {
            smallGroupStyle = true;
            ViewGroup.LayoutParams params = numImage.getLayoutParams();
            // -1 is MATCH_PARENT, so the small-group digit fills this view.
            params.width = -1;
            params.height = -1;
            setVisibility(VISIBLE);
            this.remaining = remaining;
            running = true;
            numImage.setImageResource(smallGroupNumberRes[remaining - 1]);
            ViewAnimator.animate(numImage, new ViewAnimator.AnimEndListener() {
                @Override
                public void onEnd() {
                    numImage.setVisibility(INVISIBLE);
                }
            });
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private final Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!running) return;
            remaining--;
            ViewAnimator.animate(numImage, new ViewAnimator.AnimEndListener() {
                @Override
                public void onEnd() {
                    numImage.setVisibility(INVISIBLE);
                }
            });
            if (remaining < 1) {
                running = false;
                setVisibility(GONE);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                if (smallGroupStyle) {
                    numImage.setImageResource(smallGroupNumberRes[remaining - 1]);
                } else {
                    numImage.setImageResource(liveNumberRes[remaining - 1]);
                }
                // Clearing before reposting keeps exactly one pending tick.
                countDownHandler.removeCallbacksAndMessages(null);
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Ends a run without calling the finish listener.
     */
    public void stopCountDown() {
        running = false;
        countDownHandler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }

    /** The small-group PK countdown (the form the PK seats use). */
    public void start(int remaining) {
        startSmallGroupCountDown(remaining);
    }

    public void cancel() {
        stopCountDown();
    }

    public boolean isRunning() {
        return running;
    }

    public interface CountDownFinishListener {
        void onFinish();
    }
}
