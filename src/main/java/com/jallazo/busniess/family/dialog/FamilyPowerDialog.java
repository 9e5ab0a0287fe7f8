/*
 * A bottom-sheet menu of family actions loaded from the server for one user in one family.
 * loadPowers stores the user and family ids, fetches the action list into the list shared with the
 * adapter, and shows the dialog only when at least one entry arrives. Tapping an entry either
 * opens the user's detail screen or sends the chosen action id to the server, and the sheet closes
 * in both cases. userId and familyId must be set by loadPowers before any entry can be tapped,
 * since both later paths read them.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.FamilyPowerAdapter;
import com.jallazo.busniess.family.bean.FamilyPowerBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyPowerDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView powerList;
    private TextView cancelButton;
    private FamilyPowerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is updated in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<FamilyPowerBean> powers = new ArrayList<>();
    private String userId;
    private String familyId;

    public FamilyPowerDialog(Context context) {
        super(context, R.style.WeslyDialog);
        // Stored before initView, which inflates with it.
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_family_power_more, null);
        powerList = view.findViewById(R.id.rv_power);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // Full width and content height at the screen bottom, with a bottom slide animation.
            window.setWindowAnimations(R.style.AnimBottom);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        adapter = new FamilyPowerAdapter(getContext(), powers);
        powerList.setLayoutManager(layoutManager);
        // A 1-unit divider between rows, colored from a resource looked up by name.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1,
                ResourceUtils.getColor(""), 1);
        powerList.addItemDecoration(itemDecoration);
        powerList.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
        // Button id "300" opens the user detail screen; any other id is sent to the server as a
        // priority change. The sheet closes right after the tap, before the request returns, so
        // the result is reported only by toast.
        adapter.setListener(buttonId -> {
            if (TextUtils.equals("300", buttonId)) {
                openUserDetail();
            } else {
                applyPower(buttonId);
            }
            dismissIfShowing();
        });
    }

    /**
     * An empty userId returns before any request, leaving the ids unchanged and the dialog hidden.
     * A loading indicator shows during the fetch and is hidden on both success and error.
     */
    public void loadPowers(String userId, String familyId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        this.userId = userId;
        this.familyId = familyId;
        showLoading();
        FamilyRequests.getFamilyPowers(userId, familyId, new ResultCallback<List<FamilyPowerBean>>() {
            @Override
            public void onSuccess(List<FamilyPowerBean> bean) {
                hideLoading();
                // An empty list is treated like a network failure: the same toast, and the sheet
                // is not shown.
                if (bean.size() > 0) {
                    powers.clear();
                    powers.addAll(bean);
                    adapter.notifyDataSetChanged();
                    show();
                } else {
                    MessageToast.showMessageRes(R.string.bad_net_work);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                MessageToast.showMessageRes(R.string.bad_net_work);
            }
        });
    }

    /**
     * Sends the chosen action id with the stored user and family ids.
     */
    private void applyPower(String buttonId) {
        FamilyRequests.setFamilyPriority(userId, familyId, buttonId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
                MessageToast.showMessageRes(R.string.family_handle_power_success);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Error code 100100 opens a real-name tips dialog instead of a toast.
                if (errorCode == 100100) {
                    RealNameTipsDialog dialog = new RealNameTipsDialog(getContext());
                    dialog.showSafely();
                } else {
                    // A server message is preferred; without one a generic failure string is
                    // shown.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        MessageToast.showMessage(errorMsg);
                    } else {
                        MessageToast.showMessageRes(R.string.family_handle_power_fail);
                    }
                }

            }
        });
    }

    private void openUserDetail() {
        Bundle bundle = new Bundle();
        // The user detail screen receives the stored userId under the key "tagaccid".
        bundle.putString("tagaccid", userId);
        ActivityLauncher.startActivity(mContext, UserDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.svglibrary.R.id.tv_cancel) {
            dismissIfShowing();
        }
    }

    /**
     * Guards dismiss so a tap after the sheet has closed does nothing.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
