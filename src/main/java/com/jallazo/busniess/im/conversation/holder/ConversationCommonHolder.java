/*
 * Binds one ConversationInfo to a list row and wires the row's tap and long-press actions.
 * setRoomInfo and setEnterSource store per-holder settings. showAvatar is read during binding, so
 * it must be set first; enterSource is read only when the room tag is tapped, then parsed to an
 * int. Room and love-bell status are looked up in ConversationStatusManager at bind time, so a row
 * shows a status change only after it is rebound. The option dialog's pin, delete and
 * mark-all-read actions call the IM SDK and then ask ConversationManager to reload the list.
 */
package com.jallazo.busniess.im.conversation.holder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.bean.RoomStatus;
import com.jallazo.busniess.im.conversation.status.ConversationStatusManager;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.dialog.MessageOptionDialog;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * A one-to-one conversation row: avatar, name, last message, time, unread count ("99+"), an
 * "in a room" tag (a tap enters that room) and the love-bell mark. A tap opens the chat; a long
 * press offers pin, mark all read and delete.
 */
public class ConversationCommonHolder extends RecyclerView.ViewHolder {

    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView lastMsgView;
    private final TextView timeView;
    private final TextView unreadView;
    private final TextView roomTagView;
    private final ImageView loveBellView;
    private String sourceTag;
    /**
     * Defaults to true, so a holder that never gets setRoomInfo shows the avatar.
     */
    private boolean showAvatar = true;
    private String enterSource;

    public static ConversationCommonHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ConversationCommonHolder(inflater.inflate(R.layout.conversation_item_common, parent, false));
    }

    public ConversationCommonHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.conversation_icon);
        titleView = itemView.findViewById(R.id.conversation_title);
        lastMsgView = itemView.findViewById(R.id.conversation_last_msg);
        timeView = itemView.findViewById(R.id.conversation_time);
        unreadView = itemView.findViewById(R.id.conversation_unread);
        roomTagView = itemView.findViewById(R.id.conversation_room_tag);
        loveBellView = itemView.findViewById(R.id.conversation_love_bell);
    }

    /**
     * @param sourceTag  where the list is shown (kept for the room entry)
     * @param showAvatar false hides the avatar
     */
    public void setRoomInfo(String sourceTag, boolean showAvatar) {
        this.sourceTag = sourceTag;
        this.showAvatar = showAvatar;
    }

    public void setEnterSource(String enterSource) {
        this.enterSource = enterSource;
    }

    public void bindConversation(final ConversationInfo conversation, int position) {
        titleView.setText(conversation.getTitle());
        avatarView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        // The first icon list entry is the fallback, and a non-empty profile face url wins over
        // it. With icons ["a"] and profile face "b" the result is "b"; with an empty profile face
        // it is "a"; with no icons and no profile it is "".
        String face = conversation.getIconUrlList() != null && !conversation.getIconUrlList().isEmpty()
                ? String.valueOf(conversation.getIconUrlList().get(0)) : "";
        if (conversation.getUserProfile() != null && !TextUtils.isEmpty(conversation.getUserProfile().getFaceUrl())) {
            face = conversation.getUserProfile().getFaceUrl();
        }
        ImageUtils.loadCircleImageSized(itemView.getContext(), avatarView, face, R.drawable.default_circle_head);

        ChatMessage last = conversation.getLastMessage();
        if (last != null && last.getExtra() != null) {
            // Every '#' is removed before the emoji spans are applied to the same builder that the
            // view now shows.
            SpannableStringBuilder text = new SpannableStringBuilder(last.getExtra().replaceAll("#", ""));
            lastMsgView.setText(text);
            EmojiManager.applyEmojiSpans(lastMsgView, text, false);
            // The message time is taken as seconds and formatted as milliseconds. The 1000L keeps
            // the product in long: 3,000,000 s gives 3,000,000,000 ms, which is above the int
            // maximum of 2,147,483,647.
            timeView.setText(StringUtils.formatTime(last.getMsgTime() * 1000L));
        } else {
            // Rows are recycled, so both views are cleared; otherwise a row with no last message
            // would keep the text of the row it last showed.
            lastMsgView.setText("");
            timeView.setText("");
        }

        int unread = conversation.getUnRead();
        if (unread > 0) {
            unreadView.setVisibility(View.VISIBLE);
            // For example, 150 shows as "99+" and 42 shows as "42".
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            unreadView.setVisibility(View.INVISIBLE);
        }

        final RoomStatus roomStatus = ConversationStatusManager.getInstance().findRoomStatus(conversation);
        // The tag appears only when the status exists, says the user is in a room, and carries a
        // room id.
        if (roomStatus != null && roomStatus.isInRoom() && !TextUtils.isEmpty(roomStatus.getRoomId())) {
            roomTagView.setVisibility(View.VISIBLE);
            roomTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomAudioActivity.enterRoomSimple(v.getContext(), roomStatus.getRoomId(),
                            StringUtils.parseInt(enterSource));
                }
            });
        } else {
            roomTagView.setVisibility(View.GONE);
            // The listener is cleared so that a recycled row cannot still enter the room of a
            // previous conversation.
            roomTagView.setOnClickListener(null);
        }

        LoveBellStatus loveBell = ConversationStatusManager.getInstance().findLoveBellStatus(conversation);
        // The mark is visible only for a non-friend whose status is the basic or premium type; a
        // missing status hides it.
        loveBellView.setVisibility(loveBell != null && !loveBell.isFriend()
                && (loveBell.isBasicType() || loveBell.isPremiumType()) ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local count and the badge are cleared here, so the row updates at once;
                // no read report is sent from this holder.
                conversation.setUnRead(0);
                unreadView.setVisibility(View.INVISIBLE);
                ChatLauncher.startSingleChat(v.getContext(), conversation.getId(), "", conversation.getTitle());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptions(conversation);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    private void showOptions(final ConversationInfo conversation) {
        new MessageOptionDialog(itemView.getContext(), conversation, new MessageOptionDialog.OptionListener() {
            @Override
            public void onSetTop() {
                // Toggles the pin by passing the opposite of the current top flag; the list is
                // reloaded only on success.
                V2TIMManager.getConversationManager().pinConversation(conversation.getConversationId(),
                        !conversation.isTop(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                ConversationManager.getInstance().loadConversations();
                            }

                            @Override
                            public void onError(int code, String desc) {
                            }
                        });
            }

            @Override
            public void onSetNotify(boolean notify) {
            }

            @Override
            public void onDelete() {
                V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        ConversationManager.getInstance().loadConversations();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }

            @Override
            public void onMarkAllRead() {
                // A read report is sent for each conversation with unread messages, by group id or
                // user id. The reports use no callback, so the reload below starts without waiting
                // for them.
                for (ConversationInfo info : ConversationManager.getInstance().getSortedConversations()) {
                    if (info.getUnRead() > 0) {
                        if (info.isGroup()) {
                            IMMessageSender.markGroupRead(info.getId());
                        } else {
                            IMMessageSender.markC2CRead(info.getId());
                        }
                    }
                }
                ConversationManager.getInstance().loadConversations();
            }
        }).show();
    }
}
