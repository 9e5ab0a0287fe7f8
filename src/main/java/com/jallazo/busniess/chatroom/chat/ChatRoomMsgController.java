/*
 * Shows a live chat room's message list in a RecyclerView owned by the caller. The list is built
 * by initChatList, from stored history or configured tips, or by setMessages from a given list.
 * Both must run before messages arrive. Each also creates a fresh MessageBatcher that is given
 * this controller as its callback. Incoming messages go through notifyNewMessage into that batcher
 * and come back through onMessage or onMessages. There they either follow the bottom of the list
 * or are counted behind a floating "new messages" tip. The adapter, the layout manager, the scroll
 * listener and newMsgCount are shared state that each re-initialisation replaces or resets.
 */
package com.jallazo.busniess.chatroom.chat;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.widget.ComprehensiveItemDecoration;
import com.jallazo.business.widget.ScrollableLinearLayoutManager;
import com.jallazo.busniess.chatroom.chat.adapter.ChatMsgAdapter;
import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天室的消息控制类
 *
 */
public class ChatRoomMsgController<T extends ChatMessage> implements ChatRoomCallback<ChatMessage> {
    /**
     * Stays null until initChatList or setMessages runs, and every delivery and query method
     * dereferences it.
     */
    private BaseDiffAdapter<ChatMessage, ChatBaseMsgHolder> adapter;
    private ScrollableLinearLayoutManager layoutManager;

    private final VerticalFadingRecyclerView recyclerView;

    public ChatRoomMsgController(VerticalFadingRecyclerView listView) {
        this.recyclerView = listView;
    }

    private void initHelper() {
        // Cancels the previous batcher so a re-initialised list is not fed by two batchers at
        // once.
        if (batcher != null) {
            batcher.cancel();
        }
        batcher = new MessageBatcher<>(this);
        batcher.schedule();
    }

    /**
     * 将新的 Message 加入队列
     */
    public void notifyNewMessage(ChatMessage message) {
        // Messages are dropped silently while no batcher exists, that is, before the list is
        // initialised.
        if (batcher != null) {
            batcher.enqueue(message);
        }
    }

    @Override
    public void onMessages(List<ChatMessage> messages) {
        // Tells the adapter whether the RecyclerView is in the middle of a layout pass, before any
        // items change.
        adapter.setDiffDisabled(recyclerView.isComputingLayout());
        // The bottom check runs before appending, so it reflects where the user was when the batch
        // arrived.
        if (isAtBottom()) {
            trimOldMessages();
            adapter.appendItems(messages);
            scrollToLatest();
        } else {
            // The unread count grows even while the tip stays hidden, so the first tip shown
            // already includes earlier unseen messages.
            newMsgCount = newMsgCount + messages.size();
            // Uses the item count from before this batch is added, so the tip appears only when at
            // least two items were already listed.
            if (adapter.getItemCount() >= 2) {
                showNewMessageTip();
            }
            adapter.appendItems(messages);
        }
    }

    @Override
    public void onMessage(ChatMessage message) {
        // Same flow as onMessages, but for a single message.
        adapter.setDiffDisabled(recyclerView.isComputingLayout());
        if (isAtBottom()) {
            trimOldMessages();
            adapter.addItem(message);
            scrollToLatest();
        } else {
            newMsgCount++;
            if (adapter.getItemCount() >= 2) {
                showNewMessageTip();
            }
            adapter.addItem(message);
        }
    }

