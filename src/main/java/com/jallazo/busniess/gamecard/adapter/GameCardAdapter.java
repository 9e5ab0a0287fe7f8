/*
 * Binds a list of GameCardBean into game_card_item rows. The pageMode string chooses which
 * controls appear (edit button, copy button, review tag, nickname) and which taps do anything, and
 * the editable flag only matters when pageMode is neither "1000" nor "1002". nickNameStatus "1"
 * switches the shown name to the examine nickname or to blank, and it blocks edit and row taps.
 * Each row shows up to three of the card's infos as title/value pairs, or fixed placeholders when
 * there is no name or info. Taps go out through CardActionListener.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GameCardBean> cards;
    /**
     * Compared against "1000", "1001", "1002" and "1003"; any other value hides the edit button
     * and makes row taps do nothing.
     */
    private String pageMode;
    /**
     * Defaults to true. It is read at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean editable = true;
    private CardActionListener listener;

    public GameCardAdapter(Context context, List<GameCardBean> cardBeans, String pageMode, CardActionListener listener) {
        this.context = context;
        this.cards = cardBeans;
        this.pageMode = pageMode;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindCard((GameCardHolder) holder, pos);
    }

    public GameCardHolder createHolder(ViewGroup viewGroup, int pos){
        View item = LayoutInflater.from(context).inflate(R.layout.game_card_item, viewGroup, false);
        GameCardHolder holder = new GameCardHolder(item);
        return holder;
    }

    public void bindCard(GameCardHolder holder, int pos){

        // "1001" hides the nickname text. Later checks on the same value also keep the review tag
        // and copy button from being shown and skip the copy listener.
        if ("1001".equals(pageMode)) {
            holder.tvNickName.setVisibility(View.GONE);
        } else {
            holder.tvNickName.setVisibility(View.VISIBLE);
        }

        GameCardBean gameCardBean = cards.get(pos);
        // Game ids "1" and "2" have their own background and icon. Any other id gets the plain
        // bordered background, and the icon is cleared.
        if(TextUtils.equals(gameCardBean.getGameId(), "1")){
            holder.ivBg.setImageResource(R.drawable.bg_game_card_hok);
            holder.ivIcon.setImageResource(R.drawable.ic_game_card_hok);
        }else if(TextUtils.equals(gameCardBean.getGameId(), "2")){
            holder.ivBg.setImageResource(R.drawable.bg_game_card_gfp);
            holder.ivIcon.setImageResource(R.drawable.ic_game_card_gfp);
        }else{
            holder.ivBg.setImageResource(R.drawable.radius_16_d1d1d1_border);
            holder.ivIcon.setImageDrawable(null);
        }

        // The name shown depends on pageMode, editable and nickNameStatus. For example, pageMode
        // "1003" with editable false and status "1" gives an empty name, which sends the row to
        // the placeholder block below.
        String nickName;
        // In these two modes the edit button is shown and the copy button hidden whatever editable
        // says.
        if (TextUtils.equals(pageMode, "1000") ||
                TextUtils.equals(pageMode, "1002")) {
            holder.tvEdit.setVisibility(View.VISIBLE);
            holder.tvNameCopy.setVisibility(View.GONE);
            if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                nickName = gameCardBean.getNickNameExamine();
                if (!"1001".equals(pageMode)) {
                    holder.tvReviewTag.setVisibility(View.VISIBLE);
                }
            }else{
                nickName = gameCardBean.getNickName();
                holder.tvReviewTag.setVisibility(View.GONE);
            }
        } else {
            // In the remaining modes edit is hidden. When editable, status "1" shows the examine
            // name with the review tag and no copy button; any other status shows the plain
            // nickname and the copy button unless pageMode is "1001".
            holder.tvEdit.setVisibility(View.GONE);
            if (editable) {
                if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                    nickName = gameCardBean.getNickNameExamine();
                    if (!"1001".equals(pageMode)) {
                        holder.tvReviewTag.setVisibility(View.VISIBLE);
                    }
                    holder.tvNameCopy.setVisibility(View.GONE);
                }else{
                    nickName = gameCardBean.getNickName();
                    holder.tvReviewTag.setVisibility(View.GONE);
                    if (!"1001".equals(pageMode)) {
                        holder.tvNameCopy.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // When not editable, the review tag is always hidden. Status "1" blanks the name,
                // and the card then shows placeholders.
                holder.tvReviewTag.setVisibility(View.GONE);
                if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                    nickName = "";
                    holder.tvNameCopy.setVisibility(View.GONE);
                }else{
                    nickName = gameCardBean.getNickName();
                    if (!"1001".equals(pageMode)) {
                        holder.tvNameCopy.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        List<GameInfoBean> cardInfos = gameCardBean.getInfos();
        // With no name to show, or no infos, the title area is hidden and the three rows get fixed
        // labels with placeholder values.
        if(TextUtils.isEmpty(nickName) || cardInfos == null || cardInfos.isEmpty()){
            holder.llTitle.setVisibility(View.GONE);
            holder.tvNickName.setText("");
            holder.tvTitle1.setText("平台：");
            holder.tvValue1.setText("暂无");
            holder.tvTitle2.setText("大区：");
            holder.tvValue2.setText("暂无");
            holder.tvTitle3.setText("段位：");
            holder.tvValue3.setText("暂无");
        }else{
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.tvNickName.setText(nickName);

            // Rows 2 and 3 are cleared first so that, on a recycled holder, a card with fewer
            // infos does not keep the text of the previous card. Row 1 needs no clearing because
            // the list is non-empty here, so j = 0 always runs.
            holder.tvTitle2.setText("");
            holder.tvValue2.setText("");
            holder.tvTitle3.setText("");
            holder.tvValue3.setText("");
            // Caps the rows at three; for example, five infos fill rows 1 to 3 from the first
            // three, and one info fills row 1 and leaves rows 2 and 3 blank.
            int n = Math.min(cardInfos.size(), 3);
            for(int j=0; j<n; j++){
                GameInfoBean infoBean = cardInfos.get(j);
                if(j == 0){
                    // Each label gets a full-width colon appended after the info's title.
                    holder.tvTitle1.setText(infoBean.getTitle() + "：");
                    holder.tvValue1.setText(infoBean.getName());
                }else if(j == 1){
                    holder.tvTitle2.setText(infoBean.getTitle() + "：");
                    holder.tvValue2.setText(infoBean.getName());
                }else if(j == 2){
                    holder.tvTitle3.setText(infoBean.getTitle() + "：");
                    holder.tvValue3.setText(infoBean.getName());
                }
            }
        }

        // The copy button copies getNickName(), even when the row is showing the examine nickname,
        // and the toast reports whether the copy succeeded.
        if (!"1001".equals(pageMode)) {
            holder.tvNameCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean flag = ChatUtils.copyText(context, gameCardBean.getNickName());
                    MessageToast.showMessageRes(flag ? R.string.copy_success : R.string.copy_fail);
                }
            });
        }
        // Editing is refused with a toast while nickNameStatus is "1". pos is the position
        // captured when the row was bound.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                    MessageToast.showMessage("名称审核中，请稍后再试");
                    return;
                }
                if(null != listener){
                    listener.onCardEdit(pos, gameCardBean);
                }
            }
        });
        // Only "1000" and "1003" forward row taps, and both refuse them while nickNameStatus is
        // "1"; taps in every other mode do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.equals(pageMode, "1000")){
                    //名片审核中，不可发送
                    if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                        MessageToast.showMessage("名片审核中，不可发送");
                        return;
                    }
                    if(null != listener){
                        listener.onCardClick(pos, gameCardBean);
                    }
                } else if (TextUtils.equals(pageMode, "1003")) {
                    if(TextUtils.equals("1", gameCardBean.getNickNameStatus())){
                        MessageToast.showMessage("名片审核中，不可发送");
                        return;
                    }
                    if(listener != null){
                        listener.onCardClick(pos, gameCardBean);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return cards != null ? cards.size() : 0;
    }

    /**
     * Does not notify the adapter; the caller must refresh for bound rows to change.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public static class GameCardHolder extends RecyclerView.ViewHolder{

        private ImageView ivBg;
        private ImageView ivIcon;
        private LinearLayout llTitle;
        private TextView tvNickName;
        private TextView tvReviewTag;
        private TextView tvNameCopy;
        private TextView tvTitle1;
        private TextView tvValue1;
        private TextView tvTitle2;
        private TextView tvValue2;
        private TextView tvTitle3;
        private TextView tvValue3;
        private TextView tvEdit;

        public GameCardHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            llTitle = itemView.findViewById(R.id.ll_title);
            tvNickName = itemView.findViewById(R.id.tv_nick_name);
            tvReviewTag = itemView.findViewById(R.id.tv_review_tag);
            tvNameCopy = itemView.findViewById(R.id.tv_name_copy);
            tvTitle1 = itemView.findViewById(R.id.tv_title_1);
            tvValue1 = itemView.findViewById(R.id.tv_value_1);
            tvTitle2 = itemView.findViewById(R.id.tv_title_2);
            tvValue2 = itemView.findViewById(R.id.tv_value_2);
            tvTitle3 = itemView.findViewById(R.id.tv_title_3);
            tvValue3 = itemView.findViewById(R.id.tv_value_3);
            tvEdit = itemView.findViewById(R.id.tv_edit);
        }
    }

    /**
     * Callbacks for a row tap and for the edit button, each passed the bound position and card.
     */
    public interface CardActionListener{
        void onCardClick(int pos, GameCardBean gameCardBean);
        void onCardEdit(int pos, GameCardBean gameCardBean);
    }
}
