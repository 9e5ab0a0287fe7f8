/*
 * Renders member filter options as text chips, highlighting each one whose isSelect flag is true.
 * Taps pass the position and the filter bean to the ItemClickListener given to the constructor.
 * The adapter never changes isSelect itself, so a highlight only moves when the beans change and
 * the adapter is notified.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.bean.MemberFilterBean;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 成员筛选Adapter
 */
public class MemberFilterAdapter extends RecyclerView.Adapter<MemberFilterAdapter.MemberFilterHolder> {

    private Context context;

    private List<MemberFilterBean> filters;

    /**
     * Fixed at construction with no setter; it may be null, in which case taps do nothing.
     */
    private ItemClickListener<MemberFilterBean> selectListener;

    public MemberFilterAdapter(Context context, List<MemberFilterBean> filters, ItemClickListener<MemberFilterBean> selectListener) {
        this.context = context;
        this.filters = filters;
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public MemberFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the constructor's context and the parent, attach false, so the parent's
        // layout params apply.
        View rootView = LayoutInflater.from(context).inflate(R.layout.member_filter_item, parent, false);

        return new MemberFilterHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberFilterHolder holder, final int position) {
        final MemberFilterBean filter = filters.get(position);
        holder.nameView.setText(filter.getName());
        // Both branches set the background and the text color, so a recycled chip never keeps the
        // wrong style. The selected color comes from a resource; the unselected 0xFF333333 is a
        // literal.
        if (filter.isSelect()) {
            holder.nameView.setBackgroundResource(R.drawable.bg_fffbdb_radius_13);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_f6f7f9_radius_13);
            holder.nameView.setTextColor(0xFF333333);
        }
        // Only the name chip takes taps, not the whole item view.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onItemClick(position, filter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null filter list is reported as 0 items.
        return filters==null?0:filters.size();
    }

    public static class MemberFilterHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public MemberFilterHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
