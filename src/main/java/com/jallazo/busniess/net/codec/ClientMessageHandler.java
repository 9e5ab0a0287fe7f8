/*
 * Last inbound handler for both TcpClient and UdpClient: it takes the Packet objects built by the
 * decoders before it and passes each payload to the WebSocketCallback as a ByteString, along with
 * the owning client. Any shutdown of the channel is reported as onFailure with code -1 and an
 * empty reason. A reader-idle event and a caught exception both close the channel, so when a
 * callback is set, both end in that same onFailure call.
 */
package com.jallazo.busniess.net.codec;

import com.jallazo.busniess.net.socket.base.WebSocketBase;
import com.jallazo.busniess.net.socket.callback.WebSocketCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import okio.ByteString;

public class ClientMessageHandler extends SimpleChannelInboundHandler {
    private WebSocketCallback callback;
    private WebSocketBase client;

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object msg) throws Exception {
        // Assumes the previous handler emits only Packet; any other message throws here, and Netty
        // passes the exception to exceptionCaught.
        handlePacket(channelHandlerContext, (Packet) msg);
    }

    public ClientMessageHandler(WebSocketCallback callback, WebSocketBase client) {
        this.callback = callback;
        this.client = client;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if (this.callback != null) {
            this.callback.onFailure(this.client, -1, "");
        }

    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only a reader-idle event acts; writer-idle and all-idle events are passed on and
            // otherwise ignored.
            if (e.state() != IdleState.WRITER_IDLE && e.state() == IdleState.READER_IDLE) {
                ctx.channel().close();//读超时关闭通道
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        cause.printStackTrace();
        ctx.close();
    }


    protected void handlePacket(ChannelHandlerContext ctx, Packet packet) throws Exception {
        if (callback != null) {
            callback.onMessage(client, ByteString.of(packet.getData()));
        }
    }
}
