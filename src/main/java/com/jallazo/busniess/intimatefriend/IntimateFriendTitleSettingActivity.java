/*
 * Shows the friend's nickname and avatar from the start extras, loads the selectable titles into a
 * three-column grid, and remembers the tag the adapter reports as picked. Saving needs a picked
 * tag and sends its tag value for targetAccid. A 200 answer confirms the save and closes the page;
 * any other answer shows a failure toast and keeps the page open.
 */
package com.jallazo.busniess.intimatefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFlexAdapter;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the relation title shown for an intimate friend (INTIMATE_TAGS) and saves it
 * (SET_RELATION).
 */
public class IntimateFriendTitleSettingActivity extends BaseActivity {
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place before the
     * adapter is notified.
     */
    private final List<IntimateFriendTagBean> tags = new ArrayList<>();
    private String targetAccid;
    /**
     * The last tag the adapter reported; it stays null until the user picks one.
     */
    private IntimateFriendTagBean selectedTag;
    /**
     * Built in onCreate before the tag request starts, because the request's callback notifies it.
     */
    private IntimateFlexAdapter adapter;

    public static void start(Context context, String accid, String nickName, String faceUrl) {
        Intent intent = new Intent(context, IntimateFriendTitleSettingActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK; onCreate reads the
        // three extras set here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("target_accid", accid);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("face_url", faceUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_title_setting);
        targetAccid = getIntent().getStringExtra("target_accid");
        ((TextView) findViewById(R.id.tv_title_setting_nick)).setText(getIntent().getStringExtra("nick_name"));
        ImageView avatar = findViewById(R.id.iv_title_setting_avatar);
        Glide.with(avatar).load(getIntent().getStringExtra("face_url"))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_circle_head))
                .into(avatar);
        RecyclerView tagList = findViewById(R.id.rv_title_setting_tags);
        tagList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new IntimateFlexAdapter(this, tags);
        adapter.setOnTagSelectListener(new IntimateFlexAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(IntimateFriendTagBean tag) {
                selectedTag = tag;
            }
        });
        tagList.setAdapter(adapter);
        findViewById(R.id.tv_title_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        FamilyRequests.getIntimateTags(targetAccid, new FamilyRequests.TagCallback() {
            @Override
            public void onTagsLoaded(String costNum, String freeStatus, List<IntimateFriendTagBean> tagList) {
                tags.clear();
                tags.addAll(tagList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTagsFailed(String msg) {
                // A failed load leaves the grid empty and shows the message when there is one.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    private void save() {
        // The tag's own selected flag is checked as well, so a reported tag whose flag is false
        // counts as no choice and nothing is sent.
        if (selectedTag == null || !selectedTag.isSelected()) {
            MessageToast.showMessageRes(R.string.intimate_title_choose);
            return;
        }
        FamilyRequests.setRelation(targetAccid, selectedTag.getTag(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String code) {
                // The callback passes the server's status code as a string, and only 200 counts as
                // saved.
                if ("200".equals(code)) {
                    MessageToast.showMessageRes(R.string.intimate_title_saved);
                    finish();
                } else {
                    MessageToast.showMessageRes(R.string.login_failed);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }
}
