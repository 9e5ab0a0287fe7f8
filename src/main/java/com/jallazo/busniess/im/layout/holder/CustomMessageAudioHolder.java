/*
 * Binds a voice row to the shared AudioPlayerManager. The row shows as playing whenever the player
 * is playing this message's data path, so the state survives rebinding. A tap on the bubble
 * toggles between stop and play, and release stops the player only when this row's message is the
 * one playing.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMSoundElem;

/**
 * A voice message: its length in seconds; a tap plays it (the received file is downloaded by the
 * converter into the message's data path), a second tap stops it.
 */
public class CustomMessageAudioHolder extends MessageContentHolder {

    private ImageView playIcon;
    private TextView durationText;

    public CustomMessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_message_content_audio;
    }

    @Override
    public void bindViews() {
        playIcon = rootView.findViewById(R.id.iv_audio_play);
        durationText = rootView.findViewById(R.id.tv_audio_duration);
    }

    @Override
    public void bindMessage(final ChatMessage message, int position) {
        int duration = 0;
        // Any other element leaves the duration at 0.
        if (message.getElem() instanceof V2TIMSoundElem) {
            duration = ((V2TIMSoundElem) message.getElem()).getDuration();
        }
        // A zero or missing duration shows as 1" (for example 0 becomes 1"); 12 shows as 12".
        durationText.setText(Math.max(duration, 1) + "\"");
        // Reads the player's state on each bind, so a row rebound while its voice plays keeps the
        // pause icon.
        showPlaying(isPlaying(message));
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playing state is read again on every tap, not taken from the bind.
                if (isPlaying(message)) {
                    AudioPlayerManager.getInstance().stopPlay();
                    showPlaying(false);
                    return;
                }
                String path = message.getDataPath();
                // No local file yet: the tap does nothing and the icon stays as it is.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // The icon switches before playback starts; onComplete switches it back.
                showPlaying(true);
                AudioPlayerManager.getInstance().play(path, new AudioPlayerManager.PlayStateCallback() {
                    @Override
                    public void onComplete() {
                        showPlaying(false);
                    }
                });
            }
        });
    }

    /**
     * Playing is matched by file path. Two rows with the same path both show as playing, and a
     * null path matches only a null player path.
     */
    private boolean isPlaying(ChatMessage message) {
        return AudioPlayerManager.getInstance().isPlaying()
                && TextUtils.equals(AudioPlayerManager.getInstance().getAudioPath(), message.getDataPath());
    }

    private void showPlaying(boolean playing) {
        playIcon.setImageResource(playing ? R.drawable.ic_audio_msg_pause : R.drawable.ic_audio_msg_play);
    }

    @Override
    public void release() {
        super.release();
        // Leaves a voice started by another row running.
        if (message != null && isPlaying(message)) {
            AudioPlayerManager.getInstance().stopPlay();
        }
    }
}
