/*
 * Stores the KTV tuning values in WocPrefs with fixed defaults and pushes them into KtvSongManager
 * when seat settings are applied. applySeatSettings reads each stored value and sets vocal and
 * accompaniment volume, pitch, ear monitoring and the original track. The voice effect is applied
 * only while PollingHelper reports running. The second group of accessors are aliases that share
 * the same keys.
 */
package com.jallazo.busniess.chatroom.ktv;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.polling.helper.PollingHelper;

/**
 * 音频设置
 */
public class KtvVoiceSettings {
    public static int defaultMode = 1;

    /**
     * Vocal volume is 0 when the user has no seat or the seat has isCloseSpeak set; otherwise it
     * is the stored value, default 100.
     */
    public static void applySeatSettings(String accid) {
        Seat mySeat = LiveRoomManager.getInstance().getMySeat(accid);
        if (mySeat != null) {
            KtvSongManager.getInstance().setPeopleVoice(mySeat.isCloseSpeak() ? 0 : getPeopleVoice());
        } else {
            KtvSongManager.getInstance().setPeopleVoice(0);
        }
        KtvSongManager.getInstance().setAccompanyVolume(getAccompanyVolume());
        KtvSongManager.getInstance().setVoiceTone(getVoiceTone());
        KtvSongManager.getInstance().setEarSound(isEarSound());
        KtvSongManager.getInstance().setOriginalSound(isOriginalSound());
        if (PollingHelper.isRunning()) {
            KtvSongManager.getInstance().setVoiceEffect(getVoiceEffect());
        }
    }

    public static boolean isOriginalSound() {
        // Original track defaults to on and ear monitoring to off.
        return WocPrefs.getBoolean3("ktv_music_original_sound", true);
    }

    public static boolean isEarSound() {
        return WocPrefs.getBoolean3("ktv_music_ear_sound", false);
    }

    public static int getPeopleVoice() {
        return WocPrefs.getInt2("ktv_music_people_voice", 100);
    }

    public static int getAccompanyVolume() {
        // Accompaniment defaults to 60 and pitch to 0.
        return WocPrefs.getInt2("ktv_music_accompany_voice", 60);
    }

    public static int getVoiceTone() {
        return WocPrefs.getInt2("ktv_music_voice_tone", 0);
    }

    public static int getVoiceEffect() {
        // Default effect 2 matches what KtvSongManager.resetAudioEffects restores.
        return WocPrefs.getInt2("ktv_music_voice_effect", 2);
    }

    /**
     * The setters only store values. Nothing reaches the player until applySeatSettings or a
     * direct KtvSongManager call runs.
     */
    public static void setOriginalSound(boolean originalSound) {
        WocPrefs.putBoolean2("ktv_music_original_sound", originalSound);
    }

    public static void setPeopleVoice(int peopleVoice) {
        WocPrefs.putInt2("ktv_music_people_voice", peopleVoice);
    }

    public static void setAccompanyVolume(int accompanyVolume) {
        WocPrefs.putInt2("ktv_music_accompany_voice", accompanyVolume);
    }

    public static void setVoiceTone(int voiceTone) {
        WocPrefs.putInt2("ktv_music_voice_tone", voiceTone);
    }

    public static void setEarSound(boolean earSound) {
        WocPrefs.putBoolean2("ktv_music_ear_sound", earSound);
    }

    public static void setVoiceEffect(int voiceEffect) {
        WocPrefs.putInt2("ktv_music_voice_effect", voiceEffect);
    }

    // Names the KTV tuning panel uses.

    public static int getVocalVolume() {
        return getPeopleVoice();
    }

    public static void setVocalVolume(int volume) {
        setPeopleVoice(volume);
    }

    public static int getPitch() {
        return getVoiceTone();
    }

    public static void setPitch(int pitch) {
        setVoiceTone(pitch);
    }

    public static int getAudioEffect() {
        return getVoiceEffect();
    }

    public static void setAudioEffect(int effect) {
        setVoiceEffect(effect);
    }

    public static boolean isOriginalSing() {
        return isOriginalSound();
    }

    public static void setOriginalSing(boolean original) {
        setOriginalSound(original);
    }

    public static boolean isEarMonitorOn() {
        return isEarSound();
    }

    public static void setEarMonitorOn(boolean on) {
        setEarSound(on);
    }
}
