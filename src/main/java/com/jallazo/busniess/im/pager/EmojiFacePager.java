/*
 * Holds the adapter that fills the face panel's emoji grid, one square image cell per Emoji.
 */
package com.jallazo.busniess.im.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jallazo.busniess.im.face.Emoji;

import java.util.List;

/**
 * The emoji grid of the face panel.
 */
public class EmojiFacePager {

    /**
     * One emoji image per cell.
     */
    public static class EmojiAdapter extends BaseAdapter {
        private final Context context;
        private final List<Emoji> emojis;

        public EmojiAdapter(Context context, List<Emoji> emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells, so getItem and getView are not asked for any
            // position.
            return emojis == null ? 0 : emojis.size();
        }

        @Override
        public Emoji getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view is reused only when it is already an ImageView; anything else is
            // replaced by a freshly built cell.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                // 36 dp converted to pixels and truncated: at density 3.0 the cell is 108 by 108,
                // and at 1.5 it is 54 by 54.
                int size = (int) (36 * context.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Emoji emoji = getItem(position);
            // The icon and description are set on every bind, because a recycled cell still shows
            // the emoji it held before.
            imageView.setImageBitmap(emoji.getIcon());
            imageView.setContentDescription(emoji.getFilter());
            return imageView;
        }
    }
}
