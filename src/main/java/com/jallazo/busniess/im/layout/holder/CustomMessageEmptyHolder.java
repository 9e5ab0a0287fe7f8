/*
 * Abstract base holder that finds the timestamp label and content frame, inflates the subclass
 * layout into that frame from its constructor, and decides on each bind whether the timestamp is
 * shown.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.utils.ChatTimeUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.Date;

public abstract class CustomMessageEmptyHolder extends CustomMessageBaseHolder {
    public TextView timeView;
    public FrameLayout contentLayout;

    public CustomMessageEmptyHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        timeView = itemView.findViewById(R.id.chat_time_tv);
        contentLayout = itemView.findViewById(R.id.msg_content_fl);
        // init runs inside this constructor, so a subclass's getLayoutId and bindViews execute
        // before that subclass's own field initializers; a field declared with an initializer
        // would overwrite what bindViews stored.
        init();
    }

    private void inflateContent(int layoutResId) {
        // Inflates only into an empty frame, so a layout is never added twice; bindViews runs
        // either way.
        if (contentLayout.getChildCount() == 0) {
            View.inflate(itemView.getContext(), layoutResId, contentLayout);
        }
        bindViews();
    }


    private void init() {
        if (getLayoutId() != 0) {
            inflateContent(getLayoutId());
        }
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    @Override
    public void bindData(final ChatMessage msg, int position) {

        timeView.setBackground(null);
        timeView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.text_tips_color));
        // Compares with the item two positions back, and positions 0 to 2 always show the time. If
        // that item is null, visibility stays as the previous bind left it.
        if (position > 2) {
            ChatMessage preMessage = adapter.getItem(position - 2);
            if (preMessage != null) {
                // Times are in seconds, as the multiply by 1000 below shows, so 300 is five
                // minutes: times 1000 and 1250 differ by 250 and hide the label.
                if ((msg.getMsgTime() - preMessage.getMsgTime()) >= 300L) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
        }
        String time = ChatTimeUtils.formatChatTime(new Date(msg.getMsgTime() * 1000L));
        // An empty formatted time hides the label even when the gap rule showed it.
        if (StringUtils.isEmpty(time)) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(time);
        }
    }
}
