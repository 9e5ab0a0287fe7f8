/*
 * Vertical header layout that bindProfile fills from a UserProfileBean across five child views.
 * The nickname and sex/age are always set, and the id line uses the invite code. The province and
 * state lines hide themselves when they have nothing to show. A null profile leaves the previous
 * values in place.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.wockaihei.R;

/**
 * The profile header: nickname, sex and age, the id (invite code), the province and whether the
 * user is online or in a room.
 */
public class UserDetailInfoView extends LinearLayout {
    private final TextView nickText;
    private final LiveSexAgeView sexAgeView;
    private final TextView idText;
    private final TextView placeText;
    private final TextView stateText;

    public UserDetailInfoView(Context context) {
        this(context, null);
    }

    public UserDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_user_detail_info, this);
        nickText = findViewById(R.id.tv_detail_nick);
        sexAgeView = findViewById(R.id.view_detail_sex_age);
        idText = findViewById(R.id.tv_detail_id);
        placeText = findViewById(R.id.tv_detail_place);
        stateText = findViewById(R.id.tv_detail_state);
    }

    public void bindProfile(UserProfileBean profile) {
        if (profile == null) {
            return;
        }
        nickText.setText(profile.getNickName());
        sexAgeView.setSexAge(profile.getAge(), profile.getSex());
        // A null invite code becomes an empty string, so the formatted id never shows the word
        // null.
        idText.setText(getContext().getString(R.string.mine_detail_id, profile.getInviteCode() == null ? "" : profile.getInviteCode()));
        if (TextUtils.isEmpty(profile.getProvince())) {
            placeText.setVisibility(GONE);
        } else {
            placeText.setVisibility(VISIBLE);
            placeText.setText(profile.getProvince());
        }
        UserProfileBean.UserRoomStatus roomStatus = profile.getUserRoomStatus();
        // Being in a room takes priority over being online: a user with inRoom 1 and online 1
        // shows the in-room text.
        if (roomStatus != null && roomStatus.getInRoom() == 1) {
            stateText.setText(R.string.mine_detail_in_room);
        } else if (profile.getOnline() == 1) {
            stateText.setText(R.string.mine_detail_online);
        } else {
            // The text is cleared, not just hidden, so the length check below hides the line.
            stateText.setText("");
        }
        // Visibility follows whatever text the branches above set, so all three cases share one
        // rule.
        stateText.setVisibility(stateText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
