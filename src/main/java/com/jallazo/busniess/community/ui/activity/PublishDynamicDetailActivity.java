package com.jallazo.busniess.community.ui.activity;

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
import com.jallazo.wockaihei.R;

import java.util.ArrayList;

/**
 * Writes a post: its text and the topic it was opened with (extras script_content, key_type,
 * key_topic_bean). Publishing goes through DynamicPublisher; leaving with unsent text keeps it as
 * the draft (pref dynamic_publish_script&lt;userId&gt;) that the next publish opens with.
 */
public class PublishDynamicDetailActivity extends BaseActivity {

    private EditText contentInput;
    private TopicBean topicBean;
    private int type;
    private ArrayList<String> imagePaths;
    private String videoPath;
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
        if (!TextUtils.isEmpty(script)) {
            contentInput.setText(script);
        }
        topicView.setText(topicBean != null ? "#" + topicBean.getName() : "");
        findViewById(R.id.iv_publish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_publish_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MessageToast.showMessageRes(R.string.publish_content_empty);
            return;
        }
        PublishInfo info = new PublishInfo();
        info.setType(3);
        info.setContent(content);
        info.setImagePaths(new ArrayList<String>());
        info.setTopic(topicBean != null ? topicBean.getId() : "");
        info.setCover("");
        new DynamicPublisher().requestPublish(info);
        DynamicHelper.lastPublishTime = System.currentTimeMillis();
        published = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String content = contentInput.getText().toString().trim();
        if (!published && !TextUtils.isEmpty(content)) {
            PublishScriptBean draft = new PublishScriptBean();
            draft.setContent(content);
            draft.setType(type);
            draft.setImagePaths(imagePaths);
            draft.setVideoPaths(videoPath);
            AppPrefs.putString("dynamic_publish_script" + AccountManager.getInstance(this).getUserId(), new Gson().toJson(draft));
        }
    }
}
