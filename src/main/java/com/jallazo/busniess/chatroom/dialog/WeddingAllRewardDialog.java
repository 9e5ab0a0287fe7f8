/*
 * Shows a centered dialog that lists every reward in a wedding, one row per WeddingRewardInfo with
 * avatar, nickname and gift text. showAllRewards is the entry point. It fetches the list through
 * GiftApi and, in the callback, builds and shows the dialog unless the context is a destroyed
 * Activity. The constructor copies the list into its own field and wires an inner RewardAdapter
 * that reads that field. Pull-to-refresh and load-more are turned off, so the rows stay as built
 * for the dialog's life.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.WeddingRewardInfo;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚礼-所有收到的礼物
 */
public class WeddingAllRewardDialog extends BaseDialog {

    private XRecyclerView rewardRecycler;
    /**
     * Private copy filled once in the constructor; the adapter reads it for both the count and
     * each row.
     */
    private List<WeddingRewardInfo> rewardList = new ArrayList<>();
    private RewardAdapter rewardAdapter;

    public WeddingAllRewardDialog(Context context, List<WeddingRewardInfo> rewardList) {
        super(context, R.style.WeslyDialog);
        // Copies the entries rather than keeping the caller's list; a null argument makes addAll
        // throw NullPointerException.
        this.rewardList.addAll(rewardList);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wedding_all_reward, null);
        setContentView(view);
        ImageView closeView = view.findViewById(R.id.iv_close);

        rewardRecycler = view.findViewById(R.id.rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rewardRecycler.setLayoutManager(layoutManager);
        rewardAdapter = new RewardAdapter();
        rewardRecycler.setAdapter(rewardAdapter);
        rewardRecycler.setPullRefreshEnabled(false);
        rewardRecycler.setLoadingMoreEnabled(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Refreshes the rows for the copied entries once the adapter is attached.
        rewardAdapter.notifyItemRangeChanged(0, rewardList.size());
        setWindowLayout();
    }

    public static void showAllRewards(final Context context, String weddingId) {
        GiftApi.fetchWeddingRewardList(weddingId, new SingleCallback() {
            @Override
            public void onCallback(Object data) {
                // The callback's data is assumed to be a list of WeddingRewardInfo; the generic
                // cast is unchecked.
                showRewards((List<WeddingRewardInfo>) data);
            }

            public void showRewards(List<WeddingRewardInfo> rewardList) {
                // Only an Activity context can be detected as destroyed; any other kind of context
                // always gets the dialog shown.
                boolean destroyed = context instanceof Activity && ActivityUtils.isDestroyed((Activity) context);
                if (!destroyed) {
                    new WeddingAllRewardDialog(context, rewardList).show();
                }
            }
        });
    }

    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // Offsets the centered dialog by -50dp on the y axis.
            params.y = -DimenUtils.dp2px(50);
            window.setAttributes(params);
        }
    }

    private class RewardAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RewardViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return rewardList.size();
        }

        public RewardViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent with attachToRoot false, so the RecyclerView attaches
            // the row itself.
            return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_reward_item, parent, false));
        }

        public void bindItem(RewardViewHolder holder, int position) {
            WeddingRewardInfo info = rewardList.get(position);
            holder.nickNameView.setText(info.getNickName());
            ImageUtils.loadCircleImageSized(holder.avatarView.getContext(), holder.avatarView, info.getHeadImage(), R.drawable.default_circle_head);
            // The name and the count are joined with no separator, so item "Rose" with count 3
            // shows "Rose3".
            holder.giftText.setText(info.getItemName() + "" + info.getGiftNum());
        }

        public class RewardViewHolder extends RecyclerView.ViewHolder {

            private final ImageView avatarView;
            private final TextView nickNameView;
            private final TextView giftText;

            public RewardViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_avatar);
                nickNameView = itemView.findViewById(R.id.tv_nick_name);
                giftText = itemView.findViewById(R.id.tv_gift_name_num);
            }
        }
    }

}
