/*
 * Lists room games with a name, an icon loaded at 16 dp and a selected or unselected marker taken
 * from each item's selected value. Taps go to the ItemClickListener with the bound position and
 * item. The adapter never changes the selection itself, so the listener side must update the
 * selected values and notify the adapter to redraw the markers.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.wockaihei.R;

import java.util.List;

public class FleetGameAdapter extends RecyclerView.Adapter<FleetGameAdapter.GameViewHolder> {

    private final List<RoomGameBean> items;

    public FleetGameAdapter(List<RoomGameBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fleet_game, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        final RoomGameBean item = items.get(position);
        holder.nameView.setText(item.getName());
        // The size is converted from dp to pixels through DimenUtils before it reaches the image
        // loader.
        ImageUtils.loadImageWithSize(holder.coverView.getContext(), holder.coverView, item.getIcon(), DimenUtils.dp(16));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing; otherwise the position and item from
                // this bind are passed on.
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
        // Only a value of 1 counts as selected; 0 or any other value shows the unselected marker.
        if (item.getSelected() == 1) {
            holder.selectView.setImageResource(R.drawable.fleet_game_selected);
        } else {
            holder.selectView.setImageResource(R.drawable.fleet_game_unselect);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView nameView;
        private final ImageView selectView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_game_name);
            selectView = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Set after construction through setListener and checked on each tap.
     */
    private ItemClickListener<RoomGameBean> listener;

    public void setListener(ItemClickListener<RoomGameBean> listener) {
        this.listener = listener;
    }
}
