/*
 * Shows the user's text quick messages, up to MAX_TEXTS, using the same reload and changed() cycle
 * against QuickMsgManager as the voice tab. Dragging reorders the local list live. When a drag
 * ends, the adapter is handed the list. The adapter's onDataUpdated callback then sends the order
 * to the server through sortTexts, which persists it on success and reloads from the manager on
 * failure. Deletes match entries by text, not by id.
 */
package com.jallazo.busniess.im.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.AddQuickMsgDialog;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.wockaihei.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The text tab of the quick-message dialog: the user's texts (at most 20); a tap sends one, a
 * long press deletes it, dragging reorders them (the new order goes to the server), "add" opens
 * the editor.
 */
public class QuickTextMsgPager extends BasePager {

    /**
     * Checked only by the add button: with exactly 20 texts, a tap shows the "full" toast and no
     * editor opens.
     */
    private static final int MAX_TEXTS = 20;

    private final Activity activity;
    private final ArrayList<QuickMsgInfo> texts = new ArrayList<>();
    private final QuickMsgAdapter adapter;
    private final View emptyLayout;
    private QuickMsgFragment.QuickMsgListener sendListener;
    private QuickMsgFragment.ChangeListener updateListener;

    public QuickTextMsgPager(Activity activity) {
        super(activity);
        this.activity = activity;
        inflate(activity, R.layout.im_pager_quick_text_msg, this);
        emptyLayout = findViewById(R.id.ll_empty);
        RecyclerView list = findViewById(R.id.msg_list);
        TextView addButton = findViewById(R.id.tv_add_quick);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QuickMsgAdapter(activity, texts);
        list.setAdapter(adapter);
        adapter.setListener(new QuickMsgAdapter.OnQuickMsgListener() {
            @Override
            public void onDataUpdated(List<QuickMsgInfo> list) {
                // The reordered list from the adapter goes to the server before anything is saved
                // locally.
                sortTexts(list);
            }

            @Override
            public void onItemClick(QuickMsgInfo info) {
                if (TextUtils.isEmpty(info.getType())) {
                    // An item with no type is stamped "2" before it is sent.
                    info.setType("2");
                }
                if (sendListener != null) {
                    sendListener.onQuickMsgSelected(info);
                }
            }

            @Override
            public void onItemDelete(QuickMsgInfo info) {
                deleteText(info);
            }

            @Override
            public void onItemAction(QuickMsgInfo info) {
            }
        });
        // Drag is allowed only up and down, and the swipe flags are 0, so swiping is off and
        // onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                // A holder that has no adapter position reports a negative one, and such a move is
                // refused.
                if (fromPosition < 0 || toPosition < 0) {
                    return false;
                }
                // Swapping keeps texts in the order the rows show: [A, B, C] moved from 0 to 1
                // becomes [B, A, C].
                Collections.swap(texts, fromPosition, toPosition);
                adapter.onItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs once the drag gesture finishes, handing the adapter the final order.
                adapter.onDataChanged(texts);
            }
        }).attachToRecyclerView(list);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses >= so that a list already at the limit is refused.
                if (texts.size() >= MAX_TEXTS) {
                    MessageToast.showMessage(getContext().getString(R.string.im_quick_text_full, MAX_TEXTS));
                    return;
                }
                new AddQuickMsgDialog(activity, new QuickMsgDialog.QuickMsgSelectListener() {
                    @Override
                    public void onQuickMsgSent(QuickMsgInfo info) {
                        texts.add(info);
                        changed();
                    }
                }).show();
            }
        });
        reload();
    }

    private void reload() {
        texts.clear();
        texts.addAll(QuickMsgManager.getInstance().getTexts());
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(texts.isEmpty() ? VISIBLE : GONE);
    }

    private void changed() {
        // The manager gets a new list object, so later changes here do not reach it until the next
        // changed().
        QuickMsgManager.getInstance().setTexts(new ArrayList<>(texts));
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(texts.isEmpty() ? VISIBLE : GONE);
        if (updateListener != null) {
            updateListener.onChanged();
        }
    }

    private void deleteText(final QuickMsgInfo info) {
        // The server call and the local removal both go by text. If two entries share a text, only
        // the first local match is removed.
        QuickMsgManager.deleteText(info.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    Iterator<QuickMsgInfo> iterator = texts.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().getText(), info.getText())) {
                            iterator.remove();
                            break;
                        }
                    }
                    changed();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (!TextUtils.isEmpty(desc)) {
                    MessageToast.showMessage(desc);
                }
            }
        });
    }

    /**
     * Sends the new order (a JSON array of the texts, first to last).
     */
    private void sortTexts(List<QuickMsgInfo> list) {
        // For texts "Hi" then "Bye", the order sent is ["Hi","Bye"].
        JSONArray order = new JSONArray();
        for (QuickMsgInfo info : list) {
            order.put(info.getText());
        }
        QuickMsgManager.sortText(order.toString(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    // changed() persists texts, which already holds the dragged order, not the
                    // list argument.
                    changed();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (!TextUtils.isEmpty(desc)) {
                    MessageToast.showMessage(desc);
                }
                // On failure the list is reloaded from the manager, which puts back the last saved
                // order and undoes the drag on screen.
                reload();
            }
        });
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // Reloading on show replaces the local list with the manager's copy.
        reload();
    }

    public void setSendListener(QuickMsgFragment.QuickMsgListener listener) {
        this.sendListener = listener;
    }

    public void setUpdateListener(QuickMsgFragment.ChangeListener listener) {
        this.updateListener = listener;
    }
}
