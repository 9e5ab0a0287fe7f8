/*
 * Shows a group's pending requests to leave, and lets the viewer agree to or deny each one,
 * reloading the list after every successful action. Callers open it through start with a group id
 * and type. initData reads them, sets up the title bar, list and listeners, then calls
 * loadMembers. loadMembers sends groupId and cursor to FamilyRequests.getFamilyUserList, and
 * memberCallback refills members, toggles the empty view and sets the subtitle from the returned
 * message. The agree and deny handlers reset cursor to empty before reloading, so each reply after
 * an action is treated as a fresh first page.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyLeaveMemberAdapter;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyLeaveMemberActivity extends BaseActivity {

    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private FamilyLeaveMemberAdapter adapter;

    private String groupId;
    private String groupType;

    /**
     * Backing list handed to the adapter; it is only cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FamilyMemberInfo> members = new ArrayList<>();
    /**
     * An empty value marks a first-page load. memberCallback uses it to pick refreshComplete over
     * loadMoreComplete, to clear members and to update the subtitle.
     */
    private String cursor = "";


    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, FamilyLeaveMemberActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_leave_member);
        findViews();
        initData();
    }


    private void findViews() {
        titleBar = findViewById(R.id.titleBar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
            groupType = bundle.getString("key_group_type");
        }

        // Only groupType "1" and "2" give a label. Any other value, including null, leaves it
        // empty, so the title and toast carry no group word.
        String type = "";
        if (TextUtils.equals(groupType, "1")) {
            type = "联盟";
        } else if (TextUtils.equals(groupType, "2")) {
            type = "部落";
        }

        // Without a group id no request can be built, so the screen shows a toast and closes
        // before any view is configured or loadMembers runs.
        if (TextUtils.isEmpty(groupId)) {
            MessageToast.showMessage("当前" + type + "不存在");
            finish();
            return;
        }

        titleBar.setTitelText("退出" + type + "申请列表");
        titleBar.setTitleTextSize(16);
        titleBar.setDividerVisible(false);
        titleBar.setTitleSubVisibility(View.VISIBLE);
        titleBar.getTitleTextSub().setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F85700));
        // Default subtitle shown until the first reply. memberCallback then replaces it with the
        // server's message, or hides it when that message is empty.
        titleBar.setSubTitelText("48小时内未处理则默认同意退出");
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });


        // recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FamilyLeaveMemberAdapter(context,members);
        recyclerView.setAdapter(adapter);
        // Loading more is switched off, so pull-to-refresh drives reloads, and it clears cursor
        // first.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                cursor = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });

        adapter.setListener(new FamilyLeaveMemberAdapter.OnMemberActionListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onAgree(int position) {

                // Falls back to an empty item id when the position is out of range or the row is
                // null, so no index error is thrown and the request is still sent.
                String itemId = "";
                if (members != null &&
                        position > -1 && position < members.size() &&
                        members.get(position) != null) {
                    itemId = members.get(position).getItemId();
                }

                // Agreeing goes through buyGroupItem with "1". On a true result the list restarts
                // from the first page so it reflects the server's current state.
                FamilyRequests.buyGroupItem(groupId, "1", itemId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            MessageToast.showMessage("操作成功");
                            cursor = "";
                            loadMembers();
                        } else {
                            MessageToast.showMessage("操作失败");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                });
            }

            @Override
            public void onDeny(int position) {

                String itemId = "";
                if (members != null &&
                        position > -1 && position < members.size() &&
                        members.get(position) != null) {
                    itemId = members.get(position).getItemId();
                }

                // Denying mirrors onAgree but calls useGroupItem. A false result only shows a
                // failure toast and leaves the list as it is.
                FamilyRequests.useGroupItem(groupId, "1", itemId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            MessageToast.showMessage("操作成功");
                            cursor = "";
                            loadMembers();
                        } else {
                            MessageToast.showMessage("操作失败");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                });
            }
        });

        // The first load runs with cursor empty, so its reply takes the refresh path in
        // memberCallback.
        loadMembers();
    }


    public void loadMembers() {
        FamilyRequests.getFamilyUserList(groupId, cursor, memberCallback);
    }

    /**
     * Handles every list reply. Cursor is checked before anything changes, and that check decides
     * which loading indicator to stop and whether rows are replaced or appended.
     */
    private final ResultWithMessageCallback<List<FamilyMemberInfo>> memberCallback = new ResultWithMessageCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(List<FamilyMemberInfo> result, String message) {
            if (TextUtils.isEmpty(cursor)) {
                if (!TextUtils.isEmpty(message)) {
                    titleBar.setTitleSubVisibility(View.VISIBLE);
                    titleBar.setSubTitelText(message + "内未处理则默认同意退出");
                } else {
                    titleBar.setTitleSubVisibility(View.GONE);
                }

                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }

            // A first page replaces the shown rows, and any other page is appended after them.
            if (TextUtils.isEmpty(cursor)) {
                members.clear();
            }

            // A null or empty reply marks the end. For example, a page of 0 rows sets noMore only
            // when earlier rows are still listed; with 0 rows in total the empty view shows
            // instead.
            boolean isEnd = false;
            if (result != null && !result.isEmpty()) {
                members.addAll(result);
            } else {
                isEnd = true;
            }
            adapter.notifyDataSetChanged();
            if (members.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(isEnd);
            }

            cursor = "";
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Both indicators are stopped because a failure here cannot tell which kind of load it
            // came from; the list and cursor stay unchanged.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    };
}
