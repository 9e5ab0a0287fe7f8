/*
 * Keeps its own copy of the rank rows and renders each as one white TextView built in code. addAll
 * replaces the whole list and refreshes every row. onBindViewHolder formats the place, nickname
 * and score into a single line.
 */
package com.jallazo.busniess.chatroom.grab_song;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.grab_song.data.GrabSongRankInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows of the grab-song rank: place, name and score.
 */
public class GrabSongRankAdapter extends RecyclerView.Adapter<GrabSongRankAdapter.RankHolder> {

    private final List<GrabSongRankInfo> items = new ArrayList<>();

    public void addAll(Collection<GrabSongRankInfo> ranks) {
        // Replaces rather than appends; a null collection simply empties the list.
        items.clear();
        if (ranks != null) {
            items.addAll(ranks);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextColor(0xFFFFFFFF);
        // setTextSize with a bare float is in sp, so this is 15 sp.
        view.setTextSize(15);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RankHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        GrabSongRankInfo info = items.get(position);
        // A positive rank from the data wins; otherwise the place comes from the row position, so
        // rank 0 at position 2 shows as 3.
        int rank = info.getRank() > 0 ? info.getRank() : position + 1;
        holder.text.setText(rank + "  " + info.getNickName() + "  " + info.getScore());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RankHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RankHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
