/*
 * Plays a sound from the app's assets with one MediaPlayer at a time. play stops the previous
 * player, prepares a new one asynchronously and starts it once prepared. It reports both the end
 * of playback and a playback error through the same PlaybackListener callback. stop hands the
 * current player to ThreadUtils2.execute to be stopped and released, and isPlaying queries the
 * current player.
 */
package com.jallazo.busniess.exposure;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.jallazo.business.AppContext;
import com.jallazo.lib.common.utils.ThreadUtils2;

public class AssetSoundPlayer {

    private boolean prepared;
    private MediaPlayer mediaPlayer;

    public interface PlaybackListener {
        void onFinished();
    }

    /**
     * A failure while opening the asset or setting up the player is only printed, and the listener
     * is not called for it. The descriptor is closed in finally, which MediaPlayer allows once
     * setDataSource has returned.
     */
    public void play(String assetSoundPath, boolean looping, final PlaybackListener listener) {
        stop();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            prepared = false;
            AssetManager assets = AppContext.getContext().getApplicationContext().getAssets();
            assetFileDescriptor = assets.openFd(assetSoundPath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (null != mp) {
                                try {
                                    mp.start();
                                } catch (Exception e) {
                                }
                            }
                            // prepared becomes true only after this callback has run, even if
                            // start threw.
                            prepared = true;
                        }
                    });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if(listener!=null){

                                listener.onFinished();
                            }

                        }
                    });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if(listener!=null){
                        listener.onFinished();
                    }
                    // Returning true marks the error handled, so MediaPlayer doesn't also call the
                    // completion listener and onFinished fires once.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(assetFileDescriptor!=null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    public void stop() {
        // The current player is captured before the task runs, so a player created by a following
        // play call is not the one stopped; only the array slot is set to null, the field is not.
        final MediaPlayer[] mediaPlayers = new MediaPlayer[]{mediaPlayer};
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    if (mediaPlayers[0] != null) {
                        mediaPlayers[0].stop();
                        mediaPlayers[0].release();
                        mediaPlayers[0] = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public boolean isPlaying(){
        boolean isPlaying = false;
        try{
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                isPlaying = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isPlaying;
    }
}
