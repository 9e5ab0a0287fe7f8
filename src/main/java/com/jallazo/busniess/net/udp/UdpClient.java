/*
 * Exchanges framed payloads over UDP with one remote address through Netty, offering the same send
 * and close calls as TcpClient. connect binds a datagram channel to a local port chosen by the
 * system and stores the remote address, so onOpen reports a successful bind, not contact with the
 * peer. Each send wraps one frame in its own datagram, and received datagrams go through
 * DatagramPacketDecoder to ClientMessageHandler. There is no idle handler, so silence never closes
 * the channel.
 */
package com.jallazo.busniess.net.udp;

import com.jallazo.busniess.net.socket.base.WebSocketBase;
import com.jallazo.busniess.net.socket.callback.WebSocketCallback;
import com.jallazo.busniess.net.codec.ClientMessageHandler;
import com.jallazo.busniess.net.codec.DatagramPacketDecoder;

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
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

import okio.ByteString;

public class UdpClient extends WebSocketBase {
    private NioEventLoopGroup group;
    private ChannelFuture future;
    private Bootstrap bootstrap;
    /**
     * Target of every outgoing datagram; incoming datagrams are decoded whatever their sender.
     */
    private InetSocketAddress remoteAddress;

    public UdpClient() {
    }

    public void connect(final WebSocketCallback callback, String ip, int port) {
        try {
            this.group = new NioEventLoopGroup();
            this.bootstrap = new Bootstrap();
            ((Bootstrap) ((Bootstrap) this.bootstrap.channel(NioDatagramChannel.class)).group(this.group)).option(ChannelOption.SO_BROADCAST, true);
            this.bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5000, 5000, 8000));
            this.bootstrap.handler(new ChannelInitializer() {
                @Override
                protected void initChannel(Channel channel) throws Exception {
                    this.initPipeline((NioDatagramChannel) channel);
                }

                protected void initPipeline(NioDatagramChannel channel) throws Exception {
                    // Handlers are added without names, so close finds ClientMessageHandler by its
                    // class.
                    channel.pipeline().addLast(new ChannelHandler[]{new DatagramPacketDecoder()}).addLast(new ChannelHandler[]{new ClientMessageHandler(callback, UdpClient.this)});
                }
            });
            this.remoteAddress = new InetSocketAddress(ip, port);
            // Port 0 lets the system pick a free local port; no connect is made, so the peer is
            // named only in each datagram.
            this.future = this.bootstrap.bind(0);
            this.future.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    this.handleResult(future);
                }

                public void handleResult(ChannelFuture result) {
                    if (UdpClient.this.future != null) {
                        UdpClient.this.future.removeListener(this);
                    }

                    if (result.isSuccess()) {
                        // Success here means the bind worked; nothing has been sent or received
                        // yet.
                        callback.onOpen(UdpClient.this);
                    } else {
                        callback.onFailure(UdpClient.this, -1, "");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(this, -1, "" + e.getMessage());
        }
    }

    @Override
    public boolean send(ByteString byteString) {
        byte[] data = byteString.toByteArray();
        // A bound datagram channel counts as active, so sending works once onOpen has fired.
        if (data != null && data.length > 0 && this.future != null && this.future.channel().isActive()) {
            this.future.channel().writeAndFlush(this.buildPacket(data));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same layout as TcpClient.buildPacket; a 5-byte payload becomes one 13-byte datagram to
     * remoteAddress, and the receiver reads one Packet per datagram.
     */
    private DatagramPacket buildPacket(byte[] data) {
        int length = data.length;
        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(13417420);
        buf.writeInt(length);
        buf.writeBytes(data);
        return new DatagramPacket(buf, this.remoteAddress);
    }

    @Override
    public void close() {
        // Removing ClientMessageHandler first keeps the close from reaching it as channelInactive,
        // so no onFailure follows a local close.
        if (this.future != null && this.future.channel() != null && this.future.channel().isActive()) {
            try {
                if (this.future.channel().pipeline() != null) {
                    this.future.channel().pipeline().remove(ClientMessageHandler.class);
                }
            } catch (Exception ignored) {
            }

            this.future.channel().close();
        } else if (this.future != null) {
            // Records only whether cancel threw, not whether the bind was actually stopped.
            boolean cancelled = true;
            try {
                this.future.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }

            // the handler is only removed when cancelling did not fail
            if (cancelled) {
                try {
                    if (this.future.channel() != null && this.future.channel().pipeline() != null) {
                        this.future.channel().pipeline().remove(ClientMessageHandler.class);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        if (this.group != null) {
            // Shutdown is asynchronous; close returns before the event loop threads have stopped.
            this.group.shutdownGracefully();
        }

    }
}
