package com.jallazo.busniess.im.layout.holder;

import android.view.View;
import android.widget.TextView;

import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * A custom message shown as its text (the converter's summary) in a bubble. When its payload (or
 * the payload's "data") carries a jump_type, a tap runs that action (H5 page, room, profile...).
 */
public abstract class CustomMessageLinkTextHolder extends MessageContentHolder {

    protected TextView contentText;

    public CustomMessageLinkTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_message_content_link_text;
    }

    @Override
    public void bindViews() {
        contentText = rootView.findViewById(R.id.tv_msg_link_text);
    }

    @Override
    public void bindMessage(final ChatMessage message, int position) {
        contentText.setText(message.getExtra());
        JSONObject json = message.getCustomJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        final JSONObject route = data != null && data.has("jump_type") ? data : json;
        if (route != null && route.has("jump_type")) {
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatLauncher.handleNativeAction(route.optInt("jump_type"), route, message.getFromUser());
                }
            });
        } else {
            contentText.setOnClickListener(null);
        }
    }
}
