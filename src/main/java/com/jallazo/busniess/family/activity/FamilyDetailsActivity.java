/*
 * Shows the details screen of the family group whose id arrives as key_group_id. After the views
 * and title bar are set up, FamilyRequests.getFamilyDetails is called with this activity as
 * DetailsCallback. onDetailsLoaded then fills in the info header, a four-column member preview,
 * the chat buttons and, for permitted users, the list of small groups. From onCreate until
 * onDestroy the activity observes EventBus: some events reload the details, one closes the screen
 * when its data matches this group id, and event 45 refreshes the header from an edited
 * FamilyGroupInfo. Scrolling the app bar fades the white title bar in and the top background out.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyDetailFunctionAdapter;
import com.jallazo.busniess.family.adapter.FamilyDetailMemberAdapter;
import com.jallazo.busniess.family.adapter.FamilyGroupAdapter;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyFunctionBean;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.view.FamilyInfoView;
import com.jallazo.busniess.family.view.FamilyRoomView;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FamilyDetailsActivity extends BaseActivity implements View.OnClickListener, FamilyRequests.DetailsCallback, Observer {

    private ImageView topBgImage;
    private TitleBar titleBar;
    private AppBarLayout appBarLayout;
    private LinearLayout topContent;
    private FamilyInfoView familyInfoView;
    private RecyclerView functionList;
    private TextView memberTitle;
    private TextView memberCount;
    private RecyclerView memberList;
    private LinearLayout moreMemberLayout;
    private RelativeLayout groupLayout;
    private TextView groupMemberCount;
    private TextView createSmallGroupText;
    private RecyclerView groupListView;
    private View roomGapView;
    private FamilyRoomView roomView;
    private TextView intoFamilyButton;
    private TextView intoGroupButton;

    /**
     * Required; an empty id closes the screen in initData.
     */
    private String groupId;
    /**
     * Filled from the loaded details and passed when the family chat is opened.
     */
    private String groupName;
    /**
     * Set only when the user is in a small group, which is also the only case where the button
     * that uses it is visible.
     */
    private String smallGroupId;
    private String smallGroupName;
    /**
     * Role from the loaded details; 0 until they arrive, and passed to the settings screen when
     * the right button is tapped.
     */
    private int memberRole;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, FamilyDetailsActivity.class);
        intent.putExtra("key_group_id", groupId);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_details_activity);
        // Registering before the first request means events posted while the details load are also
        // received; deleteObserver in onDestroy balances it.
        EventBus.getInstance().addObserver(this);
        initViews();
        initData();
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        topContent = findViewById(R.id.top_content);
        topBgImage = findViewById(R.id.iv_top_bg);
        titleBar = findViewById(R.id.titleBar);
        functionList = findViewById(R.id.rv_family_function);
        memberTitle = findViewById(R.id.tv_family_member_title);
        memberCount = findViewById(R.id.tv_family_member_count);
        memberList = findViewById(R.id.rv_family_member);
        moreMemberLayout = findViewById(R.id.ll_more_family_member);
        familyInfoView = findViewById(R.id.family_info_view);
        groupLayout = findViewById(R.id.rl_family_group);
        groupMemberCount = findViewById(R.id.tv_group_member_count);
        createSmallGroupText = findViewById(R.id.tv_create_small_group);
        groupListView = findViewById(R.id.rv_family_group);
        roomGapView = findViewById(R.id.v_room_gap);
        roomView = findViewById(R.id.pager_family_room);
        intoFamilyButton = findViewById(R.id.tv_into_family);
        intoGroupButton = findViewById(R.id.tv_into_group);

        // Both chat buttons get the same rounded fill with a 25dp corner radius.
        int buttonBgColor = 0xFFFED322;
        GradientDrawable buttonBg = DrawableUtils.createRoundDrawable(buttonBgColor, DimenUtils.dpToPx(25));
        intoFamilyButton.setBackground(buttonBg);

        int groupButtonBgColor = 0xFFFED322;
        GradientDrawable groupButtonBg = DrawableUtils.createRoundDrawable(groupButtonBgColor, DimenUtils.dpToPx(25));
        intoGroupButton.setBackground(groupButtonBg);
        topContent.setMinimumHeight(DimenUtils.dpToPx(55));
        EventTracker.trackShow("");

        groupListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        groupListView.addItemDecoration(new HDividerItemDecoration(DimenUtils.dpToPx(19), 0));

        // Four columns match the cap of four members shown in onDetailsLoaded.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        memberList.setLayoutManager(layoutManager);
    }

    private void initTitleBar() {
        setStatusBarTransparent(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        // The title bar starts fully transparent and becomes opaque as the app bar collapses.
        titleBar.setCustomStatusBarColor(colorWithAlpha(0));
        titleBar.setBackgroundColor(colorWithAlpha(0));
        titleBar.setTitelTextColor(ResourceUtils.getColor(R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(R.color.black));
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setTitelText("");
        titleBar.setBottomLineVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // memberRole is read when the button is tapped, so once the details have arrived
                // the loaded role is passed.
                FamilySettingActivity.start(activity, groupId, "1", memberRole);
            }
        });
        // Fade the title bar in and the top background out while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // percent is the collapsed fraction of a 113dp travel. With the app bar's top at
                // -56.5dp it is 0.5, giving a half-transparent white bar and a half-faded
                // background image. Moving past 113dp gives values above 1, which colorWithAlpha
                // clamps to full opacity.
                float maxL = DimenUtils.dpToPx(113);
                float percent = Math.abs(appBarLayout.getTop() / maxL);
                titleBar.setCustomStatusBarColor(colorWithAlpha(percent));
                titleBar.setBackgroundColor(colorWithAlpha(percent));
                topBgImage.setAlpha(1 - percent);
            }
        });
    }

    /**
     * Returns the white colour resource with its alpha scaled from percent and clamped to 0..255;
     * for example 0.5 gives alpha 127, because the cast truncates 127.5.
     */
    private int colorWithAlpha(float percent) {
        int alpha = (int) (255 * percent);
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        int rgb = ResourceUtils.getColor(R.color.white);
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            groupId = bundle.getString("key_group_id");
        }
        // A missing bundle and an empty id both end here, before any request or title bar setup.
        if (TextUtils.isEmpty(groupId)) {
            MessageToast.showMessage("当前联盟不存在");
            finish();
            return;
        }

        initTitleBar();
        initFunctionList();

        memberTitle.setText("");
        roomGapView.setVisibility(View.VISIBLE);
        // The room view gets the group id at once and does not wait for the details response.
        roomView.setFamilyGroup(groupId, false);
        roomView.setVisibility(View.VISIBLE);

        // Results come back to this activity through onDetailsLoaded or onDetailsFailed.
        FamilyRequests.getFamilyDetails(groupId, this);
        moreMemberLayout.setOnClickListener(this);
        intoFamilyButton.setOnClickListener(this);
        intoGroupButton.setOnClickListener(this);
    }

    private void initFunctionList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        functionList.setLayoutManager(layoutManager);
        functionList.addItemDecoration(new HDividerItemDecoration(DimenUtils.dpToPx(8)));

        // Four fixed entries, each carrying the group id; list order is the order shown in the
        // horizontal row.
        List<FamilyFunctionBean> functionBeans = new ArrayList<>();
        FamilyFunctionBean bean1 = new FamilyFunctionBean();
        bean1.setFamilyId(groupId);
        bean1.setName("");
        bean1.setResId(R.drawable.family_function_level);

        FamilyFunctionBean bean2 = new FamilyFunctionBean();
        bean2.setFamilyId(groupId);
        bean2.setName("");
        bean2.setResId(R.drawable.family_function_task);

        FamilyFunctionBean bean3 = new FamilyFunctionBean();
        bean3.setFamilyId(groupId);
        bean3.setName("");
        bean3.setResId(R.drawable.family_function_rank);

        FamilyFunctionBean bean4 = new FamilyFunctionBean();
        bean4.setFamilyId(groupId);
        bean4.setName("");
        bean4.setResId(R.drawable.family_function_store);

        functionBeans.add(bean1);
        functionBeans.add(bean2);
        functionBeans.add(bean3);
        functionBeans.add(bean4);

        FamilyDetailFunctionAdapter adapter = new FamilyDetailFunctionAdapter(activity, functionBeans);
        functionList.setAdapter(adapter);
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.isClickAllowed() is false, before any tracking or
        // navigation.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_into_family: {
                EventTracker.trackClick("");
                ChatLauncher.startGroupChat(activity, groupId, groupName, "1");
            }
            break;
            case R.id.tv_into_group: {
                EventTracker.trackClick("");
                // smallGroupId and smallGroupName are set only in onDetailsLoaded when the user is
                // in a small group, the same case that makes this button visible.
                ChatLauncher.startGroupChat(activity, smallGroupId, smallGroupName, "2");
            }
            break;
            case R.id.ll_more_family_member: {
                FamilyMemberActivity.start(activity, groupId, "1");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Also runs again after reload events, so it first hides the small-group section and then
     * rebuilds each part from the new bean.
     */
    @Override
    public void onDetailsLoaded(FamilyDetailsBean bean) {
        EventTracker.trackShow("");
        groupLayout.setVisibility(View.GONE);
        memberRole = bean.getMemberRole();
        // The settings button shows for any positive role except 4; roles 0 and 4 hide it.
        if (memberRole > 0 && memberRole != 4) {
            titleBar.setRightBtnTvVisibility(View.VISIBLE);
        } else {
            titleBar.setRightBtnTvVisibility(View.GONE);
        }

        FamilyGroupInfo groupInfo = bean.getFamilyGroupInfo();
        if (groupInfo != null) {
            familyInfoView.setGroupInfo(groupInfo);
            groupName = groupInfo.getGroupName();
        }

        List<FamilyMemberInfo> memberInfoList = bean.getFamilyMemberList();
        if (memberInfoList != null) {
            // The count shown is the bean's member total, not the size of the list below.
            memberCount.setText("(" + bean.getFamilyMemberNum() + ")");
            // Removes only the first member whose position_type is 1, directly from the bean's
            // list; the break ends the loop right after the removal shifts the indices.
            for (int i = 0; i < memberInfoList.size(); i++) {
                FamilyMemberInfo info = memberInfoList.get(i);
                if (info.getPosition_type() == 1) {
                    memberInfoList.remove(i);
                    break;
                }
            }
            final List<FamilyMemberInfo> showList = new ArrayList<>();
            // At most four members are previewed. For example, six members with one of type 1
            // leave five, and the first four are shown. Copying into showList gives the adapter
            // and the click handler one shared list.
            if (memberInfoList.size() > 4) {
                List<FamilyMemberInfo> subList = memberInfoList.subList(0, 4);
                showList.addAll(subList);
            } else {
                showList.addAll(memberInfoList);
            }
            FamilyDetailMemberAdapter memberAdapter = new FamilyDetailMemberAdapter(activity, showList);
            memberList.setAdapter(memberAdapter);
            memberAdapter.setListener(new FamilyDetailMemberAdapter.MemberActionListener() {
                @Override
                public void onMemberClick(int position) {
                    Bundle bundle = new Bundle();
                    // position indexes showList, the same list given to the adapter.
                    bundle.putString("tagaccid", showList.get(position).getAccid());
                    ActivityLauncher.start(activity, UserDetailActivity.class, bundle);
                }

                @Override
                public void onInviteClick(int position) {

                }
            });
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) intoFamilyButton.getLayoutParams();
        // By default the family button spans the screen width minus 32dp; when the user is in a
        // small group its width is set to 0dp and the small-group button is shown.
        layoutParams.width = ScreenUtils.getScreenWidth((Context) activity) - DimenUtils.dpToPx(32);
        boolean isInSmallGroup = bean.isInSmallGroup();
        if (isInSmallGroup) {
            layoutParams.width = DimenUtils.dpToPx(0);
            intoGroupButton.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
            smallGroupId = bean.getSmallGroupId();
            smallGroupName = bean.getSmallGroupName();
        } else {
            intoGroupButton.setVisibility(View.GONE);
        }

        // The small-group section is shown to role 1 or to an account with manage permission, and
        // only when there are groups to list. With no groups it still shows for role 1 when the
        // polling_family_auth_switch config flag is on (default false).
        if (memberRole == 1 || AccountManager.getInstance(activity).hasManagePermission()) {
            final List<FamilyGroupInfo> groupInfoList = bean.getGroupList();
            if (groupInfoList != null && groupInfoList.size() > 0) {
                groupLayout.setVisibility(View.VISIBLE);
                groupMemberCount.setText("(" + bean.getSmallGroupNum() + ")");

                FamilyGroupAdapter familyGroupAdapter = new FamilyGroupAdapter(activity, groupInfoList);
                groupListView.setAdapter(familyGroupAdapter);
                familyGroupAdapter.setOnItemClickListener(new FamilyGroupAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // groupInfoList is final so the click listener can index the same list the
                        // adapter shows.
                        SmallGroupDetailsV2Activity.start(activity, groupInfoList.get(position).getGroupId());
                    }
                });
            } else {
                boolean show = ConfigManager.getInstance().get("polling_family_auth_switch", false) && memberRole == 1;
                if (show) {
                    groupLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDetailsFailed(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            MessageToast.showMessage(errorMsg);
        }
    }

    public String getGroupId2() {
        return groupId;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            switch (appEvent.getType()) {
                case 123:
                case 210:
                    FamilyRequests.getFamilyDetails(groupId, this);
                    break;
                case 43: {
                    // This local shadows the field, so the comparison uses this.groupId for the
                    // screen's own id.
                    String groupId = (String) appEvent.getData();
                    if (TextUtils.equals(groupId, this.groupId)) {
                        finish();
                    }
                }
                break;
                case 45: {
                    FamilyGroupInfo groupInfo = (FamilyGroupInfo) appEvent.getData();
                    if (TextUtils.equals(groupInfo.getGroupId(), groupId)) {
                        familyInfoView.setGroupInfo(groupInfo);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room view is told the page is active on resume and not user-visible on pause.
        if (roomView != null) {
            roomView.setCurrentPagerActive(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (roomView != null) {
            roomView.setCurrentPagerUserVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering balances the addObserver in onCreate; refreshPagers is then called on the
        // room view.
        EventBus.getInstance().deleteObserver(this);
        if (roomView != null) {
            roomView.refreshPagers();
        }
    }
}
