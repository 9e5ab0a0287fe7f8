/*
 * A title-bar text button that enters a CP room by its id on tap. The id comes from setRoomId and
 * may arrive after the view is shown. Until then, or while it is empty, a tap does nothing.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.wockaihei.R;

/**
 * The title-bar button of a CP chat: a tap enters the pair's CP room (room type 3).
 */
public class CpRoomView extends FrameLayout {

    private String roomId;

    public CpRoomView(Context context) {
        this(context, null);
    }

    public CpRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.im_btn_cp_room);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(13);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomId)) {
                    // Passes 3 as the room type, which the class description gives as the CP room.
                    ChatRoomAudioActivity.enterRoomSimple(getContext(), roomId, 3);
                }
            }
        });
    }

    /**
     * A null or empty id turns the tap into a no-op.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
