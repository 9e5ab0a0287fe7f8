/*
 * Shows fleet config options as fixed-width round tags with a single selection held in each item's
 * selected flag. onCreateViewHolder builds the selected and unselected stroked round-rect
 * drawables, and binding picks one of them plus a matching text colour from getSelected. A tap
 * first reports the position and item to the listener, then marks only that position as selected
 * and rebinds every row. The constructor's itemWidth is applied as the minimum width at creation
 * and as the layout width of both the row and its background at each bind.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.FleetConfigItemBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class FleetGameItemAdapter extends RecyclerView.Adapter<FleetGameItemAdapter.GameViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, so the adapter works on the
     * caller's list and changes its selected flags in place.
     */
    private List<FleetConfigItemBean> items = new ArrayList<>();
    private int itemWidth;
    private GradientDrawable selectedBackground;
    private GradientDrawable unselectedBackground;
    private ItemClickListener<FleetConfigItemBean> listener;

    public FleetGameItemAdapter(List<FleetConfigItemBean> items, int itemWidth,
                                ItemClickListener<FleetConfigItemBean> listener) {
        this.items = items;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fleet_item_game, parent, false);
        // Both drawables are built here and stored in adapter fields, so they exist before the
        // first bind. Each new holder replaces them with fresh instances that later binds share
        // across rows. They use the same 17 dp and 0.5 dp sizes; only the colours differ.
        selectedBackground = DrawableUtils.createStrokedRoundRect(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_16FFD666),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFD666),
                DimenUtils.dp(17), DimenUtils.dp(0.5f));
        unselectedBackground = DrawableUtils.createStrokedRoundRect(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_767E9E),
                DimenUtils.dp(17), DimenUtils.dp(0.5f));
        // A minimum width keeps the row from measuring narrower than itemWidth even before the
        // bind sets its params.
        view.setMinimumWidth(itemWidth);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        FleetConfigItemBean item = items.get(position);
        // Pins the row and its background image to itemWidth on every bind, whatever the XML says;
        // for example, 120 px makes both 120 px wide.
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.backgroundView.getLayoutParams().width = itemWidth;
        holder.nameView.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the flags change, so during the callback the list
                // still holds the previous selection.
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
                // Sets exactly one item to 1 and all others to 0. For example, with three items
                // and a tap on position 1, the flags become 0, 1, 0, and notifyDataSetChanged
                // redraws every row.
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (i == position) {
                            items.get(i).setSelected(1);
                        } else {
                            items.get(i).setSelected(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // Only 1 counts as selected; the unselected branch also resets the text colour so a
        // recycled row drops the highlight.
        if (item.getSelected() == 1) {
            holder.backgroundView.setImageDrawable(selectedBackground);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFD666));
        } else {
            holder.backgroundView.setImageDrawable(unselectedBackground);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_767E9E));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The background ImageView is found by iv_select and carries the stroked drawable chosen at
     * bind time.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView backgroundView;
        private final TextView nameView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_game_name);
            backgroundView = itemView.findViewById(R.id.iv_select);
        }
    }
}
