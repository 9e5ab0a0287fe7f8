/*
 * Shows a face message in a chat list row. After the base holder binds the message, it either
 * writes faceName from msgData as text or loads the faceUrl picture with Glide into the left
 * compound drawable of contentText. A held CustomTarget ties each row to its latest load, so a
 * rebind can cancel a stale one.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * 消息-表情: a face (dice, rock-paper-scissors...) sent in the room; the face picture (faceUrl) is
 * shown in the bubble.
 */
public class ChatFaceMsgHolder extends ChatWithAvatarBaseMsgHolder {

    /**
     * The pending Glide target for this row, kept so that a rebind can cancel the previous load
     * before the recycled view shows another message.
     */
    private CustomTarget<Drawable> faceTarget;

    public ChatFaceMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatFaceMsgHolder create(View itemView) {
        return new ChatFaceMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        super.bind(item, position);
        try {
            contentText.setText("");
            // Clearing the old target first keeps a late image from an earlier message from
            // landing on this reused row.
            if (faceTarget != null) {
                Glide.with(itemView.getContext()).clear(faceTarget);
                faceTarget = null;
            }
            contentText.setCompoundDrawables(null, null, null, null);
            String faceUrl = msgData.optString("faceUrl");
            // An empty URL means no picture, so the face name is shown as text and no load starts.
            if (faceUrl.length() == 0) {
                contentText.setText(msgData.optString("faceName"));
                return;
            }
            // 40 dp in pixels, for example 120 px at density 3.0; the target requests this size
            // and the drawable is bounded to it.
            final int size = (int) (contentText.getResources().getDisplayMetrics().density * 40);
            faceTarget = Glide.with(itemView.getContext()).load(faceUrl).into(new CustomTarget<Drawable>(size, size) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    resource.setBounds(0, 0, size, size);
                    contentText.setCompoundDrawables(resource, null, null, null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // When Glide clears the target, the drawable is removed so the view does not
                    // keep a released image.
                    contentText.setCompoundDrawables(null, null, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
