/*
 * Binds a list of picture strings into image cells. An empty entry gives a blank cell that cannot
 * be clicked, the exact marker "PICTURE_SELECT" shows the report_default drawable, and any other
 * string is loaded as an image through ImageUtils. Clicks on non-empty cells hand the string to
 * the OnItemClickListener, so the host tells the picker cell apart from chosen pictures by that
 * value. setPictures only replaces the list reference; the caller must notify the adapter itself.
 */
package com.jallazo.busniess.community.report.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.common.view.OnItemClickListener;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class ReportPictureAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty and can be replaced by null through setPictures; both count as zero items.
     */
    private List<String> pictures = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ReportPictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PictureHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PictureHolder createHolder(ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_report_pictures, parent, false));
    }

    public void bindHolder(PictureHolder holder, int position) {
        if (pictures == null || pictures.size() <= 0) {
            return;
        }
        String item = pictures.get(position);
        if (TextUtils.isEmpty(item)) {
            // Clearing both the click listener and the drawable matters because a recycled holder
            // can still carry the previous item's click handler and image.
            holder.itemView.setOnClickListener(null);
            holder.imageView.setImageDrawable(null);
            return;
        }
        // item is captured at bind time, so a click reports the string last bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, item);
                }
            }
        });
        // Compared as an exact string, so it must match the marker the host puts into the list.
        if ("PICTURE_SELECT".equals(item)) {
            ImageUtils.loadResourceImage(context, holder.imageView, R.drawable.report_default);
        } else {
            ImageUtils.loadImageFitCenter(context, holder.imageView, item);
        }
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        PictureHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_certificate);
        }
    }
}
