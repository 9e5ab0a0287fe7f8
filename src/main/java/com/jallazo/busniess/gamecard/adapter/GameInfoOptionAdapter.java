/*
 * Shows GameInfoBean options as bordered name chips. The bean set through setSelected is matched
 * by name: the matching row gets the highlighted border and text colour, and the other rows get
 * the grey border and dark text. Tapping a row highlights that holder directly and reports the
 * position and bean to the listener. The adapter never changes selected by itself, so the caller
 * decides what counts as selected on the next bind.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameInfoOptionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GameInfoBean> infos;
    private ItemClickListener<GameInfoBean> listener;
    /**
     * Matched against rows by name equality, not by object identity.
     */
    private GameInfoBean selected;

    public GameInfoOptionAdapter(Context context, List<GameInfoBean> infos,
                                 ItemClickListener<GameInfoBean> listener) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindInfo((GameInfoHolder) holder, pos);
    }

    public GameInfoHolder createHolder(ViewGroup viewGroup, int pos){
        View item = LayoutInflater.from(context).inflate(R.layout.game_info_item, viewGroup, false);
        GameInfoHolder holder = new GameInfoHolder(item);
        return holder;
    }

    public void bindInfo(GameInfoHolder holder, int pos){
        GameInfoBean infoBean = infos.get(pos);
        holder.nameView.setText(infoBean.getName());
        // With no selection, or a selection with an empty name, no style is set here, so the row
        // keeps the background and colour it already had.
        if(selected != null && !TextUtils.isEmpty(selected.getName())){
            if(TextUtils.equals(selected.getName(), infoBean.getName())){
                holder.itemView.setBackgroundResource(R.drawable.radius_16_fed322_border);
                holder.nameView.setTextColor(ResourceUtils.parseColor("#FEB822"));
            }else{
                holder.itemView.setBackgroundResource(R.drawable.radius_16_d1d1d1_border);
                holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Styles only the tapped holder without rebinding, so other rows keep their
                // current look until the adapter is refreshed.
                holder.itemView.setBackgroundResource(R.drawable.radius_16_fed322_border);
                holder.nameView.setTextColor(ResourceUtils.parseColor("#FEB822"));
                if(null != listener){
                    listener.onItemClick(pos, infoBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    /**
     * Does not notify; bound rows restyle only after a refresh.
     */
    public void setSelected(GameInfoBean gameInfoBean) {
        this.selected = gameInfoBean;
    }

    public static class GameInfoHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        public GameInfoHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
