/*
 * Publishes posts from PublishDynamicDetailActivity after reaching it through DynamicHelper. It
 * then polls the server's feed for the post's text and checks the field the post carries: image
 * URLs for a picked picture, a video URL for a video kept as a draft, and the topic id for a post
 * opened under a topic. Each publishing test first resets DynamicHelper.lastPublishTime to 0,
 * because openPublish refuses within a minute of the last publish; the last test shows that
 * refusal by setting the time to now. The picker never really runs: its result is handed back to
 * the page through Robolectric's receiveResult.
 */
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
import com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Collections;

/** Posts published from the feed's publish entry (pictures or a video picked on the page, the video through a kept draft and the FFmpeg stand-in) reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicTest {

    /** The feed's post (as the stand-in lists it) that holds the text, once it is there. */
    private static String postWith(String accid, String text) {
        // A one-element array lets the polling lambda hand the matched slice back out.
        final String[] post = {""};
        com.jallazo.busniess.Flow.waitUntil(() -> {
            try {
                // Each poll fetches the whole feed for accid. An exception counts as not found
                // yet.
                String all = StandIn.post("/api/dynamic_feed_all", "accid=" + accid);
                int at = all.indexOf(text);
                // The slice starts at the last '{' before the text and runs up to 400 characters
                // past it, clamped to the string. For example, with '{' at 850 and the text at
                // 900, the slice covers 850 to 1300. While the text is missing, the slice stays
                // empty.
                post[0] = at < 0 ? "" : all.substring(Math.max(0, all.lastIndexOf('{', at)), Math.min(all.length(), at + 400));
                return at >= 0;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
        // Still empty if the text never appeared within 20000 ms, so the caller's assertion fails
        // with an empty message.
        return post[0];
    }

    /** The publish page's picker is opened and hands back what was chosen. */
    private static void pick(Activity publish, Intent chosen) {
        publish.findViewById(R.id.iv_publish_media).performClick();
        // Clicking the media button must start ImagePickerActivity. That start is then answered
        // with RESULT_OK and the chosen items, as the picker itself would.
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, chosen);
    }

    @Test
    public void aPublishedPostWithPicturesIsInTheFeed() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-dyn");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        // Clears the one-minute publish limit left by any earlier publish, so openPublish starts
        // the page.
        DynamicHelper.lastPublishTime = 0;
        DynamicHelper.openPublish(feed);
        // openPublish only starts an intent. The page below is built from that intent so that it
        // receives the same extras.
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(PublishDynamicDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, started).setup().get();
        String text = "hello family " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(text);
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // Writes a real 8x8 PNG into the cache dir, so the upload has a readable image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pictures are returned with key_type 1 and their paths under selectItems. The video test
        // below uses key_type 2 and MediaFile objects under selectItems_video.
        pick(publish, new Intent().putExtra("key_type", 1).putStringArrayListExtra("selectItems",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        String post = postWith("u-dyn", text);
        // Backslashes are removed first because the URL list is a JSON string nested inside the
        // feed JSON and arrives escaped.
        assertTrue(post, post.replace("\\", "").contains("\"imageCdnUrls\":\"[\"http://127.0.0.1:18080/h5/files/"));
    }

    @Test
    public void aPickedVideoKeptAsDraftIsTranscodedUploadedAndPublished() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-video");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        // the phone's video: a file with its metadata and a first frame, as the media framework reports them
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 2048 zero bytes give the path an existing file. Its width, height, bitrate and frame
        // come from ShadowMediaMetadataRetriever, keyed by the same path.
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "5000000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        DynamicHelper.lastPublishTime = 0;
        DynamicHelper.openPublish(feed);
        ActivityController<PublishDynamicDetailActivity> page = Robolectric.buildActivity(PublishDynamicDetailActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        String text = "my clip " + System.nanoTime();
        ((EditText) page.get().findViewById(R.id.et_publish_content)).setText(text);
        MediaFile video = new MediaFile();
        video.setPath(clip.getPath());
        video.setType(1);
        pick(page.get(), new Intent().putExtra("key_type", 2).putExtra("selectItems_video", new ArrayList<>(Collections.singletonList(video))));
        // left with the video chosen: the draft keeps it for the next publish
        page.get().findViewById(R.id.iv_publish_back).performClick();
        page.pause().stop().destroy();
        DynamicHelper.openPublish(feed);
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        String post = postWith("u-video", text);
        // The failure message includes the last toast and whatever post slice was found.
        assertTrue("toast " + StandIn.toast() + " " + post, post.contains("\"videoUrl\":\"http://127.0.0.1:18080/h5/files/"));
        // the transcoded copy was handed on and removed after its upload
        java.io.File out = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir("DynamicVideoThumb"),
                com.jallazo.lib.common.utils.HashUtil.hash(clip.getPath()) + ".mp4");
        // The transcoded copy is named after the hash of the source path plus ".mp4" in the
        // DynamicVideoThumb external dir. Its disappearance within 5000 ms shows that it was
        // removed after the upload.
        assertTrue(com.jallazo.busniess.Flow.waitUntil(() -> !out.exists(), 5000));
    }

    @Test
    public void aPostPublishedUnderATopicCarriesTheTopic() throws Exception {
        AccountInfo me = new AccountInfo();
        me.setAccid("u-topic");
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(me, null);
        Activity feed = Robolectric.buildActivity(PublishDynamicDetailActivity.class).setup().get();
        DynamicHelper.lastPublishTime = 0;
        com.jallazo.busniess.community.bean.TopicBean topic = new com.jallazo.busniess.community.bean.TopicBean();
        topic.setId("t-42");
        topic.setName("music");
        // Opening with a topic attaches that topic to the publish page it starts.
        DynamicHelper.openPublishWithTopic(feed, topic);
        Activity publish = Robolectric.buildActivity(PublishDynamicDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        String text = "topic post " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(text);
        StandIn.tap(publish.findViewById(R.id.tv_publish_send));
        String post = postWith("u-topic", text);
        // The post must hold the topic's id, t-42, under topicName; the name "music" is not what
        // is checked.
        assertTrue(post, post.contains("\"topicName\":\"t-42\""));
    }

    @Test
    public void publishingAgainWithinAMinuteIsRefused() {
        Activity feed = org.robolectric.Robolectric.buildActivity(com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity.class).setup().get();
        // Setting the last publish time to now puts this open inside the one-minute window.
        DynamicHelper.lastPublishTime = System.currentTimeMillis();
        DynamicHelper.openPublish(feed);
        // No activity is started, and the refusal is reported as a toast instead.
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
        assertEquals("您发布太频繁啦，休息一会儿再来吧", StandIn.toast());
    }
}
