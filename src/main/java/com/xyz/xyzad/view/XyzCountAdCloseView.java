/*
 * Draws an ad close button: a close icon with a translucent rounded label over it that counts down
 * whole seconds. Text size, icon and icon alpha come from the CountAdCloseView attributes.
 * startCountdown stores a listener and calls runCountdown. runCountdown shows the count and posts
 * a runnable that lowers it once a second, reporting each value and hiding the label at zero or
 * below.
 */
package com.xyz.xyzad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.xyzad.R;

import java.util.Locale;

/**
 * 广告倒计时关闭按钮的实现
 */
public class XyzCountAdCloseView extends LinearLayout {

    TextView countText;
    ImageView closeIcon;
    private float textSize;
    private int closeIconRes;
    private float closeAlpha;
    private int countdown;
    private CountDownListener listener;


    public XyzCountAdCloseView(Context context) {
        this(context, null);
    }

    public XyzCountAdCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XyzCountAdCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置属性
        TypedArray tintTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CountAdCloseView);
        // The default is 11dp converted to pixels, because setTextSize below uses pixel units.
        textSize = tintTypedArray.getDimension(R.styleable.CountAdCloseView_textSize, dpToPx(11));
        closeIconRes = tintTypedArray.getResourceId(R.styleable.CountAdCloseView_close_src, R.drawable.ad_close_icon);
        closeAlpha = tintTypedArray.getFloat(R.styleable.CountAdCloseView_close_alpha, 0.7f);
        tintTypedArray.recycle();

        // 设置按钮样式
        LayoutParams IconLayoutParams = new LayoutParams(70, 70, 5f);
        // The icon is 70 by 70 pixels; the third LayoutParams argument is a layout weight of 5.
        closeIcon = new ImageView(context);
        closeIcon.setImageResource(closeIconRes);
        closeIcon.setAlpha(closeAlpha);
        this.addView(closeIcon, IconLayoutParams);

        // 设置Text样式
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x44000000);
        // A radius of 35 is half the 70-pixel label height, which gives the label rounded ends.
        gradientDrawable.setCornerRadius(35);

        LayoutParams textViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 70, Gravity.CENTER);
        countText = new TextView(context);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        countText.setIncludeFontPadding(false);
        countText.setTextColor(0xFFFEFEFF);
        countText.setBackgroundDrawable(gradientDrawable);
        countText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        countText.setPadding(80, 0, 10, 0);

        textViewLayoutParams.weight = 1;
        // The -70 margin pulls the label back over the 70-pixel icon, and the 80-pixel left
        // padding keeps the text clear of it.
        textViewLayoutParams.leftMargin = -70;
        this.addView(countText, textViewLayoutParams);
    }

    private void updateCountText(int count) {
        // A zero or negative count hides the label instead of showing "0秒".
        if(count <= 0) {
            countText.setVisibility(GONE);
        }
        else {
            countText.setVisibility(VISIBLE);
            countText.setText(String.format(Locale.CHINA, "%d秒", count));
        }

    }

    public void startCountdown(int count, CountDownListener listener) {
        this.listener = listener;
        runCountdown(count);
    }

    public void runCountdown(int count) {
        countdown = count;
        updateCountText(count);
        if(count > 0) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ticks go one step past zero. Starting at 3, the listener gets 3 at once,
                    // then 2, 1, 0 and -1 a second apart, and the runnable stops on the tick after
                    // -1.
                    if(countdown >= 0) {
                        countdown -= 1;
                        if(listener != null) {
                            listener.onCountDown(countdown);
                        }

                        updateCountText(countdown);
                        postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
        // The starting value is reported synchronously, before the first posted tick runs.
        if(listener != null) {
            listener.onCountDown(count);
        }

        invalidate();
    }
    /**
     * For example, a density of 3 turns 11dp into 33 pixels.
     */
    private float dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public interface CountDownListener {
        void onCountDown(int countdown);
    }
}
