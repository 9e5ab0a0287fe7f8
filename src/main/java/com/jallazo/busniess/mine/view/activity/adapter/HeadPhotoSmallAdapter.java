/*
 * RecyclerView adapter that shows each HeadPhotoBean as a center-cropped thumbnail loaded with
 * Glide. A thumbnail is drawn at full opacity when its bean is checked and at half opacity
 * otherwise. The adapter reads the list it was given and never changes the checked flags itself. A
 * tap only passes the position to the listener, so the owner must update the beans and notify the
 * adapter to move the highlight.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * The thumbnail strip under the profile photo banner; the checked photo is drawn opaque, the
 * others faded. A tap reports the position.
 */
public class HeadPhotoSmallAdapter extends RecyclerView.Adapter<HeadPhotoSmallAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<HeadPhotoBean> photos;
    /**
     * Optional; with no listener, taps do nothing. It can be set after binding, because each click
     * reads the field at click time.
     */
    private OnItemClickListener listener;

    public HeadPhotoSmallAdapter(Context context, List<HeadPhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_head_photo_small, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        HeadPhotoBean photo = photos.get(position);
        Glide.with(holder.imageView).load(photo.getImage()).centerCrop().into(holder.imageView);
        // The alpha is set on every bind because a recycled view keeps the alpha of the item it
        // showed before.
        holder.imageView.setAlpha(photo.isChecked() ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time, which stays correct only while
                    // the adapter is notified of changes that shift items.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return photos == null ? 0 : photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_head_photo_small);
        }
    }
}
