/*
 * Adds a per-view wave timer to RelativeLayout. startWave shows the wave once and re-arms a
 * delayed runnable, and either that runnable or stopWave hides it again. Subclasses supply the
 * wave drawing and hiding, seat binding, avatar, data and cover animation view. showEmpty,
 * showCover and hideCover are built only from those pieces.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.svgaplayer.SVGAImageView;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.SeatView2;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;

/**
 * Base of every seat view: the wave starts on a volume report and clears itself after 3 s of
 * silence (no further startWave call).
 */
public abstract class AbstractSeatView extends RelativeLayout implements SeatView2 {

    private static final long WAVE_SILENCE_MS = 3000L;

    /**
     * Runs on the view's handler after silence; it clears the flag before stopWave so the state is
     * consistent when hideWave runs.
     */
    private final Runnable waveTimeout = new Runnable() {
        @Override
        public void run() {
            waving = false;
            stopWave();
        }
    };

    private boolean waving;

    public AbstractSeatView(Context context) {
        super(context);
    }

    public AbstractSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called for each volume report of this seat's user; the wave stays while reports keep coming.
     */
    public void startWave() {
        // Removing the pending timeout first pushes the deadline to 3000 ms after the latest
        // report: reports at 0 and 2000 ms clear the wave at 5000 ms.
        removeCallbacks(waveTimeout);
        // updateSoundWave runs only on the change into waving, not on every volume report.
        if (!waving) {
            waving = true;
            updateSoundWave();
        }
        postDelayed(waveTimeout, WAVE_SILENCE_MS);
    }

    public boolean isWaving() {
        return waving;
    }

    public abstract void updateSoundWave();

    public abstract void hideWave();

    public void stopWave() {
        removeCallbacks(waveTimeout);
        waving = false;
        hideWave();
    }

    public void release() {
        // Ends in stopWave, so hideWave runs even when no wave was showing.
        removeCallbacks(waveTimeout);
        waving = false;
        stopWave();
    }

    @Override
    public void showEmpty() {
        // An empty seat is bound as position -1 with a null seat, so every bindSeat must accept
        // both.
        bindSeat(-1, null);
    }

    @Override
    public void showCover() {
        // A subclass without a cover animation view returns null, and the cover calls then do
        // nothing.
        SVGAImageView cover = getSeatCoverAnim();
        if (cover != null) {
            cover.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideCover() {
        SVGAImageView cover = getSeatCoverAnim();
        if (cover != null) {
            cover.setVisibility(GONE);
        }
    }

    @Override
    public abstract void bindSeat(int position, Seat seat);

    @Override
    public abstract HeadFrameView getAvatar();

    @Override
    public abstract Seat getData();
}
