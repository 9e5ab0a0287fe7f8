/*
 * Shows circular avatars loaded from a list of image URLs, one row per URL. The adapter is also
 * the click listener for every row. onCreateViewHolder registers it, onBindViewHolder stores the
 * row's position as the view tag, and onClick reads that tag back and passes the view and position
 * to the listener set with setOnItemClickListener.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class PartnerMatchingAdapter extends RecyclerView.Adapter<PartnerMatchingAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * The constructor replaces this list with its argument, and a null list gives a count of zero.
     */
    private List<String> imageUrls = new ArrayList<String>();

    private OnItemClickListener listener;

    @Override
    public int getItemViewType(int position) {
        // There is a single row type, so every holder comes from item_partner_matching.
        return 0;
    }

    public PartnerMatchingAdapter(List<String> urllist){
        imageUrls = urllist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partner_matching,
                parent, false);
        // One shared handler serves every row and tells rows apart only by the tag set during
        // binding.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The size guard and the modulo keep the index inside the list. Because getItemCount
        // equals the list size, position % size equals position; for example, position 2 of 5
        // gives 2.
        if(imageUrls.size() > 0){
            String url = imageUrls.get(position % imageUrls.size());
            ImageUtils.loadCircleImageSized(holder.avatar.getContext(), holder.avatar, url, R.drawable.default_circle_head);
            // This tag is the Integer that onClick unboxes to report which row was tapped.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // The position comes from the view tag, not from the holder.
            listener.onItemClick(v,(int) v.getTag());
        }
    }

    /**
     * Can be set or replaced at any time, because onClick reads the field when the tap happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }


    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;


        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
        }
    }
}
