/*
 * Holds the banner view looked up from an inflated room-banner row, plus a package-visible room
 * bean field for binding code to fill in.
 */
package com.jallazo.busniess.main.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.wockaihei.R;

public class RoomBannerViewHolder extends
        RecyclerView.ViewHolder {
    MainCPRoomBean room;
    BannerView bannerView;

    public RoomBannerViewHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.room_banner_view);
    }
}
