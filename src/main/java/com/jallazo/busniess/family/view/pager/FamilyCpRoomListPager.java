/*
 * Shows a family's CP rooms in a two-column pull-to-refresh grid with an empty-state view.
 * setFamilyId stores the id that initRoot sends to FamilyRequests.getCpRoomList and starts the
 * first load, so it must be called before any data appears. Each load refills the shared rooms
 * list in place, notifies the adapter, and then updateEmptyView decides whether the empty view
 * shows. The create button and bottom image are hidden once an id is set, and onResume and
 * onDestroy call recyclerView.refresh().
 */
package com.jallazo.busniess.family.view.pager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyCpRoomAdapter;
import com.jallazo.busniess.family.bean.FamilyCPRoomBean;
import com.jallazo.busniess.family.cache.StringCache;
import com.jallazo.busniess.main.adapter.GridDividerItemDecoration;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族CP房间列表
 */
public class FamilyCpRoomListPager extends BasePager {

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
    private boolean isDefaultType;
    private String familyId;
    /**
     * Passed to the adapter at construction and only ever cleared and refilled here, never
     * reassigned, so the adapter and this pager keep working on the same list object.
     */
    private List<FamilyCPRoomBean> rooms = new ArrayList<>();
    private FamilyCpRoomAdapter adapter;

    /***
     * 样式
     */
    private GradientDrawable buttonBackground = DrawableUtils.createGradient(ResourceUtils.getColor(R.color.color_FED322),
            DimenUtils.dpToPx(27));


    public FamilyCpRoomListPager(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Must run before any setter or load, because every view field used later is looked up here
     * from the inflated layout; a missing id in that layout would make those later calls fail.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, com.jallazo.wockaihei.R.layout.pager_family_room_list, this);
        emptyView = (RecycleEmptyView) findViewById(com.jallazo.wockaihei.R.id.empty_view);
        recyclerView = (XRecyclerView) findViewById(com.jallazo.wockaihei.R.id.rv_drawer_list);

        createRoomLayout = (LinearLayout) findViewById(com.jallazo.wockaihei.R.id.ll_create_room);
        bottomImage = (ImageView) findViewById(com.jallazo.wockaihei.R.id.iv_room_bottom);

        createRoomLayout.setBackground(buttonBackground);
        emptyView.setEmptyText("");
        emptyView.setEmptyImageResource(com.jallazo.wockaihei.R.drawable.ic_gift_white_pack_null);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor(R.color.color_C8CACC));
        emptyView.getEmptyTextView().setGravity(Gravity.CENTER);
        emptyView.getEmptyTextView().setLineSpacing(0, 1.1f);
        // Starts visible so the page shows the empty state until the first load completes.
        emptyView.setVisibility(VISIBLE);

        // Two columns; the divider decoration below is built with the same span count of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(2, 1,
                DimenUtils.dpToPx(11), DimenUtils.dpToPx(16),DimenUtils.dpToPx(8)));

        adapter = new FamilyCpRoomAdapter(context, rooms);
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
    }

    /**
     * Compares the family's cached primary value with "1" to set isDefaultType, hides the create
     * button and bottom image, stores the id and then loads at once.
     */
    public void setFamilyId(String familyId) {
        String p = StringCache.getPrimary(familyId);
        isDefaultType = TextUtils.equals(String.valueOf(1), p);
        createRoomLayout.setVisibility(GONE);
        bottomImage.setVisibility(GONE);
        this.familyId = familyId;
        initRoot();
    }

    /**
     * Fetches the full CP room list for familyId. Both callbacks call refreshComplete first so the
     * refresh header is released whether the request succeeds or fails; on error the previous
     * rooms stay on screen and only a non-empty message is toasted.
     */
    private void initRoot() {
        FamilyRequests.getCpRoomList(familyId, new ResultCallback<List<FamilyCPRoomBean>>() {
            @Override
            public void onSuccess(List<FamilyCPRoomBean> roomBeans) {
                recyclerView.refreshComplete();
                // Clear then add keeps the adapter's list object; a successful but empty result
                // still ends with the empty view shown.
                rooms.clear();
                rooms.addAll(roomBeans);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onError(int errorCode, String message) {
                recyclerView.refreshComplete();
                if (!TextUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }
                updateEmptyView();
            }
        });
    }

    /**
     * 刷新空状态数据
     */
    private void updateEmptyView() {
        if (rooms.size() > 0) {
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(VISIBLE);
            // When empty, the create button's bottom margin is set on its existing layout params:
            // 36dp if the cached primary value is "1", otherwise 300dp.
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
