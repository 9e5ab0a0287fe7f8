/*
 * Grid page listing either room backgrounds or covers for one room, chosen by listType.
 * Construction builds a three-column grid over a shared list and then fetches it. Taps on items
 * toggle use through RoomApi or open a preview, and each successful change rewrites the using
 * flags in the shared list and refreshes the adapter. The "6" path matches items by id and applies
 * directly. The other path matches by background image and applies a new background only through
 * RoomBgPreviewDialog.
 */
package com.jallazo.busniess.chatroom.dialog.page;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.chatroom.adapter.RoomCpBgAdapter;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.callback.ValueCallback;
import com.jallazo.busniess.chatroom.dialog.RoomBgPreviewDialog;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cp房背景移
 *
 */
public class CpBackgroundListPager extends BasePager {

    /**
     * Shared with the adapter, so it is changed in place with clear and addAll and never replaced.
     */
    private final List<RoomBgBean> backgroundList = new ArrayList<>();
    private final String roomId;
    private final int roomType;
    /**
     * The code tells apart "5" and "6"; the comments in onShow label them background and cover.
     */
    private final String listType;
    private RoomCpBgAdapter adapter;

    public CpBackgroundListPager(Context context, String roomId, int roomType, String listType) {
        super(context);
        this.roomId = roomId;
        this.roomType = roomType;
        this.listType = listType;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pager_cp_background, this);
        RecyclerView recyclerView = findViewById(R.id.rv_room_bg);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Three columns, matching the span count of the layout manager, with 18dp and 10dp
        // spacing.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(18), DimenUtils.dp2px(10)));
        adapter = new RoomCpBgAdapter(getContext(), backgroundList, new ValueCallback<RoomBgBean>() {

            @Override
            public void accept(RoomBgBean item) {
                // Cover branch: both cancel and use call RoomApi directly and match items by id.
                if (TextUtils.equals("6", listType)) {
                    // Items the user does not own only get a toast and send no request.
                    if (!item.isHave()) {
                        MessageToast.showMessage("未获得该封面");
                        return;
                    }
                    if (item.isUsing()) {
                        // 取消使用
                        RoomApi.cancelRoomBg(roomId, item.getId(), new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                onResult((Boolean)o);
                            }

                            public void onResult(Boolean success) {
                                // Only entries with the tapped id are cleared; all other flags are
                                // left as they were.
                                if (success) {
                                    for (RoomBgBean bean : backgroundList) {
                                        if (TextUtils.equals(bean.getId(), item.getId())) {
                                            bean.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    MessageToast.showMessage("");
                                }
                            }
                        });
                    } else {
                        // 使用封面
                        RoomApi.useRoomBg(roomId, item.getId(), new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                onResult((Boolean)o);
                            }

                            public void onResult(Boolean success) {
                                if (success) {
                                    // Using one cover makes it the only item flagged "1". For
                                    // example, with A in use and B tapped, success sets A to "0"
                                    // and B to "1".
                                    for (RoomBgBean bean : backgroundList) {
                                        if (TextUtils.equals(bean.getId(), item.getId())) {
                                            bean.setUsing("1");
                                        } else {
                                            bean.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    MessageToast.showMessage("");
                                }
                            }
                        });
                    }
                } else {
                    // Background branch: items are matched by background image instead of id.
                    if (!item.isHave()) {
                        MessageToast.showMessage("未获得该背景");
                        return;
                    }
                    if (item.isUsing()) {
                        // 取消使用
                        RoomApi.cancelRoomBg(roomId, item.getId(), new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                onResult((Boolean)o);
                            }

                            public void onResult(Boolean success) {
                                if (success) {
                                    for (RoomBgBean bean : backgroundList) {
                                        // Every entry with the same image as the tapped one is
                                        // cleared, not just the tapped entry.
                                        if (TextUtils.equals(bean.getBackgroundImg(), item.getBackgroundImg())) {
                                            bean.setUsing("0");
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    MessageToast.showMessage("");
                                }
                            }
                        });
                    } else {
                        // A background not in use is not applied here. The preview dialog handles
                        // applying it and reports the chosen item back, which then becomes the
                        // only entry flagged "1" by image.
                        new RoomBgPreviewDialog(getContext(), roomId, roomType, item, new ValueCallback<RoomBgBean>() {

                            @Override
                            public void accept(RoomBgBean roomBg) {
                                for (RoomBgBean bean : backgroundList) {
                                    if (TextUtils.equals(bean.getBackgroundImg(), roomBg.getBackgroundImg())) {
                                        bean.setUsing("1");
                                    } else {
                                        bean.setUsing("0");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Fetched after the adapter is attached, so the notify in the success handler reaches it.
        getRoomBgList();
    }

    private void getRoomBgList() {
        RoomApi.fetchRoomBgList(roomId, listType, new ResultCallback<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> roomBgs) {
                // A null or empty result keeps the current list, so an empty answer never clears
                // the grid.
                if (roomBgs != null && !roomBgs.isEmpty()) {
                    backgroundList.clear();
                    backgroundList.addAll(roomBgs);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void onShow(boolean isReShow) {
        super.onShow(isReShow);
        // Only re-shows are tracked, and only for the two known list types.
        if (isReShow) {
            if (TextUtils.equals("5", listType)) {
                // 背景
                EventTracker.trackShow("");
            } else if (TextUtils.equals("6", listType)) {
                // 封面
                EventTracker.trackShow("");
            }
        }
    }
}
