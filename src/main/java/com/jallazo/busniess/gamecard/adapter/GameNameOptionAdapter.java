/*
 * Binds a list of GameCardBean into game_name_item rows, each showing the card's name and its icon
 * loaded from getIcon() through ImageUtils with an 8dp value. Tapping a row passes its bound
 * position and card to the ItemClickListener, if one was given.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameNameOptionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GameCardBean> cards;
    private ItemClickListener<GameCardBean> listener;

    public GameNameOptionAdapter(Context context, List<GameCardBean> cards,
                                 ItemClickListener<GameCardBean> listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindName((GameNameHolder) holder, pos);
    }

    public GameNameHolder createHolder(ViewGroup parent, int pos){
        View item = LayoutInflater.from(context).inflate(R.layout.game_name_item, parent, false);
        GameNameHolder holder = new GameNameHolder(item);
        return holder;
    }

    public void bindName(GameNameHolder holder, int pos){
        GameCardBean gameCardBean = cards.get(pos);
        // The icon comes from the card's icon value, with DimenUtils converting 8dp to pixels for
        // the loader.
        ImageUtils.loadTransformedImage(context, holder.iconView, gameCardBean.getIcon(), DimenUtils.dp2px(8));
        holder.nameView.setText(gameCardBean.getName());
        // pos and the card are captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onItemClick(pos, gameCardBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return cards != null ? cards.size() : 0;
    }

    public static class GameNameHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;
        private TextView nameView;
        public GameNameHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
