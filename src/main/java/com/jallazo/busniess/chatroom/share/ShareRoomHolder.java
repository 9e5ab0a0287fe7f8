/*
 * Row view for one share target. bind fills the name and avatar by the same rules as
 * ShareConfirmDialog. It then shows a family badge for group entries, or a sex-and-age chip for
 * one-to-one chats whose profile has been loaded.
 */
package com.jallazo.busniess.chatroom.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class ShareRoomHolder extends RecyclerView.ViewHolder {

    private ImageView avatarView;
    private TextView nickNameView;
    private LinearLayout sexAgeLayout;
    private ImageView sexView;
    private TextView ageView;
    private ImageView familyView;

    public ShareRoomHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
        sexView = itemView.findViewById(R.id.iv_sex);
        ageView = itemView.findViewById(R.id.tv_age);
        familyView = itemView.findViewById(R.id.im_family);
    }

    /**
     * Inflates with the parent for layout params but without attaching, which RecyclerView
     * expects.
     */
    public static ShareRoomHolder create(LayoutInflater inflater, ViewGroup parent){
        View view = inflater.inflate(R.layout.share_room_adapter,parent,false);
        return new ShareRoomHolder(view);
    }

    /**
     * Name priority is remark, then title, then id; only the first icon entry is used, and the
     * default round head is used when there is none. position is not read.
     */
    public void bind(ConversationInfo conversationInfo, int position) {
        String nickName = StringUtils.isEmpty(conversationInfo.getTitle()) ? conversationInfo.getId() : conversationInfo.getTitle();
        String remark = RemarkCache.getRemark(conversationInfo.getId());
        final String showName = TextUtils.isEmpty(remark) ? nickName : remark;
        nickNameView.setText(showName);
        if (conversationInfo.getIconUrlList() != null){
            List iconUrlList  = conversationInfo.getIconUrlList();
            if (iconUrlList != null && iconUrlList.size() > 0){
                Object o = iconUrlList.get(0);
                final String iconUrl =o + "";
                ImageUtils.loadCircleImageSized(itemView.getContext(), avatarView, iconUrl, R.drawable.default_circle_head);
            }else{
                ImageUtils.loadCircleImageSized(itemView.getContext(), avatarView, "", R.drawable.default_circle_head);
            }
        }else{
            ImageUtils.loadCircleImageSized(itemView.getContext(), avatarView, "", R.drawable.default_circle_head);
        }
        // ShareRoomListAdapter.bindHolder replaces this empty listener right after bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Group type "2" gets the group icon and any other type the family icon; the chip is made
        // INVISIBLE, not GONE, so the row keeps its layout.
        if (conversationInfo.isGroup()) {
            // 家族群
            sexAgeLayout.setVisibility(View.INVISIBLE);
            familyView.setVisibility(View.VISIBLE);
            if ("2".equals(conversationInfo.getGroupType())) {
                familyView.setImageResource(R.drawable.share_room_family_group_icon);
            } else {
                familyView.setImageResource(R.drawable.share_room_family_icon);
            }
        } else {
            familyView.setVisibility(View.GONE);
            // 单聊
            if (conversationInfo.getUserProfile() != null) {
                sexAgeLayout.setVisibility(View.VISIBLE);
                V2TIMUserFullInfo userProfile = conversationInfo.getUserProfile();
                String age = AccountUtils.getProfileField(userProfile, "Age");
                // Gender 1 gets the male background; every other value, including unset, gets the
                // female one.
                if (userProfile.getGender() == 1){
                    sexAgeLayout.setBackgroundResource(R.drawable.live_online_male);
                }else {
                    sexAgeLayout.setBackgroundResource(R.drawable.live_online_female);
                }
                ageView.setText(age);
            } else {
                // Until fetchUserProfiles attaches a profile, the chip is hidden but keeps its
                // space, so the row does not shift when the age appears.
                sexAgeLayout.setVisibility(View.INVISIBLE);
            }

        }
    };
}
