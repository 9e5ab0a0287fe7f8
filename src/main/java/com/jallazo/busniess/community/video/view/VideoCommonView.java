/*
 * Keeps comments in a list with the newest at the front and redraws every row from that list after
 * each add or remove. The list scrolls in the space left above a text input, which stays hidden
 * until showCommentInput. commentStatus mirrors whether the list is visible.
 */
package com.jallazo.busniess.community.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallazo.busniess.community.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment panel over a video post: the comments (newest first) and a comment input. Status 1 =
 * comments shown, 0 = hidden.
 */
public class VideoCommonView extends LinearLayout {

    private final List<CommentBean> comments = new ArrayList<>();
    private LinearLayout listLayout;
    private ScrollView scrollView;
    private EditText inputView;
    private int commentStatus = 1;

    public VideoCommonView(Context context) {
        this(context, null);
    }

    public VideoCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(VERTICAL);
        scrollView.addView(listLayout);
        // Height 0 with weight 1 makes the list fill whatever space the input does not use.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new EditText(context);
        inputView.setTextColor(0xFFFFFFFF);
        inputView.setVisibility(GONE);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addComment(CommentBean commentBean) {
        if (commentBean == null) {
            return;
        }
        // Inserting at index 0 puts the newest comment on top; null is ignored.
        comments.add(0, commentBean);
        rebuild();
    }

    public void removeComment(CommentBean commentBean) {
        if (commentBean == null) {
            return;
        }
        // Walks backwards so removals do not shift entries not yet visited; it drops every entry
        // that is the same object or shares a non-empty id, so duplicates all go.
        for (int i = comments.size() - 1; i >= 0; i--) {
            CommentBean c = comments.get(i);
            if (c == commentBean || (!TextUtils.isEmpty(c.getId()) && TextUtils.equals(c.getId(), commentBean.getId()))) {
                comments.remove(i);
            }
        }
        rebuild();
    }

    private void rebuild() {
        listLayout.removeAllViews();
        for (CommentBean comment : comments) {
            TextView row = new TextView(getContext());
            row.setTextColor(0xFFFFFFFF);
            String name = comment.getUserInfo() != null ? comment.getUserInfo().getUserName() : "";
            // Rows read name, a full-width colon, then the content; with no user info or an empty
            // name, only the content shows.
            row.setText(TextUtils.isEmpty(name) ? comment.getContent() : name + "：" + comment.getContent());
            listLayout.addView(row);
        }
    }

    public void showCommentInput() {
        inputView.setVisibility(VISIBLE);
        inputView.requestFocus();
        // The keyboard is requested only if the input method service is available.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    /**
     * Only the list is hidden; the input keeps its own visibility.
     */
    public void hideComments() {
        commentStatus = 0;
        scrollView.setVisibility(View.GONE);
    }

    public void showComments() {
        commentStatus = 1;
        scrollView.setVisibility(View.VISIBLE);
    }
}
