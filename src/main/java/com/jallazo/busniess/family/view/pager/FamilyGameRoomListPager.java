/*
 * Shows the game rooms of a family or a tribe in a vertical pull-to-refresh list, with a
 * create-room button that may be shown. setFamilyAndMode picks the mode, works out canCreateRoom
 * from the cached primary value and refreshes; initRoot sends the id as either the family or the
 * tribe argument of FamilyRequests.getGameRoomList, and updateViews then shows or hides the button
 * and the empty view. Tapping the button first asks FamilyRequests.getLeftCount how many rooms may
 * still be created and opens CreateRoomDialog only when that count is above zero. A successful
 * create reloads the list.
 */
package com.jallazo.busniess.family.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.DrawerRoomAdapter;
import com.jallazo.busniess.family.bean.FamilyGameRoomBean;
import com.jallazo.busniess.family.cache.StringCache;
import com.jallazo.busniess.family.dialog.CreateRoomDialog;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族房间列表
 */
public class FamilyGameRoomListPager extends BasePager {

    /***
     * UI
     */
    private Context context;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private LinearLayout createRoomLayout;
    private ImageView bottomImage;

    /***
     * 数据
     */
    private boolean isTribeMode;
    /**
     * Set only in setFamilyAndMode; after each load updateViews uses it to show or hide the create
     * button and bottom image.
     */
    private boolean canCreateRoom;
    /**
     * Holds a family id or a tribe id depending on isTribeMode; requests put it in the matching
     * argument and pass an empty string for the other.
     */
    private String familyId;
    private List<FamilyGameRoomBean> rooms = new ArrayList<>();
    private DrawerRoomAdapter adapter;

    /***
     * 样式
     */
    private GradientDrawable buttonBackground = DrawableUtils.createGradient(ResourceUtils.getColor(R.color.color_FED322),
            DimenUtils.dpToPx(27));


    public FamilyGameRoomListPager(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, com.jallazo.wockaihei.R.layout.pager_family_room_list, this);
        emptyView = (RecycleEmptyView) findViewById(com.jallazo.wockaihei.R.id.empty_view);
        recyclerView = (XRecyclerView) findViewById(com.jallazo.wockaihei.R.id.rv_drawer_list);

        createRoomLayout = (LinearLayout) findViewById(com.jallazo.wockaihei.R.id.ll_create_room);
        bottomImage = (ImageView) findViewById(com.jallazo.wockaihei.R.id.iv_room_bottom);

