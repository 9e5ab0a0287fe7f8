/*
 * Shows the user's saved quick messages in a keyboard-high panel and lets them send, add or delete
 * entries. quickMsgs is the single list shared with QuickMsgAdapter; it is loaded from
 * QuickMsgManager in reloadQuickMsgs. After each add or successful delete, it is written back with
 * setTexts, the empty view is refreshed and ChangeListener is notified. Taps forward the chosen
 * message to QuickMsgListener, and adding is capped at 20 entries.
 */
package com.jallazo.busniess.im.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.AddQuickMsgDialog;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickMsgFragment extends Fragment {
    protected int getLayoutId() {
        return R.layout.fragment_quick_msg;
    }
    private LinearLayout emptyLayout;
    private RecyclerView msgList;
    /**
     * Passed to the adapter by reference, so every change is made in place and followed by a
     * notify call.
     */
    private ArrayList<QuickMsgInfo> quickMsgs = new ArrayList<>();
    private QuickMsgAdapter adapter;

    private QuickMsgListener quickMsgListener;

    private ChangeListener changeListener;

    public static QuickMsgFragment newInstance() {
        return new QuickMsgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = KeyboardUtils.getKeyboardHeight();
        params.height = height;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        emptyLayout = view.findViewById(R.id.ll_empty);
        msgList = view.findViewById(R.id.msg_list);
        TextView addQuick = view.findViewById(R.id.tv_add_quick);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        // The decoration uses a transparent color, so it draws no visible line.
        msgList.addItemDecoration(new DividerItemDecoration(
                1,
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent),
                DimenUtils.dpToPx(10)
        ));
        adapter = new QuickMsgAdapter(getContext(), quickMsgs);
        msgList.setAdapter(adapter);
        adapter.setListener(new QuickMsgAdapter.OnQuickMsgListener() {
            @Override
            public void onDataUpdated(List<QuickMsgInfo> data) {

            }

            @Override
            public void onItemClick(QuickMsgInfo info) {
                // 发送消息
                if (quickMsgListener != null) {
                    quickMsgListener.onQuickMsgSelected(info);
                }
                EventTracker.trackClick("");
            }

            @Override
            public void onItemDelete(QuickMsgInfo info) {
                deleteQuickMsg(info);
            }

            @Override
            public void onItemAction(QuickMsgInfo info) {

            }
        });
        addQuick.setOnClickListener(view1 -> {
            EventTracker.trackClick("");
            // At 20 or more entries a toast is shown instead of the add dialog.
            if (quickMsgs.size() >= 20) {
                MessageToast.showMessage("");
            } else {
                // The dialog needs an attached activity; with none, the tap does nothing beyond
                // tracking.
                if (getActivity() != null) {
                    AddQuickMsgDialog dialog = new AddQuickMsgDialog(getActivity(), new QuickMsgDialog.QuickMsgSelectListener() {
                        @Override
                        public void onQuickMsgSent(QuickMsgInfo info) {
                            addQuickMsg(info);
                        }
                    });
                    dialog.show();
                }
            }
        });

        reloadQuickMsgs();
        EventTracker.trackExpose("");
    }

    /**
     * Needs onViewCreated to have run, since it uses adapter and emptyLayout. It replaces the list
     * contents with the manager's current texts and tracks exposure only when there is at least
     * one.
     */
    public void reloadQuickMsgs() {
        List<QuickMsgInfo> msgs = QuickMsgManager.getInstance().getTexts();
        quickMsgs.clear();
        if (!msgs.isEmpty()) {
            quickMsgs.addAll(msgs);
            EventTracker.trackExpose("");
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addQuickMsg(QuickMsgInfo textInfo) {
        // The dialog callback can arrive after the fragment is detached, when the views may be
        // gone.
        if (!isAdded()) {
            return;
        }
        quickMsgs.add(textInfo);
        // Scrolls to the new last index; with three entries, the added one sits at position 3.
        msgList.smoothScrollToPosition(quickMsgs.size() - 1);
        adapter.notifyDataSetChanged();
        // Stores the whole list, not just the new entry, so the manager mirrors the panel.
        QuickMsgManager.getInstance().setTexts(quickMsgs);
        updateEmptyView();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    // 根据文本删除快捷语
    public void deleteQuickMsg(QuickMsgInfo text) {
        // Deletion goes through the manager by text and the local list changes only on a
        // successful result. Only the first entry with equal text is removed, so duplicates after
        // it stay. A false result leaves everything unchanged, and onError shows desc only when it
        // is non-empty.
        QuickMsgManager.deleteText(text.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The callback may return after the fragment is detached, so the list and views
                // are left alone then.
                if (!isAdded()) {
                    return;
                }
                if (result) {
                    Iterator<QuickMsgInfo> iterator = quickMsgs.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals(iterator.next().getText(), text.getText())) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    QuickMsgManager.getInstance().setTexts(quickMsgs);
                    updateEmptyView();
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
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
     * The empty placeholder is visible only while the list has no entries.
     */
    private void updateEmptyView() {
        if (!quickMsgs.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setQuickMsgListener(QuickMsgListener listener) {
        this.quickMsgListener = listener;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public interface QuickMsgListener {
        void onQuickMsgSelected(QuickMsgInfo text);
    }

    public interface ChangeListener {
        void onChanged();
    }
}
