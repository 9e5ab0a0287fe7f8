// Stand-in for the VAP player's view (com.tencent.qgame.animplayer.AnimView). Renderer stand-in: it
// decodes no video and draws nothing. startPlay on a missing file reports onFailed; otherwise it
// reports config ready, start, one render per frame of a 1-second clip (20 frames) per loop, and
// complete, on the main thread. Fusion slots are not read from the (undecoded) file, so the
// fetch-resource callbacks are not asked.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    public static final int REPORT_ERROR_TYPE_FILE_ERROR = 10007;
    private static final int FRAMES = 20;
    private static final int FPS = 20;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IAnimListener listener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private int loop = 1;
    private boolean running;
    private int frame;
    private int loopsDone;
    private AnimConfig config;
    private final Runnable tick = this::onTick;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    /**
     * Stored but never read here, so it changes nothing, unlike VAP, which fits the video by it.
     */
    public void setScaleType(ScaleType type) {
        this.scaleType = type;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        stopPlay();
        if (file == null || !file.isFile()) {
            if (listener != null) {
                listener.onFailed(REPORT_ERROR_TYPE_FILE_ERROR, "file not found: " + file);
            }
            return;
        }
        config = new AnimConfig();
        config.totalFrames = FRAMES;
        config.fps = FPS;
        // The view's current size is used, which is zero before layout, whereas VAP takes the
        // animation's size from the file.
        config.width = getWidth();
        config.height = getHeight();
        if (listener != null && !listener.onVideoConfigReady(config)) {
            return;
        }
        running = true;
        frame = 0;
        loopsDone = 0;
        if (listener != null) listener.onVideoStart();
        main.post(tick);
    }

    public void stopPlay() {
        main.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) listener.onVideoDestroy();
        }
    }

    private void onTick() {
        if (!running) return;
        if (frame < FRAMES) {
            if (listener != null) listener.onVideoRender(frame, config);
            frame++;
            main.postDelayed(tick, 1000L / FPS);
            return;
        }
        loopsDone++;
        if (loop <= 0 || loopsDone < loop) {
            frame = 0;
            main.post(tick);
            return;
        }
        running = false;
        if (listener != null) {
            listener.onVideoComplete();
            listener.onVideoDestroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }
}
