/*
 * Bottom sheet of actions on one comment under a post: delete after a confirmation prompt, or
 * report through the H5 report page. Which actions appear depends on how the current account
 * relates to the comment author and the post author, plus the canManage flag and admin status. A
 * confirmed delete calls CommentApi. On success it lowers the post's comment count, drops the
 * matching preview entry, gives the deleted id to the callback and posts bus events for the
 * comment and the post. Visibility is set once during construction, so later changes to these
 * inputs are not shown.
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
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.report.ReportHelper;
import com.jallazo.busniess.community.report.bean.ReportInfo;
import com.jallazo.busniess.community.request.CommentApi;
import com.jallazo.busniess.community.request.DynamicApi;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class CommentOptionDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelButton;
    private LinearLayout deleteLayout;
    private LinearLayout reportLayout;

    private Context context;
    private CommentBean comment;
    private DynamicInfo dynamicInfo;
    private boolean canManage;
    /**
     * Receives the id that was used for the delete request. When it is null, the preview and id
     * clean-up inside the success handler is skipped as well.
     */
    private ResultCallback<String> callback;

    public CommentOptionDialog(Context context, DynamicInfo dynamicInfo, CommentBean comment, ResultCallback<String> callback) {
        this(context, dynamicInfo, comment, false, callback);
    }

    public CommentOptionDialog(Context context, DynamicInfo dynamicInfo, CommentBean comment, boolean canManage, ResultCallback<String> callback) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        this.dynamicInfo = dynamicInfo;
        this.comment = comment;
        this.canManage = canManage;
        this.callback = callback;
        // initView must run first, because updateVisibility uses the layouts it looks up.
        initView();
        updateVisibility();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_option_dialog, null);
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

        deleteLayout = view.findViewById(R.id.ll_delete);
        reportLayout = view.findViewById(R.id.ll_report);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);

        setupWindow();

        deleteLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void updateVisibility() {
        // Comment author (same invite code as the current account): delete only. Post author, or
        // canManage set: both actions. Anyone else: report only.
        if (TextUtils.equals(AccountManager.getInstance(context).getInviteCode(), comment.getInviteCode())) {
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(AccountManager.getInstance(context).getInviteCode(), dynamicInfo.getInviteCode()) || canManage) {
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
        }
        //运营 可以删除所有评论
        if (AccountManager.getInstance(AppContext.getContext()).isAdmin()) {
            // Runs after the branches above and overrides them, so an admin who wrote the comment
            // also sees report.
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Full screen width with wrapped height, docked to the bottom with the AnimBottom
        // animation. Touching outside dismisses the sheet.
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils.isValidClick rejects does nothing.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_delete:
                // The listener given to setClickListener only closes both dialogs; the one given
                // to setCancelListener performs the delete.
                DialogBuilder.with(getContext())
                        .create(getContext())
                        .setMessage("确认删除此条评论？")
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
                                // Uses requestId as the comment id and falls back to getId when
                                // requestId is empty.
                                String commentIds = comment.getRequestId();
                                if (TextUtils.isEmpty(commentIds))
                                    commentIds = comment.getId();
                                // A final copy is needed because the anonymous callback captures
                                // it.
                                String finalCommentId = commentIds;
                                CommentApi.deleteComment(commentIds, new DynamicApi.ItemCallback<CommentBean>() {
                                    @Override
                                    public void onSuccess(CommentBean commentBean) {
                                        MessageToast.showMessage("删除评论成功");
                                        // The count drops by one for the comment plus the
                                        // preview's size. For example, a post count of 10 and a
                                        // preview size of 3 leave 6.
                                        int commentNum = dynamicInfo.getCommentNum() - 1;
                                        if (comment.getPreview() != null) {
                                            commentNum -= comment.getPreview().getSize();
                                        }
                                        dynamicInfo.setCommentNum(commentNum);
                                        if (callback != null) {
                                            CommentBean.PreviewBean previewBean = comment.getPreview();
                                            if (previewBean != null) {
                                                // Removes only the first entry whose id equals the
                                                // deleted id. The break stops the loop right after
                                                // the removal, so the index shift does no harm.
                                                for (int x = 0; x < previewBean.getList().size(); x++) {
                                                    if (TextUtils.equals(previewBean.getList().get(x).getId(), finalCommentId)) {
                                                        previewBean.getList().remove(x);
                                                        break;
                                                    }
                                                }
                                            }
                                            // Moves a non-empty requestId into id when id is
                                            // empty, then clears requestId, so later reads of this
                                            // comment go through id.
                                            if (!TextUtils.isEmpty(comment.getRequestId())) {
                                                if (TextUtils.isEmpty(comment.getId())) {
                                                    comment.setId(comment.getRequestId());
                                                }
                                                comment.setRequestId("");
                                            }
                                            callback.onSuccess(finalCommentId);
                                        }
                                        // Posted whether or not a callback was given: first with
                                        // the comment, then with the updated post.
                                        EventBus.getInstance().postEvent(190, comment);
                                        EventBus.getInstance().postEvent(188, dynamicInfo);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        MessageToast.showMessage("删除评论失败");
                                    }

                                    @Override
                                    public void onFailure() {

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
                break;
            case R.id.ll_report:
                // Type "4" makes openReportPage send postAboutIdSecond.
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.setType("4");
                // With a requestId, the accused is named by the comment's invite code and the
                // comment by its requestId. Otherwise the author's user id is used (when userInfo
                // is present) together with getId.
                if (!TextUtils.isEmpty(comment.getRequestId())) {
                    reportInfo.setInviteCode(comment.getInviteCode());
                } else {
                    if (comment.getUserInfo() != null) {
                        reportInfo.setAccusedAccid(comment.getUserInfo().getUserId());
                    }
                }
                if (!TextUtils.isEmpty(comment.getRequestId())) {
                    reportInfo.setPostAboutIdSecond(comment.getRequestId());
                } else {
                    reportInfo.setPostAboutIdSecond(comment.getId());
                }
                ReportHelper.openReportPage(context, reportInfo);
                dismiss();
                // 继续执行下面的关闭
            case com.svglibrary.R.id.tv_cancel:
                // Reached both from the cancel button and by fall-through from the report case.
                dismiss();
                break;
        }
    }
}
