/*
 * Lists notifications as plain text rows in a LinearLayout. onCreate loads them once, with an
 * empty first argument and the strings "1" and "50". A refresh clears the rows and a later page
 * appends to them. After any load or error, the empty view is shown only when no row exists.
 */
package com.jallazo.busniess.community.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.community.bean.DynamicMessageInfo;
import com.jallazo.busniess.community.request.MessageApi;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * Community notifications (likes, comments, replies on my posts); a tap opens the post.
 */
public class DynamicNotifyActivity extends BaseActivity {

    /**
     * Its child count doubles as the emptiness test for the empty view.
     */
    private LinearLayout listLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_notify);
        listLayout = findViewById(R.id.ll_dynamic_notify);
        emptyView = findViewById(R.id.tv_data_null);
        findViewById(R.id.iv_dynamic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MessageApi.loadMessages("", "1", "50", new MessageApi.MessageListCallback() {
            @Override
            public void onRefresh(List<DynamicMessageInfo> list) {
                // Clears first, so a refresh replaces the rows instead of adding to them.
                listLayout.removeAllViews();
                addRows(list);
            }

            @Override
            public void onLoadMore(List<DynamicMessageInfo> list) {
                addRows(list);
            }

            @Override
            public void onError() {
                // Rows already shown are kept on error; the empty text appears only if none were
                // added before.
                emptyView.setVisibility(listLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A null list adds nothing but still updates the empty view, so an empty first load shows it.
     */
    private void addRows(List<DynamicMessageInfo> list) {
        if (list != null) {
            // final so that the click listener below can use this row's info.
            for (final DynamicMessageInfo info : list) {
                TextView row = new TextView(this);
                row.setTextColor(0xFF333333);
                row.setPadding(32, 24, 32, 24);
                // The user name, a full-width colon, the content, two spaces and the relative time
                // in one line.
                row.setText(info.getUserName() + "：" + info.getContent() + "  " + DynamicHelper.formatRelativeTime(info.getCreateTime()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicDetailActivity.start(DynamicNotifyActivity.this, info.getPostId());
                    }
                });
                listLayout.addView(row);
            }
        }
        emptyView.setVisibility(listLayout.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
