package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * Base of every row of the chat list: the row view, its context and activity, the adapter, the
 * click and long-click listeners of the list, and the message it shows.
 */
public abstract class CustomMessageBaseHolder extends RecyclerView.ViewHolder {

    /**
     * The row view; assignable here (RecyclerView.ViewHolder's own field is final).
     */
    public View itemView;
    public View rootView;
    public Context context;
    public Activity activity;
    public CustomMessageListAdapter adapter;
    public CustomMessageLayout.MessageLayoutListener clickListener;
    public CustomMessageLayout.MessageContentListener longClickListener;
    protected ChatMessage message;

    public CustomMessageBaseHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.rootView = itemView;
        this.context = itemView.getContext();
        this.activity = findActivity(context);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof CustomMessageListAdapter) {
            this.adapter = (CustomMessageListAdapter) adapter;
        }
    }

    public void setListener(CustomMessageLayout.MessageLayoutListener listener) {
        this.clickListener = listener;
    }

    public void setContentListener(CustomMessageLayout.MessageContentListener listener) {
        this.longClickListener = listener;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public abstract void bindData(ChatMessage message, int position);

    public void onAttached() {
    }

    public void onDetached() {
    }

    /**
     * The chat screen closes: stop animations, players and downloads of the row.
     */
    public void release() {
    }
}
