/*
 * Opens on a target accid, falling back to the signed-in user when none is given, and compares it
 * with the session accid to choose the owner layout or the visitor layout. Three lists are held in
 * fields and shared with their adapters, so each load clears and refills a list in place and then
 * notifies its adapter. loadMain fetches the seats and, for the owner, also the applications and
 * visitors. Handling an application posts the decision and calls loadMain again, so every list
 * shows the server's current state.
 */
package com.jallazo.busniess.intimatefriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendAdapter;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendApplyAdapter;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFriendVisitAdapter;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.busniess.intimatefriend.dialog.IntimateFriendRuleDialog;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's intimate-friends circle (INTIMATE_FRIEND_MAIN). On one's own circle the seats can be
 * opened, applications agreed or refused, and visitors seen; on another user's circle the user
 * can ask to join (INTIMATE_FRIEND_INVITE). The rules open in a dialog.
 */
public class IntimateFriendActivity extends BaseActivity {
    /**
     * Never empty after onCreate, because a missing extra is replaced by the session accid.
     */
    private String targetAccid;
    /**
     * Fixed in onCreate. It decides which parts of the screen appear, and applyAdapter and
     * visitAdapter are created only when it is true.
     */
    private boolean isSelf;
    /**
     * Owned by this activity and shared with friendAdapter by reference; click positions index
     * straight into it.
     */
    private final List<IntimateFriendBean> friends = new ArrayList<>();
    /**
     * Filled only on the owner's page; positions reported by the apply adapter index into it.
     */
    private final List<IntimateFriendApplyBean> applies = new ArrayList<>();
    /**
     * Filled only on the owner's page; positions reported by the visit adapter index into it.
     */
    private final List<IntimateFriendVisitBean> visits = new ArrayList<>();
    private IntimateFriendAdapter friendAdapter;
    private IntimateFriendApplyAdapter applyAdapter;
    private IntimateFriendVisitAdapter visitAdapter;

