/*
 * Shows the RoomGameBean list offered when creating a room, each row an icon with a name and a
 * check icon that appears when the bean's selected flag equals 1. The adapter keeps the list and
 * the click listener it was given. onCreateViewHolder inflates one item layout and
 * onBindViewHolder fills it from the bean at that position. A tap on the name or the icon reports
 * the bound position and bean to the listener, and the adapter itself never changes any selection
 * flag.
 */
package com.jallazo.busniess.main.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * Create a room and bind the game adapter
 */
public class CreateRoomGameOptionAdapter extends RecyclerView.Adapter {
    private List<RoomGameBean> games;
    private Context context;
    private ItemClickListener<RoomGameBean> listener;
    private GradientDrawable selectedBackground,unselectedBackground;
    /**
     * Keeps the caller's list by reference, so later edits to it show only after the caller
     * notifies the adapter. A null list is accepted and counts as zero items.
     */
    public CreateRoomGameOptionAdapter(Context con,List<RoomGameBean> data, ItemClickListener<RoomGameBean> in) {
        this.context = con;
        this.games = data;
        this.listener = in;
    }


    /**
     * viewType is ignored, because every row uses the same layout and holder class.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGameHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GameInvitationHolder
        // instances.
        bindGameHolder((GameInvitationHolder) holder, position);
    }

    public GameInvitationHolder createGameHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.create_room_game_item, parent, false);
        // Each holder creation rebuilds both rounded drawables and overwrites the shared fields,
        // so the fields always hold the pair built last.
        selectedBackground =   DrawableUtils.createGradient(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFFAD2),ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DimenUtils.dp(8), DimenUtils.dp(0.5f));
        unselectedBackground =   DrawableUtils.createGradient(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white),ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_D1D1D1), DimenUtils.dp(8), DimenUtils.dp(0.5f));
        return new GameInvitationHolder(view);
    }

    public void bindGameHolder(GameInvitationHolder holder, final int position) {
        final RoomGameBean game = games.get(position);

        holder.nameView.setText(game.getName());
        ImageUtils.loadImageWithSize(context, holder.roomImage, game.getIcon(),  DimenUtils.dp(12));
        // Only the value 1 counts as selected; 0 or any other value hides the check icon, which
        // also clears a check left on a recycled row.
        if(1 ==  game.getSelected()){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // The listener field is read at tap time, so a null listener makes the tap do nothing. The
        // position is the one captured when this row was bound.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, game);
                }
            }
        });
        // Same report as a tap on the name, so the whole visible row responds whether the user
        // hits the text or the picture.
        holder.roomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, game);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 rows instead of throwing.
        return games == null ? 0 : games.size();
    }

    /**
     * Looks up the three views once per inflated row, so binds reuse them without repeated
     * findViewById calls.
     */
    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private ImageView roomImage,selectedIcon;
        private TextView nameView;
        public GameInvitationHolder(View itemView) {
            super(itemView);
            roomImage = itemView.findViewById(R.id.iv_room);
            selectedIcon = itemView.findViewById(R.id.iv_sel);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
