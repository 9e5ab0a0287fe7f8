/*
 * Keeps the TCP stream aligned on the fixed four-byte header before Netty's length-field decoder
 * cuts a frame, with the length field at offset 4 as TcpClient sets it up.
 */
package com.jallazo.busniess.net.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class FrameLengthDecoder extends LengthFieldBasedFrameDecoder {
    public FrameLengthDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // frames must start with the magic header
        if (in.readableBytes() < 4) {
            return null;
        }
        int magic = in.getInt(in.readerIndex());
        if (magic != 13417420) {
            // The decode loop keeps calling while bytes are consumed, so the stream moves one byte
            // at a time until a header lines up.
            in.skipBytes(1);
            return null;
        }
        return super.decode(ctx, in);
    }
}
