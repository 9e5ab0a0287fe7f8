/*
 * Collects a post's text and media, hands them to DynamicPublisher and closes at once, without
 * waiting for a result. Its state lives in type, imagePaths, videoPath and topicBean; the starting
 * intent fills these first, and the picker result replaces the media fields. publish reads them,
 * and onDestroy writes them into a draft unless published has been set. A video path takes the
 * place of any pictures, and with neither the post is sent with no media.
 */
package com.jallazo.busniess.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.publish.PublishInfo;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.community.publisher.DynamicPublisher;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post: its text, the pictures or video and the topic it was opened with (extras script_content,
 * key_type, selectItems, selectItems_video, key_topic_bean), or picked here in ImagePickerActivity. Publishing goes through DynamicPublisher; leaving with unsent text keeps it as
 * the draft (pref dynamic_publish_script&lt;userId&gt;) that the next publish opens with.
 */
public class PublishDynamicDetailActivity extends BaseActivity {

    private EditText contentInput;
    private TopicBean topicBean;
    /**
     * Starts from key_type, which is 3 when absent, and takes the picker's key_type afterwards. It
     * is only written into the draft, since publish always sends type 3.
     */
    private int type;
    private ArrayList<String> imagePaths;
    private String videoPath;
    /**
     * Set just before finish in publish, so that onDestroy does not save text that was already
     * sent as a draft.
     */
    private boolean published;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);
        contentInput = findViewById(R.id.et_publish_content);
        TextView topicView = findViewById(R.id.tv_publish_topic);
        type = getIntent().getIntExtra("key_type", 3);
        imagePaths = getIntent().getStringArrayListExtra("selectItems");
        videoPath = getIntent().getStringExtra("selectItems_video");
        topicBean = (TopicBean) getIntent().getSerializableExtra("key_topic_bean");
        String script = getIntent().getStringExtra("script_content");
        // Only non-empty draft text replaces the input, so a missing extra leaves the field as the
        // layout set it.
        if (!TextUtils.isEmpty(script)) {
            contentInput.setText(script);
        }
        // With no topic the label is empty; with one it reads "#" followed by the topic name.
        topicView.setText(topicBean != null ? "#" + topicBean.getName() : "");
        findViewById(R.id.iv_publish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_publish_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pictures or one video: the picker hands back key_type 1 with "selectItems" or 2 with "selectItems_video"
                startActivityForResult(new Intent(PublishDynamicDetailActivity.this, ImagePickerActivity.class).putExtra("key_type", 3), 1);
            }
        });
        findViewById(R.id.tv_publish_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the current media
        // untouched.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Keeps the current type if the picker sends no key_type. Both media fields are then
            // replaced together, so picking pictures clears an earlier video and picking a video
            // clears earlier pictures.
            type = data.getIntExtra("key_type", type);
            imagePaths = data.getStringArrayListExtra("selectItems");
            List<MediaFile> videos = (List<MediaFile>) data.getSerializableExtra("selectItems_video");
            // Only the first video's path is kept; an absent or empty list clears videoPath.
            videoPath = videos == null || videos.isEmpty() ? null : videos.get(0).getPath();
        }
    }

    private void publish() {
        String content = contentInput.getText().toString().trim();
        // Empty text stops publishing even when media has been chosen.
        if (TextUtils.isEmpty(content)) {
            MessageToast.showMessageRes(R.string.publish_content_empty);
            return;
        }
        PublishInfo info = new PublishInfo();
        // Type is fixed at 3 whatever media was picked. The chosen paths are not put into
        // imagePaths here; they go into the media list below.
        info.setType(3);
        info.setContent(content);
        info.setImagePaths(new ArrayList<String>());
        info.setTopic(topicBean != null ? topicBean.getId() : "");
        info.setCover("");
        List<MediaFile> media = new ArrayList<>();
        // A video comes first: with a video and pictures, only the video is added, as type 1.
        // Otherwise each picture is added as type 0, so imagePaths [a, b] with no video gives two
        // MediaFile entries of type 0.
        if (!TextUtils.isEmpty(videoPath)) {
            media.add(mediaFile(videoPath, 1));
        } else if (imagePaths != null) {
            for (String path : imagePaths) {
                media.add(mediaFile(path, 0));
            }
        }
        if (media.isEmpty()) {
            // With no media the post is requested directly, with no upload step.
            new DynamicPublisher().requestPublish(info);
        } else {
            // pictures are uploaded, a video transcoded and uploaded with its cover, then the post is sent
            new DynamicPublisher().publish(this, media, content, info.getCover(), info.getTopic());
        }
        // Records the time in DynamicHelper's static lastPublishTime, which other code can read.
        DynamicHelper.lastPublishTime = System.currentTimeMillis();
        // Must be set before finish, because finishing leads to onDestroy, which checks this flag.
        published = true;
        finish();
    }

    private static MediaFile mediaFile(String path, int type) {
        MediaFile file = new MediaFile();
        file.setPath(path);
        file.setType(type);
        // File.length returns 0 for a missing path, so a file that is gone gives size 0 instead of
        // an error.
        file.setSize(new File(path).length());
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Trimmed like in publish, so text made only of spaces never becomes a draft.
        String content = contentInput.getText().toString().trim();
        if (!published && !TextUtils.isEmpty(content)) {
            PublishScriptBean draft = new PublishScriptBean();
            draft.setContent(content);
            draft.setType(type);
            draft.setImagePaths(imagePaths);
            draft.setVideoPaths(videoPath);
            // Overwrites any earlier draft of the same user. imagePaths and videoPath go in as
            // they are, and Gson leaves null fields out of the JSON by default.
            AppPrefs.putString("dynamic_publish_script" + AccountManager.getInstance(this).getUserId(), new Gson().toJson(draft));
        }
    }
}
