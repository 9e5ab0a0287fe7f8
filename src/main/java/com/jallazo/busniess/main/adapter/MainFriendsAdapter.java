/*
 * Shows the friend list it was given, inflating one item_main_friend row per entry. Each bind
 * fills the texts and the online dot, loads a circle-cropped avatar with Glide, and sets a tap
 * that opens a single chat with the friend's invite code, accid and nickname. The list is kept by
 * reference, so whoever changes it must notify the adapter.
 */
package com.jallazo.busniess.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallazo.busniess.im.bean.FriendBean;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * The messages tab's friend list: avatar, nickname, signature and online state; a tap opens the
 * chat with that friend.
 */
public class MainFriendsAdapter extends RecyclerView.Adapter<MainFriendsAdapter.ViewHolder> {
    private final List<FriendBean> friends;

    public MainFriendsAdapter(List<FriendBean> friends) {
        // Stored as given; a null list shows zero rows.
        this.friends = friends;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself, so
        // attachToRoot is false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FriendBean friend = friends.get(position);
        holder.nickText.setText(friend.getNickName());
        holder.signText.setText(friend.getSign());
        // GONE rather than INVISIBLE, so an offline friend's dot takes no space.
        holder.onlineView.setVisibility(friend.isOnline() ? View.VISIBLE : View.GONE);
        // Glide tied to the view cancels any earlier load into this recycled view. The default
        // circle head shows while the image loads.
        Glide.with(holder.avatarView).load(friend.getHeadImg())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_circle_head))
                .into(holder.avatarView);
        // The listener is set again on each bind and captures this friend, so a recycled row never
        // opens the previous friend's chat.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatLauncher.startSingleChat(v.getContext(), friend.getInviteCode(), friend.getAccid(),
                        friend.getNickName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    /**
     * Finds the four views once per inflated row, so bind does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nickText;
        final TextView signText;
        final View onlineView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_friend_avatar);
            nickText = itemView.findViewById(R.id.tv_friend_nick);
            signText = itemView.findViewById(R.id.tv_friend_sign);
            onlineView = itemView.findViewById(R.id.v_friend_online);
        }
    }
}
