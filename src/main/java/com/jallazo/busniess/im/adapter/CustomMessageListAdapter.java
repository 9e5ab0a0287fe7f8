/*
 * Shows a chat conversation in a RecyclerView with two fixed rows ahead of the messages. Position
 * 0 is a header (view type -99) and position 1 is a user card (view type -100); message n sits at
 * position n+1. setDataSource adopts the data source's message list and registers this adapter
 * with it, so the data source can report changes through onDataChanged. onDataChanged turns a
 * numeric change type into RecyclerView notifications and scrolling on the attached
 * CustomMessageLayout. The loading flag controls whether the header is expanded: onDataChanged
 * clears it, and finishLoading sets it again and refreshes the header.
 */
package com.jallazo.busniess.im.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.bean.UserProfile;
import com.jallazo.busniess.im.interfaces.MessageDataSource;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.factory.MessageViewHolderFactory;
import com.jallazo.busniess.im.layout.holder.CustomMessageBaseHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageHeaderHolder;
import com.jallazo.busniess.im.layout.holder.CustomUserCardHolder;
import com.jallazo.busniess.im.layout.holder.MessageContentHolder;
import com.jallazo.busniess.im.message.CustomMessageLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息列表
 */
public class CustomMessageListAdapter extends RecyclerView.Adapter {
    private static final String TAG = CustomMessageListAdapter.class.getSimpleName();

    /**
     * Holds only messages; the two fixed rows are added on top by getItemCount and getMessage.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private CustomMessageLayout messageLayout;
    private CustomMessageLayout.MessageLayoutListener listener;
    private CustomMessageLayout.MessageContentListener contentListener;

    /**
     * Passed to the header holder as its expanded state when the header is bound.
     */
    private boolean loading = true;

    /**
     * Every holder that has ever been bound, each added once, so releaseHolders can release them
     * all; the list is never cleared.
     */
    private final List<CustomMessageBaseHolder> holders = new ArrayList<>();

    private UserProfile userCard;
    /**
     * When true, a type 3 update scrolls to the end only if the list was already at the bottom;
     * when false it always scrolls.
     */
    private boolean autoScroll;

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public CustomMessageLayout.MessageLayoutListener getListener() {
        return listener;
    }

    public void setListener(CustomMessageLayout.MessageLayoutListener listener) {
        this.listener = listener;
    }

    public void setContentListener(CustomMessageLayout.MessageContentListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return MessageViewHolderFactory.createViewHolder(viewGroup, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // For positions 0 and 1 this returns null, so the header and card holders receive a null
        // message.
        ChatMessage message = getMessage(position);
        CustomMessageBaseHolder viewHolder = (CustomMessageBaseHolder) holder;
        // Listeners and the message are set before bindData, so the holder can use them while
        // binding.
        viewHolder.setListener(listener);
        viewHolder.setContentListener(contentListener);
        viewHolder.setMessage(message);
        switch (getItemViewType(position)) {
            //头部
            case -99:
                ((CustomMessageHeaderHolder) viewHolder).setExpanded(loading);
                break;
            //用户卡片
            case -100:
                ((CustomUserCardHolder) viewHolder).setUserInfo(userCard);
                break;
        }
        viewHolder.bindData(message, position);
        if (!holders.contains(viewHolder)) {
            holders.add(viewHolder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView must be a CustomMessageLayout, or this cast throws; the stored layout
        // is used for every scroll.
        messageLayout = (CustomMessageLayout) recyclerView;
    }

    public void finishLoading() {
        // When the header is already expanded this does nothing, which avoids a redundant refresh
        // of row 0.
        if (loading) {
            return;
        }
        loading = true;
        notifyItemChanged(0);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof MessageContentHolder) {
            MessageContentHolder contentHolder = (MessageContentHolder) holder;
            // Clears the background of the content layout before the holder is reused, so the next
            // message does not show the old background.
            contentHolder.contentLayout.setBackground(null);
        }
    }

    //根据变化类型通知列表刷新，消息位置需加上头部和用户卡片的2个位置
    public void onDataChanged(int type, int position) {
        // With no attached layout, the list is treated as being at the bottom.
        boolean isAtBottom = messageLayout == null || messageLayout.isAtBottom();
        loading = false;
        // Change types: 0 refreshes everything and scrolls to the end; 3 inserts `position` rows;
        // 4 changes one message; 1 or 2 refresh the header when position is 0 and otherwise insert
        // `position` rows at the top; 5 removes one message, then refreshes everything and
        // scrolls. For example, type 4 with position 3 refreshes adapter row 5.
        if (type == 0) {
            notifyDataSetChanged();
            messageLayout.scrollToEnd();
        } else if (type == 3) {
            notifyItemRangeInserted(messages.size() + 2, position);
            if (autoScroll) {
                if (isAtBottom) {
                    messageLayout.scrollToEnd();
                }
            } else {
                messageLayout.scrollToEnd();
            }
        } else if (type == 4) {
            notifyItemChanged(position + 2);
        } else if (type == 1 || type == 2) {
            if (position == 0) {
                notifyItemChanged(0);
            } else {
                notifyItemRangeInserted(0, position);
            }
        } else if (type == 5) {
            notifyItemRemoved(position + 2);
            notifyDataSetChanged();
            messageLayout.scrollToEnd();
        }
    }

    @Override
    public int getItemCount() {
        //加2是因为header和userCard占2个位置
        return messages.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed rows come first. A message uses its custom type when it is custom and that type is
        // non-zero, and its plain type otherwise.
        if (position == 0) {
            return -99;
        }
        if (position == 1) {
            return -100;
        }
        ChatMessage message = getMessage(position);
        if (message.isCustom() && message.getCustomType() != 0)
            return message.getCustomType();
        return message.getType();
    }

    public void setDataSource(MessageDataSource dataSource) {
        if (messages == null) {
            return;
        }
        // A null source empties the current list; otherwise the source's list replaces it and the
        // source gets this adapter for later change callbacks.
        if (dataSource == null) {
            messages.clear();
        } else {
            messages = dataSource.getMessages();
            dataSource.setAdapter(this);
        }
        // Type 0 causes a full refresh followed by a scroll to the end.
        onDataChanged(0, getItemCount());
    }

    public void scrollToEnd() {
        messageLayout.scrollToEnd();
    }

    /**
     * The n-th message of the list, counting from 1 (null outside the list).
     */
    public ChatMessage getItem(int n) {
        // For example, getItem(1) returns messages.get(0), and getItem(0) returns null.
        return n >= 1 && n <= messages.size() ? messages.get(n - 1) : null;
    }

    public ChatMessage getMessage(int position) {
        // Position 2 maps to messages.get(0); the fixed rows and an empty list return null.
        if (position == 0 || position == 1 || messages.size() == 0) return null;
        else return messages.get(position - 2);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof CustomMessageBaseHolder) {
            CustomMessageBaseHolder baseHolder = (CustomMessageBaseHolder) holder;
            baseHolder.onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof CustomMessageBaseHolder) {
            CustomMessageBaseHolder baseHolder = (CustomMessageBaseHolder) holder;
            baseHolder.onDetached();
        }
    }

    public void releaseHolders() {
        // Releases each holder recorded during binding, including holders no longer on screen.
        for (CustomMessageBaseHolder holder : holders) {
            holder.release();
        }
    }

    public void setUserCard(UserProfile user) {
        userCard = user;
        // Only the card row is redrawn; it picks up the new profile in onBindViewHolder.
        notifyItemChanged(1);
    }
}
