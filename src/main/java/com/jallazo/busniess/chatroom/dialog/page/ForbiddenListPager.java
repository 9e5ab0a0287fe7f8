/*
 * Page listing the users muted in a room and letting a manager lift a mute. setRoomId stores the
 * room and loads the list through initRoot. initRoot parses a JSON reply carrying a page cursor
 * and a banSpeakList array into the shared list and toggles the empty view. The adapter reports
 * cancel taps back through onCancelForbidden, which shows a loading dialog, calls the API, and on
 * success removes the user locally. Pull refresh is disabled and load-more is turned off after
 * each parsed non-empty reply, so the list behaves as one page.
 */
package com.jallazo.busniess.chatroom.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.adapter.AnchorManagerAdapter;
import com.jallazo.busniess.chatroom.bean.ForbiddenUserInfo;
import com.jallazo.busniess.chatroom.ktv.ChatroomApi;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *禁言管理
 *
 */
public class ForbiddenListPager extends BasePager implements AnchorManagerAdapter.ForbiddenUserListener {

    private Context context;
    private XRecyclerView recyclerView;
    private AnchorManagerAdapter adapter;
    private RecycleEmptyView emptyView;

    /**
     * Shared with the adapter, so it is changed in place and notified, never replaced.
     */
    private List<ForbiddenUserInfo> forbiddenList = new ArrayList<>();
    private String roomId;
    private String pageCursor;
    private LoadingDialog loadingDialog;
    /**
     * Also handed to the adapter through its setRoomId.
     */
    public static final String TAG = ForbiddenListPager.class.getCanonicalName();

    public ForbiddenListPager(Context context) {
        super(context);
        this.init(context);
    }

    @Override
    public void onShow(boolean isReShow) {
        super.onShow(isReShow);
    }

    @Override
    public void onHidden(boolean isHidden) {
        super.onHidden(isHidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCancelForbidden(final ForbiddenUserInfo info) {
        showLoading();
        ChatroomApi.cancelForbiddenUser(roomId, info.getAccid(), "4", "", new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                // Removes the same object the adapter passed in, without reloading. The empty view
                // appears once the last user is gone.
                forbiddenList.remove(info);
                adapter.notifyDataSetChanged();
                if (forbiddenList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int i, String s) {
                hideLoading();
                // Errors with an empty message close the loading dialog silently.
                if (!TextUtils.isEmpty(s)) {
                    MessageToast.showMessage(s);
                }
            }
        });
    }

    /**
     * The constructor loads nothing, so this must be called before the list fills. initRoot reads
     * the room id stored here.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        this.initRoot();
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_forbidden_list, this);
        this.initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnchorManagerAdapter(context, this.forbiddenList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // Refresh reloads the whole list, though pull refresh is disabled just below.
                initRoot();
            }
        });
        recyclerView.setPullRefreshEnabled(false);
        adapter.setListener(this);
        adapter.setRoomId(TAG);
        emptyView.setEmptyText(R.string.empty_forbidden);
        // Empty-state text colour as an ARGB literal.
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);
    }

    /**
     * Expects a JSON object reply. If banSpeakList is missing or empty, or parsing throws, the
     * previous entries stay. The empty view then reflects whatever the list holds. A failed
     * request changes nothing.
     */
    public void initRoot() {
        ChatroomApi.fetchForbiddenUsers(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<ForbiddenUserInfo> list;
                try {
                    JSONObject json = new JSONObject(s);
                    pageCursor = json.optString("pageStr");
                    String listJson = json.optString("banSpeakList");
                    if (!TextUtils.isEmpty(listJson)) {
                        list = JsonUtils.parseList(listJson, ForbiddenUserInfo.class);
                        // A non-empty parsed list replaces the old contents. An empty one keeps
                        // the old entries.
                        if(list != null && list.size() > 0){
                            forbiddenList.clear();
                            forbiddenList.addAll(list);
                            adapter.notifyDataSetChanged();
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            //没数据，不需要在加载数据了
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse exception, so visibility always matches the current
                // list.
                if(forbiddenList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    private void showLoading() {
        // Skipped when the context is a finishing Activity, so no dialog is attached to a closing
        // window. The dialog is created once on first use and reused after that.
        if (context instanceof Activity && ActivityUtils.isFinishing((Activity) context)) {
            return;
        }
        if (loadingDialog == null) {
            this.loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (context instanceof Activity && ActivityUtils.isFinishing((Activity) context)) {
            return;
        }
        // Uses the same finishing guard as showLoading, and dismisses only a dialog that exists
        // and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
