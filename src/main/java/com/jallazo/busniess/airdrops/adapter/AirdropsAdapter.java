/*
 * Adapts a list of airdrop receive records to rows inflated from item_airdrops_receive. It loads
 * the avatar and gift icon through ImageUtils and fills the text views straight from the record's
 * strings. The list is kept by reference, so callers change it and then notify the adapter; a null
 * list shows no rows.
 */
package com.jallazo.busniess.airdrops.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.airdrops.bean.AirdropsDetailBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * Receivers of an airdrop: avatar, name, time, the gift grabbed and its worth, and the
 * "手气最佳" tag for the best luck.
 */
public class AirdropsAdapter extends RecyclerView.Adapter<AirdropsAdapter.Holder> {

    private final Context context;
    private final List<AirdropsDetailBean.ReceiveList> items;

    public AirdropsAdapter(Context context, List<AirdropsDetailBean.ReceiveList> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_airdrops_receive, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // position comes from RecyclerView and is below getItemCount, so items is non-null here.
        AirdropsDetailBean.ReceiveList item = items.get(position);
        ImageUtils.loadCircleImage(context, holder.avatarView, item.getHeadImg(), false, R.drawable.default_circle_head);
        holder.nickView.setText(item.getNickName());
        holder.timeView.setText(item.getReceive_time());
        ImageUtils.loadImage(context, holder.giftIconView, item.getStatic_icon());
        holder.giftView.setText(item.getGift_name());
        // dPrice is a string and is shown as-is, with no number formatting.
        holder.giftCoinView.setText(item.getdPrice());
        // Both branches set visibility because holders are recycled; without the GONE branch, a
        // row reused from a best-luck receiver would keep showing the tag.
        if (item.getLuck_king() == 1) {
            holder.luckView.setVisibility(View.VISIBLE);
            holder.luckView.setText("手气最佳");
        } else {
            holder.luckView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nickView;
        final TextView timeView;
        final ImageView giftIconView;
        final TextView giftView;
        final TextView giftCoinView;
        final TextView luckView;

        Holder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_head_image);
            nickView = itemView.findViewById(R.id.tv_nick);
            timeView = itemView.findViewById(R.id.tv_time);
            giftIconView = itemView.findViewById(R.id.iv_gift_icon);
            giftView = itemView.findViewById(R.id.tv_gift);
            giftCoinView = itemView.findViewById(R.id.tv_gift_coin);
            luckView = itemView.findViewById(R.id.tv_luck_tag);
        }
    }
}
