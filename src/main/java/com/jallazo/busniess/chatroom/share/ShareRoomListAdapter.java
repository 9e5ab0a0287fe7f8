/*
 * Shows each ConversationInfo as a ShareRoomHolder and reports the tapped one through a single
 * callback. It keeps the caller's list by reference, so the caller edits that list and then calls
 * notifyDataSetChanged.
 */
package com.jallazo.busniess.chatroom.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareRoomListAdapter extends RecyclerView.Adapter{

    /**
     * This empty list is replaced in the constructor by the caller's list.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    private SingleCallback<ConversationInfo> callback;

    public ShareRoomListAdapter(List<ConversationInfo> roomList) {
        this.conversations = roomList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only creates ShareRoomHolder instances.
        bindHolder((ShareRoomHolder) holder,position);
    }


    public ShareRoomHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return ShareRoomHolder.create(LayoutInflater.from(parent.getContext()),parent);
    }


    public void bindHolder(ShareRoomHolder holder, int position) {
        final ConversationInfo conversationInfo = conversations.get(position);
        holder.bind(conversationInfo,position);
        // Set after bind so it overrides the holder's own listener. The callback is read at click
        // time and fires only when ClickUtils.isFastClick() returns true and a callback has been
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    if (callback != null) {
                        callback.onCallback(conversationInfo);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void setCallback(SingleCallback<ConversationInfo> callback){
        this.callback = callback;
    }
}
