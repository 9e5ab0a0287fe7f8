package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * A quick message (常用语): type "1" text, "2" voice; voice items carry url, duration (ms, as text), remark and check state.
 */
public class QuickMsgInfo implements Serializable {
    private String type;
    private String text;
    private String id;
    private String audioUrl;
    private String audioDuration;
    private String audioRemark;
    private String audioExamineStatus;
    private boolean playing;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioRemark() {
        return audioRemark;
    }

    public void setAudioRemark(String audioRemark) {
        this.audioRemark = audioRemark;
    }

    public String getAudioExamineStatus() {
        return audioExamineStatus;
    }

    public void setAudioExamineStatus(String audioExamineStatus) {
        this.audioExamineStatus = audioExamineStatus;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * A voice item stays unusable while the server has not checked it ("check" = "0").
     */
    public boolean isAudioExamining() {
        return "0".equals(audioExamineStatus);
    }
}
