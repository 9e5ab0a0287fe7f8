/*
 * Chooses a view holder and item layout for each chat message. getItemViewType returns the
 * message's subType, createHolder maps that value to a holder class and layout, and bindHolder
 * hands the message at that position to the holder. Several types share item_live_chat_text_msg
 * but get different holder classes. Types 108 and 111 share the common-tips holder. Any value
 * without a case, including 104, falls back to ChatTextMsgHolder. The class extends the raw
 * BaseDiffAdapter, so items come back untyped and are cast to ChatMessage here.
 */
package com.jallazo.busniess.chatroom.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatAuditionMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatBlackFleetMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatCommonTipsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatDownSeatMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatFaceMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGameCardMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatGiftMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatHtmlLinkMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatInformsMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatJoinRoomMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatPowerMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextAtMsgHolder;
import com.jallazo.busniess.chatroom.chat.holder.ChatTextMsgHolder;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.wockaihei.R;

public class ChatMsgAdapter extends BaseDiffAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because every holder from createHolder is a ChatBaseMsgHolder.
        bindHolder((ChatBaseMsgHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatBaseMsgHolder createHolder(ViewGroup parent, int viewType) {
        ChatBaseMsgHolder holder;
        // The view type received here is the subType from getItemViewType, so adding a new subType
        // means adding a case here. Otherwise it renders as plain text.
        switch (viewType) {
            case 100:
                // Each case inflates its layout against the parent without attaching it, which
                // RecyclerView requires of created holders.
                holder = ChatJoinRoomMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_join_room_msg, parent, false));
                break;
            case 101:
                holder = ChatInformsMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_informs_msg, parent, false));
                break;
            case 102:
                holder = ChatGiftMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 103:
                holder = ChatTextAtMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 105:
                holder = ChatDownSeatMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_down_seat_msg, parent, false));
                break;
            case 106:
                holder = ChatPowerMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_power_msg, parent, false));
                break;
            case 107:
                holder = ChatHtmlLinkMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_html_link_msg, parent, false));
                break;
            case 108:
            case 111:
                // 108 and 111 fall through to the same holder and layout.
                holder = ChatCommonTipsMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_common_tips_msg, parent, false));
                break;
            case 109:
                holder = ChatFaceMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
            case 110:
                holder = ChatAuditionMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_audition_msg, parent, false));
                break;
            case 112:
                holder = ChatBlackFleetMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_black_fleet_tips_msg, parent, false));
                break;
            case 113:
                holder = ChatGameCardMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_game_card_msg, parent, false));
                break;
            // Catches every subType without a case and uses the plain text holder and layout.
            default:
                holder = ChatTextMsgHolder.create(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_live_chat_text_msg, parent, false));
                break;
        }
        return holder;
    }

    public void bindHolder(ChatBaseMsgHolder holder, int position) {
        // Each bind passes the message and its current position to the holder.
        ChatMessage item = (ChatMessage) getItem(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = (ChatMessage) getItem(position);
        // Messages sharing a subType share one view type, so RecyclerView recycles their holders
        // interchangeably.
        return msg.getSubType();
    }

}
