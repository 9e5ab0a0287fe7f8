/*
 * Lists the members of a family group, lets the user pick one, and submits that member either to
 * create a family (member type "1", sent with the family group id) or to be set for a small group
 * (other types, sent with the group id). The full list loads once in onCreate. Pressing Enter runs
 * a server search whose results replace the list. Emptying the search box restores the full list.
 * Confirm needs the member the adapter last reported as checked. The server answer comes back
 * through onCallback into handleResult, which hides the loading dialog and either closes the
 * screen or shows a verify dialog.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.FamilyTypeUtil;
import com.jallazo.busniess.family.adapter.GroupMemberAdapter;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.im.dialog.VerifyTipsDialog;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族成员选择页
 */
public class FamilyTeamLeaderActivity extends BaseActivity implements StringResultCallback {

    private EditText searchInput;
    private TextView emptyView;
    private RecyclerView memberRecyclerView;
    private TextView nullResultView;
    private GroupMemberAdapter memberAdapter;
    /**
     * Full member list loaded by loadMembers. The adapter starts on this list and is switched back
     * to it whenever a search is cleared or finds nothing.
     */
    private final List<GroupMemberInfo> members = new ArrayList<>();
    /**
     * Reused buffer for the latest search hits. It is cleared and refilled on each successful
     * search, then handed to the adapter in place of members.
     */
    private final List<GroupMemberInfo> searchResults = new ArrayList<>();

    private String groupId;
    private String selectMemberType;
    private String familyGroupId;
    private LoadingDialog loadingDialog;
    /**
     * Set from the adapter's select listener when an item becomes checked, nulled when it is
     * unchecked or the search box is cleared. Confirm refuses to submit while it is null.
     */
    private GroupMemberInfo selectedMember;

    /**
     * Packs the ids and type into extras that onCreate reads back under the same keys.
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, because Android requires a
     * new task when starting an activity from outside an activity.
     */
    public static void start(Context context, String familyGroupId, String groupId, String selectMemberType, String groupType) {
        Intent starter = new Intent(context, FamilyTeamLeaderActivity.class);
        starter.putExtra("key_group_id", groupId);
        starter.putExtra("key_family_group_id", familyGroupId);
        starter.putExtra("key_select_member_type", selectMemberType);
        starter.putExtra("key_group_type", groupType);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_leader_member);
        groupId = getIntent().getStringExtra("key_group_id");
        familyGroupId = getIntent().getStringExtra("key_family_group_id");
        selectMemberType = getIntent().getStringExtra("key_select_member_type");
        getIntent().getStringExtra("key_group_type");


        RelativeLayout rlTitle = findViewById(R.id.rl_title);
        ImageView backView = findViewById(tech.sud.mgp.R.id.iv_back);
        TextView confirmBtn = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        searchInput = findViewById(R.id.et_search);
        ImageView clearView = findViewById(R.id.iv_clear);
        emptyView = findViewById(R.id.tv_data_null);
        nullResultView = findViewById(R.id.tv_null_result);

        TextView title = findViewById(com.svglibrary.R.id.tv_title);

        // The member type "1" selects one mode across the screen: the title here, the request sent
        // by confirm, and the select type passed to the member queries.
        if (TextUtils.equals("1", selectMemberType)) {
            title.setText("");
        } else {
            title.setText("");
        }
        memberRecyclerView = findViewById(R.id.recyclerView);

        ScreenUtils.fitStatusBar(this, rlTitle);
        confirmBtn.setBackground(DrawableUtils.createRoundRect(0xFFFED322, DimenUtils.dp2px(13)));
        searchInput.setBackground(DrawableUtils.createRoundRect(0xFFF6F7F8, DimenUtils.dp2px(18)));

        memberRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Turning off change animations stops checked-state updates and notifyDataSetChanged calls
        // from cross-fading rows.
        SimpleItemAnimator animator = (SimpleItemAnimator)memberRecyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        memberAdapter = new GroupMemberAdapter(members);
        memberRecyclerView.setAdapter(memberAdapter);
        // Keeps only the member from the latest callback. Unchecking any member clears the
        // selection, even if a different member was selected before.
        memberAdapter.setSelectListener(new GroupMemberAdapter.OnMemberSelectListener() {
            @Override
            public void onMemberSelected(GroupMemberInfo member) {
                if (member.isChecked()) {
                    selectedMember = member;
                } else {
                    selectedMember = null;
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Typing does not search; only Enter does. When the text becomes empty, by
                // deletion or by the clear button, the no-result view is hidden, the adapter goes
                // back to the full list, and the empty hint is re-evaluated.
                if (s.length() <= 0) {
                    showSearchResults();
                    memberAdapter.setMembers(members);
                    memberAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_UP of Enter is handled, so one key press runs one search rather
                // than two. Returning false lets the EditText still process the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    ScreenUtils.hideSoftInput(FamilyTeamLeaderActivity.this);
                    // A blank query shows a toast and sends no request.
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        MessageToast.showMessage("");
                        return false;
                    }

                    searchMembers();
                }
                return false;
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                // Clearing also drops the selection, so confirm needs a fresh pick from the
                // restored list.
                selectedMember = null;
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMember == null) {
                    MessageToast.showMessage("请先选择一位用户");
                    return;
                }
                showLoading();
                // Both requests pass this activity as the callback, so the loading dialog shown
                // just before is dismissed in handleResult.
                if (TextUtils.equals("1", selectMemberType)) {
                    FamilyRequests.createFamily(selectedMember.getAccId(), familyGroupId, FamilyTeamLeaderActivity.this);
                } else {
                    FamilyRequests.setSmallGroup(selectedMember.getAccId(), groupId, FamilyTeamLeaderActivity.this);
                }
            }
        });
        loadMembers();
    }

    /**
     * Select type "2" is used for member type "1", otherwise "3". The query text is empty so all
     * members are fetched. Entries whose numeric role passes isGroupTypeD are removed, walking
     * backwards so a removal never shifts an index still to be visited. Example: for [A, B, C]
     * with B matching, i=2 keeps C, i=1 removes B, i=0 keeps A. Results are appended without
     * clearing members; the method is called only from onCreate.
     */
    private void loadMembers() {
        String selectType = "3";
        if (TextUtils.equals("1", selectMemberType)) {
            selectType = "2";
        }
        FamilyRequests.searchGroupMembers("", "", "1", familyGroupId, selectType, new ResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccess(List<GroupMemberInfo> data) {
                if (data != null && data.size() > 0) {
                    for (int i = data.size() - 1; i >= 0; i--) {
                        if (FamilyTypeUtil.isGroupTypeD(StringUtils.toInt(data.get(i).getRole()))) {
                            data.remove(i);
                        }
                    }
                    members.addAll(data);
                    memberAdapter.notifyDataSetChanged();
                }
                // The empty hint depends on members, so a failed or empty load shows it.
                emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(int errorCode, String message) {
                MessageToast.showMessage(message);
                emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Uses the same select type and role filter as loadMembers, but with the typed text as the
     * query.
     */
    private void searchMembers() {
        showLoading();
        String selectType = "3";
        if (TextUtils.equals("1", selectMemberType)) {
            selectType = "2";
        }
        FamilyRequests.searchGroupMembers(searchInput.getText().toString(), "", "1", familyGroupId, selectType, new ResultCallback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccess(List<GroupMemberInfo> data) {
                hideLoading();
                // The destroyed check comes after hideLoading; hideLoading has its own check.
                if (ActivityUtils.isDestroyed(FamilyTeamLeaderActivity.this)) {
                    return;
                }
                if (data != null && data.size() > 0) {
                    for (int i = data.size() - 1; i >= 0; i--) {
                        if (FamilyTypeUtil.isGroupTypeD(StringUtils.toInt(data.get(i).getRole()))) {
                            data.remove(i);
                        }
                    }
                    searchResults.clear();
                    searchResults.addAll(data);
                    memberAdapter.setMembers(searchResults);
                    memberAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    showSearchResults();
                } else {
                    // A null or empty response is shown as a "no result" message rather than an
                    // empty list.
                    showEmptySearchResult();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                hideLoading();
                showEmptySearchResult();
                // A failure always shows the no-result view; the server message is toasted only
                // when present.
                if (!StringUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }
            }
        });
    }

    /**
     * Builds the no-result text around the query, finds the query's position with indexOf, and
     * colours exactly its characters. For query "ab", the span runs from that index to index + 2.
     * The list and empty hint are hidden, and the adapter is reset to the full list so it is ready
     * when the search is cleared.
     */
    private void showEmptySearchResult() {
        String content = searchInput.getText().toString();
        String text = "" + content + "”\n没有找到相关结果";
        int indexOfSearchString = text.indexOf(content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFEB822), indexOfSearchString, indexOfSearchString + content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        nullResultView.setText(spannableString);
        nullResultView.setVisibility(View.VISIBLE);
        memberRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        memberAdapter.setMembers(members);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only visibility; callers set the adapter data themselves.
     */
    private void showSearchResults() {
        nullResultView.setVisibility(View.GONE);
        memberRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards. Nothing is shown once the activity
     * is destroyed.
     */
    public void showLoading() {

        if (isActivityDestroyed()) {

            return;
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(FamilyTeamLeaderActivity.this);
            loadingDialog.show();
        }

        loadingDialog.show();

    }


    /**
     * Dismisses only a dialog that exists and is showing, so calling this without a matching
     * showLoading has no effect.
     */
    public void hideLoading() {

        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * The result object must be a non-null Boolean: another type fails the cast, and null fails
     * when unboxed in handleResult.
     */
    @Override
    public void onCallback(Object o, String errMsg) {
        handleResult((Boolean)o, errMsg);
    }

    /**
     * On success, event 123 is posted on the app EventBus and the screen closes. A failure whose
     * message is exactly "20001" opens a VerifyTipsDialog. Other failures only hide the loading
     * dialog.
     */
    public void handleResult(Boolean result, String errMsg) {
        if (this.isActivityDestroyed()) {
            return;
        }
        this.hideLoading();
        if (result) {
            EventBus.getInstance().postEvent(123);
            finish();
        } else if (TextUtils.equals("20001", errMsg)) {
            VerifyTipsDialog verifyTipsDialog = new VerifyTipsDialog(this);
            verifyTipsDialog.show();
        }
    }

}
