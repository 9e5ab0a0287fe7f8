/*
 * Runs a three-state recorder (idle, recording, recorded) on the shared AudioPlayerManager. A tap
 * while idle starts recording and a main-thread ticker that updates the clock every 200 ms and
 * stops at the limit. Stopping only asks the manager to stop; the state moves on when the
 * manager's start callback reports the result. In the recorded state play, delete and done appear,
 * and delete or a failed recording go back to idle through reset.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.wockaihei.R;

/**
 * A voice recorder widget: the round button starts a recording and stops it (at the latest when
 * the limit is reached); a recording can then be played, deleted, or handed on with "done"
 * (path and length in ms).
 */
public class AudioRecordView extends FrameLayout {

    /**
     * Callbacks to the host: start and stop follow the taps or the limit, delete follows the
     * delete button, and complete delivers the recorded path with its length in ms.
     */
    public interface OnRecordListener {
        void onRecordStart();

        void onRecordStop();

        void onRecordDelete();

        void onRecordComplete(String path, int duration);
    }

    /**
     * The state decides which taps have any effect. Only startRecording, the record callback,
     * reset and release set it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;

    private final ImageView recordButton;
    private final TextView timeText;
    private final View deleteButton;
    private final View doneButton;
    private final View playButton;
    /**
     * Bound to the main looper, so the ticker runs on the UI thread and can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnRecordListener listener;
    /**
     * The default limit is 60 000 ms, one minute.
     */
    private int limitDuration = 60 * 1000;
    private int state = STATE_IDLE;
    /**
     * elapsedRealtime does not jump when the wall clock is changed, so the elapsed time stays
     * correct.
     */
    private long startTime;
    private String recordPath;
    private int recordDuration;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after a stop or reset exits without posting again.
            if (state != STATE_RECORDING) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            showTime(elapsed);
            // Example: with a 60 000 ms limit, the tick that sees an elapsed time of at least 60
            // 000 stops recording instead of posting again, and the clock shows 01:00.
            if (elapsed >= limitDuration) {
                stopRecording();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_view_audio_record, this);
        recordButton = findViewById(R.id.iv_record);
        timeText = findViewById(R.id.tv_record_time);
        deleteButton = findViewById(R.id.tv_record_delete);
        doneButton = findViewById(R.id.tv_record_done);
        playButton = findViewById(R.id.iv_record_play);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While recording, the same button stops. In the recorded state it does nothing,
                // so a new take needs delete first.
                if (state == STATE_IDLE) {
                    startRecording();
                } else if (state == STATE_RECORDING) {
                    stopRecording();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped first so the deleted take does not keep playing.
                AudioPlayerManager.getInstance().stopPlay();
                reset();
                if (listener != null) {
                    listener.onRecordDelete();
                }
            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().stopPlay();
                // Done is ignored until a recording exists. The view stays in the recorded state
                // afterwards.
                if (state == STATE_RECORDED && listener != null) {
                    listener.onRecordComplete(recordPath, recordDuration);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state != STATE_RECORDED) {
                    return;
                }
                // The button toggles: it stops if the manager is playing anything, otherwise it
                // plays this recording.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stopPlay();
                } else {
                    AudioPlayerManager.getInstance().play(recordPath, new AudioPlayerManager.PlayStateCallback() {
                    });
                }
            }
        });
        reset();
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Longest recording in ms.
     */
    public void setRecordLimitDuration(int limitDuration) {
        this.limitDuration = limitDuration;
    }

    /**
     * State and start time are set before the manager starts, so the ticker and taps see a
     * recording at once.
     */
    private void startRecording() {
        state = STATE_RECORDING;
        startTime = SystemClock.elapsedRealtime();
        AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.PlayStateCallback() {
            @Override
            public void onResult(Boolean success) {
                // A failed or zero-length recording returns to idle. Only a positive duration
                // reveals the action buttons.
                if (Boolean.TRUE.equals(success) && AudioPlayerManager.getInstance().getRecordDuration() > 0) {
                    recordPath = AudioPlayerManager.getInstance().getRecordPath();
                    recordDuration = AudioPlayerManager.getInstance().getRecordDuration();
                    state = STATE_RECORDED;
                    // The clock then shows the manager's measured length, not the ticker's last
                    // value.
                    showTime(recordDuration);
                    deleteButton.setVisibility(VISIBLE);
                    doneButton.setVisibility(VISIBLE);
                    playButton.setVisibility(VISIBLE);
                } else {
                    reset();
                }
            }
        });
        showTime(0);
        // The first tick is posted at once, which starts the 200 ms updates.
        handler.post(ticker);
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    private void stopRecording() {
        // The ticker is removed first, so it cannot call stop a second time.
        handler.removeCallbacks(ticker);
        // State stays recording here; the start callback later moves it to recorded or idle.
        AudioPlayerManager.getInstance().stopRecord();
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    /**
     * Clears the take and hides the action buttons. It does not touch the recorder or the player.
     */
    private void reset() {
        handler.removeCallbacks(ticker);
        state = STATE_IDLE;
        recordPath = null;
        recordDuration = 0;
        showTime(0);
        deleteButton.setVisibility(GONE);
        doneButton.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    private void showTime(long millis) {
        long seconds = millis / 1000;
        // Example: 75 300 ms is 75 s, shown as "01:15". The US locale keeps the digits ASCII.
        timeText.setText(String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void release() {
        handler.removeCallbacks(ticker);
        // Only an active recording is stopped, but playback is stopped in any state.
        if (state == STATE_RECORDING) {
            AudioPlayerManager.getInstance().stopRecord();
        }
        AudioPlayerManager.getInstance().stopPlay();
        state = STATE_IDLE;
    }
}
