/*
 * Lists KTV sound-effect modes as tappable cards and keeps one selection through each
 * KtvSoundEffectMode's check flag. Binding reads that flag to choose the name colour, the mask
 * visibility and the colour filter over the cover. A tap clears the flag on every item, sets it on
 * the tapped one, rebinds all rows with notifyDataSetChanged and then reports the choice to the
 * SoundEffectSelectListener. The list is held by reference, so those flag changes are visible to
 * whoever passed it in.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.chatroom.bean.KtvSoundEffectMode;
import com.jallazo.wockaihei.R;

import java.util.List;

public class AudioKtvSoundEffectAdapter extends RecyclerView.Adapter<AudioKtvSoundEffectAdapter.SoundEffectViewHolder> {

    private final List<KtvSoundEffectMode> effects;
    private String selectedId;

    public AudioKtvSoundEffectAdapter(List<KtvSoundEffectMode> effects, String selectedId) {
        this.effects = effects;
        this.selectedId = selectedId;
    }

    @NonNull
    @Override
    public SoundEffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_effect_layout, parent, false);
        return new SoundEffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundEffectViewHolder holder, int position) {
        final KtvSoundEffectMode effect = effects.get(position);
        // The cover is a drawable resource id, not a URL, so it is set directly without an image
        // loader.
        holder.coverView.setImageResource(effect.getSoundEffectCover());
        holder.nameView.setText(effect.getSoundEffectName());
        holder.nameView.setTextColor(Color.parseColor(effect.isCheck() ? "#CEDEFF" : "#767E9E"));
        // A filter colour of 0 is fully transparent, so SRC_ATOP leaves the checked cover
        // unchanged, while the unchecked branch tints it with a non-zero colour. INVISIBLE rather
        // than GONE keeps the mask's space in the layout, so cards do not shift when the selection
        // moves.
        if (effect.isCheck()) {
            holder.maskView.setVisibility(View.VISIBLE);
            ColorFilter colorFilter = BlendModeColorFilterCompat
                    .createBlendModeColorFilterCompat(0, BlendModeCompat.SRC_ATOP);
            holder.coverView.setColorFilter(colorFilter);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
            ColorFilter colorFilter = BlendModeColorFilterCompat
                    .createBlendModeColorFilterCompat(0x4D000000, BlendModeCompat.SRC_ATOP);
            holder.coverView.setColorFilter(colorFilter);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only when a listener is set; without one, taps leave every
                // flag as it is.
                if (listener != null) {
                    // Clearing all items first keeps at most one checked. For example, with A
                    // checked and a tap on C, the loop clears A, B and C, and then only C is set.
                    for (int i = 0; i < getItemCount(); i++) {
                        effects.get(i).setCheck(false);
                    }
                    effect.setCheck(true);
                    // All rows are rebound because the previously checked card can sit at any
                    // position.
                    notifyDataSetChanged();
                    // Called after the flags are updated, so the listener sees the new selection
                    // in the shared list.
                    listener.onSelect(effect);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public static class SoundEffectViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView coverView;
        private final View maskView;

        public SoundEffectViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvEffectName);
            coverView = itemView.findViewById(R.id.ivAvatar);
            maskView = itemView.findViewById(R.id.ivMask);
        }
    }

    private SoundEffectSelectListener listener;

    public void setListener(SoundEffectSelectListener listener) {
        this.listener = listener;
    }

    public interface SoundEffectSelectListener {
        void onSelect(KtvSoundEffectMode effect);
    }
}
