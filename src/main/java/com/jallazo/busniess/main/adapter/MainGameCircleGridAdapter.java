/*
 * Shows the given player list as rows of item_main_game_circle, writing each entry's accid into
 * the name text. The list is kept by reference and not copied, so changes need a notify call.
 * Whether the cells form a grid depends on the layout manager of the RecyclerView it is set on,
 * since the binding matches MainGameCircleLineAdapter.
 */
package com.jallazo.busniess.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * Game-circle players shown as a grid (MainGameCircleGridListPager): one cell per player.
 */
public class MainGameCircleGridAdapter extends RecyclerView.Adapter<MainGameCircleGridAdapter.ViewHolder> {
    private final List<GameCircleDataBean> circles;

    public MainGameCircleGridAdapter(List<GameCircleDataBean> circles) {
        // A null list is allowed and shows zero cells.
        this.circles = circles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_game_circle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Shows the accid as the name; no other field of the entry is used.
        holder.nameText.setText(circles.get(position).getAccid());
    }

    @Override
    public int getItemCount() {
        return circles == null ? 0 : circles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created, then reused on every bind.
         */
        final TextView nameText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_game_circle_name);
        }
    }
}
