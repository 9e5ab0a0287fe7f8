/*
 * Shows ReportOption items as ReportRadioButton rows and keeps the user's picks in
 * selectedOptions, which each bind reads to set the checked state. A click updates that list
 * according to singleChoice, rebinds every row, then tells the optional listener which option was
 * clicked. Callers read the result through getSelectedOptions and can empty it with
 * clearSelection.
 */
package com.jallazo.busniess.community.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.report.ReportRadioButton;
import com.jallazo.busniess.community.report.bean.ReportOption;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class ReportBtAdapter extends RecyclerView.Adapter {
    /**
     * Matched with contains and remove. ReportOption declares no equals, so two options count as
     * the same only if they are the same object.
     */
    private List<ReportOption> selectedOptions = new ArrayList<>();
    private Context context;
    private List<ReportOption> options;
    private boolean singleChoice;
    private OnOptionSelectListener listener;

    public ReportBtAdapter(Context context, List<ReportOption> options, boolean singleChoice) {
        this.context = context;
        // Kept by reference. getItemCount treats a null list as zero rows.
        this.options = options;
        this.singleChoice = singleChoice;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ButtonHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ButtonHolder createHolder(ViewGroup parent, int viewType) {
        return new ButtonHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_report_bt, parent, false));
    }

    public void bindHolder(ButtonHolder holder, int position) {
        ReportOption option = options.get(position);
        holder.radioButton.setCheckTip(option.getText());
        // The checked state is reset on every bind, so a recycled row cannot keep the check of its
        // previous option.
        holder.radioButton.setChecked(selectedOptions.contains(option));
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pick is added in either mode.
                if (selectedOptions.isEmpty()) {
                    selectedOptions.add(option);
                } else {
                    // In single choice, tapping the current pick returns early with no refresh and
                    // no listener call, and tapping another option replaces it. In multiple
                    // choice, a tap toggles the option in or out.
                    if (singleChoice) {
                        if (selectedOptions.contains(option)) return;
                        selectedOptions.clear();
                        selectedOptions.add(option);
                    } else {
                        if (selectedOptions.contains(option)) {
                            selectedOptions.remove(option);
                        } else {
                            selectedOptions.add(option);
                        }
                    }
                }
                // The whole list is rebound because, in single choice, the previously checked row
                // at an unknown position must be unchecked.
                notifyDataSetChanged();
                // The listener gets the clicked option whether it was just added or just removed,
                // so it should read getSelectedOptions for the actual state.
                if (listener != null) {
                    listener.onOptionSelected(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        private ReportRadioButton radioButton;

        ButtonHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbt);
        }
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows stay checked until they are next bound.
     */
    public void clearSelection() {
        selectedOptions.clear();
    }

    public void setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the adapter's
     * selection.
     */
    public List<ReportOption> getSelectedOptions() {
        return selectedOptions;
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(ReportOption option);
    }
}
