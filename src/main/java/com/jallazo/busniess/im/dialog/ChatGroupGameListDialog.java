/*
 * Declares a dialog subclass containing a RecyclerView adapter that lists games as rows of a cover
 * icon and a name and reports taps through an ItemClickListener. The adapter inflates
 * item_chat_group_more for each row, binds one RoomGameBean per position and takes its item count
 * from the games list.
 */
package com.jallazo.busniess.im.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * @Describe:dialog
 */
public class ChatGroupGameListDialog extends BaseDialog {

    protected ChatGroupGameListDialog() {
        super(null, 0);
    }
    /**
     * The adapter is a static nested class, so it holds no reference to the dialog. games must be
     * non-null before the RecyclerView asks for a count, since getItemCount reads its size
     * directly.
     */
    private static class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
        private List<RoomGameBean> games;
        private ItemClickListener<RoomGameBean> listener;

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group_more, parent, false);
            return new GameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
            RoomGameBean game = games.get(position);
            holder.nameView.setText(game.getName());
            ImageUtils.loadImageFitCenter(holder.coverView.getContext(), holder.coverView, game.getIcon(), DimenUtils.dp(16));
            // A new listener is set on every bind, replacing the one from the holder's previous
            // position when views are recycled.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the bind-time position together with the bound game. With a null
                        // listener the tap does nothing.
                        listener.onItemClick(position,game);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        /**
         * Looks up both child views once per holder, so later binds avoid repeated findViewById
         * calls.
         */
        public static class GameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView coverView;
            private final TextView nameView;

            public GameViewHolder(@NonNull View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_cover);
                nameView = itemView.findViewById(R.id.tv_game_name);
            }
        }
    }


}
