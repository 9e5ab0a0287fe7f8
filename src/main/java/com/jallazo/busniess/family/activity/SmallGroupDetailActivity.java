/*
 * Shows one small group's info header and a paged member list with section headers. The group id
 * arrives in the extra "key_group_id". onCreate binds the views, then readIntent checks the id
 * before setupTitleAndList wires the title bar and the list, and before the details and member
 * requests start. detailCallback fills the header, the settings-button visibility, memberRole and
 * groupName. memberCallback adds each page into members, which the adapter and the item decoration
 * both read, and pageCursor carries the paging position between loadMembers and memberCallback.
 * From onCreate to onDestroy the activity also observes the app EventBus, so it can close itself
 * or update the header.
 */
package com.jallazo.busniess.family.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyMemberAdapter;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.dialog.FamilyPowerDialog;
import com.jallazo.busniess.family.util.SortSuspensionItemDecoration;
import com.jallazo.busniess.family.view.FamilyInfoView;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallGroupDetailActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;
    private FamilyInfoView familyInfoView;
    private TextView memberCountView;
    private XRecyclerView memberListView;
    private RecycleEmptyView emptyView;
    private TextView intoFamilyView;
    private TextView intoGroupView;

    private FamilyMemberAdapter memberAdapter;

    private String groupId;
    private String groupName;
    /**
     * Set by detailCallback and stays 0 until the details arrive; it is passed as-is to the
     * settings screen.
     */
    private int memberRole; // 当前用户权限

    /**
     * This same list object is handed to both the adapter and the decoration, so it must be
     * changed in place with clear and addAll; assigning a new list would leave both reading the
     * old one.
     */
    private List<FamilyMemberInfo> members = new ArrayList<>();
    /**
     * An empty cursor means the next response is the first page. memberCallback replaces it with
     * the msg of each successful response, and onRefresh resets it to empty.
     */
    private String pageCursor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_group_detail);
        // Paired with deleteObserver in onDestroy, so update only receives events while the
        // activity exists.
        EventBus.getInstance().addObserver(this);

        // initViews must run first because readIntent and everything it calls use the bound views.
        initViews();
        readIntent();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        familyInfoView = (FamilyInfoView) findViewById(R.id.family_info_view);
        memberCountView = findViewById(R.id.tv_group_member_count);
        memberListView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        intoFamilyView = findViewById(R.id.tv_into_family);
        intoGroupView = findViewById(R.id.tv_into_group);

        // Both entry buttons get the same light grey background with a 25dp corner radius, but
        // each gets its own drawable instance.
        GradientDrawable drawable = DrawableUtils.createRoundDrawable(0xFFF5F5F5, DimenUtils.dp(25));
        intoFamilyView.setBackground(drawable);

        GradientDrawable drawable2 = DrawableUtils.createRoundDrawable(0xFFF5F5F5, DimenUtils.dp(25));
        intoGroupView.setBackground(drawable2);
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
        }
        // A null bundle, a missing id and an empty id all end here: a toast, then finish, with no
        // requests sent and no click listeners set.
        if (TextUtils.isEmpty(groupId)) {
            MessageToast.showMessage("当前部落不存在");
            finish();
            return;
        }
        // The list and adapter must exist before the requests go out, because both callbacks
        // update them.
        setupTitleAndList();
        loadGroupDetail();
        loadMembers();

        intoFamilyView.setOnClickListener(this);
        intoGroupView.setOnClickListener(this);
    }

    private void setupTitleAndList() {
        setStatusBarTransparent(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setCustomStatusBarResource(com.m7.imkfsdk.R.color.white);
        titleBar.setBackgroundResource(com.m7.imkfsdk.R.color.white);
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTvVisibility(View.GONE);
        titleBar.setTitelText("");
        titleBar.setBottomLineVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The settings button starts hidden below and is only shown by detailCallback. It passes
        // whatever memberRole holds at the moment of the tap.
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                FamilySettingActivity.start(context, groupId, "2",memberRole);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        memberListView.setLayoutManager(manager);
        memberAdapter = new FamilyMemberAdapter(context, members);
        // The decoration gets the same members list as the adapter, so its section headers follow
        // the adapter's rows. In the radii array each corner takes an x,y pair in the order
        // top-left, top-right, bottom-right, bottom-left, so only the two top corners are rounded
        // by 8dp.
        SortSuspensionItemDecoration decoration = new SortSuspensionItemDecoration(context, members, memberListView)
                .setTextSize(DimenUtils.dpFloat(11))
                .setTextColor(0xFF333333)
                .setPaddingLeft(DimenUtils.dp(24))
                .setPaddingTop(DimenUtils.dp(16))
                .setCornerRadii(new float[]{DimenUtils.dp(8), DimenUtils.dp(8), 0, 0, 0, 0, 0, 0})
                .setSuspensionHeight(DimenUtils.dp(20))
                .setBackgroundColor(0xFFF5F5F5);
        memberListView.addItemDecoration(decoration);
        memberListView.setAdapter(memberAdapter);
        memberListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes memberCallback treat the next result as a first page,
                // which clears members before adding to it.
                pageCursor = "";
                loadMembers();
            }

            @Override
            public void onLoadMore() {
                // Reuses the cursor stored by the last successful response, so the server returns
                // the following page.
                loadMembers();
            }
        });

        memberAdapter.setListener(new FamilyMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onMemberClick(position);
            }
        });
    }

    public void loadGroupDetail() {
        FamilyRequests.getSmallGroupDetails(groupId, detailCallback);
    }

    public void loadMembers() {
        FamilyRequests.getSmallGroupMembers(groupId, pageCursor, "",memberCallback);
    }

    private void onMemberClick(int position) {
        // Ignores any position that is no longer inside members, for example after the list has
        // changed.
        if (members.size() > position) {
            FamilyMemberInfo memberInfo = members.get(position);
            FamilyPowerDialog dialog = new FamilyPowerDialog(context);
            dialog.loadPowers(memberInfo.getAccid(),"2");
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.canClick() reports false.
        if (!ClickUtils.canClick()) {
            return;
        }
        int vid = v.getId();
        // Only tv_into_group is handled here. groupName stays null until detailCallback has stored
        // it.
        if (vid == R.id.tv_into_group) {
            EventTracker.trackClick("");
            ChatLauncher.startGroupChat(context, groupId, groupName, "2");
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 43: // 事件数据为当前群组 id 时关闭页面
                    // The cast assumes that type-43 events always carry a String.
                    String groupId = (String) event.getData();
                    if (TextUtils.equals(groupId, this.groupId)) {
                        finish();
                    }
                    break;
                case 45:
                    FamilyGroupInfo familyGroupInfo = (FamilyGroupInfo) event.getData();
                    if (familyGroupInfo != null && TextUtils.equals(familyGroupInfo.getGroupId(), this.groupId)) {
                        familyInfoView.setGroupInfo(familyGroupInfo);
                    }
                    break;
            }
        }
    }

    private final FamilyRequests.DetailsCallback detailCallback = new FamilyRequests.DetailsCallback() {
        @Override
        public void onDetailsLoaded(FamilyDetailsBean data) {
            EventTracker.trackEvent("");
            // The settings button shows only when memberRole is above 0 and not 4. For example,
            // role 1 shows it, while roles 0 and 4 hide it.
            memberRole = data.getMemberRole();
            if (memberRole > 0 && memberRole != 4) {
                titleBar.setRightBtnTvVisibility(View.VISIBLE);
            } else {
                titleBar.setRightBtnTvVisibility(View.GONE);
            }
            FamilyGroupInfo groupInfo = data.getFamilyGroupInfo();
            if (groupInfo != null) {
                familyInfoView.setGroupInfo(groupInfo);
                groupName = groupInfo.getGroupName();
            }
        }

        @Override
        public void onDetailsFailed(String msg) {
            if (!TextUtils.isEmpty(msg)) {
                MessageToast.showMessage(msg);
            }
        }
    };

    private final ResultWithMessageCallback<List<FamilyMemberInfo>> memberCallback = new ResultWithMessageCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(List<FamilyMemberInfo> result, String msg) {
            // pageCursor still holds the cursor that this request used, so an empty value means
            // this was a refresh. The matching indicator is then stopped.
            if (TextUtils.isEmpty(pageCursor)) {
                memberListView.refreshComplete();
            } else {
                memberListView.loadMoreComplete();
            }
            boolean noMore;
            // A non-empty result replaces members when it is the first page and is added to the
            // end otherwise. An empty result marks the end of the data and leaves members
            // unchanged.
            if (result != null && !result.isEmpty()) {
                noMore = false;
                if (TextUtils.isEmpty(pageCursor)) {
                    members.clear();
                }
                members.addAll(result);
                memberAdapter.notifyDataSetChanged();
            } else {
                noMore = true;
            }
            // The member count and the no-more flag are only updated while members is non-empty.
            // For example, a first page of 20 members gives the text "(20)".
            if (members.size()<=0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
                memberListView.setNoMore(noMore);
                memberCountView.setText("(" + members.size() + ")");
            }
            // The msg of the response becomes the cursor for the next loadMore. If msg is empty,
            // the next load is again treated as a first page.
            pageCursor = msg;
        }

        @Override
        public void onError(int errno, String errmsg) {
            // On an error the cursor is left unchanged, so the next load asks for the same page
            // again.
            if (TextUtils.isEmpty(pageCursor)) {
                memberListView.refreshComplete();
            } else {
                memberListView.loadMoreComplete();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected boolean allowSwipeBack() {
        // Swipe-back is turned off for this screen.
        return false;
    }

}