    public static void start(Context context, String targetAccid, String headImage) {
        Intent intent = new Intent(context, IntimateFriendActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK. The extra keys set here
        // are the ones onCreate reads.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("target_accid", targetAccid);
        intent.putExtra("head_image", headImage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_friend);
        targetAccid = getIntent().getStringExtra("target_accid");
        // An empty or missing target shows the user's own circle.
        if (TextUtils.isEmpty(targetAccid)) {
            targetAccid = UserSession.getAccid();
        }
        isSelf = TextUtils.equals(targetAccid, UserSession.getAccid());

        ImageView avatar = findViewById(R.id.iv_intimate_avatar);
        // The avatar comes from the start extra rather than the server data, with the circle
        // placeholder shown while it loads.
        Glide.with(avatar).load(getIntent().getStringExtra("head_image"))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_circle_head))
                .into(avatar);
        findViewById(R.id.iv_intimate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_intimate_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntimateFriendRuleDialog(IntimateFriendActivity.this).show();
            }
        });

        RecyclerView friendList = findViewById(R.id.rv_intimate_friends);
        // Seats are laid out three to a row.
        friendList.setLayoutManager(new GridLayoutManager(this, 3));
        friendAdapter = new IntimateFriendAdapter(this, friends, isSelf);
        friendAdapter.setOnFriendClickListener(new IntimateFriendAdapter.OnFriendClickListener() {
            @Override
            public void onItemClick(int position) {
                IntimateFriendBean friend = friends.get(position);
                // A seat with an empty accid, such as a free seat, opens nothing.
                if (!TextUtils.isEmpty(friend.getAccid())) {
                    openProfile(friend.getAccid());
                }
            }
        });
        friendList.setAdapter(friendAdapter);

        TextView inviteButton = findViewById(R.id.tv_intimate_invite);
        View selfPart = findViewById(R.id.ll_intimate_self);
        // The owner gets the application and visitor lists instead of the invite button.
        // initSelfLists runs before loadMain because the owner branch of loadMain notifies those
        // adapters.
        if (isSelf) {
            inviteButton.setVisibility(View.GONE);
            selfPart.setVisibility(View.VISIBLE);
            initSelfLists();
        } else {
            selfPart.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite();
                }
            });
        }
        // Called after every adapter this page uses has been built, because its callbacks notify
        // them.
        loadMain();
    }

    /**
     * Called only for the owner; it wires the shared applies and visits lists to their adapters
     * and routes row taps to the profile.
     */
    private void initSelfLists() {
        RecyclerView applyList = findViewById(R.id.rv_intimate_applies);
        applyList.setLayoutManager(new LinearLayoutManager(this));
        applyAdapter = new IntimateFriendApplyAdapter(this, applies);
        applyAdapter.setOnApplyActionListener(new IntimateFriendApplyAdapter.OnApplyActionListener() {
            @Override
            public void onItemClick(int position) {
                openProfile(applies.get(position).getAccid());
            }

            @Override
            public void onAgree(int position) {
                // Agreeing sends operate 1 and refusing sends operate 2 for the application at
                // that position.
                handleApply(applies.get(position), "1");
            }

            @Override
            public void onDeny(int position) {
                handleApply(applies.get(position), "2");
            }
        });
        applyList.setAdapter(applyAdapter);

        RecyclerView visitList = findViewById(R.id.rv_intimate_visits);
        visitList.setLayoutManager(new LinearLayoutManager(this));
        visitAdapter = new IntimateFriendVisitAdapter(this, visits);
        visitAdapter.setListener(new IntimateFriendVisitAdapter.OnVisitItemListener() {
            @Override
            public void onItemClick(int position) {
                openProfile(visits.get(position).getAccid());
            }
        });
        visitList.setAdapter(visitAdapter);
    }

    private void loadMain() {
        IntimateFriendApi.getMainInfo(targetAccid, new ResultCallback<IntimateFriendMainBean>() {
            @Override
            public void onSuccess(IntimateFriendMainBean bean) {
                // A seat result that arrives after the page is finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                friends.clear();
                // A null seat list leaves the grid empty instead of keeping the old seats.
                if (bean.getFriends() != null) {
                    friends.addAll(bean.getFriends());
                }
                // The threshold comes with the seat data and is set before the refresh, so the
                // redraw uses it.
                friendAdapter.setValueThreshold(bean.getValueThreshold());
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                // A failure keeps the previous seats and shows the server's message when there is
                // one.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
        // Only the owner's applications and visitors are requested, so on another user's page
        // applies and visits stay empty.
        if (isSelf) {
            loadApplies();
            IntimateFriendApi.getVisitList("", new ResultWithMessageCallback<List<IntimateFriendVisitBean>>() {
                @Override
                public void onSuccess(List<IntimateFriendVisitBean> result, String msg) {
                    visits.clear();
                    if (result != null) {
                        visits.addAll(result);
                    }
                    visitAdapter.notifyDataSetChanged();
                }

                // Errors are ignored, and the previous visitor rows stay.
                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    private void loadApplies() {
        // targetAccid equals the session accid here, because only the owner's branch calls this.
        IntimateFriendApi.getApplyList(targetAccid, "", new ResultWithMessageCallback<List<IntimateFriendApplyBean>>() {
            @Override
            public void onSuccess(List<IntimateFriendApplyBean> result, String msg) {
                applies.clear();
                if (result != null) {
                    applies.addAll(result);
                }
                applyAdapter.notifyDataSetChanged();
            }

            // Errors are ignored, and the previous application rows stay.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * operate "1" agrees, "2" refuses; the lists are reloaded after the server's answer.
     */
    private void handleApply(IntimateFriendApplyBean apply, String operate) {
        // The body names the application by its id, the applicant by accid, and the decision by
        // operate.
        Map<String, String> params = new HashMap<>();
        params.put("applyId", apply.getId());
        params.put("targetAccid", apply.getAccid());
        params.put("operate", operate);
        HttpClient.post(ApiUrls.INTIMATE_FRIEND_APPLY_HANDLE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                // A code other than 200 takes the server's msg for a toast; a response that cannot
                // be parsed is only logged, and no toast appears.
                try {
                    JSONObject json = new JSONObject(response);
                    if (!"200".equals(json.optString("code"))) {
                        msg = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
                // The reload runs whatever the outcome, so the seats, applications and visitors
                // all come from the server again.
                loadMain();
            }
        });
    }

    private void invite() {
        IntimateFriendApi.sendInviteRequest(targetAccid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Only a confirmation toast is shown; the page is not reloaded.
                MessageToast.showMessageRes(R.string.intimate_invite_sent);
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    private void openProfile(String accid) {
        // Empty accids are ignored here, so callers can pass values straight from list items.
        if (TextUtils.isEmpty(accid)) {
            return;
        }
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("tagaccid", accid);
        startActivity(intent);
    }
}
