/*
 * Wraps the face panel's animation listener so a room-scope face is also posted to chat. At
 * animation start it is sent through sendChatMessage with false, and at the end it is passed to
 * addChatMessage. Faces whose isRoomFace is false only forward the events to the wrapped listener.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.model.message.ChatMessage;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$3$1 implements SeriesFaceManager.FaceAnimationListener {
    final /* synthetic */ AudioRoomView$16$3 this$2;
    final /* synthetic */ ChatMessage val$chatMessage;
    final /* synthetic */ SeriesFace val$face;
    final /* synthetic */ SeriesFaceManager.FaceAnimationListener val$listener;

    AudioRoomView$16$3$1(AudioRoomView$16$3 outer, SeriesFace seriesFace, ChatMessage chatMessage, SeriesFaceManager.FaceAnimationListener faceAnimationListener) {
        this.this$2 = outer;
        this.val$face = seriesFace;
        this.val$chatMessage = chatMessage;
        this.val$listener = faceAnimationListener;
    }

    @Override // com.jallazo.busniess.im.face.SeriesFaceManager.FaceAnimationListener
    public void onAnimationStart() {
        if (this.val$face.isRoomFace()) {
            // Sending comes before forwarding the start event.
            this.this$2.this$1.this$0.sendChatMessage(this.val$chatMessage, false);
        }
        // The wrapped listener may be null, in which case only the chat side runs.
        SeriesFaceManager.FaceAnimationListener faceAnimationListener = this.val$listener;
        if (faceAnimationListener != null) {
            faceAnimationListener.onAnimationStart();
        }
    }

    @Override // com.jallazo.busniess.im.face.SeriesFaceManager.FaceAnimationListener
    public void onAnimationEnd() {
        SeriesFaceManager.FaceAnimationListener faceAnimationListener = this.val$listener;
        if (faceAnimationListener != null) {
            faceAnimationListener.onAnimationEnd();
        }
        // The wrapped end event fires before the message is added.
        if (this.val$face.isRoomFace()) {
            this.this$2.this$1.this$0.addChatMessage(this.val$chatMessage);
        }
    }
}
