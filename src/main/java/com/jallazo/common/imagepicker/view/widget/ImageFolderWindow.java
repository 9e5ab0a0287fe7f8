/*
 * A full-size dimmed FrameLayout with a white, content-high RecyclerView anchored to its top.
 * setFolders copies the folder list and replaces the listener, then rebinds the rows. A row tap
 * reports that row's index through onSelectionChanged, and a tap on the dimmed background reports
 * onWindowClosed. The window never hides itself; the listener decides what happens next.
 */
package com.jallazo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallazo.common.imagepicker.bean.ImageFolder;
import com.jallazo.common.imagepicker.listener.ImageFolderWindowListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder list that drops over the picker: a cover, name and count per folder. A tap on a
 * folder picks it; a tap on the dimmed area below closes the list.
 */
public class ImageFolderWindow extends FrameLayout {

    /**
     * A copy taken in setFolders, so the caller's list can change without the adapter seeing it.
     */
    private final List<ImageFolder> folders = new ArrayList<>();
    private ImageFolderWindowListener listener;
    private final RecyclerView list;

    public ImageFolderWindow(Context context) {
        this(context, null);
    }

    public ImageFolderWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x99000000);
        // The click listener is on the frame itself. Rows handle their own taps, so this fires
        // only for the dimmed area around the list.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWindowClosed();
                }
            }
        });
        list = new RecyclerView(context);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new FolderAdapter());
        // WRAP_CONTENT at the top leaves the rest of the frame showing the dimmed background.
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setFolders(List<ImageFolder> folders, ImageFolderWindowListener listener) {
        this.folders.clear();
        // Null clears the list, and the window then shows no rows.
        if (folders != null) {
            this.folders.addAll(folders);
        }
        this.listener = listener;
        // The adapter is always the FolderAdapter set in the constructor, so it is never null
        // here.
        list.getAdapter().notifyDataSetChanged();
    }

    private static class Row extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Row(LinearLayout root, ImageView cover, TextView name) {
            super(root);
            this.cover = cover;
            this.name = name;
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float dp = getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(getContext());
            root.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (10 * dp);
            // Horizontal padding is 10dp and vertical padding is 5dp, which leaves a 54dp cover
            // inside a 64dp row.
            root.setPadding(pad, pad / 2, pad, pad / 2);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (64 * dp)));
            ImageView cover = new ImageView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(cover, new LinearLayout.LayoutParams((int) (54 * dp), (int) (54 * dp)));
            TextView name = new TextView(getContext());
            name.setTextColor(0xFF333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setPadding(pad, 0, 0, 0);
            root.addView(name);
            return new Row(root, cover, name);
        }

        @Override
        public void onBindViewHolder(@NonNull Row holder, final int position) {
            ImageFolder folder = folders.get(position);
            // A folder named Camera with 12 files reads "Camera (12)".
            holder.name.setText(folder.getName() + " (" + folder.getFiles().size() + ")");
            if (folder.getCoverPath() != null) {
                Glide.with(getContext()).load(new File(folder.getCoverPath())).into(holder.cover);
            } else {
                // A recycled row would otherwise keep showing, or finish loading, the previous
                // folder's cover.
                Glide.with(getContext()).clear(holder.cover);
                holder.cover.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The index is the position captured at bind time; setFolders rebinds
                        // every row, so it matches the current list.
                        listener.onSelectionChanged(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
