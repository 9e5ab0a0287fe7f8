/*
 * Draws expanding, fading concentric ripples at the centre of the view. start runs spawnRunnable,
 * which reposts itself with postDelayed and adds a WaveCircle on most ticks. onDraw computes each
 * circle's radius and alpha from its age, removes circles older than duration, and redraws every
 * 10 ms while any remain. stop, or a destroyed host Activity, clears running, which ends both the
 * spawn loop and the drawing pass.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomWaveView extends View {
    private Interpolator interpolator;
    private float initialRadius;
    private Context context;
    private float maxRadius;
    private boolean maxRadiusSet;
    private Paint fillPaint;
    /**
     * Applied through Paint.setAlpha on the 0–255 scale; a circle has this alpha at its initial
     * radius.
     */
    private int maxAlpha = 33;//maxAlpha 是最大透明度
    private int spawnInterval = 800;//maxSpeed 实现逻辑是两个圆圈的生成的间隔
    /**
     * Extra delay in ms added to every intervalCount-th tick, a tick that spawns nothing.
     */
    private int intervalTime=1000; //添加间隔的生成时间
    private int intervalCount=4; //设置间隔的数量
    private long duration = 2000;// 圆圈动画的总时间
    private boolean running;
    private long lastSpawnTime;
    private int spawnCounter = 0;
    private float maxRadiusRate = 0.85f;
    private List<WaveCircle> circles = new ArrayList<>();
    Paint strokePaint = new Paint();
    private Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            if (context instanceof Activity) {//若Context是Activity，其处于已销毁状态
                if (com.jallazo.business.utils.ActivityUtils.isActivityDestroyed((Activity) context)) {
                    running = false;
                    return;
                }
            }
            if (running) {
                //每隔intervalCount次提醒加一个间隔时间
                spawnCounter++;
                // With intervalCount 4, spawnInterval 800 and intervalTime 1000, ticks 1 to 3
                // spawn circles 800 ms apart and tick 4 spawns none and waits 1800 ms, so ripples
                // come in groups of three; intervalCount must be nonzero since it is the modulus.
                if(spawnCounter % intervalCount != 0){
                    spawnCircle();
                    postDelayed(spawnRunnable, spawnInterval);
                }else {
                    postDelayed(spawnRunnable, spawnInterval+intervalTime);
                }
            }
        }
    };

    public CustomWaveView(Context context) {
        super(context);
        this.context = context;
        interpolator = new LinearInterpolator();
        initPaints();
    }

    public CustomWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        interpolator = new LinearInterpolator();
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xFFFF12CE);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);//抗锯齿
        strokePaint.setStyle(Paint.Style.STROKE);//绘制空心圆
        strokePaint.setStrokeWidth(2.0f);//圆环(描边)的宽度，单位像素
        strokePaint.setColor(0xFFEE1ABF);
    }

    /**
     * 外部自定义，边框宽度
     */
    public void setStrokeWidth(int with) {
        strokePaint.setStrokeWidth(with);
    }

    /**
     * 外部自定义，填充颜色，边框颜色
     */
    public void setColors(int fillColor, int strokeColor) {
        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);
    }

    /**
     * 外部自定义，波纹填充样式
     */
    public void setStyle(Paint.Style style) {
        fillPaint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            //maxRadiusRate 是波纹显示的最大尺寸比例(外部可修改)
            maxRadius = Math.min(w, h) * maxRadiusRate / 2.0f;
        }
    }

    /**
     * 外部自定义，波纹显示的最大尺寸
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * 外部自定义，波纹填充颜色
     */
    public void setColor(int color) {
        fillPaint.setColor(color);
    }

    /**
     * 外部自定义，添加间隔的生成时间
     */
    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * 外部自定义，设置间隔的数量
     */
    public  void setIntervalCount(int count){
        this.intervalCount = count;
    }
    /**
     * 外部控制，动画开启
     */
    public void start() {
        if (!running) {
            running = true;
            // The first tick runs at once on the calling thread; later ticks come through the
            // view's postDelayed.
            spawnRunnable.run();
        }
    }

    /**
     * 外部控制，动画关闭
     */
    public void stop() {
        // Only clears the flag: the pending tick sees it and stops reposting, and onDraw stops
        // drawing and pruning circles.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<WaveCircle> iterator = circles.iterator();
        // Because the loop also checks running, circles left after stop are neither drawn nor
        // removed.
        while (iterator.hasNext() && running) {
            WaveCircle circle = iterator.next();
            float radius = circle.getRadius();
            if (System.currentTimeMillis() - circle.startTime < duration) {
                fillPaint.setAlpha(circle.getAlpha()); // 设置当前透明度
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
                strokePaint.setAlpha(circle.getAlpha()); // 设置当前透明度
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
            } else {
                iterator.remove();//他可以安全的从List容器中来删除元素
            }
        }
        if (circles.size() > 0) {
            // This repeated redraw is what animates the circles; spawnCircle's invalidate restarts
            // it after the list has emptied.
            postInvalidateDelayed(10);
        }
    }

    /**
     * 设置初始的半径 - 圆圈创建的初始半径
     */
    public void setInitialRadius(float radius) {
        this.initialRadius = radius;
    }

    /**
     * 设置外部显示的最大半径 - 圆圈创建的最大显示半径
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    /**
     * 设置最大透明度 - 圆圈动画的显示透明度
     */
    public void setMaxAlpha(int maxAlpha) {
        this.maxAlpha = maxAlpha;
    }

    /**
     * 设置间隔的时间 - 圆圈快速触发
     */
    public void setMaxSpeed(int spawnInterval) {
        this.spawnInterval = spawnInterval;
    }


    /**
     * 设置圆圈动画的总时间
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 创建一个圆圈动画，放入list集合中，调用重绘方法
     * */
    private void spawnCircle() {
        long currentTime = System.currentTimeMillis();
        // Spawn requests less than spawnInterval after the previous circle are dropped, so circles
        // never start closer together than that.
        if (currentTime - lastSpawnTime < spawnInterval) {
            return;
        }
        WaveCircle circle = new WaveCircle();
        circles.add(circle);
        invalidate();
        lastSpawnTime = currentTime;
    }

    /**
     * 外部自定义，插入器
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // Null falls back to a linear interpolator, because getRadius and getAlpha call it on
        // every frame.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    private class WaveCircle {
        private long startTime;

        WaveCircle() {
            this.startTime = System.currentTimeMillis();

        }

        /**
         * 透明度计算策略
         * */
        int getAlpha() {
            float dRadius = maxRadius - initialRadius;
            if (dRadius == 0) {
                // With no radius range the fraction below would divide by zero, so a nearly
                // invisible alpha of 1 is returned instead.
                return 1;
            }
            // The interpolator is applied again to a radius that already went through it; with the
            // linear default, initialRadius 0, maxRadius 100 and radius 25 give fraction 0.25 and
            // alpha 33 − 0.25 × 33 = 24.75, cast to 24.
            float outputValue = (getRadius() - initialRadius) / dRadius;
            float alpha = maxAlpha - interpolator.getInterpolation(outputValue) * maxAlpha;
            return (int) alpha;
        }

        /**
         * 半径计算策略
         * */
        float getRadius() {
            // Age over duration: 500 ms elapsed of 2000 gives 0.25, so with the linear default,
            // initialRadius 0 and maxRadius 100 the radius is 25.
            float input = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            float dx = maxRadius - initialRadius;
            float outputVal = initialRadius + interpolator.getInterpolation(input) * dx;
            return  outputVal;
        }
    }


}
