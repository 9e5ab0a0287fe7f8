/*
 * Lists a group's members with filter chips, a keyword search and a per-member power dialog.
 * initView reads the group id and type. It then wires the title bar, the member list with its
 * floating section headers, the search view and the horizontal filter row, fills the filters and
 * calls loadMembers. loadMembers sends one of three requests: keyword search, the groupType "1"
 * member list or the other group member list. All three are answered by memberCallback, which
 * refills members and keeps the reply's message as the next cursor. showSearch and hideSearch park
 * and restore the loaded rows in allMembers around a search.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyMemberAdapter;
import com.jallazo.busniess.family.adapter.MemberFilterAdapter;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.bean.MemberFilterBean;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.util.SortSuspensionItemDecoration;
import com.jallazo.busniess.family.view.SearchView;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView searchIcon;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private SearchView searchView;
    private RecyclerView filterView;
    private FamilyMemberAdapter memberAdapter;
    private MemberFilterAdapter filterAdapter;

    private String groupId;
    private String groupType;

    /**
     * A non-empty keyword switches loadMembers to the search request; hideSearch sets it back to
     * empty.
     */
    private String keyword;

    /**
     * The adapter and the section-header decoration are both given this same list, and it is only
     * changed in place. Assigning a new list to the field would leave both holding the old one.
     */
    private List<FamilyMemberInfo> members = new ArrayList<>();
    /**
     * Holds the rows shown before the search opened, so hideSearch can put them back without a new
     * request.
     */
    private List<FamilyMemberInfo> allMembers = new ArrayList<>();
    private TextView filterTips;
    /**
     * Empty means the next load is a first page. After each reply it holds the message returned
     * with that page.
     */
    private String cursor = "";

    private List<MemberFilterBean> filterList = new ArrayList<>();
    /**
     * Starts as the "0" bean from initFilters; its id is sent as the screen value in paged loads.
     */
    private MemberFilterBean selectedFilter;


    public static void start(Context context, String groupId, String groupType) {
        Intent intent = new Intent(context, FamilyMemberActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity to
        // succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        findViews();
        initView();
    }


    private void findViews() {
        titleBar = findViewById(R.id.titleBar);
        searchIcon = findViewById(R.id.iv_search);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        searchView = findViewById(R.id.sv_search_view);
        filterView = findViewById(R.id.rv_filter);
        filterTips = findViewById(R.id.tv_filter_tips);
    }

    private void initView() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
            groupType = bundle.getString("key_group_type");
        }

        String type = "";
        if (TextUtils.equals(groupType, "1")) {
            type = "联盟";
        } else if (TextUtils.equals(groupType, "2")) {
            type = "部落";
        }

        // Without a group id the screen toasts and closes before any list, filter or request is
        // set up.
        if (TextUtils.isEmpty(groupId)) {
            MessageToast.showMessage("当前" + type +"不存在");
            finish();
            return;
        }

        titleBar.setTitelText(type + "成员列表");
        titleBar.setTitleTextSize(17);
        titleBar.setDividerVisible(false);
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

        memberAdapter = new FamilyMemberAdapter(context,members);
        // The decoration is built over members, the same list the adapter shows, so the headers
        // follow the rows as they are refilled.
        SortSuspensionItemDecoration decoration = new SortSuspensionItemDecoration(context, members, recyclerView)
                .setTextSize(DimenUtils.spToPx(11.0F)) //文字大小
                .setTextColor(Color.parseColor("#666666")) //文字颜色
                .setPaddingLeft(DimenUtils.dpToPx(24))//文字左边距
                .setSuspensionHeight(DimenUtils.dpToPx(20))//高度
                .setBackgroundColor(Color.parseColor("#F6F7F8"));//背景颜色
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(memberAdapter);
        // Pull-to-refresh clears the cursor so the reply replaces the list. Load-more keeps the
        // cursor left by the previous reply.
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
        memberAdapter.setListener(new FamilyMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                openMemberDetail(position);
            }
        });

        searchIcon.setOnClickListener(this);

        // A submitted search restarts from an empty cursor so its reply replaces whatever the list
        // shows.
        searchView.setOnSearchClickListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String text) {
                keyword = text;
                cursor = "";
                loadMembers();
            }

            @Override
            public void onCancel() {
                hideSearch();
            }
        });

        // fliter
        LinearLayoutManager manager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        filterView.setLayoutManager(manager);
        HDividerItemDecoration divider = new HDividerItemDecoration(DimenUtils.dpToPx(10));
        filterView.addItemDecoration(divider);
        filterAdapter = new MemberFilterAdapter(context, filterList, new ItemClickListener<MemberFilterBean>() {

            @Override
            public void onItemClick(int position, MemberFilterBean data) {
                // Tapping the chip that is already selected does nothing, so the same filter is
                // not reloaded twice.
                if (selectedFilter != null && TextUtils.equals(selectedFilter.getId(), data.getId())) {
                    return;
                }
                // Exactly one bean ends up selected: the one whose id matches the tapped item,
                // which also becomes selectedFilter.
                for (MemberFilterBean bean : filterList) {
                    if (TextUtils.equals(bean.getId(), data.getId())) {
                        bean.setSelect(true);
                        selectedFilter = bean;
                    } else {
                        bean.setSelect(false);
                    }
                }
                filterAdapter.notifyDataSetChanged();
                // Changing the filter starts over from the first page so rows from the old filter
                // are cleared.
                cursor = "";
                loadMembers();
            }
        });
        filterView.setAdapter(filterAdapter);
        // initFilters must run after filterAdapter exists, since it notifies that adapter. It must
        // also run before loadMembers so the first request sends screen "0".
        initFilters();

        loadMembers();
    }

    public void loadMembers() {

        // While a search keyword is set, the group's member search answers instead of the pages.
        if (!TextUtils.isEmpty(keyword)) {
            Map<String, String> params = new HashMap<>();
            params.put("keyword", keyword);
            params.put("groupType", groupType);
            params.put("groupId", groupId);
            params.put("source", "1");
            // The boolean is true for every groupType other than "1", the same split used below
            // for the paged lists. The search request carries no cursor.
            FamilyRequests.requestMemberPage(ApiUrls.SEARCH_GROUP_MEMBERS, params, !TextUtils.equals(groupType, "1"), memberCallback);
            return;
        }

        // Both branches send the cursor with the selected filter id, or "0" when none is set; only
        // the request differs by group type.
        if (TextUtils.equals(groupType, "1")) {

            String screen = "0";
            if (selectedFilter != null) {
                screen = selectedFilter.getId();
            }

            FamilyRequests.getFamilyMembers(groupId, cursor, screen, memberCallback);
        } else {

            String screen = "0";
            if (selectedFilter != null) {
                screen = selectedFilter.getId();
            }
            FamilyRequests.getSmallGroupMembers(groupId, cursor, screen, memberCallback);
        }
    }

    /**
     * Cursor is tested before it is overwritten. An empty value therefore means this reply is a
     * first page, such as after a refresh, search or filter change.
     */
    private final ResultWithMessageCallback<List<FamilyMemberInfo>> memberCallback = new ResultWithMessageCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(List<FamilyMemberInfo> result, String message) {
            if (TextUtils.isEmpty(cursor)) {
                recyclerView.refreshComplete();
            } else {
                recyclerView.loadMoreComplete();
            }

            if (TextUtils.isEmpty(cursor)) {
                members.clear();
            }

            boolean isEnd = false;
            if (result != null && !result.isEmpty()) {
                members.addAll(result);
            } else {
                isEnd = true;
            }
            memberAdapter.notifyDataSetChanged();
            if (members.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setNoMore(isEnd);
            }

            // The reply's message becomes the cursor for the next load-more. An empty message
            // makes that next load a first page again.
            cursor = message;

            // The count tip is hidden only for the "0" filter. Any other filter, or none, shows
            // how many rows are listed; for example, two pages of 20 rows give 40.
            if (selectedFilter != null && TextUtils.equals(selectedFilter.getId(), "0")) {
                filterTips.setVisibility(View.GONE);
            } else {
                filterTips.setVisibility(View.VISIBLE);
                filterTips.setText("共筛选出"+ members.size() +"人");
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A failed load stops both indicators and keeps the current rows and cursor.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
    };

    private void openMemberDetail(int position) {
        // Positions at or past the end of the list are ignored, so no dialog is built for them.
        if (members.size() > position) {
            FamilyMemberInfo info = members.get(position);
            FamilyPowerDialog dialog = new FamilyPowerDialog(context);
            // A new dialog is created for each tap and given the member's accid and the group type
            // through loadPowers.
            dialog.loadPowers(info.getAccid(), groupType);
        }
    }


    /**
     * Filter ids "0" to "4" are what loadMembers sends as screen. "0" starts selected, which keeps
     * the count tip hidden until another chip is picked.
     */
    private void initFilters() {
        MemberFilterBean bean = new MemberFilterBean();
        bean.setId("0");
        bean.setName("全部");
        bean.setSelect(true);
        selectedFilter = bean;
        filterList.add(bean);

        bean = new MemberFilterBean();
        bean.setId("1");
        bean.setName("无玩伴");
        filterList.add(bean);

        bean = new MemberFilterBean();
        bean.setId("2");
        bean.setName("有玩伴");
        filterList.add(bean);

        bean = new MemberFilterBean();
        bean.setId("3");
        bean.setName("主持");
        filterList.add(bean);

        bean = new MemberFilterBean();
        bean.setId("4");
        bean.setName("部落长");
        filterList.add(bean);

        filterAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_search:

                showSearch();
                break;
        }
    }

    /**
     * Saves the current rows, then empties the list so only search results appear, and disables
     * pull-to-refresh until hideSearch turns it back on.
     */
    private void showSearch() {
        searchView.setVisibility(View.VISIBLE);

        allMembers.clear();
        allMembers.addAll(members);

        members.clear();
        memberAdapter.notifyDataSetChanged();
        emptyView.setEmptyText("暂无搜索数据");
        recyclerView.setPullRefreshEnabled(false);
    }

    /**
     * Restores the saved rows without a request and clears keyword, so the next loadMembers uses
     * the paged lists again.
     */
    private void hideSearch() {
        members.clear();
        members.addAll(allMembers);
        memberAdapter.notifyDataSetChanged();

        emptyView.setEmptyText("暂无数据");
        // Visibility is set here because restoring rows does not pass through memberCallback,
        // where it is normally set.
        emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setPullRefreshEnabled(true);

        keyword = "";
    }

}
