/*
 * Shows selectable GameCircleOptionBean names as bordered text chips. Each bind styles the chip
 * from isSelect: a yellow-toned border and text when selected, and a grey border with dark text
 * otherwise. It also attaches a click handler that passes the bound position and bean to the
 * listener. The adapter never changes selection itself, and what it displays follows the beans
 * only when rows are rebound.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GameInvitationOptionAdapter extends RecyclerView.Adapter<GameInvitationOptionAdapter.GameInvitationHolder> {
    private Context context;
    private List<GameCircleOptionBean> options;
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<GameCircleOptionBean> listener;

    public GameInvitationOptionAdapter(Context context, List<GameCircleOptionBean> options, ItemClickListener<GameCircleOptionBean> listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    @NonNull
    @Override
    public GameInvitationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.game_invitation_item, parent, false);
        return new GameInvitationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull GameInvitationHolder holder, int position) {
        // Captured by the click handler below, so the reported index is the position at the time
        // of binding.
        final int pos = position;
        GameCircleOptionBean bean = options.get(position);
        holder.nameView.setText(bean.getName());
        // Each branch sets both the background and the text colour, so a recycled chip never keeps
        // the other state's styling.
        if (bean.isSelect()) {
            holder.nameView.setBackgroundResource(R.drawable.radius_8_fed322_border);
            // Text colours come from the SDK's R, while the drawables come from the app's R.
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.radius_8_d1d1d1_border);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        }

        // A fresh listener is attached on every bind and replaces the one from this holder's
        // previous row.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(pos, bean);
            }
        });
    }

    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
