/*
 * Lists time options, each shown as a name with a selection icon. Binding picks the selected or
 * normal icon from isSelect and attaches a click handler to the icon only. That handler passes the
 * bound position and bean to the optional listener, and tapping the name does nothing. Selection
 * changes are left to the listener's owner and show up when rows are rebound.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameTimeOptionAdapter extends RecyclerView.Adapter<GameTimeOptionAdapter.GameTimeHolder> {
    private Context context;
    private List<GameCircleOptionBean> options;
    private ItemClickListener<GameCircleOptionBean> listener;

    public GameTimeOptionAdapter(Context context, List<GameCircleOptionBean> options, ItemClickListener<GameCircleOptionBean> listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @NonNull
    @Override
    public GameTimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.game_time_item, parent, false);
        return new GameTimeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameTimeHolder holder, int position) {
        // Captured for the handler, so clicks report the position at bind time.
        final int pos = position;
        GameCircleOptionBean bean = options.get(position);
        holder.nameView.setText(bean.getName());
        // Setting the icon in both branches stops a recycled row from showing the previous row's
        // state.
        if (bean.isSelect())
            holder.selectIcon.setImageResource(R.drawable.ic_selected);
        else
            holder.selectIcon.setImageResource(R.drawable.ic_select_normal);

        // Only the icon is clickable. This listener replaces any set by an earlier bind of the
        // holder, and a null adapter listener means taps are ignored.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(pos, bean);
            }
        });
    }

    /**
     * Caches the icon and name views from game_time_item.
     */
    public static class GameTimeHolder extends RecyclerView.ViewHolder {
        private ImageView selectIcon;
        private TextView nameView;

        public GameTimeHolder(@NonNull View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
