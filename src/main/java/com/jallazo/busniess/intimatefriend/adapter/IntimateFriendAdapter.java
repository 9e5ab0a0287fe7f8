/*
 * Shows the intimate-friend slots in a RecyclerView, one row per IntimateFriendBean, with each
 * row's colours and background picked by its position. bindHolder fills the row from the bean and
 * calls applyItemStyle, which hides the lock overlay and then picks one of three styles. An empty
 * accid marks a vacant slot, which drops the level text, the description and the reminder icon.
 * The canInteract flag decides whether rows react to clicks and show the description and reminder;
 * locked slots get a mask only when it is false.
 */
package com.jallazo.busniess.intimatefriend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendBean;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * @desc 蜜友列表适配
 */
public class IntimateFriendAdapter extends RecyclerView.Adapter {
    /**
     * Set once at construction. When false, clicks are ignored and locked friends are covered by a
     * mask.
     */
    private boolean canInteract;
    private Context context;
    private List<IntimateFriendBean> friends;
    public OnFriendClickListener listener;
    /**
     * Values below this show the reminder icon. It stays 0 until setValueThreshold is called, so
     * with the default no row with a non-negative value shows it.
     */
    private int valueThreshold;

    public IntimateFriendAdapter(Context context, List<IntimateFriendBean> friends, boolean canInteract) {
        this.context = context;
        this.friends = friends;
        this.canInteract = canInteract;
    }

    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((IntimateFriendAdapter.MemberViewHolder) holder, position);
    }

    public void setValueThreshold(int valueThreshold) {
        this.valueThreshold = valueThreshold;
    }

    public IntimateFriendAdapter.MemberViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intimate_friend, parent, false);
        return new IntimateFriendAdapter.MemberViewHolder(itemView);
    }

    public void bindHolder(IntimateFriendAdapter.MemberViewHolder holder, final int position) {
        final IntimateFriendBean friend = this.friends.get(position);
        applyItemStyle(holder.itemLayout, holder.maskView, holder.lockIcon, holder.levelText, position);
        ImageUtils.loadBorderedImage(context, holder.avatar, friend.getHeadImage(), (float) DimenUtils.dp2px(1), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        String nickName = friend.getNickName();
        // Names longer than six characters are cut to six plus "...", so an eight-character name
        // shows its first six characters and the ellipsis. A null name passes through unchanged.
        String str = nickName != null && nickName.length() > 6 ? nickName.substring(0, 6) + "..." : nickName;
        holder.nickNameText.setText(str);
        // A vacant slot has no accid. Its level text is cleared explicitly because the recycled
        // holder may have shown another friend before.
        if (!TextUtils.isEmpty(friend.getAccid())) {
            holder.levelText.setText("" + friend.getLevel() + " " + friend.getRelationName());
        } else {
            holder.levelText.setText("");
        }
        if (canInteract && !TextUtils.isEmpty(friend.getAccid())) {
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }

        // The reminder icon needs all three conditions: a value under valueThreshold, an occupied
        // slot and canInteract. With a threshold of 100, a friend at 80 shows it.
        if (friend.getValue() < valueThreshold && !TextUtils.isEmpty(friend.getAccid()) && canInteract) {
            holder.notifyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.notifyIcon.setVisibility(View.GONE);
        }

        // The listener receives the position captured at bind time. ClickUtils.isValidClick gates
        // each tap first, and nothing is forwarded when canInteract is false.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                if (canInteract && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Out-of-range positions return without touching the views. The mask and lock icon are hidden
     * up front because holders are recycled and an earlier bind may have shown them. Positions 0
     * to 2 each have their own style and switch to an empty-slot background when accid is empty.
     * Positions 3 and 8 reuse the second style, 4 and 6 the third, and every other position (5, 7,
     * 9 and above) the first, with no empty-slot variant.
     */
    private void applyItemStyle(RelativeLayout itemLayout, View maskView, ImageView lockIcon, TextView textView, int position) {
        if (position < 0 || position >= friends.size()) {
            return;
        }

        maskView.setVisibility(View.GONE);
        lockIcon.setVisibility(View.GONE);
        IntimateFriendBean friend = friends.get(position);
        switch (position) {
            case 0:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_2A7CE7));
                if (TextUtils.isEmpty(friend.getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty1);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg1);
                    // The overlay appears only for a locked friend (lock == 1) viewed without
                    // interaction rights. Each case pairs the mask drawable with its own style.
                    if (friend.getLock() == 1 && !canInteract) {
                        maskView.setVisibility(View.VISIBLE);
                        lockIcon.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_1);
                    }
                }
                break;
            case 1:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF499B));
                if (TextUtils.isEmpty(friends.get(position).getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty2);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg2);
                    if (friend.getLock() == 1 && !canInteract) {
                        maskView.setVisibility(View.VISIBLE);
                        lockIcon.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_2);
                    }
                }
                break;
            case 2:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7900));
                if (TextUtils.isEmpty(friends.get(position).getAccid())) {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_empty3);
                } else {
                    itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg3);
                    if (friend.getLock() == 1 && !canInteract) {
                        maskView.setVisibility(View.VISIBLE);
                        lockIcon.setVisibility(View.VISIBLE);
                        maskView.setBackgroundResource(R.drawable.intimate_friend_mask_3);
                    }
                }
                break;
            // From position 3 on, the background no longer depends on accid, so a vacant slot here
            // looks the same as an occupied one.
            case 3:
            case 8:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF499B));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg2);
                if (friend.getLock() == 1 && !canInteract) {
                    maskView.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_2);
                }
                break;
            case 4:
            case 6:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7900));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg3);
                if (friend.getLock() == 1 && !canInteract) {
                    maskView.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_3);
                }
                break;
            default:
                textView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_2A7CE7));
                itemLayout.setBackgroundResource(R.drawable.intimate_friend_item_bg1);
                if (friend.getLock() == 1 && !canInteract) {
                    maskView.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    maskView.setBackgroundResource(R.drawable.intimate_friend_mask_1);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * The row's views are looked up once per inflation and reused on every bind.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView notifyIcon;
        TextView descText;
        TextView levelText;
        ImageView lockIcon;
        TextView nickNameText;
        RelativeLayout itemLayout;
        View maskView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item);
            levelText = itemView.findViewById(R.id.tv_level);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickNameText = itemView.findViewById(R.id.tv_nick_name);
            descText = itemView.findViewById(R.id.tv_des);
            notifyIcon = itemView.findViewById(R.id.iv_notify);
            maskView = itemView.findViewById(R.id.v_mask);
            lockIcon = itemView.findViewById(R.id.iv_lock);
        }
    }

    /**
     * Receives the adapter position of a tapped row, only when the adapter was built with
     * canInteract true.
     */
    public interface OnFriendClickListener {
        void onItemClick(int position);
    }
}
