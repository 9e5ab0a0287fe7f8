/*
 * Binds RecyclerView rows that each show two users from a GameCircleUserBean, with an avatar and a
 * short masked caption for each. onBindViewHolder handles getOneUserInfo and getTwoUserInfo
 * separately. For each one it loads a bordered avatar and builds a caption from the nickname's
 * first character, asterisks and a fixed suffix, and a span colours the masked part. When a side
 * is null, its avatar and caption are blanked so that a reused holder doesn't keep the previous
 * row's user. The holder looks up its four views once per inflated row.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameCircleLooperUserAdapter extends RecyclerView.Adapter<GameCircleLooperUserAdapter.GameInvitationHolder> {
    private Context context;
    /**
     * Held by reference, not copied. A null list gives zero rows.
     */
    private List<GameCircleUserBean> users;

    public GameCircleLooperUserAdapter(Context context, List<GameCircleUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        if (users == null)
            return 0;

        return users.size();
    }

    @NonNull
    @Override
    public GameInvitationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_game_circle_looper_user, parent, false);
        return new GameInvitationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameInvitationHolder holder, int position) {
        GameCircleUserBean user = users.get(position);
        // One scratch builder serves both captions. Each side clears it before appending, so the
        // first user's text never carries into the second caption.
        SpannableStringBuilder desc = new SpannableStringBuilder("");

        if (user.getOneUserInfo() != null) {
            desc.clear();
            // The border is 1dp wide and coloured #80FFFFFF, which is white with an alpha byte of
            // 0x80.
            ImageUtils.loadBorderedImage(context, holder.avatarOne, user.getOneUserInfo().getHeadImg(), DimenUtils.dpToPx(1), Color.parseColor("#80FFFFFF"));
            int descTagLength = 0;

            // For example, nickname "Lena" gives "L***和" and a span length of 4, which colours
            // "L***". A null or empty nickname gives "***和" with length 3, so only the asterisks
            // are coloured and the suffix keeps the view's default colour.
            if (user.getOneUserInfo().getNickName() != null && user.getOneUserInfo().getNickName().length() > 0) {
                desc.append(user.getOneUserInfo().getNickName().substring(0, 1) + "***和");
                descTagLength = 4;
            } else {
                desc.append("***和");
                descTagLength = 3;
            }

            // The span goes on a copy, so the shared desc builder stays plain when it is cleared
            // and reused for the second user.
            SpannableStringBuilder descTag = new SpannableStringBuilder(desc);
            descTag.setSpan(new ForegroundColorSpan(0xfffa83cf), 0, descTagLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descOne.setText(descTag);
        } else {
            // The pending load and the drawable are both cleared because holders are reused.
            // Without this, a row with no first user would show an avatar left over from an
            // earlier row.
            ImageUtils.clearImage(holder.avatarOne);
            holder.avatarOne.setImageDrawable(null);
            holder.descOne.setText("");
        }

        if (user.getTwoUserInfo() != null) {
            desc.clear();
            ImageUtils.loadBorderedImage(context, holder.avatarTwo, user.getTwoUserInfo().getHeadImg(), DimenUtils.dpToPx(1), Color.parseColor("#80FFFFFF"));
            int descTagLength = 0;

            if (user.getTwoUserInfo().getNickName() != null && user.getTwoUserInfo().getNickName().length() > 0) {
                // Same masking as the first user, with a different suffix. For example, "Mo"
                // yields "M*** 正在甜蜜双排" and its first 4 characters are coloured.
                desc.append(user.getTwoUserInfo().getNickName().substring(0, 1) + "*** 正在甜蜜双排");
                descTagLength = 4;
            } else {
                desc.append("*** 正在甜蜜双排");
                descTagLength = 3;
            }

            SpannableStringBuilder descTag = new SpannableStringBuilder(desc);
            descTag.setSpan(new ForegroundColorSpan(0xfffa83cf), 0, descTagLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descTwo.setText(descTag);
        } else {
            // Resets the second side for the same recycling reason as the first.
            ImageUtils.clearImage(holder.avatarTwo);
            holder.avatarTwo.setImageDrawable(null);
            holder.descTwo.setText("");
        }
    }

    /**
     * Looks up all four views at creation, so binding does no view lookups.
     */
    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private ImageView avatarOne;
        private ImageView avatarTwo;
        private TextView descOne;
        private TextView descTwo;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            avatarOne = itemView.findViewById(R.id.iv_avatar1);
            avatarTwo = itemView.findViewById(R.id.iv_avatar2);
            descOne = itemView.findViewById(R.id.tv_desc1);
            descTwo = itemView.findViewById(R.id.tv_desc2);
        }
    }
}
