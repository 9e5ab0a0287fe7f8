/*
 * Shows a small group's details page: a collapsing header with the group info, four fixed function
 * shortcuts, a preview of at most four members, the group's room pager, and a button into the
 * group chat. onCreate binds the views. loadData then checks "key_group_id" and, only when it is
 * present, sets up the title bar and the shortcuts and requests details with this activity as the
 * callback. onDetailsLoaded fills the header, the member preview, the settings-button visibility
 * and the chat button's width. Scrolling the AppBarLayout fades the title bar in and the top
 * background out through colorForAlpha. EventBus events close the page, update the header or fetch
 * the details again.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyDetailFunctionAdapter;
import com.jallazo.busniess.family.adapter.FamilyDetailMemberAdapter;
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

public class SmallGroupDetailsV2Activity extends BaseActivity implements View.OnClickListener, FamilyRequests.DetailsCallback, Observer {

    private AppBarLayout appBarLayout;
    private LinearLayout topContentLayout;
    private ImageView topBgView;
    private TitleBar titleBar;

    private RecyclerView functionRecycler;

    private TextView memberTitleView;
    private TextView memberCountView;
    private RecyclerView memberRecycler;
    private LinearLayout moreMemberLayout;

    private FamilyInfoView familyInfoView;

    private View roomGapView;
    private FamilyRoomView familyRoomView;
    private TextView intoFamilyView;

    private String groupId;
    private String groupName;
    /**
     * Filled in onDetailsLoaded. It decides whether the settings button is shown and is passed to
     * the settings screen.
     */
    private int memberRole; // 当前用户权限

    /**
     * These two fields are only assigned when the details say the user is in a small group.
     */
    private String smallGroupId;
    private String smallGroupName;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, SmallGroupDetailsV2Activity.class);
        intent.putExtra("key_group_id", groupId);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_group_details_v2_activity);
        // Paired with deleteObserver in onDestroy.
        EventBus.getInstance().addObserver(this);

        initViews();
        loadData();

    }

    private void initViews() {
        appBarLayout = findViewById(R.id.appbar_layout);
        topContentLayout = findViewById(R.id.top_content);
        topBgView = findViewById(R.id.iv_top_bg);
        titleBar = findViewById(R.id.title_bar);
        functionRecycler = findViewById(R.id.rv_family_function);
        memberTitleView = findViewById(R.id.tv_family_member_title);
        memberCountView = findViewById(R.id.tv_family_member_count);
        memberRecycler = findViewById(R.id.rv_family_member);
        moreMemberLayout = findViewById(R.id.ll_more_family_member);
        familyInfoView = (FamilyInfoView) findViewById(R.id.family_info_view);
        roomGapView = findViewById(R.id.v_room_gap);
        familyRoomView = findViewById(R.id.pager_family_room);
        intoFamilyView = findViewById(R.id.tv_into_family);

        GradientDrawable drawable = DrawableUtils.createRoundDrawable(0xFFF5F5F5, DimenUtils.dp(25));
        intoFamilyView.setBackground(drawable);

        topContentLayout.setMinimumHeight(DimenUtils.dp(55));

        EventTracker.trackEvent("");

        // The member grid has four columns, which matches the four-member cap applied in
        // onDetailsLoaded.
        GridLayoutManager memManager = new GridLayoutManager(context, 4);
        memberRecycler.setLayoutManager(memManager);
    }

    private void initTitleBar() {
        setStatusBarTransparent(true);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        // The title bar starts as fully transparent white, and onOffsetChanged raises its alpha as
        // the header collapses.
        titleBar.setCustomStatusBarColor(colorForAlpha(0));
        titleBar.setBackgroundColor(colorForAlpha(0));
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
        titleBar.setRightBtnText("");
        // The settings button starts visible here, and onDetailsLoaded then shows or hides it
        // according to memberRole.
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
                FamilySettingActivity.start(context, groupId, "2", memberRole);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha is the collapsed distance divided by 113dp. For example, a top of -56.5dp
                // gives alpha 0.5, so the bars become half-opaque white and the background image
                // half-transparent. colorForAlpha limits the bar alpha to 255 once the distance
                // passes 113dp.
                float offset = DimenUtils.dp(113);
                float alpha = Math.abs(appBarLayout.getTop()) / offset;
                titleBar.setCustomStatusBarColor(colorForAlpha(alpha));
                titleBar.setBackgroundColor(colorForAlpha(alpha));
                topBgView.setAlpha(1f - alpha);
            }
        });
    }

    /**
     * Scales a 0 to 1 fraction to 0 to 255, cutting off the fraction part, then clamps the result
     * and keeps the RGB of the white resource. For example, 0.5 gives 127 and 1.3 gives 331, which
     * is clamped to 255.
     */
    private int colorForAlpha(float alpha) {
        int a = (int) (alpha * 255f);
        if (a > 255) {
            a = 255;
        } else if (a < 0) {
            a = 0;
        }
        int color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.white);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
        }
        // When the id is missing the page shows a toast and finishes before any setup, listener or
        // request.
        if (TextUtils.isEmpty(groupId)) {
            MessageToast.showMessage("当前部落不存在");
            finish();
            return;
        }
        // These run only after the id has been checked, because they use groupId.
        initTitleBar();
        initFunctionList();
        memberTitleView.setText("");

        roomGapView.setVisibility(View.VISIBLE);
        // Binds the room view to this group with the flag true and shows it together with its gap
        // view.
        familyRoomView.setFamilyGroup(groupId, true);
        familyRoomView.setVisibility(View.VISIBLE);

        // The result comes back to onDetailsLoaded or onDetailsFailed on this activity.
        FamilyRequests.getSmallGroupDetails(groupId, this);

        moreMemberLayout.setOnClickListener(this);
        intoFamilyView.setOnClickListener(this);
    }

    private void initFunctionList() {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        functionRecycler.setLayoutManager(manager);
        functionRecycler.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp(8)));

        // Builds four shortcuts in a fixed order, using the drawables named store, level, task and
        // rank. Each one carries groupId and an empty name.
        List<FamilyFunctionBean> functionList = new ArrayList<>();
        FamilyFunctionBean bean1 = new FamilyFunctionBean();
        bean1.setFamilyId(groupId);
        bean1.setName("");
        bean1.setResId(R.drawable.small_family_function_store);

        FamilyFunctionBean bean2 = new FamilyFunctionBean();
        bean2.setFamilyId(groupId);
        bean2.setName("");
        bean2.setResId(R.drawable.small_family_function_level);

        FamilyFunctionBean bean3 = new FamilyFunctionBean();
        bean3.setFamilyId(groupId);
        bean3.setName("");
        bean3.setResId(R.drawable.small_family_function_task);

        FamilyFunctionBean bean4 = new FamilyFunctionBean();
        bean4.setFamilyId(groupId);
        bean4.setName("");
        bean4.setResId(R.drawable.small_family_function_rank);

        functionList.add(bean1);
        functionList.add(bean2);
        functionList.add(bean3);
        functionList.add(bean4);

        FamilyDetailFunctionAdapter adapter = new FamilyDetailFunctionAdapter(context, functionList);
        functionRecycler.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils.canClick() reports false.
        if (!ClickUtils.canClick()) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.ll_more_family_member) {
            FamilyMemberActivity.start(context, groupId, "2");
        } else if (vid == R.id.tv_into_family) {
            EventTracker.trackClick("");
            ChatLauncher.startGroupChat(context, groupId, groupName, "2");
        }
    }


    @Override
    public void onDetailsLoaded(FamilyDetailsBean data) {
        EventTracker.trackEvent("");
        memberRole = data.getMemberRole();
        // The settings button shows only when memberRole is above 0 and not 4.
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
        List<FamilyMemberInfo> memberList = data.getFamilyMemberList();
        if (memberList != null) {
            // The count shows the total from the server, not the size of the list, so it can
            // differ from the number of members shown.
            memberCountView.setText("(" + data.getFamilyMemberNum() + ")");
            // Removes only the first member whose position_type is 1, then stops. The break also
            // keeps the loop from going on after an index has shifted. For example, types
            // [0,1,1,0] become [0,1,0].
            for (int i = 0; i < memberList.size(); i++) {
                if (memberList.get(i).getPosition_type() == 1) {
                    memberList.remove(i); // 移除第一个 position_type 为 1 的成员
                    break;
                }
            }
            List<FamilyMemberInfo> showMems = new ArrayList<>();
            // Caps the preview at four members. For example, five remaining members show the first
            // four.
            if (memberList.size() > 4) {
                showMems.addAll(memberList.subList(0, 4));
            } else {
                showMems.addAll(memberList);
            }
            // A new adapter is set on every details load, so a fetch triggered by an event
            // replaces the preview.
            FamilyDetailMemberAdapter memberAdapter = new FamilyDetailMemberAdapter(context, showMems);
            memberRecycler.setAdapter(memberAdapter);
            memberAdapter.setListener(new FamilyDetailMemberAdapter.MemberActionListener() {
                @Override
                public void onMemberClick(int position) {
                    Bundle bundle = new Bundle();
                    // The position indexes showMems, the list actually shown, and the member's
                    // accid is passed under "tagaccid".
                    bundle.putString("tagaccid", showMems.get(position).getAccid());
                    ActivityLauncher.launch(context, UserDetailActivity.class, bundle);
                }

                @Override
                public void onInviteClick(int position) {

                }
            });
        }
        // The chat button's width is set to the screen width minus 32dp, or to 0 when the details
        // say the user is already in a small group. The layout params object is changed in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) intoFamilyView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth((Context) context) - DimenUtils.dp(32);
        if (data.isInSmallGroup()) {
            params.width = DimenUtils.dp(0);

            EventTracker.trackEvent("");

            smallGroupId = data.getSmallGroupId();
            smallGroupName = data.getSmallGroupName();
        }

    }

    @Override
    public void onDetailsFailed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            MessageToast.showMessage(msg);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 43: // 事件数据为当前群组 id 时关闭页面
                    String groupId = (String) event.getData();
                    if (TextUtils.equals(groupId, this.groupId)) {
                        finish();
                    }
                    break;
                case 45:
                    FamilyGroupInfo familyGroupInfo = (FamilyGroupInfo) event.getData();
                    // Updates the header only when the event's group id matches this page's group.
                    if (TextUtils.equals(familyGroupInfo.getGroupId(), this.groupId)) {
                        familyInfoView.setGroupInfo(familyGroupInfo);
                    }
                    break;
                // Types 123 and 210 both fetch the details again with this activity as the
                // callback, which rebuilds the header and the member preview.
                case 123:
                case 210: // 重新拉取详情
                    FamilyRequests.getSmallGroupDetails(this.groupId, this);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room view is told it is active on resume and that it is not visible to the user on
        // pause.
        if (familyRoomView != null) {
            familyRoomView.setCurrentPagerActive(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (familyRoomView != null) {
            familyRoomView.setCurrentPagerUserVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        if (familyRoomView != null) {
            // The room pagers are refreshed on destroy, after the EventBus observer has been
            // removed.
            familyRoomView.refreshPagers();
        }
    }

    @Override
    protected boolean allowSwipeBack() {
        // Swipe-back is turned off for this screen.
        return false;
    }

}
