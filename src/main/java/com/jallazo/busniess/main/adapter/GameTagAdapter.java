/*
 * Shows the game icon entries of a game circle as tags, each with a name and an image loaded
 * fit-center, on a gray rounded background set on the whole item. The adapter only reads the list
 * it was given. onCreateViewHolder inflates the tag layout and onBindViewHolder fills it from the
 * entry at that position, using the views' own context, so the adapter holds no Context.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameTagAdapter extends RecyclerView.Adapter {

    private final List<GameCircleDataBean.GameIcons> icons;

    /**
     * The list must not be null, since getItemCount calls size on it directly.
     */
    public GameTagAdapter(List<GameCircleDataBean.GameIcons> icons) {
        this.icons = icons;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTagHolder is the only source of holders here.
        bindTagHolder((ViewHolder) holder, position);
    }

    public ViewHolder createTagHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_tag, parent, false));
        return holder;
    }

    public void bindTagHolder(ViewHolder holder, int position) {
        // The background is set again on every bind, so a recycled item always shows it no matter
        // what the view had before.
        GradientDrawable background = DrawableUtils.createGradient(Color.GRAY, Color.GRAY,
                DimenUtils.dp(15), DimenUtils.dp(0.5f));
        holder.itemView.setBackground(background);
        GameCircleDataBean.GameIcons icon = icons.get(position);
        String name = icon.getName();
        holder.nameView.setText(name);
        // The icon view's own context is used for loading, which is why the adapter needs no
        // Context field.
        ImageUtils.loadImageFitCenter(holder.iconView.getContext(), holder.iconView, icon.getIcon());
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_game_name);
            iconView = itemView.findViewById(R.id.iv_game_icon);
        }
    }
}
