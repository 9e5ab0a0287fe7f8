/*
 * Opens a Netty TCP connection and implements the WebSocketBase send and close calls over it.
 * connect sets up a fresh event loop group and bootstrap, installs the framing pipeline and starts
 * an asynchronous connect. The outcome of that connect reaches the callback as onOpen or
 * onFailure, and incoming frames later arrive there through ClientMessageHandler. send and close
 * both work through the stored connect future, so send returns false until connect has been called
 * and the channel is active.
 */
package com.jallazo.busniess.net.codec;

import com.jallazo.busniess.net.socket.base.WebSocketBase;
import com.jallazo.busniess.net.socket.callback.WebSocketCallback;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

import okio.ByteString;

public class TcpClient extends WebSocketBase {
    private NioEventLoopGroup group;
    private ChannelFuture future;
    private Bootstrap bootstrap;

    public TcpClient() {
    }

    public void connect(final WebSocketCallback callback, String ip, int port) {
        try {
            // Each connect builds its own group, which close shuts down.
            this.group = new NioEventLoopGroup();
            this.bootstrap = new Bootstrap();
            ((Bootstrap) ((Bootstrap) this.bootstrap.channel(NioSocketChannel.class)).group(this.group)).option(ChannelOption.TCP_NODELAY, true);
            this.bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            this.bootstrap.option(ChannelOption.SO_TIMEOUT, 15000);
            // Read buffers start at 5000 bytes and adapt between 5000 and 8000.
            this.bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5000, 5000, 8000));
            this.bootstrap.handler(new ChannelInitializer() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    this.initPipeline((SocketChannel) channel);
                }

                protected void initPipeline(SocketChannel channel) throws Exception {
                    // Outbound, ByteArrayEncoder encodes only byte arrays, so the ByteBuf from
                    // buildPacket passes through it unchanged. Inbound, a 3-byte payload arrives
                    // as an 11-byte frame (header, length 3, payload). FrameLengthDecoder cuts it
                    // whole, PacketDecoder unwraps it, and IdleStateHandler times it (65 s reader
                    // idle, 10 s writer idle) before ClientMessageHandler; those last two are
                    // named so close can remove them.
                    channel.pipeline().addLast(new ChannelHandler[]{new ByteArrayEncoder()}).addLast(new ChannelHandler[]{new FrameLengthDecoder(Integer.MAX_VALUE, 4, 4)}).addLast(new ChannelHandler[]{new PacketDecoder()}).addLast(IdleStateHandler.class.getSimpleName(), new IdleStateHandler(65, 10, 0)).addLast(ClientMessageHandler.class.getSimpleName(), new ClientMessageHandler(callback, TcpClient.this));
                }
            });
            InetSocketAddress address = new InetSocketAddress(ip, port);
            // The connect runs asynchronously, so this method returns before the listener reports
            // the result.
            this.future = this.bootstrap.connect(address);
            this.future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    this.handleResult(future);
                }

                public void handleResult(ChannelFuture result) {
                    if (TcpClient.this.future != null) {
                        TcpClient.this.future.removeListener(this);
                    }

                    if (result.isSuccess()) {
                        callback.onOpen(TcpClient.this);
                    } else {
                        callback.onFailure(TcpClient.this, -1, "");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Setup errors, such as an out-of-range port rejected by InetSocketAddress, are
            // reported at once with the exception message.
            callback.onFailure(this, -1, "" + e.getMessage());
        }
    }

    @Override
    public boolean send(ByteString byteString) {
        byte[] data = byteString.toByteArray();
        // True only means the write was queued; delivery is not confirmed.
        if (data != null && data.length > 0 && this.future != null && this.future.channel().isActive()) {
            this.future.channel().writeAndFlush(this.buildPacket(data));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Example: a 5-byte payload becomes a 13-byte buffer holding the header, then the length 5 as
     * a big-endian int, then the payload.
     */
    private ByteBuf buildPacket(byte[] data) {
        int length = data.length;
        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(13417420);
        buf.writeInt(length);
        buf.writeBytes(data);
        return buf;
    }

    @Override
    public void close() {
        // Removing ClientMessageHandler before closing keeps channelInactive from reaching it, so
        // a local close does not report onFailure. If a handler is missing, remove throws, and
        // that exception is ignored.
        if (this.future != null && this.future.channel() != null && this.future.channel().isActive()) {
            try {
                if (this.future.channel().pipeline() != null) {
                    this.future.channel().pipeline().remove(ClientMessageHandler.class.getSimpleName());
                    this.future.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                }
            } catch (Exception ignored) {

            }

            this.future.channel().close();
        } else if (this.future != null) {
            // Tracks only whether cancel threw; a false return, as for a connect that already
            // finished, still counts as cancelled.
            boolean cancelled = true;
            try {
                this.future.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }

            // handlers are only removed when cancelling did not fail
            if (cancelled) {
                try {
                    if (this.future.channel() != null && this.future.channel().pipeline() != null) {
                        this.future.channel().pipeline().remove(ClientMessageHandler.class.getSimpleName());
                        this.future.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (this.group != null) {
            this.group.shutdownGracefully();
        }

    }
}
