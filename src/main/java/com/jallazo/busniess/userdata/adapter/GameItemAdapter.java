/*
 * Binds each option bean to a chip whose selected state, background and text colour all follow the
 * bean's isSelected flag. The adapter keeps the caller's list reference and never flips a flag
 * itself: the caller changes the beans in its click handler, then notifies the adapter so the
 * chips redraw.
 */
package com.jallazo.busniess.userdata.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * One group of game-card options (area, system, rank...) as selectable chips; the selected one
 * is highlighted. A tap reports the position and the option; the caller decides the selection.
 */
public class GameItemAdapter extends RecyclerView.Adapter<GameItemAdapter.GameViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, GameInfoBean bean);
    }

    private final List<GameInfoBean> items;
    /**
     * Read when a tap happens, so a listener set after the chips are bound still gets taps; while
     * it is null, taps do nothing.
     */
    private OnItemClickListener listener;

    public GameItemAdapter(List<GameInfoBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, final int position) {
        final GameInfoBean bean = items.get(position);
        holder.nameText.setText(bean.getName());
        holder.nameText.setSelected(bean.isSelected());
        holder.nameText.setBackgroundColor(bean.isSelected() ? 0xFFFFE3EC : 0xFFF5F5F5);
        holder.nameText.setTextColor(bean.isSelected() ? 0xFFFF5B96 : 0xFF666666);
        // Set again on every bind, so a recycled holder reports the bean and position it was last
        // bound to, not those of the row it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no chips instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        public GameViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_game_option);
        }
    }
}
