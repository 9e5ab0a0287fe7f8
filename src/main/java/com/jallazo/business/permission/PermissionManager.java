/*
 * Asks for runtime permissions and, after a denial, points the user to the app's settings.
 * requestPermissions filters out what is already held, then adds a RequestFragment carrying the
 * rest, a request code and the callback; the fragment asks in onCreate, checks the result and
 * removes itself before calling back. The request* and show* names are aliases that end in
 * requestPermissions or showDialog. The singleton holds no state of its own.
 */
package com.jallazo.business.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. A request goes through a headless fragment added to the activity,
 * which receives the system result, so callers need no onRequestPermissionsResult of their own.
 * Permissions already held answer onGranted at once.
 * <p>
 * The int "type" of the calls names the permission kind for the denied dialog: 2 storage,
 * 4 camera, 5 microphone. The denied dialog explains the kind and offers the app's settings page.
 */
public class PermissionManager {

    public static final int TYPE_STORAGE = 2;
    public static final int TYPE_CAMERA = 4;
    public static final int TYPE_MIC = 5;

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * MIC_PERMISSION, audioPermission and PERMISSIONS are the same array object as
     * AUDIO_PERMISSIONS, so a change to one entry shows in all of them.
     */
    public static final String[] MIC_PERMISSION = AUDIO_PERMISSIONS;
    public static final String[] audioPermission = AUDIO_PERMISSIONS;
    /** Voice calls: the microphone. */
    public static final String[] PERMISSIONS = AUDIO_PERMISSIONS;

    /**
     * Each fragment's tag ends with its request code, for example permission_request_fragment32516
     * for camera.
     */
    private static final String FRAGMENT_TAG = "permission_request_fragment";

    /** Answer of the denied dialog: onGranted after "settings" was chosen, onDenied on cancel. */
    public interface PermissionResultListener {
        void onGranted();

        void onDenied();
    }

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    // ---- requests ----

    public void requestPermissions(Activity activity, String[] permissions, int type, PermissionCallback callback) {
        // A finishing activity can't host the fragment, so in that case the callback is not called
        // at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> missing = new ArrayList<>();
        // The array itself must be non-null; null or empty entries are skipped rather than
        // requested.
        for (String p : permissions) {
            if (p != null && p.length() > 0 && !PermissionChecker.hasPermissions(activity, p)) {
                missing.add(p);
            }
        }
        // When everything is already granted, the callback runs synchronously, with no fragment
        // and no system dialog.
        if (missing.isEmpty()) {
            if (callback != null) callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        // The low byte of the type is placed on a fixed 0x7F00 base: camera (4) gives 0x7F04, that
        // is 32516.
        fragment.requestCode = 0x7F00 | (type & 0xFF);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request go through even after the activity has saved
        // its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG + fragment.requestCode).commitAllowingStateLoss();
    }

    public void request(Activity activity, String[] permissions, int type, PermissionCallback callback) {
        requestPermissions(activity, permissions, type, callback);
    }

    public void requestPermission(Activity activity, String[] permissions, int type, PermissionCallback callback) {
        requestPermissions(activity, permissions, type, callback);
    }

    /** Asks the user (denied dialog of this type) to grant the permission in the settings. */
    public void requestPermission(Activity activity, int type, PermissionResultListener listener) {
        showDialog(activity, type, listener);
    }

    // ---- after a denial ----

    public void showPermissionDenied(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    public void showDenied(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    public void showDeniedDialog(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    public void onPermissionDenied(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    public void handleDenied(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    public void showPermissionSettings(Activity activity, int type) {
        showDialog(activity, type, null);
    }

    /** Opens the app's page in the system settings. */
    public void openAppSettings(Activity activity, int type) {
        if (activity == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Caught in case no activity on the device handles the settings intent.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog(final Activity activity, final int type, final PermissionResultListener listener) {
        // A dialog needs a live activity window, so a finishing or destroyed activity gets no
        // dialog and the listener gets no answer.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int message;
        // Unknown types fall back to a generic message instead of failing.
        switch (type) {
            case TYPE_STORAGE:
                message = R.string.base_lib_perm_storage;
                break;
            case TYPE_CAMERA:
                message = R.string.base_lib_perm_camera;
                break;
            case TYPE_MIC:
                message = R.string.base_lib_perm_mic;
                break;
            default:
                message = R.string.base_lib_perm_other;
                break;
        }
        // The dialog is not cancelable, so it closes only through one of its two buttons, each of
        // which answers the listener when one is set.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.base_lib_perm_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.base_lib_perm_settings, (d, w) -> {
                    // Here onGranted means the settings page was opened, not that the permission
                    // is now held; check again with PermissionChecker when the user returns.
                    openAppSettings(activity, type);
                    if (listener != null) listener.onGranted();
                })
                .setNegativeButton(R.string.base_lib_perm_cancel, (d, w) -> {
                    if (listener != null) listener.onDenied();
                })
                .show();
    }

    /** Headless fragment that asks for the permissions and hands the result to the callback. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        int requestCode;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are plain members and are not saved in the bundle, so a fragment rebuilt
            // by the system has null permissions and removes itself.
            if (permissions == null) {
                // recreated by the system without its request: nothing to deliver
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
            // Results for another request code are ignored, and this fragment stays in place.
            if (code != requestCode) return;
            // An empty results array, as for an interrupted request, counts as denied; otherwise a
            // single non-granted entry is enough to deny.
            boolean granted = results.length > 0;
            for (int r : results) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The fragment is removed first so no finished fragment stays attached; the null check
            // covers a fragment that is no longer attached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                if (granted) callback.onGranted();
                else callback.onDenied();
            }
        }
    }
}
