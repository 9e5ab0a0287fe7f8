/*
 * Builds a dialog from a DialogPanel with an extra horizontally scrolling tab row, then init
 * stores the room id, binds a tab list, and shows the dialog. Binding a tab list rebuilds the tab
 * row and loads the songs of the first tab. Each tab tap reloads the panel body with that list's
 * songs, and each song row orders its song for the stored roomId. roomId is the state shared by
 * init, loadSongs and orderSong, so init must run before any tab or song can be tapped.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

import java.util.List;

/**
 * KTV song ordering: the song lists (tabs from KTV_ORDER_TABS), the songs of the chosen list, and
 * a tap orders the song (free orders first, then gold; RoomApi.orderKtvSong handles top-up).
 */
public class SongOrderDialog extends BaseDialog {

    protected final DialogPanel panel;
    private final LinearLayout tabRow;
    protected String roomId;

    public SongOrderDialog(FragmentActivity activity) {
        super(activity);
        panel = new DialogPanel(activity);
        DialogPanel.setText(panel.titleView, "点歌");
        HorizontalScrollView tabScroll = new HorizontalScrollView(activity);
        tabRow = new LinearLayout(activity);
        tabScroll.addView(tabRow);
        // Inserted at child index 1 of the panel root, so the tabs sit after the panel's first
        // child rather than at the end.
        panel.root.addView(tabScroll, 1);
        panel.addButton("关闭", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public void init(String roomId, List<KtvOrderTabListBean> tabs) {
        this.roomId = roomId;
        // A null or empty list from the caller triggers a fetch; on failure only the server
        // message is shown and the tab row keeps whatever it held.
        if (tabs == null || tabs.isEmpty()) {
            RoomApi.fetchKtvOrderTabs(new ResultCallback<List<KtvOrderTabListBean>>() {
                @Override
                public void onSuccess(List<KtvOrderTabListBean> result) {
                    bindTabs(result);
                }

                @Override
                public void onError(int code, String msg) {
                    MessageToast.showMessage(msg);
                }
            });
        } else {
            bindTabs(tabs);
        }
        // Runs at once, before an asynchronous tab fetch returns, so the dialog can appear with no
        // tabs and fill in later.
        show();
    }

    private void bindTabs(List<KtvOrderTabListBean> tabs) {
        // Cleared first so a second bind does not stack duplicate tabs; an empty list leaves the
        // row empty and loads no songs.
        tabRow.removeAllViews();
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // The free-order count is read from the first tab only; when it is null the sub-message
        // keeps its earlier text.
        if (tabs.get(0).getRemainFreeOrderCount() != null) {
            DialogPanel.setText(panel.subMessageView, "免费点歌剩余 " + tabs.get(0).getRemainFreeOrderCount() + " 次");
        }
        for (final KtvOrderTabListBean tab : tabs) {
            TextView tabView = new TextView(getContext());
            tabView.setText(tab.getName());
            tabView.setTextColor(0xFFD0E0FF);
            tabView.setPadding(24, 12, 24, 12);
            tabView.setOnClickListener(v -> loadSongs(tab.getId()));
            tabRow.addView(tabView);
        }
        // The first tab's songs load without a tap, so the body is never left blank after a
        // successful bind.
        loadSongs(tabs.get(0).getId());
    }

    private void loadSongs(String listId) {
        RoomApi.fetchKtvTopSongs(roomId, listId, "", new ResultWithMessageCallback<List<KtvSongInfo>>() {
            @Override
            public void onSuccess(List<KtvSongInfo> songs, String msg) {
                // The body is cleared before the null check, so a null song list leaves it empty;
                // an error leaves the previous songs in place.
                panel.body.removeAllViews();
                if (songs == null) {
                    return;
                }
                for (final KtvSongInfo song : songs) {
                    panel.addItem(song.getSongName() + " - " + song.getSinger(), v -> orderSong(song));
                }
            }

            @Override
            public void onError(int code, String msg) {
                MessageToast.showMessage(msg);
            }
        });
    }

    /**
     * Protected so subclasses can change how a tapped song is ordered; success shows a fixed toast
     * and failure shows the server's message.
     */
    protected void orderSong(KtvSongInfo song) {
        RoomApi.orderKtvSong(song, roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MessageToast.showMessage("点歌成功");
            }

            @Override
            public void onError(int code, String msg) {
                MessageToast.showMessage(msg);
            }
        });
    }
}
