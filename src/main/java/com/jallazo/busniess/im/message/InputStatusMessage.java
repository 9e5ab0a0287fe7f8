package com.jallazo.busniess.im.message;

/**
 * The custom-elem payload of a "peer is typing" notice: type 14, content
 * "EIMAMSG_InputStatus_Ing".
 */
public class InputStatusMessage {

    public int type;
    public String content;
}
