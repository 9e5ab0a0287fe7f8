/*
 * Shows a bottom sheet for taking a seat at a coin price. setCoinText fills the price into the
 * title and gold labels. The main button posts an UpSeatInfo on EventBus and closes, and the tips
 * link opens an H5 dialog as tall as the screen. All views are set up in the constructor, so
 * setCoinText works before or after show.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class UpperSeatDialog extends BaseDialog {
    private TextView upperSeatView;
    private TextView titleView;
    private TextView upperSeatGoldView;
    private LoadingDialog loadingDialog;

    /**
     * Only constructs the dialog; the caller must call show.
     */
    public static UpperSeatDialog create(Context context) {
        UpperSeatDialog dialog = new UpperSeatDialog(context);
        return dialog;
    }

    public UpperSeatDialog(Context context) {
        super(context, R.style.WeslyDialog);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_upper_seat, null);
        setContentView(view);
        upperSeatView = view.findViewById(R.id.tv_upper_seat);
        upperSeatGoldView = view.findViewById(R.id.tv_upper_seat_gold);
        // Looked up on the dialog rather than the inflated view, which finds it because
        // setContentView has already run.
        TextView tipsLinkView = findViewById(R.id.tv_tips_link);
        setupWindow();
        // The title id resolves through com.svglibrary.R rather than the app's R class.
        titleView = view.findViewById(com.svglibrary.R.id.tv_title);

        upperSeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by ClickUtils.isValidClick are ignored.
                if (!ClickUtils.isValidClick()){
                    return;
                }
                UpSeatInfo wheatInfo = new UpSeatInfo();
                wheatInfo.setMikeId("");
                wheatInfo.setNeedToast(true);
                wheatInfo.setSource("");
                wheatInfo.setWheatType("2");
                // Posts event 31 with wheat type "2" and the toast flag set, then dismisses
                // without waiting for any result.
                EventBus.getInstance().postEvent(31, wheatInfo);
                dismiss();
            }
        });

        tipsLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int heightPixels = ScreenUtils.getScreenHeight(context);
                // The context is cast to Activity, so the dialog must be built with one; the H5
                // dialog gets the full screen height.
                BottomH5Dialog dialog = new BottomH5Dialog((Activity) context, heightPixels, 1, true);
                dialog.showUrl(ApiUrls.UPPER_SEAT_TIPS_URL);
            }
        });

    }

    /**
     * For coins "100", the title ends with "100金币立即上车" and the gold label shows "100".
     */
    public void setCoinText(String coins) {
        titleView.setText("" + coins + "金币立即上车");
        upperSeatGoldView.setText(coins + "");
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void showLoading() {
        // The loading dialog is created on the first call from the owner activity and reused
        // afterwards.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getOwnerActivity());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading never ran or the loader is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
