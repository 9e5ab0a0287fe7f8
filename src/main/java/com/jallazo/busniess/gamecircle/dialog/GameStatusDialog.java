/*
 * Lets the user switch their own game status between free ("1") and busy ("2") in a full-width
 * dialog placed near the vertical middle of the screen. initView binds the views, builds two
 * rounded backgrounds, loads the account avatar and applies the window layout. showStatus then
 * paints the current status and shows the dialog. Tapping free or busy repaints at once, reports a
 * click event and sends the status through GameCircleApi.setTimeStage. On success the listener
 * receives the status and the dialog closes. On failure any server message is shown as a toast and
 * the dialog stays open. Tapping the mask closes the dialog.
 */
package com.jallazo.busniess.gamecircle.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class GameStatusDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private View maskView;
    private LinearLayout statusLayout;
    private ImageView avatar;
    private ImageView statusIcon;
    private TextView statusText;
    private LinearLayout freeLayout;
    private TextView freeText;
    private LinearLayout busyLayout;
    private TextView busyText;
    private GradientDrawable normalBackground;
    private GradientDrawable selectedBackground;
    /**
     * May be null; saveStatus checks it before notifying.
     */
    public OnStatusSelectListener listener;

    public GameStatusDialog(Context context, OnStatusSelectListener listener) {
        super(context, com.m7.imkfsdk.R.style.common_dialog);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_game_status, null);
        setContentView(view);
        maskView = view.findViewById(R.id.v_mask);
        statusLayout = view.findViewById(R.id.ll_status);
        avatar = view.findViewById(R.id.iv_avatar);
        statusIcon = view.findViewById(R.id.iv_status);
        statusText = view.findViewById(R.id.tv_status);
        freeLayout = view.findViewById(R.id.ll_free);
        freeText = view.findViewById(R.id.tv_free);
        busyLayout = view.findViewById(R.id.ll_busy);
        busyText = view.findViewById(R.id.tv_busy);

        // Both backgrounds have 16dp corners: this one is an opaque two-colour diagonal gradient,
        // and the other is a flat white at 0x4D alpha, about 30% opacity.
        normalBackground = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(16), new int[]{0xFFCAFFFE, 0xFFFFD9F9}, GradientDrawable.Orientation.TL_BR);
        selectedBackground = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(16), new int[]{0x4DFFFFFF, 0x4DFFFFFF}, GradientDrawable.Orientation.LEFT_RIGHT);

        // The avatar is loaded only here, at construction, from the current account's avatar URL.
        ImageUtils.loadImageNoCache(mContext, avatar, AccountManager.getInstance(mContext).getAvatarUrl());

        maskView.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        busyLayout.setOnClickListener(this);
        setWindowLayout();
    }

    public void showStatus(String status) {
        updateStatus(status);
        show();
    }

    // "2" is the busy status, anything else is shown as free
    private void updateStatus(String status){
        // For busy, the free option gets the translucent background with white text and the busy
        // option gets the gradient with dark text; the free branch swaps the two. Both branches
        // clear statusText and set the matching status icon.
        if ("2".equals(status)) {
            statusText.setText("");
            statusIcon.setImageResource(R.drawable.game_circle_busy);
            freeLayout.setBackground(selectedBackground);
            freeText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            busyLayout.setBackground(normalBackground);
            busyText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));

        } else {
            statusText.setText("");
            statusIcon.setImageResource(R.drawable.game_circle_free);
            freeLayout.setBackground(normalBackground);
            freeText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
            busyLayout.setBackground(selectedBackground);
            busyText.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        }
    }

    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.TOP;
            // Centres a 200dp-tall band vertically. For example, a 2000px screen at density 3
            // gives y = (2000 - 600) / 2 = 700.
            attributes.y = (ScreenUtils.getScreenHeight(mContext) - DensityUtils.dp2px(200)) / 2;
            window.setAttributes(attributes);
            window.setDimAmount(0.7f);
        }
        // A touch outside the window also closes the dialog, just as tapping the mask view does.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Free and busy send the codes "1" and "2", which match the values updateStatus checks.
        // The mask dismisses without saving.
        switch (v.getId()) {
            case R.id.v_mask:
                dismiss();
                break;
            case R.id.ll_free:
                saveStatus("1");
                EventTracker.reportClick("", "1");
                break;
            case R.id.ll_busy:
                saveStatus("2");
                EventTracker.reportClick("", "2");
                break;
            default:
                break;
        }
    }

    private void saveStatus(String status) {
        // Repaints before the request so the choice shows at once; if the request fails, this
        // painting stays and only the message is shown.
        updateStatus(status);

        GameCircleApi.setTimeStage(status, new StringResultCallback() {
            @Override
            public void onCallback(Object o, String s) {
                // Assumes the callback's object is a Boolean success flag and unboxes it in
                // onResult.
                onResult((Boolean) o, s);
            }

            public void onResult(Boolean aBoolean, String msg) {
                // On success the view is repainted with the same status, the listener is notified
                // and the dialog closes, in that order.
                if (aBoolean) {
                    updateStatus(status);
                    if (listener != null) {
                        listener.onStatusSelected(status);
                    }
                    dismiss();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showMessage(msg);
                    }
                }
            }
        });
    }

    public interface OnStatusSelectListener {
        void onStatusSelected(String status);
    }
}
