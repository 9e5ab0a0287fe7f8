/*
 * Header row in the chat list that is either laid out at full width with its content height, or
 * collapsed to a zero-size, gone view. Callers must call setExpanded before bindData, because
 * bindData only reads the stored flag.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.model.message.ChatMessage;

public class CustomMessageHeaderHolder extends CustomMessageBaseHolder {
    public CustomMessageHeaderHolder(View itemView) {
        super(itemView);
    }

    /**
     * Defaults to false, so a header bound without setExpanded is collapsed.
     */
    private boolean expanded;

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void bindData(ChatMessage message, int position) {
        // 消息块是否显示,动态显示,以调整消息块高度
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        if (expanded) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);

        } else {
            // Zero width and height are set as well as GONE so the row takes no space in the
            // RecyclerView.
            param.height = 0;
            param.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // Reassigning the params makes the view request a new layout with the changed size.
        itemView.setLayoutParams(param);
    }
}
