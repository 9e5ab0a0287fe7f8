/*
 * Displays a family PK ranking list. Each row shows a framed avatar, a nickname and a PK value,
 * plus either a crown image for sort numbers 1 to 3 or the plain rank number. The adapter only
 * stores the list and forwards each item with its position to TxRankTopListHolder.bindRank, which
 * does all of the view work. Rows are created through the static inflate2 factory.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.bean.FamilyPKRankBean;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.wockaihei.R;

import java.util.List;

public class FamilyPKRankAdapter extends RecyclerView.Adapter<FamilyPKRankAdapter.TxRankTopListHolder> {

    private List<FamilyPKRankBean> rankList;

    public FamilyPKRankAdapter(String pkId, List<FamilyPKRankBean> rankList, RankItemListener listener) {
        this.rankList = rankList;
    }

    @NonNull
    @Override
    public TxRankTopListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate2 inflates with a null root, so the row's XML layout params are not applied and
        // the layout manager's defaults are used.
        return TxRankTopListHolder.inflate2(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull TxRankTopListHolder holder, int position) {
        holder.bindRank(rankList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (null != rankList && !rankList.isEmpty()) {
            return rankList.size();
        }
        return 0;
    }


    /**
     * 排行榜列表项
     */
    public static class TxRankTopListHolder extends RecyclerView.ViewHolder {

        private TextView rankNumView;
        private HeadFrameView avatarView;
        private TextView nickView;
        private TextView pkValueView;
        private ImageView crownIcon;
        private Context context;

        public TxRankTopListHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            rankNumView = itemView.findViewById(R.id.tv_rank_num);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            crownIcon = itemView.findViewById(R.id.iv_crown);
            nickView = itemView.findViewById(R.id.tv_nick);
            pkValueView = itemView.findViewById(R.id.tv_pk_value);
        }

        /**
         * Takes any Context and inflates item_family_pk_rank without a parent, then wraps it in a
         * new holder.
         */
        public static TxRankTopListHolder inflate2(Context parent) {
            Context context = parent;
            View rootView = View.inflate(context, R.layout.item_family_pk_rank, null);
            return new TxRankTopListHolder(rootView);
        }

        public void bindRank(FamilyPKRankBean item, int index) {
            // 46 is the avatar size handed to HeadFrameView along with the head image and frame.
            avatarView.setFrame(item.getHeadImage(), item.getPropHeadFrame(),46);
            // Appending "" turns the numeric sort number into text, e.g. 4 becomes "4"; a numeric
            // value passed to setText alone would be taken as a string resource id.
            rankNumView.setText(item.getSortNo() + "");
            nickView.setText(item.getNickName());
            pkValueView.setText(item.getPkValue());
            // Each branch sets both the crown and the number visibility, so a recycled row never
            // keeps a crown or a hidden number from its previous item. Sort numbers 1, 2 and 3
            // hide the number and show their own crown drawable; any other value, e.g. 4, hides
            // the crown and shows the number.
            if (item.getSortNo() == 1) {
                crownIcon.setVisibility(View.VISIBLE);
                rankNumView.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_gold);
            } else if (item.getSortNo() == 2) {
                crownIcon.setVisibility(View.VISIBLE);
                rankNumView.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_slive);
            } else if (item.getSortNo() == 3){
                crownIcon.setVisibility(View.VISIBLE);
                rankNumView.setVisibility(View.GONE);
                crownIcon.setImageResource(R.drawable.live_rank_crown_copper);
            } else {
                crownIcon.setVisibility(View.GONE);
                rankNumView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface RankItemListener {

    }
}
