package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

import org.json.JSONObject;

/**
 * The user card of the room, at the bottom of the screen: the user's profile and actions (@, gift,
 * mic, kick, family/group invite) shown by ChatRoomGiftUserView, whose actions go to the room's
 * listener. A pushed card (showCard) offers one action that runs the pushed script.
 */
public class UserCardDialog extends BaseDialog {

    public interface Listener {
        void onExecute(JSONObject js);
    }

    public static final class Builder {
        private Builder() {
        }

        public static UserCardDialog create(Context context) {
            return new UserCardDialog(context);
        }
    }

    public UserCardDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public static UserCardDialog create(Activity activity) {
        return new UserCardDialog(activity);
    }

    public void bindData(String roomId, UserProfileBean profile, FamilyMemberInfo familyMember,
                         FamilyMemberInfo otherFamilyMember, ChatRoomGiftUserView.ActionListener listener) {
        ChatRoomGiftUserView cardView = new ChatRoomGiftUserView(getContext());
        cardView.bindData(roomId, profile, familyMember, otherFamilyMember, listener, true);
        setContentView(cardView);
        fillWidth();
        show();
    }

    /** A card pushed to this user (e.g. a red packet): its text and one button running its script. */
    public void showCard(final JSONObject card, final Listener listener) {
        DialogPanel panel = new DialogPanel(getContext());
        DialogPanel.setText(panel.titleView, card.optString("title"));
        DialogPanel.setText(panel.messageView, card.optString("content"));
        panel.addButton(card.optString("buttonText", "确定"), 0xFFD0E0FF, v -> {
            if (listener != null) {
                JSONObject js = card.optJSONObject("js");
                listener.onExecute(js != null ? js : card);
            }
        });
        setContentView(panel.root);
        fillWidth();
        show();
    }

    private void fillWidth() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
