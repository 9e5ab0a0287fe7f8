package com.jallazo.busniess.im.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallazo.busniess.im.layout.base.ValueCallback;

import java.util.ArrayList;

/**
 * An empty panel of the input bar that also starts the image picker / the camera for a result:
 * the listener gets the picked image's path ("selectItems"), or "" after a camera capture (the
 * caller knows the file).
 */
public class CustomEmptyFragment extends Fragment {

    private ValueCallback<String> listener;

    public static CustomEmptyFragment newInstance() {
        return new CustomEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void setListener(ValueCallback<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        String result = "";
        if (data != null) {
            ArrayList<String> items = data.getStringArrayListExtra("selectItems");
            if (items != null && !items.isEmpty()) {
                result = items.get(0);
            }
        }
        listener.onSuccess(result);
    }
}
