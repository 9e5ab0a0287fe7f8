/*
 * Lists gold-card records. Each row shows a description, a time and a signed card count whose
 * color depends on its sign. Records are kept by reference, and a null list counts as empty.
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
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 金币卡记录适配器
 */
public class HundredGoldRecordAdapter extends RecyclerView.Adapter<HundredGoldRecordAdapter.RecordViewHolder> {

    private Context context;
    private List<HundredGoldCardBean> records;

    public HundredGoldRecordAdapter(Context context, List<HundredGoldCardBean> records) {
        this.records = records;
        this.context = context;
    }



    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hundred_gold_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        HundredGoldCardBean model = records.get(position);
        holder.descView.setText(model.getRecord_desc());
        // The time column shows the record's invalid_time value.
        holder.timeView.setText(model.getInvalid_time());
        // Positive counts get a "+" and the 11BCDE color, so 5 shows "+5". Zero and negative
        // counts are printed as they are in the FF7607 color, so -3 shows "-3" and 0 shows "0".
        // Both colors come from the com.m7.imkfsdk resource package.
        if (model.getCard_num() > 0) {
            holder.numView.setText("+" + model.getCard_num());
            holder.numView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_11BCDE));
        } else {
            holder.numView.setText(model.getCard_num() + "");
            holder.numView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7607));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as 0 items, so the list can be created before the records
        // arrive.
        return records == null ? 0 : records.size();

    }

    /**
     * Package-private and static; it looks up the three text views once per row.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView descView;
        TextView timeView;
        TextView numView;

        RecordViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            numView = itemView.findViewById(R.id.tv_num);
        }
    }
}
