/*
 * The pictures tab. Rows come from the images table, and an optional leading camera cell writes
 * its photo into a MediaStore row created beforehand. Crop mode caps the selection at one picture
 * and ends the activity at once with the result extras "selectItems" and "key_type", which
 * ImagePicker.onActivityResult reads. Otherwise taps and new photos go through the shared
 * selection of BasePickerPager.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

import java.util.ArrayList;

/**
 * The pictures tab. With takePhoto the first cell opens the camera; with needCrop one tap (or the
 * photo just taken) ends the picker with that picture, which the caller then crops.
 */
public class ImagePickerPager extends BasePickerPager {

    public static final int REQUEST_CAMERA = 0x3201;

    private final boolean needCrop;
    private final boolean takePhoto;
    /**
     * The row created for the pending photo, kept from the camera launch until onActivityResult.
     * It is null when no capture is pending.
     */
    private Uri cameraUri;

    public ImagePickerPager(Activity activity, int maxCount, boolean needCrop, boolean takePhoto, ImagePickerActivity.SelectionListener listener) {
        // Crop mode works on a single picture, so the limit becomes 1 whatever maxCount was
        // passed.
        super(activity, needCrop ? 1 : maxCount, listener);
        this.needCrop = needCrop;
        this.takePhoto = takePhoto;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected MediaFile read(Cursor cursor) {
        MediaFile file = new MediaFile();
        file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        file.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
        file.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        file.setType(0);
        return file;
    }

    @Override
    protected int leadingCells() {
        return takePhoto ? 1 : 0;
    }

    @Override
    protected void onLeadingCellClick() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted before launching the camera so EXTRA_OUTPUT has a destination to
        // write to.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (cameraUri != null) {
            activity.getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    protected void onFileClick(MediaFile file) {
        if (needCrop) {
            // In crop mode a tap is the whole pick: there is no toggle and no count update.
            finishWith(file.getPath());
            return;
        }
        super.onFileClick(file);
    }

    private void finishWith(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        Intent data = new Intent();
        // These keys must match what ImagePicker.onActivityResult reads, or the caller sees no
        // path.
        data.putExtra("key_type", getType());
        data.putStringArrayListExtra("selectItems", paths);
        data.putExtra("key_skincare_off", false);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Shows the selected pictures full size. */
    public void showDetail() {
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (MediaFile file : selected) {
            ImageInfo info = new ImageInfo();
            info.setUrl(file.getPath());
            images.add(info);
        }
        Bundle bundle = new Bundle();
        // Always opens at the first selected picture.
        bundle.putSerializable("image_index", 0);
        bundle.putSerializable("image_list", images);
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** The camera's answer: the photo is taken as picked (crop mode) or selected. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and results with no pending capture, so the same result can
        // be passed here as well as to the activity.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // On cancel the pre-created row is deleted, since the camera left nothing in it.
            activity.getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            return;
        }
        String path = null;
        try (Cursor cursor = activity.getContentResolver().query(cameraUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the path check, so a failed lookup does not leave a stale pending capture
        // behind.
        cameraUri = null;
        if (path == null) {
            return;
        }
        if (needCrop) {
            finishWith(path);
            return;
        }
        MediaFile file = new MediaFile();
        file.setPath(path);
        file.setType(0);
        // The photo is placed first in the current grid list only, not in any folder, so switching
        // folders drops it until the media is loaded again. If the selection is already full, it
        // is shown but not selected.
        shown.add(0, file);
        super.onFileClick(file);
    }
}
