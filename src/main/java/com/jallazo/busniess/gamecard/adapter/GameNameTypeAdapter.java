/*
 * Shows a list of game groups, each row holding an optional title above a nested four-column grid
 * of GameCardBean items. onCreateViewHolder builds each row's grid once, with its spacing, layout
 * manager and inner GameNameOptionAdapter, and passes along the click listener given to this
 * adapter. onBindViewHolder then sets the title and refills that row's card list. Because rows are
 * recycled, a holder's inner grid is reused across different groups and only its data changes.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表适配器
 */


public class GameNameTypeAdapter extends RecyclerView.Adapter<GameNameTypeAdapter.GameNameTypeHolder> {
    /**
     * Used only to get a LayoutInflater for the rows.
     */
    private Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    private List<GameTypeBean> types;
    /**
     * Not called here; it is handed to every row's inner option adapter, so clicks on cards in any
     * group reach this one listener.
     */
    private ItemClickListener<GameCardBean> listener;

    public GameNameTypeAdapter(Context context, List<GameTypeBean> types, ItemClickListener<GameCardBean> listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GameNameTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it, since the RecyclerView attaches rows itself.
        View v = LayoutInflater.from(context).inflate(R.layout.game_name_type_item, parent, false);
        GameNameTypeHolder holder = new GameNameTypeHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GameNameTypeHolder holder, int position) {
        GameTypeBean gameTypeBean = types.get(position);
        // An empty title hides the header with GONE, so it takes no space;
        // GameCardApi.fetchGameTypes builds its single group with an empty title, so that group
        // shows no header.
        if (!TextUtils.isEmpty(gameTypeBean.getTitle())) {
            holder.titleView.setText(gameTypeBean.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        // This has to run on every bind, because a recycled holder may still hold the cards of the
        // group it showed before.
        holder.bindCards(gameTypeBean.getGameBeans());
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    public static class GameNameTypeHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView recyclerView;
        private GameNameOptionAdapter optionAdapter;
        /**
         * This same list instance is given to the option adapter when the holder is built, and
         * bindCards refills it in place instead of replacing it.
         */
        private List<GameCardBean> cards = new ArrayList<>();

        public GameNameTypeHolder(@NonNull View itemView, ItemClickListener<GameCardBean> listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            recyclerView = itemView.findViewById(R.id.rv_game_type);
            // 每行4个60dp宽的图标，剩余宽度平分为3个间距
            int space = (ScreenUtils.getScreenWidth(itemView.getContext()) - DimenUtils.dp2px(10) * 2 - DimenUtils.dp2px(16) * 2 - 4 * DimenUtils.dp2px(60)) / 3;
            // The span count of 4 matches the four icons used to compute space; for example, a
            // 1080px screen at 3px per dp gives (1080 - 60 - 96 - 720) / 3 = 68px between icons.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, DimenUtils.dp2px(20), space));
            optionAdapter = new GameNameOptionAdapter(itemView.getContext(), cards, listener);
            recyclerView.setAdapter(optionAdapter);
        }

        public void bindCards(List<GameCardBean> cardBeans) {
            // A null or empty list clears the current contents.
            cards.clear();
            if (cardBeans != null) {
                cards.addAll(cardBeans);
            }
            // A full refresh is needed because the list was cleared and refilled with no per-item
            // change tracking.
            optionAdapter.notifyDataSetChanged();
        }
    }
}
