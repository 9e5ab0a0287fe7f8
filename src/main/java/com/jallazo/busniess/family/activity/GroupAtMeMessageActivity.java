/*
 * Shows the messages that ChatGroupStore holds as mentioning the user, in a message list, and then
 * empties that store. The messages are copied into a new list before the store is cleared, so the
 * screen keeps what it shows, and a later visit lists only messages collected since.
 */
package com.jallazo.busniess.family.activity;

import android.os.Bundle;
import android.view.View;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.group.ChatGroupStore;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.layout.base.ChatDataManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupAtMeMessageActivity extends BaseActivity {

    private TitleBar titleBar;
    /**
     * Data holder for the adapter: it keeps the message list and is set as the adapter's data
     * source.
     */
    protected ChatDataManager messageHelper = new ChatDataManager();
    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_at_me_message);
        setStatusBarDarkFont(true);


        titleBar = findViewById(R.id.titleBar);
        CustomMessageLayout messageLayout = findViewById(R.id.messageLayout);

        initTitleBar();

        CustomMessageListAdapter messageListAdapter = new CustomMessageListAdapter();
        messageListAdapter.onAttachedToRecyclerView(messageLayout);

        // Copying into a separate list keeps the displayed messages independent of the store,
        // which is cleared at the end of onCreate.
        List<ChatMessage> chatMessageList = new ArrayList<>();
        CopyOnWriteArrayList<ChatMessage> dataMessage = ChatGroupStore.getAtMeMessages();
        // A null store list leaves the screen with no messages instead of failing.
        if (dataMessage != null) {
            chatMessageList.addAll(dataMessage);
        }
        messageHelper.setMessages(chatMessageList, true);
        messageHelper.setAdapter(messageListAdapter);
        messageListAdapter.setDataSource(messageHelper);
        messageLayout.setAdapter(messageListAdapter);


        // Must run after the copy above, or the copy would miss the messages.
        ChatGroupStore.clearAtMeMessages();

    }

    /**
     * Makes the bar immersive and pads it for the status bar. The left button closes the screen.
     */
    private void initTitleBar() {
        titleBar.setImmersive();
        ScreenUtils.fitStatusBar(this, titleBar);
        titleBar.setRightImgBtnVisibility(View.GONE);
        titleBar.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.chat_background_color));
        titleBar.setTitelText("");
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
        titleBar.setTitleTextSize(16);
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }
}
