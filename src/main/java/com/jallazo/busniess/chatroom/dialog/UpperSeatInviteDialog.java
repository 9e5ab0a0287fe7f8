/*
 * Shows a bottom sheet inviting the user to take a seat on the mic in a live room. The caller
 * creates the dialog, then bindData fills it from a JSON payload. It sets the title and
 * description, picks a seat type from the gold-coin message and the account's sex, may reveal an
 * animated red-packet tip, and reports an exposure. Tapping the seat button reports a click and
 * posts an UpSeatInfo built from the inviter and mike type that bindData stored, so bindData must
 * run before the user can tap. Dismissing the dialog cancels any running tip animation.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class UpperSeatInviteDialog extends BaseDialog {
    private LinearLayout upperSeatLayout;
    private LinearLayout redPacketLayout;
    private TextView upperSeatText;
    private ImageView avatarView;
    private TextView titleView;
    private TextView descView;
    private TextView goldCoinText;
    private TextView redPacketHint;
    private RelativeLayout redPacketTips;
    private LoadingDialog loadingDialog;
    /**
     * Holds 1, 2 or 3 after bindData has chosen it; the same value is passed to reportUpSeat on
     * both show and click.
     */
    private int seatType = 0;
    private int mikeType;
    private String roomId;
    private String inviterAccid;
    /**
     * Filled by bindData from the room's sub live type and used by every later report.
     */
    private String sourceType = "";
    /**
     * Bounce animation for the red-packet tip; it is created only when the tip is shown, so it may
     * stay null.
     */
    private ObjectAnimator animator;

    public UpperSeatInviteDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    public static UpperSeatInviteDialog create(Context context) {
        return new UpperSeatInviteDialog(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_upper_seat, null);
        setContentView(rootView);
        upperSeatLayout = rootView.findViewById(R.id.ll_upper_seat);
        upperSeatText = rootView.findViewById(R.id.tv_upper_seat);
        goldCoinText = rootView.findViewById(R.id.tv_upper_seat_glod);
        // Draws a 24dp rounded, left-to-right gradient behind the seat button.
        GradientDrawable drawable = DrawableUtils.createGradient(
                DimenUtils.dp2px(24), new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT);
        upperSeatLayout.setBackground(drawable);
        initWindow();

        avatarView = rootView.findViewById(R.id.iv_avatar);
        titleView = rootView.findViewById(com.svglibrary.R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_desc);
        TextView cancelView = rootView.findViewById(com.svglibrary.R.id.tv_cancel);
        redPacketTips = rootView.findViewById(R.id.rl_red_packet_tips);
        redPacketLayout = rootView.findViewById(R.id.ll_red_packet);
        redPacketHint = rootView.findViewById(R.id.tv_red_package_hint);

        upperSeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without acting when ClickUtils.isValidClick reports false.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                reportUpSeat(false, seatType);
                // Builds the request with an empty mike id and source, the toast flag set, wheat
                // type "3", and the inviter and mike type saved by bindData. The request is posted
                // on the shared EventBus with event code 31 before the dialog closes.
                UpSeatInfo info = new UpSeatInfo();
                info.setMikeId("");
                info.setNeedToast(true);
                info.setSource("");
                info.setWheatType("3");
                info.setOtherAccid(inviterAccid);
                info.setMikeType(mikeType);
                EventBus.getInstance().postEvent(31, info);
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the infinite tip animation so it does not keep running after the dialog is
                // gone.
                if (animator != null) {
                    animator.cancel();
                }
            }
        });
    }

    public void bindData(JSONObject data) {
        // optString yields an empty string for a missing key, so roomId and inviterAccid are never
        // null here.
        roomId = data.optString("roomId");
        inviterAccid = data.optString("inviterAccid");
        // Rooms matched by isType1Sub6Live get a fixed title in place of the payload's
        // inviteMessage.
        if (LiveRoomManager.getInstance().isType1Sub6Live(roomId)) {
            titleView.setText("主持人邀请你上麦斗地主");
        } else {
            titleView.setText(data.optString("inviteMessage"));
        }
        descView.setText(data.optString("upMikeCardMessage"));
        // optInt gives 0 when inviteMikeType is absent.
        mikeType = data.optInt("inviteMikeType");
        String goldCoinDesc = data.optString("upMikeGoldCoinMessage");
        // With no gold-coin message, the seat type follows the account sex: "1" gives 2, and
        // anything else, including an empty value, gives 1. The coin text is hidden, and the
        // description is shown only when the user is in neither a call nor a match.
        if (StringUtils.isEmpty(goldCoinDesc)) {
            if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                seatType = 2;
            } else {
                seatType = 1;
            }
            goldCoinText.setVisibility(View.GONE);
            if (!PollingHelper.isInCall() && !PollingHelper.isInMatch()) {
                descView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the description's space in the layout; the
                // red-packet branch below collapses it to GONE.
                descView.setVisibility(View.INVISIBLE);
            }
        } else {
            // With a gold-coin message the seat type is 3. The coin text and the description are
            // hidden during a call or a match, or in an isType1Sub6Live room; otherwise both are
            // shown.
            if (PollingHelper.isInCall() || PollingHelper.isInMatch() || LiveRoomManager.getInstance().isType1Sub6Live(roomId)) {
                goldCoinText.setVisibility(View.GONE);
                descView.setVisibility(View.INVISIBLE);
            } else {
                descView.setVisibility(View.VISIBLE);
                goldCoinText.setVisibility(View.VISIBLE);
            }
            // The text is set even when hidden; a message of "50 coins" reads " (50 coins)".
            goldCoinText.setText(" (" + goldCoinDesc + ")");
            seatType = 3;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null) {
            ImageUtils.loadBorderedImageSized(getContext(), avatarView, liveInfo.getCover(),
                    R.drawable.default_circle_head, DimenUtils.dp2px(2), Color.parseColor("#CEDEFF"));
            // The seat button's layout params are edited in place: the top margin is 24dp by
            // default and 6dp when the tip is shown.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) upperSeatLayout.getLayoutParams();
            redPacketTips.setVisibility(View.GONE);
            lp.topMargin = DimenUtils.dp2px(24);
            // The previous status is captured before setRedPackageStatus("1"), so the checks below
            // use the earlier value.
            String status = liveInfo.getRedPackageStatus();
            liveInfo.setRedPackageStatus("1");
            // The tip shows only when all of these hold: the user is not on the CP white list, sex
            // is "0", the account is new, the previous status is "1" or "2", the live type is "1",
            // and the sub live type is 1 or 2.
            if (!AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() &&
                    TextUtils.equals("0", AccountManager.getInstance(getContext()).getSex()) &&
                    AccountManager.getInstance(getContext()).isNewUser() &&
                    (TextUtils.equals("1", status) || TextUtils.equals("2", status)) &&
                    "1".equals(liveInfo.getLiveType()) &&
                    (1 == liveInfo.getSubLiveType() || 2 == liveInfo.getSubLiveType())) {
                redPacketTips.setVisibility(View.VISIBLE);
                GradientDrawable drawable = DrawableUtils.createGradient(
                        DimenUtils.dp2px(10), new int[]{0xFFF5DBEF, 0xFFDBFCF5}, GradientDrawable.Orientation.LEFT_RIGHT);
                redPacketLayout.setBackground(drawable);
                // An invisible or empty description is collapsed to GONE so it takes no space
                // beside the tip.
                if (descView.getVisibility() == View.INVISIBLE || TextUtils.isEmpty(descView.getText())) {
                    descView.setVisibility(View.GONE);
                }
                lp.topMargin = DimenUtils.dp2px(6);
                if (TextUtils.equals("1", status)) {
                    SpannableString str = new SpannableString("完成任务最高可获得67元~");
                    // Colors characters 9 through 11 of the hint with color_F43C24, because the
                    // end index 12 is exclusive.
                    str.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F43C24)), 9, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    redPacketHint.setText(str);
                } else if (TextUtils.equals("2", status)) {
                    // Status "2" clears the hint text.
                    redPacketHint.setText("");
                }
                // Moves the tip between its rest position and 6dp upward in 500ms steps, reversing
                // without end until dismiss cancels it.
                animator = ObjectAnimator.ofFloat(redPacketTips, View.TRANSLATION_Y, 0.0F, -DimenUtils.dp2px(6));
                animator.setDuration(500);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.start();
            }
        }
        // Computed before the exposure report so that report carries this room's source type;
        // later click reports reuse the same value.
        sourceType = getSourceType(liveInfo);
        reportUpSeat(true, seatType);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(params);
        }
    }

    /**
     * Maps the seat type to an event name, then sends an exposure when isShow is true and a click
     * otherwise; nothing is sent while the name is empty.
     */
    private void reportUpSeat(boolean isShow, int type) {
        String statusStr;
        if (1 == type) {
            statusStr = "";
        } else if (2 == type) {
            statusStr = "";
        } else if (3 == type) {
            statusStr = "";
        } else {
            statusStr = "";
        }
        if (!TextUtils.isEmpty(statusStr)) {
            if (isShow) {
                EventTracker.reportExposure(statusStr, sourceType);
            } else {
                EventTracker.reportClick(statusStr, sourceType);
            }
        }
    }

    private String getSourceType(LiveInfo live) {
        // Returns "" when there is no room, "1" for sub live type 1, and "2" for any other sub
        // type.
        if (live == null) {
            return "";
        }
        if (live.getSubLiveType() == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    @Override
    public void showLoading() {
        // Creates the loading dialog lazily against the owner activity on the first call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getOwnerActivity());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so an early or repeated call does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
