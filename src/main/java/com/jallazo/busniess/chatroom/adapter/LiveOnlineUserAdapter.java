/*
 * RecyclerView adapter over a list of users, where each row is a single TextView showing the
 * nickname. A tap posts event 27 with the user's accid and then asks the listener to dismiss. The
 * user list is held by reference and not copied by the adapter.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.dialog.LowerSeatApplyDialog;

import java.util.List;

/**
 * Online users of a room (family PK online list): a tap opens the user's card in the room
 * (event 27) and closes the list.
 */
public class LiveOnlineUserAdapter extends RecyclerView.Adapter<LiveOnlineUserAdapter.UserHolder> {

    private final Context context;
    private final String roomId;
    /**
     * Changes the owner makes to this list appear only after the adapter is notified, as usual for
     * RecyclerView.
     */
    private final List<AudienceUser> users;
    private final LowerSeatApplyDialog.Listener listener;

    public LiveOnlineUserAdapter(Context context, String roomId, List<AudienceUser> users, LowerSeatApplyDialog.Listener listener) {
        this.context = context;
        this.roomId = roomId;
        this.users = users;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The bare TextView serves as both item view and name view; its 24 padding is in pixels,
        // not dp.
        TextView view = new TextView(parent.getContext());
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(24, 24, 24, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        // user is captured so the click handler acts on the row's bound user even after rebinding
        // elsewhere.
        final AudienceUser user = users.get(position);
        holder.nameView.setText(user.getNickName());
        holder.itemView.setOnClickListener(v -> {
            // The event goes out before onDismiss, so the card request is posted before the list
            // closes.
            EventBus.getInstance().postEvent(27, user.getAccid());
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; onBindViewHolder is then never called, so its list access
        // is reached only with a non-null list.
        return users == null ? 0 : users.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        UserHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
