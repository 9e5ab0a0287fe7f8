/*
 * Serializable holder for one sound-effect choice, with an int effect value, a display name, an
 * int cover value and a check flag, all read and written through plain getters and setters.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class KtvSoundEffectMode implements Serializable {

    private int audioEffect;
    private String soundEffectName;
    private int soundEffectCover;
    /**
     * Starts false as any boolean field does, and being private it changes only through setCheck.
     */
    private boolean check;

    public int getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(int audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getSoundEffectName() {
        return soundEffectName;
    }

    public void setSoundEffectName(String soundEffectName) {
        this.soundEffectName = soundEffectName;
    }

    public int getSoundEffectCover() {
        return soundEffectCover;
    }

    public void setSoundEffectCover(int soundEffectCover) {
        this.soundEffectCover = soundEffectCover;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
