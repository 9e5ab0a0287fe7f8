/*
 * Queues gift messages and plays their big effects in an SVGAImageView one at a time. addGift
 * enqueues and calls playNext, which starts at most one playback, guarded by the playing and
 * paused flags. The view's finish callback or a load error goes through onPlayFinished, which
 * clears playing and posts the next playNext. pause and resume toggle the paused flag, and release
 * empties the queue and drops the listener.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.lib.common.utils.StringUtils;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.h;
import com.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.util.LinkedList;

/**
 * Plays big gift effects (SVGA) one after another. The effect is the downloaded gift file when
 * it is on disk, else the gift's special icon url; external effects play their own url.
 */
public class BigGiftView extends FrameLayout {

    private final LinkedList<GiftMessageBean> queue = new LinkedList<>();
    private SVGAImageView svgaView;
    private OnPlayStatusListener playStatusListener;
    /**
     * True from the moment a message is taken until its effect finishes or fails to load; blocks a
     * second start.
     */
    private boolean playing;
    private boolean paused;

    public BigGiftView(Context context) {
        super(context);
        init(context);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        svgaView = new SVGAImageView(context);
        // One loop, so each effect ends with onFinished, which drives the queue.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        addView(svgaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                onPlayFinished();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    public void setOnPlayStatusListener(OnPlayStatusListener listener) {
        this.playStatusListener = listener;
    }

    public void addGift(GiftMessageBean message) {
        if (message == null) {
            return;
        }
        queue.add(message);
        playNext();
    }

    public void pause() {
        // Blocks playNext, so added gifts wait in the queue until resume.
        paused = true;
        if (svgaView.isAnimating()) {
            svgaView.pauseAnimation();
        }
    }

    public void resume() {
        paused = false;
        // A paused effect continues; otherwise anything queued while paused starts now.
        if (playing) {
            svgaView.startAnimation();
        } else {
            playNext();
        }
    }

    public void release() {
        queue.clear();
        playing = false;
        svgaView.stopAnimation(true);
        playStatusListener = null;
    }

    private void playNext() {
        if (playing || paused) {
            return;
        }
        GiftMessageBean message = queue.poll();
        if (message == null) {
            return;
        }
        String source = getEffectSource(message);
        // A message without a source is dropped and the next is tried, one recursion per skip.
        if (StringUtils.isEmpty(source)) {
            playNext();
            return;
        }
        playing = true;
        if (playStatusListener != null) {
            // Fires before loading starts, so onPlayStart is heard even when loading then fails
            // and onPlayEnd follows.
            playStatusListener.onPlayStart(message);
        }
        ResultCallback<SVGAVideoEntity> callback = new ResultCallback<SVGAVideoEntity>() {
            @Override
            public void onSuccess(SVGAVideoEntity result) {
                svgaView.setVideoItem(result);
                svgaView.startAnimation();
            }

            @Override
            public void onError(int code, String msg) {
                // A failed load counts as a finished effect, so playing is cleared and the queue
                // moves on.
                onPlayFinished();
            }
        };
        // An existing local file goes to h.b, any other source to h.a; both report to the same
        // callback.
        if (new File(source).isFile()) {
            h.b(source, callback);
        } else {
            h.a(source, callback);
        }
    }

    private String getEffectSource(GiftMessageBean message) {
        // External effects use their own url with no file check; otherwise the downloaded gift
        // file wins over the special icon url.
        if (message.isExternalBigEffects()) {
            return message.getEffectsUrl();
        }
        GiftEntity gift = message.getGiftEntity();
        if (gift == null) {
            return null;
        }
        String path = GiftHelper.getGiftFilePath(gift);
        if (new File(path).isFile()) {
            return path;
        }
        return gift.getSpecialIcon();
    }

    private void onPlayFinished() {
        playing = false;
        if (playStatusListener != null) {
            playStatusListener.onPlayEnd();
        }
        // Posting defers the next start to a later pass of the message loop, after the current
        // finish callback has returned.
        post(new Runnable() {
            @Override
            public void run() {
                playNext();
            }
        });
    }

    public interface OnPlayStatusListener {
        void onPlayStart(GiftMessageBean message);

        void onPlayEnd();
    }
}
