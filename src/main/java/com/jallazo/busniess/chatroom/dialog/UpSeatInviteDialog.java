/*
 * Shows a bottom-sheet invitation to take a seat in a live room and, on acceptance, posts an
 * UpSeatInfo request carrying the inviter's accid on the app EventBus under code 31. The
 * constructor inflates the layout, applies the bottom window settings and wires every click
 * handler; bindInviteInfo then fills texts and the header image from the invitation JSON and picks
 * one of two layouts depending on whether the account's gender value is "0". Only the "0" layout
 * can start the bobbing red-packet animation, which the dismiss listener cancels. Until
 * bindInviteInfo runs, roomId and inviterAccid stay null.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 上麦邀请弹窗
 */
public class UpSeatInviteDialog extends BaseDialog {

    private LinearLayout upperSeatLayout;

    private TextView upperSeatText;
    private ImageView headImage;

    private TextView descText; // 描述文本
    private LinearLayout tipsLinkLayout; // 提示链接
    private TextView goldText; // 补贴金币数
    private LinearLayout goldLayout; // 补贴金币布局

    // 大标题
    private TextView titleText;

    /**
     * Both set by bindInviteInfo; roomId selects the LiveInfo used for the red-packet check, and
     * inviterAccid is placed into the join request.
     */
    private String roomId;
    private String inviterAccid;
    private TextView cancelText;
    private RelativeLayout redPacketTipsLayout;
    private LinearLayout redPacketLayout;
    private TextView redPacketHintText;
    /**
     * Created only when the red-packet tip is shown, so it may stay null, which is why the dismiss
     * listener checks it.
     */
    private ObjectAnimator tipsAnimator;
    /**
     * Created lazily by the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    public static UpSeatInviteDialog create(Context context) {
        return new UpSeatInviteDialog(context);
    }

    public UpSeatInviteDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_new_invite_upper_seat, null);
        setContentView(rootView);
        upperSeatLayout = rootView.findViewById(R.id.ll_upper_seat);
        upperSeatText = rootView.findViewById(R.id.tv_upper_seat);
        goldText = rootView.findViewById(R.id.tv_upper_seat_glod);
        goldLayout = findViewById(R.id.ll_gold);
        tipsLinkLayout = findViewById(R.id.ll_tips_link);
        configureWindow();
        headImage = rootView.findViewById(R.id.iv_header);
        titleText = rootView.findViewById(R.id.tv_title);

        redPacketTipsLayout = rootView.findViewById(R.id.rl_red_packet_tips);
        redPacketLayout = rootView.findViewById(R.id.ll_red_packet);
        redPacketHintText = rootView.findViewById(R.id.tv_red_package_hint);

        cancelText = findViewById(R.id.tv_cancel);
        descText = findViewById(R.id.tv_dsc);
        upperSeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when ClickUtils.isFastClick() returns true; otherwise
                // the tap is ignored and the dialog stays open.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                UpSeatInfo info = new UpSeatInfo();
                info.setMikeId("");
                info.setNeedToast(true);
                info.setSource("");
                info.setWheatType("3");
                // Unlike the KTV invite, this request names the inviter; the value is null if
                // bindInviteInfo was never called and "" if the JSON had no inviterAccid.
                info.setOtherAccid(inviterAccid);
                EventBus.getInstance().postEvent(31, info);
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Cancels the infinitely repeating animator so it stops when the dialog closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (tipsAnimator != null) {
                    tipsAnimator.cancel();
                }
            }
        });

        tipsLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the dialog to have been built with an Activity context; any
                // other Context throws ClassCastException on this tap. The help page opens in a
                // bottom web dialog sized to the full screen height.
                BottomH5Dialog dialog = new BottomH5Dialog((Activity) context, ScreenUtils.getScreenHeight(context), 1, true);
                dialog.showUrl(ApiUrls.UP_SEAT_TIPS_URL);
            }
        });
    }

    public void bindInviteInfo(JSONObject inviteInfo) {
        // JSONObject.optString returns "" for a missing key, so absent fields give empty texts
        // rather than null.
        roomId = inviteInfo.optString("roomId");
        inviterAccid = inviteInfo.optString("inviterAccid");
        String inviterHeadImage = inviteInfo.optString("inviterHeadImage");// 发邀约者头像
        titleText.setText(inviteInfo.optString("inviteMessage"));
        descText.setText(inviteInfo.optString("inviteSubMessage"));
        String upMikeGoldCoinMessage = inviteInfo.optString("upMikeGoldCoinMessage");

        ImageUtils.loadBorderedImageSized(getContext(), headImage, inviterHeadImage,
                R.drawable.default_circle_head, DimenUtils.dpToPx(2), Color.parseColor("#CEDEFF"));
        // Null when the manager holds no info for this room id, in which case the red-packet tip
        // is hidden.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);

        // The "0" branch shows the cancel button and the red-packet tip area and hides the
        // description and tips link; the other branch hides cancel and the tip and shows the gold
        // subsidy row, description and tips link.
        if (TextUtils.equals("0", AccountManager.getInstance(getContext()).getGender())) {
            upperSeatText.setText("免费加入");
            // 显示红包领取提示
            redPacketTipsLayout.setVisibility(View.VISIBLE);
            if (liveInfo != null) {
                String redPackageStatus = liveInfo.getRedPackageStatus();
                // The tip needs all three: the user is not on the CP white list, is a VIP, and the
                // room's red-package status is "1" or "2"; for example a VIP with status "0" gets
                // the hidden-tip layout.
                boolean isShowRedPackage = !AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList()
                        && AccountManager.getInstance(getContext()).isVip()
                        && (TextUtils.equals("1", redPackageStatus) || TextUtils.equals("2", redPackageStatus));
                if (isShowRedPackage) {
                    GradientDrawable drawable = DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(10), new int[]{0xFFF5DBEF, 0xFFDBFCF5}, GradientDrawable.Orientation.LEFT_RIGHT);
                    redPacketLayout.setBackground(drawable);
                    if (TextUtils.equals("1", redPackageStatus)) {
                        SpannableString stringBuilder = new SpannableString("完成任务最高可获得67元~");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_F43C24));
                        // Colours characters 9 to 11 of the hint, the "67元" amount, because the
                        // end index 12 is exclusive.
                        stringBuilder.setSpan(colorSpan, 9, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        redPacketHintText.setText(stringBuilder);
                    } else if (TextUtils.equals("2", redPackageStatus)) {
                        redPacketHintText.setText("上麦赚钱");
                    } else {
                        // 默认
                        redPacketHintText.setText("上麦赚钱");
                    }
                    // Moves the tip up 6dp and back, 500ms each way, repeating until it is
                    // cancelled on dismiss.
                    tipsAnimator = ObjectAnimator.ofFloat(redPacketTipsLayout, View.TRANSLATION_Y, 0, -DimenUtils.dpToPx(6));
                    tipsAnimator.setDuration(500);
                    tipsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    tipsAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    tipsAnimator.start();
                } else {
                    // Assumes the join button's parent is a RelativeLayout; with the tip gone, the
                    // button gets a 15dp top margin instead.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upperSeatLayout.getLayoutParams();
                    layoutParams.topMargin = DimenUtils.dpToPx(15);
                    redPacketTipsLayout.setVisibility(View.GONE);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) upperSeatLayout.getLayoutParams();
                layoutParams.topMargin = DimenUtils.dpToPx(15);
                redPacketTipsLayout.setVisibility(View.GONE);
            }
            cancelText.setVisibility(View.VISIBLE);

            tipsLinkLayout.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);

        } else {
            upperSeatText.setText("立即上车");
            redPacketTipsLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            // goldLayout is made visible only here; in the "0" branch its visibility is left as
            // the layout defines it.
            goldText.setText(upMikeGoldCoinMessage);
            goldLayout.setVisibility(View.VISIBLE);

            tipsLinkLayout.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
        }

    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置Dialog从窗体底部弹出
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            //获得窗体的属性
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            //宽高可设置具体大小
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            //Dialog的显示位置
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            //设置显示动画
            dialogWindow.setAttributes(layoutParams);
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // Built from the activity set as this dialog's owner; later calls skip creation and
            // only show it again.
            loadingDialog = LoadingDialogFactory.create(getOwnerActivity());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing unless the loading dialog exists and is showing, so calling it before
        // showLoading or twice has no effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
