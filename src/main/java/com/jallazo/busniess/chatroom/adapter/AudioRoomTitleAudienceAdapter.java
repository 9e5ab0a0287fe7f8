/*
 * Shows room audience members as a row of avatar images. Each avatar is loaded through
 * ImageUtils.loadCircleImageSized with ic_seat_man_default passed as its default drawable. A tap
 * on an avatar whose accid is not empty dispatches a type 27 AppEvent carrying that accid on the
 * EventBus. A null list shows no rows.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class AudioRoomTitleAudienceAdapter extends RecyclerView.Adapter<AudioRoomTitleAudienceAdapter.AudienceHolder> {

    private List<AudienceUser> audiences;
    private Context context;

    public AudioRoomTitleAudienceAdapter(Context context, List<AudienceUser> audiences) {
        this.context = context;
        this.audiences = audiences;
    }

    @NonNull
    @Override
    public AudienceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the XML root layout params apply and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_title_audience, parent, false);
        return new AudienceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudienceHolder holder, int position) {
        final AudienceUser audience = audiences.get(position);
        // Uses the context given to the constructor, not the parent's, for image loading.
        ImageUtils.loadCircleImageSized(context, holder.avatarView, audience.getHeadImg(), R.drawable.ic_seat_man_default);
        // Set on every bind so a recycled holder reports the audience member it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty accid leaves the tap without effect, so no event is sent without an id.
                if (StringUtils.isEmpty(audience.getAccid())) {
                    return;
                }
                AppEvent event = new AppEvent();
                event.setType(27);
                event.setData(audience.getAccid());
                EventBus.getInstance().dispatch(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return audiences == null ? 0 : audiences.size();
    }

    public static class AudienceHolder extends RecyclerView.ViewHolder {
        private final RoundCornerImageView avatarView;

        public AudienceHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
