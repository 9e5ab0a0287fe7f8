/*
 * Handles a face chosen in the face panel: it builds a chat message for the face in this room,
 * then plays the face on the current user's seat through showSeatFace. The AudioRoomView$16$3$1
 * passed along posts that message around the animation and forwards events to the panel's
 * listener.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.dialog.FacePanelDialog;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.model.message.ChatMessage;

/* compiled from: AudioRoomView.java */
class AudioRoomView$16$3 implements FacePanelDialog.FaceSelectListener {
    final /* synthetic */ AudioRoomView$16 this$1;

    AudioRoomView$16$3(AudioRoomView$16 outer) {
        this.this$1 = outer;
    }

    @Override // com.jallazo.busniess.chatroom.dialog.FacePanelDialog.FaceSelectListener
    public void onFaceSelected(SeriesFace face, SeriesFaceManager.FaceAnimationListener listener) {
        ChatMessage chatMessage = ChatroomMessageFactory.buildFaceMessage(face, this.this$1.this$0.roomId);
        this.this$1.this$0.showSeatFace(UserSession.getCurrentUserId(), face, new AudioRoomView$16$3$1(this, face, chatMessage, listener));
    }
}
