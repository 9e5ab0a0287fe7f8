/*
 * Shows a list of evaluation labels as toggleable chips, each backed by a ChatEvaluateItem whose
 * selected flag decides its look. Tapping a row flips that flag on the item itself and restyles
 * the label at once, without notifying the adapter. Binding applies the same styling from the
 * flag, so recycled rows always show their item's current state. The list is held by reference, so
 * whoever passed it in sees the updated selections in the same objects.
 */
package com.jallazo.busniess.playmate_calling.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.playmate_calling.bean.ChatEvaluateItem;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class ChatEvaluateAdapter extends RecyclerView.Adapter {
    /**
     * Not copied: selection changes are written into the caller's item objects.
     */
    private List<ChatEvaluateItem> items;
    /**
     * Both backgrounds are templates with a 25dp corner radius; each label gets its own copy.
     */
    private Drawable selectedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FED322"), DimenUtils.dp2px(25));
    private Drawable unselectedBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#F3F4F6"), DimenUtils.dp2px(25));

    public ChatEvaluateAdapter(List<ChatEvaluateItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChatEvaluateHolder createHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(com.jallazo.wockaihei.R.layout.chat_evaluate_dsc, parent, false);
        return new ChatEvaluateHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatEvaluateHolder) holder, position);
    }

    public void bindHolder(ChatEvaluateHolder holder, int position) {
        ChatEvaluateItem item = items.get(position);
        // A fresh listener replaces the previous one on every bind, capturing this bind's item and
        // holder, so a recycled row toggles the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is toggled first, then the label is restyled directly; no notify call
                // is made, so the row is not rebound.
                item.setSelected(!item.isSelected());
                if (item.isSelected()) {
                    // newDrawable() creates a separate instance from the template's constant state
                    // for each label, so the shared template drawables are never attached to a
                    // view.
                    holder.label.setBackground(selectedBackground.getConstantState().newDrawable());
                    holder.label.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
                } else {
                    holder.label.setBackground(unselectedBackground.getConstantState().newDrawable());
                    holder.label.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
                }
            }
        });

        // Mirrors the click branch, applied from the stored flag so a reused holder never keeps
        // the previous item's colors.
        if (item.isSelected()) {
            holder.label.setBackground(selectedBackground.getConstantState().newDrawable());
            holder.label.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        } else {
            holder.label.setBackground(unselectedBackground.getConstantState().newDrawable());
            holder.label.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
        }
        holder.label.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChatEvaluateHolder extends RecyclerView.ViewHolder {

        private TextView label;

        public ChatEvaluateHolder(View itemView) {
            super(itemView);
            // The label is looked up once when the holder is created and reused for every bind.
            label = itemView.findViewById(R.id.tv_eva_dsc);
        }
    }
}
