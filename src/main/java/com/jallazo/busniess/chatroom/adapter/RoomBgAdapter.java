/*
 * RecyclerView adapter for a grid of room backgrounds. onCreateViewHolder builds each cell in
 * code: a 160dp-high frame with a center-cropped preview, the name at the bottom and a mark at the
 * top end. onBindViewHolder fills these views, loads the picture with Glide and wires a tap to the
 * callback. markOf is protected, so a subclass can change the mark text without touching binding.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.callback.ValueCallback;

import java.util.List;

/**
 * Room backgrounds in a grid: the preview picture, its name and a mark on the one in use; a tap
 * hands the background to the callback.
 */
public class RoomBgAdapter extends RecyclerView.Adapter<RoomBgAdapter.BgHolder> {

    /**
     * These fields are protected so subclasses can reach the context, list and callback.
     */
    protected final Context context;
    protected final List<RoomBgBean> list;
    protected final ValueCallback<RoomBgBean> callback;

    public RoomBgAdapter(Context context, List<RoomBgBean> list, ValueCallback<RoomBgBean> callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public BgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(parent.getContext());
        // Multiplying by density turns 160dp into pixels, e.g. 480px at density 3.0; the cast
        // drops any fraction.
        int height = (int) (parent.getResources().getDisplayMetrics().density * 160);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ImageView preview = new ImageView(parent.getContext());
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(parent.getContext());
        name.setTextColor(0xFFFFFFFF);
        item.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView mark = new TextView(parent.getContext());
        mark.setTextColor(0xFFFEB822);
        item.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new BgHolder(item, preview, name, mark);
    }

    @Override
    public void onBindViewHolder(@NonNull BgHolder holder, int position) {
        final RoomBgBean bean = list.get(position);
        // viewerImg is preferred, and a null or empty one falls back to backgroundImg, e.g. an
        // empty viewer image with a set background loads the background.
        String picture = bean.getViewerImg() != null && !bean.getViewerImg().isEmpty() ? bean.getViewerImg() : bean.getBackgroundImg();
        // Using the application context ties the Glide request to the application's lifecycle
        // rather than to a screen's.
        Glide.with(context.getApplicationContext()).load(picture).into(holder.preview);
        holder.name.setText(bean.getName());
        // The mark is set on every bind, so a recycled cell loses a stale "in use" mark when its
        // new background is not in use.
        holder.mark.setText(markOf(bean));
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.accept(bean);
            }
        });
    }

    protected String markOf(RoomBgBean bean) {
        return bean.isUsing() ? "使用中" : "";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs against it.
        return list == null ? 0 : list.size();
    }

    static class BgHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;
        final TextView mark;

        /**
         * The views are passed in rather than looked up, because the cell is built in code without
         * a layout resource or ids.
         */
        BgHolder(FrameLayout itemView, ImageView preview, TextView name, TextView mark) {
            super(itemView);
            this.preview = preview;
            this.name = name;
            this.mark = mark;
        }
    }
}
