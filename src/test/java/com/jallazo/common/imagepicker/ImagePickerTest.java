/*
 * Drives the media picker activity under Robolectric the way callers start it: through the picker
 * helper from a host activity, by explicit intent extras, from a host that starts it for result
 * with code 1012, and from the profile editor for the avatar. Test JPEGs written into the cache
 * directory reach the picker through a content provider registered under the media store
 * authority, whose static row map each test fills before opening the picker. Each test then taps
 * folder and grid cells, presses finish or send, and reads the page's result intent or hands it
 * back to the caller by hand. The avatar test also needs the local stub server, which it polls for
 * the uploaded profile image.
 */
package com.jallazo.common.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.mine.view.dialog.UploadAvatarHintDialog;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.view.widget.ImageFolderWindow;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.common.imagepicker.picker.ImagePicker;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Job 4: the image/video picker, started as the app starts it: folders, selection, camera, the avatar crop, the result. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Robolectric's shadow application starts with no runtime permissions, so each test calls this
     * first; any storage permission check the picker makes then finds both read and write granted.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Robolectric records activities started for result instead of launching them, so the test
     * takes the picker's intent from the host's shadow, builds the page itself, and later passes
     * the page's result back to the helper by hand.
     */
    @Test
    public void pickedImageComesBackToThePicker() {
        grantStorage();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker picker = new ImagePicker(host);
        final String[] picked = new String[1];
        picker.setOnPickListener((type, path) -> picked[0] = type + " " + path);
        picker.showPicker(false, true);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ImagePickerActivity page = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        // Work the page posts to the main looper while it sets up runs here, before its tab pages
        // are counted.
        ShadowLooper.idleMainLooper();
        ViewPager pager = page.findViewById(com.jallazo.wockaihei.R.id.viewpage);
        // Started with showPicker(false, true), the page has exactly one tab page.
        assertEquals(1, pager.getAdapter().getCount());

        // the publish script hands back its images (app event 198)
        PublishScriptBean bean = new PublishScriptBean();
        // The bean carries type 1 and one path; the page is expected to finish with RESULT_OK as
        // soon as the event arrives.
        bean.setType(1);
        bean.setImagePaths(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        EventBus.getInstance().postEvent(198, bean);
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The helper's listener formats its result as type, a space, then path, so the event's
        // type 1 and single path give "1 /sdcard/DCIM/a.jpg".
        picker.onActivityResult(ImagePicker.REQUEST_PICK, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("1 /sdcard/DCIM/a.jpg", picked[0]);
    }

    /**
     * With key_type 3 the page is expected to hold two tab pages, whose titles the screen dump
     * must both contain.
     */
    @Test
    public void albumAndVideoTabsAndAnEmptyFinish() {
        grantStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class);
        intent.putExtra("key_type", 3);
        ImagePickerActivity page = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = page.findViewById(com.jallazo.wockaihei.R.id.viewpage);
        assertEquals(2, pager.getAdapter().getCount());
        String screen = com.jallazo.wockaihei.Screen.describe(page);
        assertTrue(screen, screen.contains("相册") && screen.contains("视频"));

        // Finishing with nothing selected still returns a result, with key_type 1 even though the
        // page was opened with 3, and an empty selectItems list rather than a missing one.
        page.findViewById(com.jallazo.wockaihei.R.id.tv_finish).performClick();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(1, result.getIntExtra("key_type", 0));
        assertEquals(0, result.getStringArrayListExtra("selectItems").size());

        // app event 187 closes a picker without a result
        ImagePickerActivity other = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        // A second page is built from the same intent so the first page's finished state cannot
        // affect this check; the event carries no data, and the result code stays RESULT_CANCELED.
        EventBus.getInstance().postEvent(187);
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    /** A JPEG where a phone's camera would leave it. */
    private static File picture(String path, int width, int height) throws Exception {
        // Files go under the app's cache directory; parent directories are created first so nested
        // paths such as DCIM/Camera exist before the stream opens.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap of the given size is written as JPEG at quality 90, so the file
            // decodes with exactly those bounds.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Robolectric has no media provider: this one lists the files put under a table's uri and numbers inserts. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so tests can fill it before Robolectric creates the provider instance; keyed by
         * the exact table uri, and a later put for the same uri replaces its files.
         */
        static final Map<Uri, File[]> ROWS = new HashMap<>();
        private int inserted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED});
            // A uri nobody registered gives an empty cursor, not null; projection, selection,
            // arguments and sort order are all ignored.
            for (File f : ROWS.getOrDefault(uri, new File[0])) {
                // DATA is the file path, the MIME type is image/jpeg for every row, SIZE is the
                // byte length and DATE_ADDED is in seconds, so a lastModified of 1700000000123 ms
                // becomes 1700000000.
                rows.addRow(new Object[]{f.getPath(), "image/jpeg", f.length(), f.lastModified() / 1000});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count up per provider instance from 1, so the first insert into a table uri
            // returns that uri ending in /1 and the second in /2.
            return ContentUris.withAppendedId(uri, ++inserted);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void media(Uri table, File... files) {
        MediaRows.ROWS.put(table, files);
    }

    /**
     * Depth-first and pre-order: the root itself is checked first, then children in index order,
     * and the first match wins; null when nothing in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapCell(RecyclerView list, int position) {
        // Cells are bound only after the adapter has loaded and laid out, so this waits up to 10 s
        // for the holder and fails the test if it never appears.
        assertTrue(Flow.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Opens a picker limited to one image, with the camera cell on and in send mode; it is started
     * for result from a host activity with request code 1012 and built from the intent the host
     * recorded.
     */
    private static ImagePickerActivity chatPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra("key_max_image_select_num", 1).putExtra("key_take_pic", true).putExtra("key_is_for_send", true);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        chat.startActivityForResult(intent, 1012);
        return Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    @Test
    public void chatPickerFoldersPictureAndCameraShot() throws Exception {
        grantStorage();
        // Registering under the media store authority routes content resolver queries on media
        // uris to MediaRows instead of an absent media provider.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File camera = picture("DCIM/Camera/a.jpg", 40, 30);
        File weixin = picture("Pictures/Weixin/b.jpg", 40, 30);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, camera, weixin);
        ImagePickerActivity page = chatPicker();
        RecyclerView grid = find(page.findViewById(com.jallazo.wockaihei.R.id.viewpage), RecyclerView.class);
        // Media loads off the main thread, so the count is polled rather than read once.
        assertTrue(Flow.waitUntil(() -> grid.getAdapter().getItemCount() == 3, 10000));     // camera cell + 2

        // the album tab opens the folder list: all, Camera, Weixin; Weixin shows its one picture
        View title = Flow.findText(page.getWindow().getDecorView(), "相册");
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        // The text view found for the album tab may carry no click listener itself, so the loop
        // above climbs to the nearest ancestor that has one; clicking it shows the folder window.
        title.performClick();
        ImageFolderWindow folders = page.findViewById(com.jallazo.wockaihei.R.id.imageFolderWindow);
        assertEquals(View.VISIBLE, folders.getVisibility());
        RecyclerView folderList = find(folders, RecyclerView.class);
        assertEquals(3, folderList.getAdapter().getItemCount());
        // With folders ordered all, Camera, Weixin, position 2 is the Weixin folder.
        tapCell(folderList, 2);
        // The grid now holds the camera cell plus Weixin's single picture, so 2.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 is the camera cell, so position 1 is the picture.
        tapCell(grid, 1);
        TextView send = page.findViewById(com.jallazo.wockaihei.R.id.tv_send);
        // The send label carries the number of selected items, here 1.
        assertEquals("发送(1)", send.getText().toString());
        send.performClick();
        assertEquals(Arrays.asList(weixin.getPath()), shadowOf(page).getResultIntent().getStringArrayListExtra("selectItems"));

        // the camera cell: the shot the camera app saves is selected and sent
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity is registered with an intent filter for the capture action and the
        // default category, so resolving a capture intent against the package manager finds a
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        ImagePickerActivity second = chatPicker();
        RecyclerView grid2 = find(second.findViewById(com.jallazo.wockaihei.R.id.viewpage), RecyclerView.class);
        assertTrue(Flow.waitUntil(() -> grid2.getAdapter().getItemCount() == 3, 10000));
        // Position 0 of the grid is the camera cell; tapping it is expected to start the capture
        // intent for result.
        tapCell(grid2, 0);
        ShadowActivity.IntentForResult shot = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File photo = picture("DCIM/Camera/shot.jpg", 40, 30);
        // The shot is registered under the exact output uri the capture intent carries, so a query
        // on that uri returns the photo's path once the result arrives.
        media(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        // The camera's result carries no data intent; the picture is found only through that
        // output uri.
        shadowOf(second).receiveResult(shot.intent, Activity.RESULT_OK, null);
        second.findViewById(com.jallazo.wockaihei.R.id.tv_send).performClick();
        assertEquals(Arrays.asList(photo.getPath()), shadowOf(second).getResultIntent().getStringArrayListExtra("selectItems"));
    }

    /**
     * key_type 2 opens a video-only picker; the clip is registered only under the video table.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void videoOnlyPickerSendsTheVideo() throws Exception {
        grantStorage();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File clip = picture("DCIM/Camera/clip.mp4", 40, 30);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class)
                .putExtra("key_type", 2).putExtra("key_is_for_send", true);
        ImagePickerActivity page = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        RecyclerView grid = find(page.findViewById(com.jallazo.wockaihei.R.id.viewpage), RecyclerView.class);
        assertTrue(Flow.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 10000));
        // With only a video loaded this click must return without failing the test.
        page.findViewById(com.jallazo.wockaihei.R.id.tv_detail).performClick();     // no pictures to show
        tapCell(grid, 0);
        page.findViewById(com.jallazo.wockaihei.R.id.tv_send).performClick();
        Intent result = shadowOf(page).getResultIntent();
        // Videos come back as a serialized list of MediaFile under selectItems_video, with
        // key_type 2 echoed in the result.
        assertEquals(2, result.getIntExtra("key_type", 0));
        ArrayList<MediaFile> videos = (ArrayList<MediaFile>) result.getSerializableExtra("selectItems_video");
        assertEquals(clip.getPath(), videos.get(0).getPath());
    }

    /** Needs stubs/server: the own avatar is picked, cropped square and uploaded; the profile takes its address. */
    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-picker-avatar");
        Flow.waitNextStarted(login, 8000);
        grantStorage();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File face = picture("DCIM/Camera/face.jpg", 60, 40);
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, face);
        EditUserInfoActivity edit = Flow.open(new Intent(login, EditUserInfoActivity.class)
                .putExtra(EditUserInfoActivity.EXTRA_ACCID, UserSession.getAccid()), EditUserInfoActivity.class);
        // The wait's outcome is not asserted; it only gives the editor time to show the account's
        // nickname before the photo row is tapped.
        Flow.waitUntil(() -> Flow.findText(edit.getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);

        edit.findViewById(com.jallazo.wockaihei.R.id.rl_select_photo_id).performClick();
        // A hint dialog may or may not be shown first; it is agreed to only when it is the latest
        // dialog and is showing.
        Dialog hint = ShadowDialog.getLatestDialog();
        if (hint instanceof UploadAvatarHintDialog && hint.isShowing()) {
            hint.findViewById(com.jallazo.wockaihei.R.id.tv_agree).performClick();
        }
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        ImagePickerActivity picker = Flow.open(pick.intent, ImagePickerActivity.class);
        RecyclerView grid = find(picker.findViewById(com.jallazo.wockaihei.R.id.viewpage), RecyclerView.class);
        // 2 cells: the camera cell and the one picture.
        assertTrue(Flow.waitUntil(() -> grid.getAdapter().getItemCount() == 2, 10000));
        tapCell(grid, 1);                                                // crop mode: one tap ends the picker
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the editor by hand, which is expected to start the crop
        // page next.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropPage = Flow.open(crop.intent, ImageCropActivity.class);
        assertFalse(cropPage.isFinishing());
        // The crop is confirmed through the button whose text is the platform's OK string.
        Flow.findText(cropPage.getWindow().getDecorView(), cropPage.getString(android.R.string.ok)).performClick();
        // Decoding with inJustDecodeBounds reads only the width and height of the file at the
        // crop's output path; the 60 by 40 source must come out square.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.intent.getStringExtra("output"), bounds);
        assertEquals(bounds.outWidth, bounds.outHeight);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropPage).getResultIntent());

        String accid = UserSession.getAccid();
        // Polls the profile endpoint for up to 15 s until headImage points into the stub server's
        // file area; any exception, such as an unreachable server or unexpected JSON, counts as
        // not yet.
        assertTrue(Flow.waitUntil(() -> {
            try {
                return new JSONObject(Flow.post("/api/user_profile_json", "accid=" + accid)).getJSONObject("data")
                        .optString("headImage").startsWith("http://127.0.0.1:18080/h5/files/");
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }
}
