package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.seat.SeatsLayout;

public class AudioSeatsFamilyPk extends SeatsLayout {

    protected String familyGroupId;

    public AudioSeatsFamilyPk(Context context, String roomId, String familyGroupId, int joinSource) {
        super(context, roomId, joinSource);
        this.familyGroupId = familyGroupId;
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
