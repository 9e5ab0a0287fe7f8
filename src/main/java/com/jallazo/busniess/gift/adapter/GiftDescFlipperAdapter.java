/*
 * Turns a list of GiftDescFlipper lines into single-line, centred, 10 sp grey TextViews, each with
 * its optional icon drawn at the start.
 */
package com.jallazo.busniess.gift.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallazo.busniess.gift.entity.GiftDescFlipper;

import java.util.List;

/**
 * Lines of a gift cell's description flipper (expiry or privilege text, then the price with its
 * coin icon).
 */
public class GiftDescFlipperAdapter extends BaseAdapter {

    private final Context context;
    private final List<GiftDescFlipper> items;

    public GiftDescFlipperAdapter(Context context, List<GiftDescFlipper> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it through getView.
        return items == null ? 0 : items.size();
    }

    @Override
    public GiftDescFlipper getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any recycled TextView is reused. Styling is applied only on creation, so a recycled view
        // keeps its earlier style.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setTextColor(0xFF999999);
            // This padding is in raw pixels, not dp.
            textView.setCompoundDrawablePadding(4);
        }
        GiftDescFlipper item = getItem(position);
        textView.setText(item.getText());
        // The icon is set on every bind, even 0, which clears a drawable left over from a recycled
        // line.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
        return textView;
    }
}
