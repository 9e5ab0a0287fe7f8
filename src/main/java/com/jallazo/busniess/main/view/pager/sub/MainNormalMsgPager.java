/*
 * The first show registers the event-bus observer and the conversation listener once, and shows
 * the locally cached family groups. Every show then fetches family groups and reloads
 * conversations, whose changes arrive through the listener. Those changes are split into
 * one-to-one rows for the adapter and known family-group rows for the group item. View updates are
 * posted to the view's thread. The room and love-bell refresh is throttled by
 * ConversationStatusManager.nextRefreshTime, a static value shared by everything that reads it.
 * onDestroy unregisters both and resets started, so a later show registers them again.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.adapter.ConversationListAdapter;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.status.ConversationStatusManager;
import com.jallazo.busniess.im.conversation.view.ConversationGroupItemView;
import com.jallazo.busniess.im.precheck.FamilyGroupManager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The conversation list of the messages tab: the family and small-group rows on top, then the
 * one-to-one conversations (newest first, pinned first) with their unread counts, "in a room"
 * tags and love-bell marks. Room and love-bell states are asked from the server at most once a
 * minute (event 38 redraws the list).
 */
public class MainNormalMsgPager extends BasePager implements Observer {

    /**
     * 60 * 1000 ms is one minute between status refreshes.
     */
    private static final long STATUS_INTERVAL = 60 * 1000L;

    private final FragmentActivity activity;
    private final ConversationGroupItemView groupItemView;
    private final RecyclerView recyclerView;
    private final TextView emptyText;
    private final List<ConversationInfo> conversations = new ArrayList<>();
    private final ConversationListAdapter adapter;
    /**
     * False until the first show and again after onDestroy; it stops double registration on
     * repeated shows.
     */
    private boolean started;

    /**
     * Kept in a field so that onDestroy removes the same instance that onShow added.
     */
    private final ConversationManager.ConversationListener conversationListener = new ConversationManager.ConversationListener() {
        @Override
        public void onConversationsChanged(List<ConversationInfo> list) {
            showConversations(list);
        }
    };

    public MainNormalMsgPager(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        inflate(activity, R.layout.main_tab_normal_msg_pager, this);
        groupItemView = findViewById(R.id.conversation_group_item);
        recyclerView = findViewById(R.id.conversation_list);
        emptyText = findViewById(R.id.tv_conversation_empty);
        groupItemView.setEnterSource("1");
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter holds the conversations list itself, so rows change only by editing that
        // list and then calling notifyDataSetChanged.
        adapter = new ConversationListAdapter(conversations, "msg", true, "1");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        if (!started) {
            started = true;
            EventBus.getInstance().addObserver(this);
            ConversationManager.getInstance().addConversationListener(conversationListener);
            FamilyGroupManager.getInstance().loadLocalCache();
            // The cached groups show at once, before the network fetch below returns.
            showFamily(FamilyGroupManager.getInstance().getGroups());
        }
        FamilyGroupManager.getInstance().fetchFamilyGroups(new ResultCallback<List<FamilyGroupInfo>>() {
            @Override
            public void onSuccess(List<FamilyGroupInfo> data) {
                showFamily(data);
                // Sorting again after the fetch matters because showConversations keeps only group
                // conversations that FamilyGroupManager knows, and the fetch may change that set.
                showConversations(ConversationManager.getInstance().getSortedConversations());
            }

            // On a fetch error the cached family rows stay as they are.
            @Override
            public void onError(int code, String desc) {
            }
        });
        // This runs on every show; the results come back through conversationListener, not here.
        ConversationManager.getInstance().loadConversations();
    }

    private void showFamily(final List<FamilyGroupInfo> groups) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null group list becomes an empty one, so the group item always gets a list.
                groupItemView.setFamily(groups == null ? new ArrayList<FamilyGroupInfo>() : groups);
            }
        });
    }

    private void showConversations(List<ConversationInfo> list) {
        final List<ConversationInfo> single = new ArrayList<>();
        final List<ConversationInfo> groups = new ArrayList<>();
        // Group conversations the family manager does not know are dropped from both lists; every
        // conversation that is not a group goes to single.
        for (ConversationInfo info : list) {
            if (info.isGroup()) {
                if (FamilyGroupManager.getInstance().containsGroup(info.getId())) {
                    groups.add(info);
                }
            } else {
                single.add(info);
            }
        }
        // The split is done on the calling thread, and only the view changes are posted.
        post(new Runnable() {
            @Override
            public void run() {
                conversations.clear();
                conversations.addAll(single);
                adapter.notifyDataSetChanged();
                groupItemView.setConversations(groups);
                // The empty text shows only when both lists are empty, so a single family-group
                // conversation hides it.
                emptyText.setVisibility(single.isEmpty() && groups.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Example: a refresh at 100000 ms sets the next one to 160000, so a change at 130000 skips
        // the status requests and one at 170000 sends them. An empty single list neither refreshes
        // nor moves the time.
        if (!single.isEmpty() && SystemClock.elapsedRealtime() >= ConversationStatusManager.nextRefreshTime) {
            // The next time is set before the requests, so calls that come in while they run are
            // skipped too.
            ConversationStatusManager.nextRefreshTime = SystemClock.elapsedRealtime() + STATUS_INTERVAL;
            ConversationStatusManager.getInstance().refreshRoomStatuses(single);
            ConversationStatusManager.getInstance().refreshLoveBellStatuses(single);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent type 38 redraws, using the data already in the list with no new fetch;
        // other events are ignored.
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 38) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        ConversationManager.getInstance().removeConversationListener(conversationListener);
        // Resetting started lets a later onShow register the observer and listener again.
        started = false;
    }
}
