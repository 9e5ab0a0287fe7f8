package com.jallazo.common.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.common.imagepicker.picker.ImagePicker;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 4: the image/video picker, started as the app starts it, and its result. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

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
        ShadowLooper.idleMainLooper();
        ViewPager pager = page.findViewById(com.jallazo.wockaihei.R.id.viewpage);
        assertEquals(1, pager.getAdapter().getCount());

        // the publish script hands back its images (app event 198)
        PublishScriptBean bean = new PublishScriptBean();
        bean.setType(1);
        bean.setImagePaths(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg")));
        EventBus.getInstance().postEvent(198, bean);
        assertTrue(page.isFinishing());
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        picker.onActivityResult(ImagePicker.REQUEST_PICK, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("1 /sdcard/DCIM/a.jpg", picked[0]);
    }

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

        page.findViewById(com.jallazo.wockaihei.R.id.tv_finish).performClick();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(1, result.getIntExtra("key_type", 0));
        assertEquals(0, result.getStringArrayListExtra("selectItems").size());

        // app event 187 closes a picker without a result
        ImagePickerActivity other = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        EventBus.getInstance().postEvent(187);
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
