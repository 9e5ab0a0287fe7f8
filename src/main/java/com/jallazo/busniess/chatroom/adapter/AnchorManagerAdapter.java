/*
 * Shows a list of ForbiddenUserInfo entries as RecyclerView rows. Each row has an avatar, a
 * nickname, an age label whose background follows the sex field, and a cancel-forbidden label. The
 * list passed to the constructor is held by reference and read by position. Tapping an avatar
 * dispatches an AppEvent of type 27 carrying that user's accid on the shared EventBus. Tapping the
 * cancel label hands the row's ForbiddenUserInfo to the ForbiddenUserListener set through
 * setListener.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.ForbiddenUserInfo;
import com.jallazo.wockaihei.R;

import java.util.List;

public class AnchorManagerAdapter extends RecyclerView.Adapter<AnchorManagerAdapter.AnchorViewHolder> {

    private List<ForbiddenUserInfo> forbiddenUsers;
    private Context context;
    private String roomId;

    public AnchorManagerAdapter(Context context, List<ForbiddenUserInfo> forbiddenUsers) {
        this.context = context;
        this.forbiddenUsers = forbiddenUsers;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @NonNull
    @Override
    public AnchorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the row gets no layout params from its XML root attributes, so the
        // layout manager gives it default params when it is attached.
        View view = View.inflate(context, R.layout.item_anchor_manager_layout, null);
        return new AnchorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnchorViewHolder holder, int position) {
        ForbiddenUserInfo userInfo = forbiddenUsers.get(position);
        ImageUtils.loadImageNoCache(context, holder.avatarView, userInfo.getHeadImage());
        holder.nickNameView.setText(userInfo.getNickName());
        holder.sexAgeView.setText(userInfo.getAge());
        // Only the exact string "1" picks the male background; any other value, including null or
        // an empty string, falls to the female background, because TextUtils.equals compares nulls
        // without throwing.
        if (TextUtils.equals("1", userInfo.getSex())){
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_male);
        }else {
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_female);
        }
        holder.cancelView.setText(R.string.cancel_forbidden);
        // Both click listeners are set again on every bind, so a recycled holder acts on the user
        // it shows now, not on the one it showed before.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent event = new AppEvent();
                event.setType(27);
                event.setData(userInfo.getAccid());
                EventBus.getInstance().dispatch(event);
            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setListener is called, or after it is called with null, does
                // nothing.
                if (listener != null) {
                    listener.onCancelForbidden(userInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return forbiddenUsers != null ? forbiddenUsers.size() : 0;
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView gradeIcon;
        private TextView nickNameView;
        private TextView cancelView;
        private TextView sexAgeView;

        public AnchorViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            gradeIcon = itemView.findViewById(R.id.iv_grade);
            cancelView = itemView.findViewById(R.id.tv_cancel_manage);
            sexAgeView = itemView.findViewById(R.id.tv_sex_age);
        }
    }

    /**
     * Nullable; checked on each cancel tap, so it can be set or replaced at any time after
     * construction.
     */
    private ForbiddenUserListener listener;

    public void setListener(ForbiddenUserListener listener) {
        this.listener = listener;
    }

    public interface ForbiddenUserListener {
        void onCancelForbidden(ForbiddenUserInfo forbiddenUserInfo);
    }
}
