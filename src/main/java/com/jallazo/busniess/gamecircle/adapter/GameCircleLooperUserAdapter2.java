/*
 * Binds rows that show only the two avatars of each GameCircleUserBean, with no caption text. Both
 * avatars use the border held in two fields. These default to 1dp and the white colour resource
 * and can be replaced through setStyle. Each avatar is loaded only when its user info is non-null.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;

import java.util.List;

public class GameCircleLooperUserAdapter2 extends RecyclerView.Adapter<GameCircleLooperUserAdapter2.GameInvitationHolder> {
    /**
     * Both defaults are evaluated once per instance when it is constructed, and setStyle overrides
     * both.
     */
    private int borderRadius = DimenUtils.dpToPx(1);
    private int borderColor = ResourceUtils.getColor(R.color.white);

    private Context context;
    private List<GameCircleUserBean> users;
    private String label;

    public GameCircleLooperUserAdapter2(Context context, List<GameCircleUserBean> users, String label) {
        this.context = context;
        this.users = users;
        this.label = label;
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
        // The layout and ids come from the app's R, written fully qualified because the imported R
        // is the SDK's, which supplies the default colour.
        View itemView = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.item_game_circle_looper_user2, parent, false);
        return new GameInvitationHolder(itemView);
    }

    /**
     * The argument order is colour then radius. New values apply only to rows bound after this
     * call, and rows already on screen keep their old border until they are rebound.
     */
    public void setStyle(int borderColor, int borderRadius) {
        this.borderRadius = borderRadius;
        this.borderColor = borderColor;
    }

    @Override
    public void onBindViewHolder(@NonNull GameInvitationHolder holder, int position) {
        GameCircleUserBean user = users.get(position);

        if (user.getOneUserInfo() != null) {
            // The same border values are passed for both avatars, so one setStyle call styles the
            // whole row.
            ImageUtils.loadBorderedImage(context, holder.avatarOne, user.getOneUserInfo().getHeadImg(), borderRadius, borderColor);
        }

        if (user.getTwoUserInfo() != null) {
            ImageUtils.loadBorderedImage(context, holder.avatarTwo, user.getTwoUserInfo().getHeadImg(), borderRadius, borderColor);
        }
    }

    /**
     * Caches both avatar views and a description view from item_game_circle_looper_user2 when the
     * row is inflated.
     */
    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private ImageView avatarOne;
        private ImageView avatarTwo;
        private TextView desc;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            avatarOne = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_avatar1);
            avatarTwo = itemView.findViewById(com.jallazo.wockaihei.R.id.iv_avatar2);
            desc = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_desc);
        }
    }
}
