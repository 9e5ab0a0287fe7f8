/*
 * Shows the user's saved voice quick messages and keeps a local list in step with QuickMsgManager.
 * The list is filled from the manager on construction and on every show. Local edits (add, remark
 * edit, delete) change the list, and changed() then writes a copy back to the manager, refreshes
 * the view and tells the update listener. Taps go to the send listener. Playback is stopped before
 * the recorder opens and whenever the tab is hidden.
 */
package com.jallazo.busniess.im.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.im.adapter.QuickAudioMsgAdapter;
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.api.QuickMsgManager;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.AddQuickAudioMsgDialog;
import com.jallazo.busniess.im.dialog.EditAudioMsgDialog;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The voice tab of the quick-message dialog: the user's recorded voice messages; a tap sends one
 * (unless the server is still checking it), the play button plays it, the edit button changes its
 * remark, a long press deletes it, "add" opens the recorder.
 */
public class QuickAudioMsgPager extends BasePager {

    private final Activity activity;
    /**
     * The same list object is given to the adapter; it is cleared and refilled in place and never
     * reassigned.
     */
    private final ArrayList<QuickMsgInfo> audios = new ArrayList<>();
    private final QuickAudioMsgAdapter adapter;
    private final View emptyLayout;
    private QuickMsgFragment.QuickMsgListener sendListener;
    private QuickMsgFragment.ChangeListener updateListener;

    public QuickAudioMsgPager(Activity activity) {
        super(activity);
        this.activity = activity;
        inflate(activity, R.layout.im_pager_quick_audio_msg, this);
        emptyLayout = findViewById(R.id.ll_empty);
        RecyclerView list = findViewById(R.id.msg_list);
        TextView addButton = findViewById(R.id.tv_add_quick);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QuickAudioMsgAdapter(activity, audios);
        list.setAdapter(adapter);
        adapter.setListener(new QuickMsgAdapter.OnQuickMsgListener() {
            @Override
            public void onDataUpdated(List<QuickMsgInfo> list) {
            }

            @Override
            public void onItemClick(QuickMsgInfo info) {
                // An item with no type is stamped "1" (the text tab uses "2") before it reaches
                // the send listener, and it keeps that type afterwards.
                if (TextUtils.isEmpty(info.getType())) {
                    info.setType("1");
                }
                if (sendListener != null) {
                    sendListener.onQuickMsgSelected(info);
                }
            }

            @Override
            public void onItemDelete(QuickMsgInfo info) {
                deleteAudio(info);
            }

            @Override
            public void onItemAction(QuickMsgInfo info) {
                // The dialog's result is ignored; changed() persists the list as it currently
                // stands.
                new EditAudioMsgDialog(activity, info, new QuickMsgDialog.QuickMsgCallback() {
                    @Override
                    public void onQuickMsgSelected(QuickMsgInfo edited) {
                        changed();
                    }
                }).show();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any playing clip before the recorder opens.
                AudioPlayerManager.getInstance().stopPlay();
                // Receives the current count; the recorded item is appended at the end and then
                // persisted.
                new AddQuickAudioMsgDialog(activity, audios.size(), new QuickMsgDialog.QuickMsgSelectListener() {
                    @Override
                    public void onQuickMsgSent(QuickMsgInfo info) {
                        audios.add(info);
                        changed();
                    }
                }).show();
            }
        });
        reload();
    }

    private void reload() {
        audios.clear();
        audios.addAll(QuickMsgManager.getInstance().getAudios());
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(audios.isEmpty() ? VISIBLE : GONE);
    }

    private void changed() {
        // The manager gets a new list object holding the same items, so later adds or removes here
        // do not reach it until the next changed().
        QuickMsgManager.getInstance().setAudios(new ArrayList<>(audios));
        adapter.notifyDataSetChanged();
        emptyLayout.setVisibility(audios.isEmpty() ? VISIBLE : GONE);
        if (updateListener != null) {
            updateListener.onChanged();
        }
    }

    private void deleteAudio(final QuickMsgInfo info) {
        // Deletes by id. The local list changes only when the server answers true; a false result
        // or an error leaves it untouched.
        QuickMsgManager.deleteAudio(info.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    Iterator<QuickMsgInfo> iterator = audios.iterator();
                    while (iterator.hasNext()) {
                        // Only the first entry with a matching id is removed.
                        if (TextUtils.equals(iterator.next().getId(), info.getId())) {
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

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // Reloading on show replaces the local list with the manager's copy, which picks up
        // changes made elsewhere.
        reload();
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        AudioPlayerManager.getInstance().stopPlay();
    }

    public void setSendListener(QuickMsgFragment.QuickMsgListener listener) {
        this.sendListener = listener;
    }

    public void setUpdateListener(QuickMsgFragment.ChangeListener listener) {
        this.updateListener = listener;
    }
}
