package com.jallazo.busniess.mine.bean;


import java.io.Serializable;
import java.util.List;

/**
 * A prompt the user may read aloud for the voice signature (VOICE_SIGNATURE_TEXT_LIST).
 */
public class SignerContent implements Serializable {
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
