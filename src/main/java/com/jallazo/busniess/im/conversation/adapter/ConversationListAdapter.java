/*
 * RecyclerView adapter that shows a list of ConversationInfo rows with a single holder type. On
 * each bind it first pushes the adapter-wide source tag, avatar flag and session key into the
 * holder, then hands it the conversation at that position.
 */
package com.jallazo.busniess.im.conversation.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.holder.ConversationCommonHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter {
    /**
     * Once a constructor runs this is the caller's own list, so the row count and contents follow
     * later changes to it, and the caller must notify the adapter.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private String sourceTag;
    private boolean showAvatar;
    private String sessionKey;

    /**
     * Leaves sourceTag and sessionKey null and showAvatar false, and those defaults are still
     * passed to every holder on bind.
     */
    public ConversationListAdapter(List<ConversationInfo> conversations) {
        this.conversations = conversations;
    }

    public ConversationListAdapter(List<ConversationInfo> conversations, String sourceTag, boolean showAvatar,String sessionKey) {
        this.conversations = conversations;
        this.sourceTag = sourceTag;
        this.showAvatar = showAvatar;
        this.sessionKey = sessionKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonHolder(parent, viewType);
    }

    public ConversationCommonHolder createCommonHolder(ViewGroup parent, int viewType) {
        return ConversationCommonHolder.createHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConversationCommonHolder.
        bindCommonHolder((ConversationCommonHolder) holder, position);
    }

    public void bindCommonHolder(ConversationCommonHolder holder, final int position) {
        holder.setRoomInfo(sourceTag, showAvatar);
        holder.setEnterSource(sessionKey);
        holder.bindConversation(conversations.get(position), position);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
