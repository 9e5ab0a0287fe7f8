/*
 * Shows a list of plain strings as tags, each in a TextView on a gray solid rounded background.
 * The adapter only reads the list. onCreateViewHolder inflates the tag layout and onBindViewHolder
 * sets the background and the string at that position.
 */
package com.jallazo.busniess.main.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameUserTagAdapter extends RecyclerView.Adapter {

    private final List<String> tags;

    /**
     * The list must not be null, since getItemCount calls size on it directly.
     */
    public GameUserTagAdapter(List<String> tags) {
        this.tags = tags;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagHolder((ViewHolder) holder, position);
    }

    public ViewHolder createTagHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_user_tag, parent, false));
        return holder;
    }

    public void bindTagHolder(ViewHolder holder, int position) {
        // The background goes on the text view rather than the item root, so only the text area is
        // shaded.
        GradientDrawable tagBackground = DrawableUtils.createSolid(Color.GRAY, DimenUtils.dp(9));
        holder.tagView.setBackground(tagBackground);
        // The string at this position is shown unchanged as the tag text.
        String icon = tags.get(position);
        holder.tagView.setText(icon);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tagView;

        public ViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_user_tag);
        }
    }
}
