/*
 * Bottom sheet of actions on one post: pin or unpin, delete after a confirmation prompt, and
 * report through the H5 report page. Non-authors see report only and the author sees delete only;
 * admins also get delete and a pin toggle whose label follows the post's mgrTopFlag. Pinning and
 * deletion go through PostActionApi with the post's requestId and post bus events on success.
 * Report builds a type "3" ReportInfo for ReportHelper. The follow row is hidden in every case,
 * and visibility is set only once, at construction.
 */
package com.jallazo.busniess.community.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.report.ReportHelper;
import com.jallazo.busniess.community.report.bean.ReportInfo;
import com.jallazo.busniess.community.request.PostActionApi;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class DynamicOptionDialog extends BaseDialog implements View.OnClickListener {

    private TextView topTextView;
    private LinearLayout topLayout;
    private LinearLayout deleteLayout;
    private LinearLayout followLayout;
    private TextView followTextView;
    private LinearLayout reportLayout;
    private TextView cancelButton;

    private Context context;
    private DynamicInfo dynamicInfo;

    public DynamicOptionDialog(Context context, DynamicInfo dynamicInfo) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        this.dynamicInfo = dynamicInfo;
        // initView must run first, because updateVisibility uses the views it looks up.
        initView();
        updateVisibility();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_option_dialog, null);
        // Of the eight corner radii, the first four are 10 dp and the last four are zero.
        view.setBackground(DrawableUtils.createRoundRectDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white),
                new float[]{
                        DimenUtils.dp2px(10),
                        DimenUtils.dp2px(10),
                        DimenUtils.dp2px(10),
                        DimenUtils.dp2px(10),
                        0, 0, 0, 0
                }, 255));
        setContentView(view);

        topLayout = view.findViewById(R.id.ll_top);
        topTextView = view.findViewById(R.id.tv_top);
        deleteLayout = view.findViewById(R.id.ll_delete);
        followLayout = view.findViewById(R.id.ll_follow);
        reportLayout = view.findViewById(R.id.ll_report);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        followTextView = view.findViewById(R.id.tv_follow);

        setupWindow();

        topLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void updateVisibility() {
        // Authorship is checked by user id here, while the comment dialog compares invite codes.
        if (!TextUtils.equals(AccountManager.getInstance(context).getUserId(), dynamicInfo.getUserId())) {
            deleteLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
        }
        //默认隐藏
        topLayout.setVisibility(View.GONE);
        //管理员打开，显示置顶操作按钮
        if (AccountManager.getInstance(AppContext.getContext()).isAdmin()) {
            // Runs after the author check, so on their own post an admin sees delete and pin with
            // report still hidden; on anyone else's post an admin sees report, delete and pin.
            deleteLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            // The label names the action a tap will take: unpin when the post is already pinned,
            // pin otherwise.
            if (dynamicInfo.isMgrTopFlag()) {
                topTextView.setText("取消置顶");
            } else {
                topTextView.setText("置顶");
            }
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_top:
                // The current mgrTopFlag decides which request is sent. On success the flag is
                // flipped locally, a bus event without payload is posted and the sheet closes. On
                // error only a toast is shown and the sheet stays open.
                if (dynamicInfo.isMgrTopFlag()) {
                    PostActionApi.cancelTop(dynamicInfo.getRequestId(), new PostActionApi.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            dynamicInfo.setMgrTopFlag(false);
                            EventBus.getInstance().postEvent(217);
                            MessageToast.showMessage("取消置顶成功");
                            dismiss();
                        }

                        @Override
                        public void onError() {
                            MessageToast.showMessage("取消置顶失败");
                        }
                    });
                } else {
                    PostActionApi.setTop(dynamicInfo.getRequestId(), new PostActionApi.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            dynamicInfo.setMgrTopFlag(true);
                            EventBus.getInstance().postEvent(217);
                            MessageToast.showMessage("动态置顶成功");
                            dismiss();
                        }

                        @Override
                        public void onError() {
                            MessageToast.showMessage("动态置顶失败");
                        }
                    });
                }
                break;
            case R.id.ll_delete:
                // The listener given to setClickListener only closes both dialogs; the one given
                // to setCancelListener performs the delete.
                DialogBuilder.with(getContext())
                        .create(getContext())
                        .setMessage("确认删除此条动态？")
                        .setClickListener(new DialogBuilder.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                dismiss();
                            }
                        })
                        .setCancelListener(new DialogBuilder.DialogCancelListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                PostActionApi.deleteDynamic(dynamicInfo.getRequestId(), new PostActionApi.ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        MessageToast.showMessage("删除动态成功");
                                        // The bus event carries the deleted post as its payload.
                                        EventBus.getInstance().postEvent(189, dynamicInfo);
                                    }

                                    @Override
                                    public void onError() {
                                        MessageToast.showMessage("删除动态失败");
                                    }
                                });
                                // Both dialogs close right after the request is issued; this
                                // method does not wait for the result.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                dismiss();
                            }
                        })
                        .show();
                // Logged when the prompt is shown, not when deletion is confirmed or succeeds.
                EventTracker.onEvent("100000840");
                break;
            case R.id.ll_report:
                ReportInfo reportInfo = new ReportInfo();
                // Type "3" makes openReportPage send postAboutId. The accused is named by the
                // post's invite code.
                reportInfo.setType("3");
                reportInfo.setInviteCode(dynamicInfo.getInviteCode());
                reportInfo.setPostAboutId(dynamicInfo.getRequestId());
                ReportHelper.openReportPage(context, reportInfo);
                dismiss();
                // Logged after the report page has been opened and the sheet dismissed.
                EventTracker.onEvent("100000839");
                break;
            case com.svglibrary.R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
