/*
 * Lists search results that mix rooms and users: an entry whose tag is the empty string is shown
 * as a room with its room id, and any other entry shows an invite code and the sex/age view.
 * Tapping the row enters the room for room entries and opens user detail otherwise. Tapping the
 * avatar opens user detail only for a non-room entry with no room id; every other case enters that
 * entry's room. Status "2" shows a live indicator.
 */
package com.jallazo.busniess.main.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.mine.bean.SearchUserAndRoomBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.wockaihei.R;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.UserViewHolder> {

    private List<SearchUserAndRoomBean> users;
    public SearchUserAdapter(List<SearchUserAndRoomBean> users) {
        this.users = users;
    }
    /**
     * Only replaces the reference; the caller must notify the adapter afterwards.
     */
    public void setUsers(List<SearchUserAndRoomBean> users) {
        this.users = users;
    }

    public UserViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
        UserViewHolder userViewHolder = new UserViewHolder(view);
        return userViewHolder;
    }

    public void bindItem(final UserViewHolder holder, int position) {
        final SearchUserAndRoomBean user = users.get(position);
        holder.nameText.setText(user.getNickName());
        // A null tag takes the user branch, since "".equals(null) is false.
        if("".equals(user.getTag())){
            holder.idText.setText(user.getRoomId()+"");
            holder.sexAgeView.setVisibility(View.GONE);
        }else{
            holder.idText.setText(user.getInviteCode()+"");
            holder.sexAgeView.setVisibility(View.VISIBLE);
        }

        ImageUtils.loadCircleImage(holder.avatar.getContext(), holder.avatar, user.getHeadImage(), R.drawable.default_circle_head);
        // Set on every bind even when the view is hidden, so the recycled view always carries this
        // entry's values.
        holder.sexAgeView.setAgeAndSex(user.getAge(), user.getSex());
        // Any status other than "2" hides the indicator and clears its drawable so a recycled row
        // does not keep the live icon.
        if("2".equals(user.getStatus())){
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusBackground.setVisibility(View.VISIBLE);
            ImageUtils.loadResource(holder.statusIcon, R.drawable.live_ing);
        }
        else{
            holder.statusIcon.setVisibility(View.GONE);
            holder.statusBackground.setVisibility(View.GONE);
            holder.statusIcon.setImageDrawable(null);
        }
        // Rooms are entered with source code 30; the user detail screen receives the account id
        // under "tagaccid" and a from_search flag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(user.getTag())) {
                    ChatRoomAudioActivity.enterRoomSimple(v.getContext(), user.getRoomId(), 30);
                } else {
                    Bundle b = new Bundle();
                    b.putString("tagaccid", user.getAccid());
                    b.putBoolean("from_search", true);
                    ActivityLauncher.launch(holder.itemView.getContext(), UserDetailActivity.class, b);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-room entry that has a room id enters that room from the avatar tap instead
                // of opening the profile.
                if (!"".equals(user.getTag())&&TextUtils.isEmpty(user.getRoomId())) {
                    Bundle b = new Bundle();
                    b.putString("tagaccid", user.getAccid());
                    b.putBoolean("from_search", true);
                    ActivityLauncher.launch(holder.itemView.getContext(), UserDetailActivity.class, b);
                } else {
                    ChatRoomAudioActivity.enterRoomSimple(v.getContext(), user.getRoomId(), 30);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return users.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        this.bindItem(holder, position);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final ImageView statusIcon;
        private final ImageView statusBackground;
        private final TextView idText;
        private final TextView nameText;
        private final LiveSexAgeView sexAgeView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_post);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusBackground = itemView.findViewById(R.id.iv_status_bg);
            idText = itemView.findViewById(R.id.tv_id);
            nameText = itemView.findViewById(R.id.tv_name);
            sexAgeView = itemView.findViewById(R.id.sex_age);

        }
    }
}
