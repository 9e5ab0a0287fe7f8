/*
 * Turns each received UDP datagram into one Packet for ClientMessageHandler. The four-byte header
 * is skipped without being checked, a four-byte big-endian length is read, and that many bytes are
 * copied out.
 */
package com.jallazo.busniess.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class DatagramPacketDecoder extends MessageToMessageDecoder {


    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, Object msg, List list) throws Exception {
        decodeDatagram(channelHandlerContext, (DatagramPacket) msg, list);
    }

    protected void decodeDatagram(ChannelHandlerContext channelHandlerContext, DatagramPacket msg, List<Object> out) throws Exception {
        ByteBuf in = msg.content();
        // A datagram of exactly 8 bytes, meaning an empty payload, yields no Packet.
        if (in != null && in.readableBytes() > 8) {
            // skip the magic header
            in.skipBytes(4);
            int size = in.readInt();
            // Example: a length of 100 with only 40 bytes left drops the whole datagram.
            if (size < 0 || size > in.readableBytes()) {
                in.skipBytes(in.readableBytes());
                return;
            }
            byte[] b = new byte[size];
            in.readBytes(b);
            out.add(new Packet((short) size, b));
        }
    }
}
