/*
 * Unwraps each whole frame cut by FrameLengthDecoder into a Packet by skipping the header, reading
 * the length and copying that many payload bytes.
 */
package com.jallazo.busniess.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class PacketDecoder extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf in, List<Object> out) throws Exception {
        // A frame with an empty payload is 8 bytes long and yields no Packet.
        if (in != null && in.readableBytes() > 8) {
            // skip the magic header, already checked by FrameLengthDecoder
            in.skipBytes(4);
            int size = in.readInt();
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
