/*
 * A text view that carries one GiftUserInfo alongside its text; the value is only stored and
 * returned, and nothing here reads it to change what is drawn.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallazo.busniess.gift.entity.GiftUserInfo;

public class MemberUserGiftTextView extends AppCompatTextView {

    /**
     * Null until setMemberGiftUser is called.
     */
    private GiftUserInfo giftUser;

    public MemberUserGiftTextView(Context context) {
        super(context);
    }

    public MemberUserGiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberUserGiftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMemberGiftUser(GiftUserInfo user) {
        this.giftUser = user;
    }

    public GiftUserInfo getMemberGiftUser() {
        return giftUser;
    }
}
