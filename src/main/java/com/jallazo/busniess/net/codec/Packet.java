/*
 * Carries one decoded payload from the decoders to ClientMessageHandler, which reads only its
 * bytes.
 */
package com.jallazo.busniess.net.codec;

public class Packet {
    private short length;
    private byte[] data;

    public Packet(short length, byte[] data) {
        this.length = length;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
