/*
 * Reads the group id and type, the @ mode flag and a comma separated list of preselected accids
 * from the intent. Members are loaded page by page through FamilyRequests.getGroupMemberPage, with
 * the cursor in pageParams, and members whose accid was preselected come in already checked. The
 * scroll listener and the request callback share loading, hasMore and pageParams, so only one page
 * is ever in flight. On confirm, a SelectMemberResult goes out through EventBus and the screen
 * finishes. Preselected ids not loaded yet are still sent back.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.GroupMemberAdapter;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.MemberInfoResult;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Member picker of a family group. In gift mode the checked members go back as event 39 (the
 * gift receivers); in @ mode (from the input's "@") they go back as event 44 and are inserted as
 * @ mentions. Members are paged with the server's cursor.
 */
public class GroupMemberActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so pages are appended in place and the adapter is
     * notified. The list is never replaced.
     */
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private GroupMemberAdapter adapter;
    private String groupId;
    private String groupType;
    /**
     * Used twice: to pre-check loaded members, and in confirm to return ids whose member was never
     * paged in.
     */
    private List<String> selectedAccIds;
    private boolean atMode;
    /**
     * "" asks for the first page. Each response replaces it with the cursor of the next page.
     */
    private String pageParams = "";
    /**
     * Set before each request and cleared in both callbacks, so repeated scroll events cannot
     * start a second request.
     */
    private boolean loading;
    /**
     * Becomes false once a response brings an empty cursor or the same cursor again. After that,
     * loadMembers does nothing.
     */
    private boolean hasMore = true;
    private TextView emptyView;

    public static void start(Context context, String groupId, String groupType, String selectAccIds) {
        start(context, groupId, groupType, selectAccIds, false);
    }

    public static void start(Context context, String groupId, String groupType, String selectAccIds, boolean atMode) {
        Intent starter = new Intent(context, GroupMemberActivity.class);
        starter.putExtra("key_group_id", groupId);
        starter.putExtra("key_group_type", groupType);
        starter.putExtra("key_select_acc_ids", selectAccIds);
        starter.putExtra("key_at_mode", atMode);
        // A non-Activity context can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        atMode = getIntent().getBooleanExtra("key_at_mode", false);
        String selectAccIds = getIntent().getStringExtra("key_select_acc_ids");
        // "a,b" gives [a, b], and null or "" gives an empty list. The ArrayList copy makes the
        // list mutable.
        selectedAccIds = TextUtils.isEmpty(selectAccIds) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(selectAccIds.split(",")));

        emptyView = findViewById(R.id.tv_data_null);
        findViewById(R.id.iv_member_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_member_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_group_member);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupMemberAdapter(members);
        // The listener does nothing. confirm reads the checked state straight from each
        // GroupMemberInfo.
        adapter.setCheckListener(new GroupMemberAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean checked) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Prefetch. When scrolling down with 20 members loaded, a last visible row of 17
                // or higher triggers a load. The guards in loadMembers drop calls that repeat.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= members.size() - 3) {
                    loadMembers();
                }
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        FamilyRequests.getGroupMemberPage("", groupType, groupId, pageParams, new ResultCallback<MemberInfoResult>() {
            @Override
            public void onSuccess(MemberInfoResult result) {
                loading = false;
                // With the request sent as "" and a response of "p2", more pages remain. A
                // response of "" or "p2" again ends paging.
                hasMore = result != null && !TextUtils.isEmpty(result.getPageParams())
                        && !TextUtils.equals(pageParams, result.getPageParams());
                if (result != null) {
                    pageParams = result.getPageParams();
                    if (result.getList() != null) {
                        for (GroupMemberInfo info : result.getList()) {
                            // Pre-checks members that arrive in any page, not only the first.
                            info.setChecked(selectedAccIds.contains(info.getAccId()));
                            members.add(info);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                // Only loading is reset. pageParams and hasMore stay the same, so the next scroll
                // near the end asks for the same page again.
                loading = false;
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
                emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Loaded members contribute in list order, and only if checked. Then preselected ids absent
     * from the loaded list are appended as stubs holding only an accId. For example, with a
     * (checked) and b loaded and a,c preselected, toAccId is "a,c" and the result is [a, stub c].
     */
    private void confirm() {
        List<GroupMemberInfo> checked = new ArrayList<>();
        StringBuilder accIds = new StringBuilder();
        List<String> loadedAccIds = new ArrayList<>();
        for (GroupMemberInfo info : members) {
            loadedAccIds.add(info.getAccId());
            if (info.isChecked()) {
                checked.add(info);
                if (accIds.length() > 0) {
                    accIds.append(",");
                }
                accIds.append(info.getAccId());
            }
        }
        for (String accId : selectedAccIds) {
            // Loaded preselected members follow their checked flag, so unchecking one drops it.
            // Only ids never loaded are trusted from the intent.
            if (!TextUtils.isEmpty(accId) && !loadedAccIds.contains(accId)) {
                if (accIds.length() > 0) {
                    accIds.append(",");
                }
                accIds.append(accId);
                GroupMemberInfo info = new GroupMemberInfo();
                info.setAccId(accId);
                checked.add(info);
            }
        }
        SelectMemberResult result = new SelectMemberResult();
        result.setToAccId(accIds.toString());
        result.setResult(checked);
        AppEvent event = new AppEvent();
        // 44 answers @ mode, and 39 answers gift mode.
        event.setType(atMode ? 44 : 39);
        event.setData(result);
        EventBus.getInstance().dispatch(event);
        finish();
    }
}
