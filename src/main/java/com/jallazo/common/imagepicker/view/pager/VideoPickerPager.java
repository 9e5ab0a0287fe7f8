/*
 * The videos tab. Rows come from the video table, with a duration when the table has that column,
 * and canSelect refuses any file larger than the megabyte limit.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

/**
 * The videos tab. maxVideoSize (MB, 0 for none) keeps larger videos from being selected.
 */
public class VideoPickerPager extends BasePickerPager {

    private final int maxVideoSize;

    public VideoPickerPager(Activity activity, int maxCount, int maxVideoSize, ImagePickerActivity.SelectionListener listener) {
        super(activity, maxCount, listener);
        this.maxVideoSize = maxVideoSize;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaFile read(Cursor cursor) {
        MediaFile file = new MediaFile();
        file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        file.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        // getColumnIndex gives -1 for a missing column, and the duration then stays 0.
        if (durationColumn >= 0) {
            file.setDuration(cursor.getLong(durationColumn));
        }
        file.setType(1);
        return file;
    }

    @Override
    protected boolean canSelect(MediaFile file) {
        // The long literals keep the product from overflowing int: a limit of 50 gives 52,428,800
        // bytes. A file at exactly the limit is still allowed.
        if (maxVideoSize > 0 && file.getSize() > maxVideoSize * 1024L * 1024L) {
            Toast.makeText(activity, "> " + maxVideoSize + "M", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
