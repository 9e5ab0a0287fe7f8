/*
 * Loads one MediaStore table on a background thread, groups its rows into folders and shows one
 * folder at a time in a four-column grid. Subclasses supply the table, the row reader and the
 * type, and may add leading cells or veto a selection. The loader builds its own list and hands it
 * to the main thread through a Handler, where it replaces folders. shown mirrors the chosen
 * folder, and selected keeps picks in tap order across folder switches.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.imagepicker.bean.ImageFolder;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of the device's media of one kind, newest first, grouped into folders (folder 0 holds
 * everything). Tapping a cell selects or unselects it, up to maxCount; the activity hears the
 * count and the folders through its SelectionListener.
 */
public abstract class BasePickerPager extends BasePager {

    protected final Activity activity;
    protected final int maxCount;
    protected final ImagePickerActivity.SelectionListener listener;
    protected final List<ImageFolder> folders = new ArrayList<>();
    /**
     * Mirrors one folder's files. The grid reads its cells from here, offset by leadingCells().
     */
    protected final List<MediaFile> shown = new ArrayList<>();
    /**
     * Kept in tap order; a cell's badge number is its index here plus one.
     */
    protected final ArrayList<MediaFile> selected = new ArrayList<>();
    protected final GridAdapter adapter = new GridAdapter();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set when the pager is destroyed, so a query that finishes after teardown does not touch
     * views or notify the activity. It is volatile because it is written on the main thread.
     */
    private volatile boolean destroyed;

    public BasePickerPager(Activity activity, int maxCount, ImagePickerActivity.SelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.maxCount = maxCount;
        this.listener = listener;
        RecyclerView grid = new RecyclerView(activity);
        // The span count 4 must match the /4 in onCreateViewHolder, which sizes each cell as a
        // square quarter of the width.
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 1 pictures, 2 videos. */
    public abstract int getType();

    /** The MediaStore table this pager lists. */
    protected abstract Uri contentUri();

    /** Turns one row of contentUri() into a file, or null to skip it. */
    protected abstract MediaFile read(Cursor cursor);

    /** Cells before the media (a camera cell). */
    protected int leadingCells() {
        return 0;
    }

    protected void onLeadingCellClick() {
    }

    /** Whether a tap on file may select it (e.g. size limits); false leaves it unselected. */
    protected boolean canSelect(MediaFile file) {
        return true;
    }

    /** Reads the device's media in the background, then shows folder 0. */
    public void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the ContentResolver query can be slow on large
                // libraries.
                final List<ImageFolder> result = query();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        folders.clear();
                        folders.addAll(result);
                        // Folder 0 is the all-media group that query() always puts first, so a
                        // fresh load shows everything.
                        selectFolder(0);
                        if (listener != null) {
                            listener.onFoldersLoaded(folders, getType());
                        }
                    }
                });
            }
        }, "media-loader").start();
    }

    private List<ImageFolder> query() {
        List<ImageFolder> result = new ArrayList<>();
        // Index 0 of the result. Every kept file is added here as well as to its own directory
        // folder.
        ImageFolder all = new ImageFolder("");
        result.add(all);
        // LinkedHashMap keeps folders in the order their first, and so newest, file appears.
        // Keying by directory name alone means two directories with the same name share one
        // folder.
        Map<String, ImageFolder> byDir = new LinkedHashMap<>();
        try (Cursor cursor = activity.getContentResolver().query(contentUri(), null, null, null,
                android.provider.MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaFile file = read(cursor);
                // MediaStore can list files that were since deleted, so every path is checked on
                // disk before use.
                if (file == null || file.getPath() == null || !new File(file.getPath()).exists()) {
                    continue;
                }
                all.getFiles().add(file);
                File parent = new File(file.getPath()).getParentFile();
                String dir = parent == null ? "" : parent.getName();
                file.setFolderName(dir);
                ImageFolder folder = byDir.get(dir);
                if (folder == null) {
                    folder = new ImageFolder(dir);
                    // Rows arrive newest first, so each folder's cover is its newest file.
                    folder.setCoverPath(file.getPath());
                    byDir.put(dir, folder);
                }
                folder.getFiles().add(file);
            }
        } catch (Exception e) {
            // On a failing query the files read so far are kept, and the grid shows whatever was
            // gathered.
            e.printStackTrace();
        }
        if (!all.getFiles().isEmpty()) {
            all.setCoverPath(all.getFiles().get(0).getPath());
        }
        result.addAll(byDir.values());
        return result;
    }

    public void selectFolder(int position) {
        shown.clear();
        // An out-of-range position leaves the grid empty rather than throwing.
        if (position >= 0 && position < folders.size()) {
            shown.addAll(folders.get(position).getFiles());
        }
        adapter.notifyDataSetChanged();
    }

    public void resetSelection() {
        selected.clear();
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(0);
        }
    }

    public ArrayList<MediaFile> getSelectFileList() {
        // Returns a copy, so callers can keep or change it without affecting the grid's state.
        return new ArrayList<>(selected);
    }

    protected void onFileClick(MediaFile file) {
        // Matches by identity, since MediaFile has no equals; a tapped cell passes the very object
        // stored in selected.
        if (selected.contains(file)) {
            selected.remove(file);
        } else if (selected.size() < maxCount && canSelect(file)) {
            selected.add(file);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private static class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        Cell(FrameLayout root, ImageView image, TextView mark) {
            super(root);
            this.image = image;
            this.mark = mark;
        }
    }

    protected class GridAdapter extends RecyclerView.Adapter<Cell> {

        @NonNull
        @Override
        public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Before the first layout the RecyclerView's width is 0, so the screen width is used
            // instead. A 1080 px width gives 270 px cells.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : activity.getResources().getDisplayMetrics().widthPixels / 4;
            FrameLayout root = new FrameLayout(parent.getContext());
            root.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            int pad = (int) (1 * activity.getResources().getDisplayMetrics().density);
            root.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(parent.getContext());
            mark.setTextColor(0xFFFFFFFF);
            mark.setGravity(Gravity.CENTER);
            mark.setBackgroundColor(0x99000000);
            int m = (int) (22 * activity.getResources().getDisplayMetrics().density);
            root.addView(mark, new FrameLayout.LayoutParams(m, m, Gravity.TOP | Gravity.END));
            return new Cell(root, image, mark);
        }

        @Override
        public void onBindViewHolder(@NonNull Cell holder, int position) {
            int lead = leadingCells();
            // With one camera cell, position 0 is the camera and position 3 shows shown.get(2).
            if (position < lead) {
                holder.image.setImageResource(android.R.drawable.ic_menu_camera);
                // Scale type and badge visibility are set on both branches because holders are
                // recycled between the camera cell and media cells.
                holder.image.setScaleType(ImageView.ScaleType.CENTER);
                holder.mark.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLeadingCellClick();
                    }
                });
                return;
            }
            final MediaFile file = shown.get(position - lead);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity).load(new File(file.getPath())).into(holder.image);
            int index = selected.indexOf(file);
            holder.mark.setVisibility(View.VISIBLE);
            // An unselected cell shows an empty badge; the third pick shows "3".
            holder.mark.setText(index >= 0 ? String.valueOf(index + 1) : "");
            // A new listener is set on each bind, so a recycled holder never keeps the file it
            // showed before.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileClick(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return leadingCells() + shown.size();
        }
    }
}
