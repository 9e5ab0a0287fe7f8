/*
 * Asks the user to confirm leaving the family group, using one of two wordings. A free-leave
 * wording is used when a remaining-times count is given; otherwise an apply-for-approval wording
 * is used. showConfirm fills the texts, stores the callback and shows the dialog. onClick routes
 * cancel and confirm taps, calling the stored listener before dismissing on confirm.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * 退出联盟确认弹窗
 */
public class LeaveFamilyDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView, contentView,descView;
    private OnConfirmListener listener;
    /**
     * Set by the approval wording and read on confirm to add the extra click report and toast.
     * Nothing resets it, so it stays true for later calls on the same instance.
     */
    private boolean needsApproval;

    public LeaveFamilyDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    public LeaveFamilyDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    /**
     * The title, content, cancel and confirm views use ids from other modules' R classes. onClick
     * compares against the same ids, so both places must change together.
     */
    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_leave_family_confirm, null);
        setContentView(root);

        titleView = findViewById(com.svglibrary.R.id.tv_title);
        contentView = findViewById(com.m7.imkfsdk.R.id.tv_content);
        descView = findViewById(R.id.tv_des);
        cancelView = findViewById(com.svglibrary.R.id.tv_cancel);
        confirmView = findViewById(com.m7.imkfsdk.R.id.tv_confirm);

        // Fixed 290 dp width with height following the content, centered.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attrParams = window.getAttributes();
        attrParams.width = DimenUtils.dp2px(290);
        attrParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrParams.gravity = Gravity.CENTER;
        window.setAttributes(attrParams);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * An empty or null times string selects the approval wording; days appears in the text in both
     * cases. Any exception while filling the views or showing the dialog is only logged.
     */
    public void showConfirm(String times,String days, OnConfirmListener listener) {
        try {
            this.listener = listener;
            if(!TextUtils.isEmpty(times)){
                // descView is made visible only here; the approval branch keeps whatever
                // visibility the layout or an earlier call left.
                descView.setVisibility(View.VISIBLE);
                descView.setText("*可自由退出联盟"+times+"次，以后需要联盟长同意才可退出\n*退出联盟"+days+"天后才能加入新联盟哦～");
                contentView.setText("退出联盟后，也会同时退出部落哦～");
                titleView.setText("确认要退出联盟吗？");
                confirmView.setText("");
            }else{
                needsApproval = true;
                descView.setText(""+days+"天后才能加入新联盟哦～");
                contentView.setText("退出联盟需要向联盟长发出申请，联盟长同意后即可退出哦！");
                titleView.setText("确认要申请退出联盟吗？");
                confirmView.setText("");
                EventTracker.reportShow("");
            }
            show();
            EventTracker.reportShow("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.svglibrary.R.id.tv_cancel) {
            dismiss();
            EventTracker.reportClick("");
        } else if (id == com.m7.imkfsdk.R.id.tv_confirm) {
            // The listener runs before dismiss, and the dialog still closes when no listener was
            // given.
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
            if (needsApproval) {
                EventTracker.reportClick("");
                MessageToast.showMessage("");
            }
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