    /**
     * 消息列表的状态改变
     *
     * @param isScrolling 为 true 时关闭条目动画，否则恢复动画时长
     */
    @Override
    public void onStateChanged(boolean isScrolling) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // The add duration is the marker for the whole set, so durations are zeroed once when
        // scrolling starts and restored once when it stops.
        if (isScrolling) {
            if (animator.getAddDuration() > 0) {
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                animator.setRemoveDuration(0);
            }
        } else if (animator.getAddDuration() == 0) {
            // Restores fixed durations in milliseconds: 100 for add and remove, 200 for change and
            // move.
            animator.setAddDuration(100);
            animator.setChangeDuration(200);
            animator.setMoveDuration(200);
            animator.setRemoveDuration(100);
        }
    }

    /**
     * 滚动到底部
     */
    public void scrollToLatest() {
        // Hiding first also resets newMsgCount, provided the tip view has been created.
        hideNewMessageTip();
        // On an empty adapter this is -1.
        int index = getLastPosition();
        recyclerView.scrollToPosition(index);
    }

    /**
     * 跳转到底部，聊天列表的固定按钮
     */
    public void jumpToLatest() {
        hideNewMessageTip();
        int index = getLastPosition();
        recyclerView.scrollToPosition(index);
    }

    private MessageBatcher<ChatMessage> batcher;

    /**
     * 停止消息批处理
     */
    public void stopHelper() {
        if (batcher != null) {
            batcher.cancel();
        }
    }

    /**
     * 控制消息频率
     *
     * @param duration δ时间内控制滚动频率，小于 0 时使用 180
     */
    public void setHelperDuration(int duration) {
        if (batcher != null) {
            // A duration of 0 is passed through unchanged; only negative values become 180.
            // Nothing happens before a batcher exists.
            if (duration < 0) {
                duration = 180;
            }
            batcher.setDelay(duration);
        }
    }

    /**
     * 初始化聊天列表，没有历史消息时显示系统提示
     *
     * @param roomId 房间 id
     */
    public void initChatList(String roomId) {
        initHelper();
        // A new layout manager on every call means any previous scroll position is discarded.
        layoutManager = new ScrollableLinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Stacking from the end keeps a short list anchored to the bottom, like a chat.
        layoutManager.setStackFromEnd(true);

        // The decoration is added only when none is present, so repeated calls do not stack the
        // spacing.
        if (recyclerView.getItemDecorationCount() <= 0) {
            int itemBottomDistance = DimenUtils.dp2px(3);
            int leftRightDistance = DimenUtils.dp2px(10);
            recyclerView.addItemDecoration(new ComprehensiveItemDecoration(leftRightDistance, itemBottomDistance, itemBottomDistance, itemBottomDistance));
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        List<ChatMessage> chatMessages = LiveRoomManager.getInstance().getChatMessages();
        boolean hasHistoryMsgs = chatMessages != null && chatMessages.size() > 0;
        // History is copied into a new list, so later adapter changes do not go through the list
        // held by LiveRoomManager.
        List<ChatMessage> list = new ArrayList<>();
        if (hasHistoryMsgs) {
            list.addAll(chatMessages);
        } else {
            String tips = com.jallazo.business.common.prefs.store.ConfigManager.getInstance().getString("polling_system_tips_txt", "");
            if (!StringUtils.isEmpty(tips)) {
                // Each comma-separated piece becomes one notice message. For example, "a,b" gives
                // two notices. An empty config value adds nothing.
                String[] tipsArr = tips.split(",");
                if (tipsArr.length > 0) {
                    for (String s : tipsArr) {
                        list.add(ChatroomMessageFactory.buildNoticeMessage(roomId, s));
                    }
                }
            }
        }

        // A new adapter replaces the old one, so messages shown before are lost unless they are in
        // the history.
        adapter = new ChatMsgAdapter();
        if (list.size() > 0) {
            adapter.appendItems(list);
        }
        recyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    /**
     * Performs the same setup as initChatList, but shows exactly the given list and has no tips
     * fallback.
     */
    public void setMessages(List<ChatMessage> list) {
        initHelper();
        layoutManager = new ScrollableLinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setStackFromEnd(true);

        if (recyclerView.getItemDecorationCount() <= 0) {
            int itemBottomDistance = DimenUtils.dp2px(3);
            int leftRightDistance = DimenUtils.dp2px(10);
            recyclerView.addItemDecoration(new ComprehensiveItemDecoration(leftRightDistance, itemBottomDistance, itemBottomDistance, itemBottomDistance));
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new ChatMsgAdapter();
        adapter.appendItems(list);
        recyclerView.setAdapter(adapter);
        setupScrollListener();
    }

    public List<ChatMessage> getMessages() {
        return adapter.getItems();
    }


    private void trimOldMessages() {
        // Trimming starts once the last position exceeds 1000. With 1005 items, 1004 > 1000, so
        // removeRange(1, 200) runs; with 1001 items, 1000 is not > 1000, so nothing is removed. It
        // runs only on the bottom path, before new items are appended.
        if (getLastPosition() > 200 * 5) {
            adapter.removeRange(1, 200);
        }
    }

    private void setupScrollListener() {
        // Removes the previous listener so repeated initialisation does not attach duplicate
        // listeners.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当停止拖动时，判断是否已经到底部，是则隐藏“新来消息...”
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        getLastCompletelyVisiblePosition() == getMessageCount() - 1) {
                    hideNewMessageTip();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Counts messages that arrived while the user was scrolled away. Only hideNewMessageTip resets
     * it.
     */
    private int newMsgCount;

    private void showNewMessageTip() {

        // The tip lives in the RecyclerView's parent, found by id. It is created on first use and
        // reused afterwards.
        ViewGroup rootView = (ViewGroup) recyclerView.getParent();
        TextView newMessageTip = rootView.findViewById(R.id.chat_news_id);

        if (newMessageTip == null) {
            newMessageTip = new TextView(recyclerView.getContext());
            newMessageTip.setId(R.id.chat_news_id);
            newMessageTip.setVisibility(View.GONE);
            newMessageTip.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
            newMessageTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            newMessageTip.setBackgroundResource(R.drawable.live_new_chat_msg_bg);
            newMessageTip.setIncludeFontPadding(false);
            newMessageTip.setCompoundDrawablePadding(DimenUtils.dp2px(2));
            newMessageTip.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_chat_room_new_msg_tips, 0);

            // Finds the RecyclerView's child index so the tip is inserted directly after it and
            // drawn over it.
            int index = rootView.getChildCount();
            for (int i = 0; i < rootView.getChildCount(); i++) {
                if (rootView.getChildAt(i).equals(recyclerView)) {
                    index = i;
                }
            }
            rootView.addView(newMessageTip, index + 1);

            ViewGroup.LayoutParams lp = newMessageTip.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int recyclerViewBottom = recyclerView.getBottom();
                ((RelativeLayout.LayoutParams) lp).bottomMargin = rootView.getHeight() - recyclerViewBottom;

                ((RelativeLayout.LayoutParams) lp).leftMargin = DensityUtils.dp2px(recyclerView.getContext(), 10);
                newMessageTip.setLayoutParams(lp);
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
                int recyclerViewBottom = recyclerView.getBottom();
                ((FrameLayout.LayoutParams) lp).bottomMargin = rootView.getHeight() - recyclerViewBottom;
                ((FrameLayout.LayoutParams) lp).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((FrameLayout.LayoutParams) lp).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((FrameLayout.LayoutParams) lp).leftMargin = DensityUtils.dp2px(recyclerView.getContext(), 10);
                newMessageTip.setLayoutParams(lp);
            } else if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).width =
                        ViewGroup.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) lp).height =
                        ViewGroup.LayoutParams.WRAP_CONTENT;
                // The tip is measured with no constraints to get its height before layout.
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                newMessageTip.measure(unspecified, unspecified);
                ((LinearLayout.LayoutParams) lp).topMargin = -newMessageTip.getMeasuredHeight();
                ((LinearLayout.LayoutParams) lp).leftMargin = DensityUtils.dp2px(recyclerView.getContext(), 10);

                newMessageTip.setLayoutParams(lp);
            }

            newMessageTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToLatest();
                }
            });
        }
        // The text is refreshed on every call with the current count, even when the tip is already
        // visible.
        newMessageTip.setText(ResourceUtils.getString(R.string.live_str_new_message,
                newMsgCount));
        // Event 126 with true is posted only on the hidden-to-visible transition, so it fires once
        // per showing.
        if (newMessageTip.getVisibility() == View.GONE) {
            newMessageTip.setVisibility(View.VISIBLE);
            EventBus.getInstance().postEvent(126, true);
        }
    }

    private void hideNewMessageTip() {
        TextView newMessageTip = findNewMessageTip();
        if (newMessageTip != null) {
            // Runs whenever the tip view exists, so the false event is posted and the count reset
            // even if the tip was already hidden.
            newMessageTip.setVisibility(View.GONE);
            EventBus.getInstance().postEvent(126, false);
            newMsgCount = 0;
        }
    }

    private TextView findNewMessageTip() {
        ViewGroup rootView = (ViewGroup) recyclerView.getParent();
        TextView newMessageTip = rootView.findViewById(R.id.chat_news_id);
        return newMessageTip;
    }

    private int getMessageCount() {
        return adapter.getItemCount();
    }

    private int getLastPosition() {
        return adapter.getItemCount() - 1;
    }

    private int getLastCompletelyVisiblePosition() {
        // Used by the scroll listener to hide the tip once the last item is fully in view after
        // scrolling stops.
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    private boolean isAtBottom() {
        // With no items, the layout manager reports -1, which equals 0 - 1. An empty list
        // therefore counts as being at the bottom.
        return layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }
}
