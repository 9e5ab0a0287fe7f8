package com.jallazo.common.imagepicker.picker;

import android.app.Activity;
import android.content.Intent;

import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

import java.util.ArrayList;

/**
 * Picks one picture for a page: opens ImagePickerActivity (one picture, optionally with the
 * camera cell, optionally in crop mode) and hands the chosen path to the OnPickListener. The page
 * passes its onActivityResult on.
 */
public class ImagePicker {

    public static final int REQUEST_PICK = 0x3101;

    public interface OnPickListener {
        void onPicked(int type, String path);
    }

    private final Activity activity;
    private OnPickListener listener;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void showPicker(boolean takePhoto) {
        showPicker(takePhoto, false);
    }

    public void showPicker(boolean takePhoto, boolean needCrop) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_take_pic", takePhoto);
        intent.putExtra("key_need_crop", needCrop);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Nothing of the picker stays open outside its own page. */
    public void dismiss() {
        listener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("selectItems");
        if (paths != null && !paths.isEmpty() && listener != null) {
            listener.onPicked(data.getIntExtra("key_type", 1), paths.get(0));
        }
    }
}
