/*
 * Each tip is a one-button dialog on the given page. The static SHOWING list tracks every open tip
 * across pages until it is dismissed, and dismissAll closes all of them in one step.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tip shown inside a voice room. Open tips are tracked so that leaving the room closes them all
 * (dismissAll).
 */
public class RoomTipDialog {
    private static final List<AlertDialog> SHOWING = new ArrayList<>();

    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.login_notice_confirm, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Removal on dismiss keeps the list from holding closed dialogs and the pages they
                // belong to.
                SHOWING.remove(dialog);
            }
        });
        SHOWING.add(dialog);
        dialog.show();
    }

    public static void dismissAll() {
        // The loop works on a copy, because each dismiss runs the listener that removes that
        // dialog from SHOWING.
        for (AlertDialog dialog : new ArrayList<>(SHOWING)) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing afterwards also drops dialogs whose dismiss threw or whose listener has not run
        // yet.
        SHOWING.clear();
    }
}