        createRoomLayout.setBackground(buttonBackground);
        // Family-mode wording; setFamilyAndMode replaces it only when tribe mode is chosen.
        emptyView.setEmptyText("暂无房间哦~\n请联系联盟长添加");
        emptyView.setEmptyImageResource(com.jallazo.wockaihei.R.drawable.ic_gift_white_pack_null);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new VDividerItemDecoration(DimenUtils.dpToPx(12),
                DimenUtils.dpToPx(8)));

        adapter = new DrawerRoomAdapter(context, rooms);
        recyclerView.setAdapter(adapter);
        // The whole list comes back in one request, so only pull-to-refresh is used and onLoadMore
        // does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initRoot();
            }

            @Override
            public void onLoadMore() {
            }
        });

        createRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick("");
                // Same split as initRoot: with id "42" in tribe mode the call sends family "" and
                // tribe "42"; in family mode the two are swapped.
                String family = isTribeMode ? "" : familyId;
                String tribe = isTribeMode ? familyId : "";
                FamilyRequests.getLeftCount(family, tribe, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer left) {
                        // A count of 0 or less stops here with a limit toast worded for the
                        // current mode; a count of 3, for example, opens the dialog with 3 passed
                        // in.
                        if (left <= 0) {
                            if (isTribeMode) {
                                MessageToast.showMessage("当前部落小屋已达创建上限~");
                            } else {
                                MessageToast.showMessage("当前开黑小屋已达创建上限~");
                            }
                            return;
                        }
                        // The dialog gets the unsplit id plus the mode flag; its success callback
                        // reloads the list so the new room appears.
                        new CreateRoomDialog(context).open(familyId, left, isTribeMode, new CreateRoomDialog.CreateRoomCallback() {
                            @Override
                            public void onSuccess() {
                                initRoot();
                            }
                        });
                    }

                    // On error no dialog opens, and only a non-empty message is toasted.
                    @Override
                    public void onError(int errorCode, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                    }
                });
            }
        });

        EventTracker.trackShow("");
    }

    /**
     * Tribe mode allows creating when the cached primary value for the id is "2", family mode when
     * it is "1"; any other value hides the button. The id is stored before recyclerView.refresh(),
     * so a load started by that refresh queries the new id.
     */
    public void setFamilyAndMode(String familyId, boolean isTribeMode) {
        this.isTribeMode = isTribeMode;
        if (isTribeMode) {
            String p = StringCache.getPrimary(familyId);
            canCreateRoom = TextUtils.equals(String.valueOf(2), p);
        } else {
            String p = StringCache.getPrimary(familyId);
            canCreateRoom = TextUtils.equals(String.valueOf(1), p);
        }
        this.familyId = familyId;
        recyclerView.refresh();
        if (isTribeMode) {
            emptyView.setEmptyText("暂无房间哦~\n请联系部落长添加");
        }
    }

    /**
     * Fetches the room list for the current mode. Both callbacks call refreshComplete first so the
     * refresh header is released on success and on failure; on error the previous rooms stay and
     * only a non-empty message is toasted.
     */
    private void initRoot() {
        String family = isTribeMode ? "" : familyId;
        String tribe = isTribeMode ? familyId : "";
        FamilyRequests.getGameRoomList(family, tribe, new ResultCallback<List<FamilyGameRoomBean>>() {
            @Override
            public void onSuccess(List<FamilyGameRoomBean> roomBeans) {
                recyclerView.refreshComplete();
                // Clear then add keeps the adapter's list object, and updateViews runs after the
                // notify so it sees the new size.
                rooms.clear();
                rooms.addAll(roomBeans);
                adapter.notifyDataSetChanged();
                updateViews();
            }

            @Override
            public void onError(int errorCode, String message) {
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }
                updateViews();
            }
        });
    }

    /**
     * 刷新创建按钮和空状态
     */
    private void updateViews() {
        // The button fades in from alpha 0 over 500 ms after every finished load while
        // canCreateRoom is true, and a show event is tracked each time.
        if (canCreateRoom) {
            createRoomLayout.setAlpha(0);
            createRoomLayout.animate().alpha(1).setDuration(500).start();
            createRoomLayout.setVisibility(VISIBLE);
            bottomImage.setVisibility(VISIBLE);
            EventTracker.trackShow("");
        } else {
            createRoomLayout.setVisibility(GONE);
            bottomImage.setVisibility(GONE);
        }

        if (rooms.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            emptyView.setAlpha(0);
            emptyView.animate().alpha(1).setDuration(500).start();
            // When empty, the create button's bottom margin is set on its existing layout params:
            // 36dp when the cached primary value is "1", otherwise 300dp; this check does not
            // consult isTribeMode.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) createRoomLayout.getLayoutParams();
            String p = StringCache.getPrimary(familyId);
            if (String.valueOf(1).equals(p)) {
                layoutParams.bottomMargin = DimenUtils.dpToPx(36);
            } else {
                layoutParams.bottomMargin = DimenUtils.dpToPx(300);
            }
        }
    }

    @Override
    public void onShow(boolean isFirstShow) {
        super.onShow(isFirstShow);
    }

    @Override
    public void onHidden(boolean isFirstHidden) {
        super.onHidden(isFirstHidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.refresh();
    }

    @Override
    public void onResume() {
        // Reloads the rooms each time the pager resumes, through the list's refresh.
        recyclerView.refresh();
    }
}
