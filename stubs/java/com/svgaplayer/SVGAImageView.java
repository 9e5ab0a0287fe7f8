// Stand-in for SVGAPlayer's SVGAImageView (com.svgaplayer).
// Renderer stand-in: it draws nothing; while "playing" it steps through the movie's frames on the
// main thread and reports onStep / onRepeat / onFinished like the real view (loops 0 = forever).
package com.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private int frame;
    private int loopsDone;
    private SVGACallback callback;
    private final Runnable tick = this::onTick;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
        } else {
            setImageDrawable(new SVGADrawable(videoItem, dynamicItem));
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        Drawable d = getDrawable();
        if (!(d instanceof SVGADrawable)) return;
        main.removeCallbacks(tick);
        ((SVGADrawable) d).setCleared(false);
        animating = true;
        frame = 0;
        loopsDone = 0;
        // Frames are advanced by main-thread Handler posts, one every 1000/fps ms, rather than by
        // the library's ValueAnimator.
        main.post(tick);
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) callback.onPause();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacks(tick);
        animating = false;
        Drawable d = getDrawable();
        if (d instanceof SVGADrawable) ((SVGADrawable) d).setCleared(clear);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        // startAnimation sets frame back to 0, so with andPlay set, playback begins at the first
        // frame; the library's view instead plays on from the frame given here.
        this.frame = frame;
        if (andPlay) startAnimation();
    }

    private void onTick() {
        Drawable d = getDrawable();
        if (!animating || !(d instanceof SVGADrawable)) {
            animating = false;
            return;
        }
        SVGAVideoEntity video = ((SVGADrawable) d).getVideoItem();
        int frames = video == null ? 1 : Math.max(1, video.getFrames());
        int fps = video == null ? SVGAVideoEntity.DEFAULT_FPS : Math.max(1, video.getFPS());
        if (frame < frames) {
            ((SVGADrawable) d).setCurrentFrame(frame);
            double pct = (frame + 1) / (double) frames;
            if (callback != null) callback.onStep(frame, pct);
            frame++;
            main.postDelayed(tick, 1000L / fps);
            return;
        }
        loopsDone++;
        if (loops <= 0 || loopsDone < loops) {
            frame = 0;
            if (callback != null) callback.onRepeat();
            main.post(tick);
            return;
        }
        stopAnimation();
        if (callback != null) callback.onFinished();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
