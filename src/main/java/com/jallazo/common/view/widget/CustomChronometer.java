/*
 * A Chronometer that writes its own time text. Each tick and each change of base or direction
 * computes the time between now and the base in ms, clamped at 0 when counting down. It formats
 * that value into the text and, on ticks, passes it to the listener. Prefix, suffix and digit
 * style are read when the text is next drawn.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A Chronometer that counts up from, or down to, its base (elapsedRealtime), shows the time as
 * prefix + [hh:]mm:ss + suffix, and reports each tick's value in ms to a TimerListener.
 */
public class CustomChronometer extends Chronometer {

    public interface TimerListener {
        void onTick(long value);
    }

    private TimerListener timerListener;
    private boolean countDown;
    private boolean twoDigits;
    private String prefix = "";
    private String suffix = "";

    public CustomChronometer(Context context) {
        this(context, null);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Chronometer writes its own text before calling this listener, so this setText replaces
        // that text on every tick.
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long now = SystemClock.elapsedRealtime();
                // Counting down gives the ms left until the base and stops at 0. Counting up gives
                // the ms since the base.
                long value = countDown ? Math.max(0, getBase() - now) : now - getBase();
                setText(prefix + format(value) + suffix);
                if (timerListener != null) {
                    timerListener.onTick(value);
                }
            }
        });
    }

    private String format(long ms) {
        // Example: 3725000 ms is 3725 s, so h=1, m=2, sec=5, which shows "1:02:05", or "01:02:05"
        // with two digits.
        long s = ms / 1000;
        long h = s / 3600;
        long m = (s % 3600) / 60;
        long sec = s % 60;
        // The hour part appears only from one hour on. Below that the text is minutes and seconds,
        // for example 59:59.
        if (h > 0) {
            return String.format(java.util.Locale.US, twoDigits ? "%02d:%02d:%02d" : "%d:%02d:%02d", h, m, sec);
        }
        return String.format(java.util.Locale.US, twoDigits ? "%02d:%02d" : "%d:%02d", m, sec);
    }

    public void setTimerListener(TimerListener listener) {
        timerListener = listener;
    }

    @Override
    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
        super.setCountDown(countDown);
        // Redrawn here so the text matches the new direction without waiting for a tick.
        drawText();
    }

    @Override
    public void setBase(long base) {
        super.setBase(base);
        // Shows the value for the new base at once, even when the timer is not running.
        drawText();
    }

    private void drawText() {
        long now = SystemClock.elapsedRealtime();
        long value = countDown ? Math.max(0, getBase() - now) : now - getBase();
        setText(prefix + format(value) + suffix);
    }

    @Override
    public boolean isCountDown() {
        return countDown;
    }

    /** Every part of the time with two digits. */
    public void setDouble(boolean twoDigits) {
        // Read at the next redraw; nothing is redrawn here.
        this.twoDigits = twoDigits;
    }

    public void setTextFormat(String prefix, String suffix) {
        // A null prefix or suffix becomes an empty string, so the text never contains "null".
        this.prefix = prefix == null ? "" : prefix;
        this.suffix = suffix == null ? "" : suffix;
    }

    /** Text after the time. */
    public void setAppendDsc(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    public void startTimer() {
        start();
    }

    public void stopTimer() {
        stop();
    }
}
