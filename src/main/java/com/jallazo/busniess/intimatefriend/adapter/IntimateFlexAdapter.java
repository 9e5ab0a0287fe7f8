/*
 * Renders a set of tag chips in a RecyclerView and tracks one selection. Each chip is a rounded,
 * outlined label one third of the screen width, less fixed margins. bindHolder styles a chip from
 * its bean's selected flag. Its click handler restyles the chip, notifies the optional
 * OnTagSelectListener, moves the selection recorded in selectedPosition to the clicked row and
 * redraws every row. Selection state lives in the beans themselves, so the caller's list sees each
 * change.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class IntimateFlexAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IntimateFriendTagBean> tags = new ArrayList<>();
    /**
     * Index of the row last picked by a click. It is -1 until the first click, so tags that arrive
     * already selected are not cleared by that click.
     */
    private int selectedPosition = -1;
    private OnTagSelectListener tagSelectListener;

    /**
     * Keeps the caller's list reference in place of the empty default list.
     */
    public IntimateFlexAdapter(Context context, List<IntimateFriendTagBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((IntimateFlexAdapter.FlexboxAdapterHolder) holder, position);
    }

    public FlexboxAdapterHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_tag, parent, false);
        return new FlexboxAdapterHolder(itemView);
    }

    public void bindHolder(final FlexboxAdapterHolder holder, final int position) {
        // If dp2px(32) returned 96, a 1080-pixel-wide screen would give each chip (1080 - 96 - 96)
        // / 3 = 296 pixels.
        holder.tagText.getLayoutParams().width = (ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(32) - DimenUtils.dp2px(32)) / 3;
        final IntimateFriendTagBean tag = tags.get(position);
        holder.tagText.setText(tag.getTag());
        holder.tagText.setTextColor(Color.parseColor(tag.isSelected() ? "#FF5B96" : "#666666"));
        // Fill and stroke colours swap with the selected flag. The corner radius is 19dp and the
        // stroke 0.5dp, the same as in the click handler below.
        GradientDrawable background = DrawableUtils.createStrokeDrawable(tag.isSelected() ? "#FFEEF4" : "#FFFFFF",
                !tag.isSelected() ? "#E5E5E5" : "#FF5B96",
                DimenUtils.dp2px(19),
                DimenUtils.dp2pxFloat(0.5f));
        holder.tagText.setBackground(background);

        holder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the tag with its flag flipped, before the bookkeeping
                // below sets it to selected.
                tag.setSelected(!tag.isSelected());
                holder.tagText.setTextColor(Color.parseColor(tag.isSelected() ? "#FF5B96" : "#666666"));
                GradientDrawable background = DrawableUtils.createStrokeDrawable(tag.isSelected() ? "#FFEEF4" : "#FFFFFF",
                        !tag.isSelected() ? "#E5E5E5" : "#FF5B96",
                        DimenUtils.dp2px(19),
                        DimenUtils.dp2pxFloat(0.5f));
                holder.tagText.setBackground(background);
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelected(tag);
                }
                // The bounds check keeps a stale selectedPosition from throwing when the list has
                // shrunk since the last click.
                if (selectedPosition > -1 && selectedPosition < tags.size()) {
                    tags.get(selectedPosition).setSelected(false);
                }
                tags.get(position).setSelected(true);
                selectedPosition = position;
                // A full refresh is required because the previously selected row, possibly held by
                // another holder or off screen, must be rebound with its cleared state.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class FlexboxAdapterHolder extends RecyclerView.ViewHolder {
        private final TextView tagText;

        public FlexboxAdapterHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.tagSelectListener = listener;
    }

    public interface OnTagSelectListener {
        void onTagSelected(IntimateFriendTagBean tag);
    }
}
