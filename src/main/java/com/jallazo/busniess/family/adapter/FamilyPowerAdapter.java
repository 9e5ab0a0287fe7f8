/*
 * Lists family permissions, one row per permission showing its name and, when present, a
 * description. Tapping a row passes the permission's code string to OnPowerClickListener, not the
 * row position, so the receiver never has to index back into the list.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.family.bean.FamilyPowerBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 家族权限说明
 */
public class FamilyPowerAdapter extends RecyclerView.Adapter<FamilyPowerAdapter.FamilyPowerViewHolder> {

    private Context context;
    private List<FamilyPowerBean> powerList;

    /**
     * May stay null; taps are ignored until setListener is called.
     */
    private OnPowerClickListener clickListener;

    public FamilyPowerAdapter(Context context, List<FamilyPowerBean> powerList) {
        this.context = context;
        this.powerList = powerList;
    }

    public void setListener(OnPowerClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @NonNull
    @Override
    public FamilyPowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and no parent, so the row gets its layout params
        // when the RecyclerView attaches it.
        FamilyPowerViewHolder holder = new FamilyPowerViewHolder(View.inflate(context, R.layout.item_family_power, null));
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull FamilyPowerViewHolder holder, int position) {
        // Final so the click handler reports the code of the bean bound to this row at bind time.
        final FamilyPowerBean bean = powerList.get(position);
        holder.functionView.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPowerClick(bean.getCode());
                }
            }
        });
        // A null or empty description hides its view. The visible branch also sets it back to
        // VISIBLE, because a recycled row may have been hidden.
        if (TextUtils.isEmpty(bean.getPowerDsc())) {
            holder.dscView.setVisibility(View.GONE);
        } else {
            holder.dscView.setVisibility(View.VISIBLE);
            holder.dscView.setText(bean.getPowerDsc());
        }
    }

    @Override
    public int getItemCount() {
        return powerList.size();
    }


    public interface OnPowerClickListener {
        void onPowerClick(String code);
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter
     * instance.
     */
    public class FamilyPowerViewHolder extends RecyclerView.ViewHolder {
        TextView functionView;
        TextView dscView;
        public FamilyPowerViewHolder(View itemView) {
            super(itemView);
            functionView = (TextView) itemView.findViewById(R.id.tv_manage_function);
            dscView = itemView.findViewById(R.id.tv_power_dsc);
        }
    }

}
