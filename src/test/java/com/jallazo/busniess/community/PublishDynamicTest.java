package com.jallazo.busniess.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Issue 9 job 5: posts published from the feed's publish entry (text; a video through the FFmpeg stand-in) reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {

    @Test
    public void aPublishedPostIsInTheFeed() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-dyn");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        DynamicHelper.lastPublishTime = 0;
        DynamicHelper.openPublish(feed);
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(PublishDynamicDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, started).setup().get();
        String text = "hello family " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(text);
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        assertTrue(StandIn.await(() -> {
            try {
                return StandIn.post("/api/dynamic_feed_all", "accid=u-dyn").contains(text);
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aVideoFromTheDraftIsTranscodedUploadedAndPublished() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-video");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // the phone's video: a file with its metadata and a first frame, as the media framework reports them
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "5000000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        // the draft the publish page kept when it was left with the video chosen
        PublishScriptBean draft = new PublishScriptBean();
        draft.setType(2);
        draft.setContent("my clip");
        draft.setVideoPaths(clip.getPath());
        AppPrefs.putString("dynamic_publish_script" + AccountManager.getInstance(RuntimeEnvironment.getApplication()).getUserId(),
                new com.google.gson.Gson().toJson(draft));
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        DynamicHelper.lastPublishTime = 0;
        DynamicHelper.openPublish(feed);
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        String text = "my clip " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(text);
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        final String[] post = {""};
        assertTrue("toast " + StandIn.toast(), com.jallazo.busniess.Flow.waitUntil(() -> {
            try {
                String all = StandIn.post("/api/dynamic_feed_all", "accid=u-video");
                int at = all.indexOf(text);
                post[0] = at < 0 ? "" : all.substring(Math.max(0, all.lastIndexOf('{', at)), Math.min(all.length(), at + 400));
                return at >= 0;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        assertTrue(post[0], post[0].contains("\"videoUrl\":\"http://127.0.0.1:18080/h5/files/"));
        // the transcoded copy was handed on and removed after its upload
        java.io.File out = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir("DynamicVideoThumb"),
                com.jallazo.lib.common.utils.HashUtil.hash(clip.getPath()) + ".mp4");
        assertTrue(com.jallazo.busniess.Flow.waitUntil(() -> !out.exists(), 5000));
    }

    @Test
    public void publishingAgainWithinAMinuteIsRefused() {
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        DynamicHelper.lastPublishTime = System.currentTimeMillis();
        DynamicHelper.openPublish(feed);
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
        assertEquals("您发布太频繁啦，休息一会儿再来吧", StandIn.toast());
    }
}
