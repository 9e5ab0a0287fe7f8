/*
 * Shows one post and its comments and lets the user add a comment. onCreate reads the post id from
 * key_post_id and starts two independent requests. The detail request fills the header through
 * bind and sets dynamicInfo, and the comment request fills commentLayout row by row through
 * addCommentRow. dynamicInfo is the shared state that gates the rest: the more button, comment
 * taps and sending do nothing until the detail request has succeeded. A sent comment is inserted
 * at the top of the list, and it raises the post's local comment count.
 */
package com.jallazo.busniess.community.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.request.CommentApi;
import com.jallazo.busniess.community.request.DynamicApi;
import com.jallazo.busniess.community.ui.dialog.CommentOptionDialog;
import com.jallazo.busniess.community.ui.dialog.DynamicOptionDialog;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * One post with its comments; the input at the bottom comments on it. "More" opens the post's option
 * sheet (report, delete, pin), a tap on a comment the comment's (report, delete).
 */
public class DynamicDetailActivity extends BaseActivity {

    /**
     * Read once from the launching intent. It is used to load the post and its comments, and as
     * both the object and the target key of every new comment.
     */
    private String postId;
    /**
     * Null until loadDynamicDetail succeeds, and null again if that call returns null. The more
     * button, the comment rows and sendComment all check it before acting.
     */
    private DynamicInfo dynamicInfo;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView pictureView;
    private LinearLayout commentLayout;
    private EditText inputView;

    /**
     * Builds the intent that onCreate reads back through the same "key_post_id" extra name.
     */
    public static void start(Context context, String postId) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("key_post_id", postId);
        // Starting an activity from a context that is not an Activity without
        // FLAG_ACTIVITY_NEW_TASK throws on Android, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        postId = getIntent().getStringExtra("key_post_id");
        avatarView = findViewById(R.id.iv_dynamic_avatar);
        nameView = findViewById(R.id.tv_dynamic_name);
        contentView = findViewById(R.id.tv_dynamic_content);
        pictureView = findViewById(R.id.iv_dynamic_picture);
        commentLayout = findViewById(R.id.ll_dynamic_comments);
        inputView = findViewById(R.id.et_dynamic_comment);
        findViewById(R.id.iv_dynamic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_dynamic_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicInfo != null) {
                    new DynamicOptionDialog(DynamicDetailActivity.this, dynamicInfo).show();
                }
            }
        });
        findViewById(R.id.tv_dynamic_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // The detail and comment requests run side by side. Comments may arrive first, and tapping
        // them before the post has loaded does nothing.
        DynamicApi.loadDynamicDetail(postId, new ResultCallback<DynamicInfo>() {
            @Override
            public void onSuccess(DynamicInfo result) {
                bind(result);
            }

            @Override
            public void onError(int code, String msg) {
                // After a failure the header stays empty and dynamicInfo stays null, so sending
                // and the option sheets stay disabled.
                MessageToast.showMessageRes(R.string.bad_net_work);
            }
        });
        CommentApi.loadComments(postId, "1", "50", new DynamicApi.DynamicListCallback<CommentBean>() {
            @Override
            public void onRefresh(String callback, List<CommentBean> list) {
                // Clears the old rows first, so a repeated refresh replaces the list instead of
                // adding duplicates.
                commentLayout.removeAllViews();
                for (CommentBean comment : list) {
                    addCommentRow(comment, false);
                }
            }

            @Override
            public void onLoadMore(String callback, List<CommentBean> list) {
                for (CommentBean comment : list) {
                    addCommentRow(comment, false);
                }
            }

            // Comment load errors are ignored; the list simply stays as it was.
            @Override
            public void onError(int handle, String msg) {
            }
        });
    }

    private void bind(DynamicInfo info) {
        // Assigned before the null check, so a null result also clears dynamicInfo while the views
        // keep what they showed before.
        dynamicInfo = info;
        if (info == null) {
            return;
        }
        ImageUtils.loadCircleImage(this, avatarView, info.getHeadImage(), false, R.drawable.default_circle_head);
        // The name, two spaces, then the relative time, all in one text view.
        nameView.setText(info.getUserName() + "  " + DynamicHelper.formatRelativeTime(info.getCreateTime()));
        contentView.setText(info.getContent());
        // Takes the first picture if there is one, otherwise the video cover. For example, images
        // [a, b] shows a; empty images with videoCover c shows c; with neither the picture view is
        // hidden.
        String picture = info.getImages() != null && !info.getImages().isEmpty() ? info.getImages().get(0) : info.getVideoCover();
        if (TextUtils.isEmpty(picture)) {
            pictureView.setVisibility(View.GONE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(this, pictureView, picture);
        }
    }

    /**
     * Builds one plain TextView per comment. first = true inserts it at index 0 for a comment just
     * sent, and false appends it for loaded ones.
     */
    private void addCommentRow(final CommentBean comment, boolean first) {
        TextView row = new TextView(this);
        row.setTextColor(0xFF333333);
        // setPadding takes raw pixels, so this spacing changes with screen density.
        row.setPadding(0, 12, 0, 12);
        // Without user info or a name the row shows only the content; otherwise it shows the name
        // and the content joined by a full-width colon.
        String name = comment.getUserInfo() != null ? comment.getUserInfo().getUserName() : "";
        row.setText(TextUtils.isEmpty(name) ? comment.getContent() : name + "：" + comment.getContent());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicInfo != null) {
                    // Opens the comment's option sheet with null as the fourth argument, and only
                    // once the post has loaded.
                    new CommentOptionDialog(DynamicDetailActivity.this, dynamicInfo, comment, null).show();
                }
            }
        });
        if (first) {
            commentLayout.addView(row, 0);
        } else {
            commentLayout.addView(row);
        }
    }

    private void sendComment() {
        // Trimmed, so input made only of spaces counts as empty and sends nothing.
        final String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content) || dynamicInfo == null) {
            return;
        }
        CommentBean comment = new CommentBean();
        // The post id is both actionObjectId and targetKey, and the post's author becomes
        // targetUserInfo.
        comment.setActionObjectId(postId);
        comment.setTargetKey(postId);
        comment.setContent(content);
        comment.setCommentLevel(1);
        UserInfoBean author = new UserInfoBean();
        author.setUserId(dynamicInfo.getUserId());
        author.setUserName(dynamicInfo.getUserName());
        author.setAvatar(dynamicInfo.getHeadImage());
        comment.setTargetUserInfo(author);
        CommentApi.postComment(comment, new DynamicApi.ItemCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // The input is cleared only on success, so a failed send keeps the text for
                // another try.
                inputView.setText("");
                dynamicInfo.setCommentNum(dynamicInfo.getCommentNum() + 1);
                // Uses the server's comment when it has content, or else a local bean holding only
                // the typed text. That local bean has no user info, so its row shows the content
                // alone.
                addCommentRow(data != null && data.getContent() != null ? data : newLocal(content), true);
            }

            @Override
            public void onError(String msg) {
                // Shows the server's own message, while onFailure below falls back to the generic
                // network string.
                MessageToast.showMessage(msg);
            }

            @Override
            public void onFailure() {
                MessageToast.showMessageRes(R.string.bad_net_work);
            }
        });
    }

    /**
     * Carries only the content, with no id or author, so its row and its option sheet see a
     * comment without them.
     */
    private CommentBean newLocal(String content) {
        CommentBean bean = new CommentBean();
        bean.setContent(content);
        return bean;
    }
}
