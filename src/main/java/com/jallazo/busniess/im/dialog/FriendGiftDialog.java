package com.jallazo.busniess.im.dialog;

import android.app.Activity;
import android.content.Context;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.bean.FriendGift;

/**
 * The friend gift dialog of the family chats (SendFriendGiftDialog for a group member): scene
 * "16004" is the family group, "17004" the small group; the gift is sent from that group.
 */
public class FriendGiftDialog extends SendFriendGiftDialog {

    private final String headImg;

    public static FriendGiftDialog create(Activity activity, String webUrl, String scene, String headImg, String targetId) {
        boolean smallGroup = "17004".equals(scene);
        return new FriendGiftDialog(activity, smallGroup ? "6" : "5", scene,
                smallGroup ? targetId : "", smallGroup ? "" : targetId, headImg);
    }

    private FriendGiftDialog(Context context, String sourceType, String scene, String smallGroupId, String familyGroupId, String headImg) {
        super(context, sourceType, scene, smallGroupId, familyGroupId);
        this.headImg = headImg;
    }

    /**
     * @param accid    the member the gift goes to
     * @param nickName the member's name
     */
    public void setData(String accid, String nickName, FriendGift friendGift) {
        bindGift(accid, headImg, friendGift);
    }

    public void setOnSendListener(SingleCallback<Boolean> listener) {
        setCallback(listener);
    }
}
