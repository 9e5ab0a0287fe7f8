/*
 * Shows a centered, non-cancelable dialog for a single airdrop. showAirdrop stores the airdrop's
 * ids, type and status, and picks the cover, title and SVGA animation. It then either starts a
 * once-per-second countdown on the main-thread handler or renders the openable, sold-out or other
 * ended state. When the countdown reaches zero the handler switches the button to the openable
 * look. Tapping it while statusCode is 0 plays the open animation and, when that finishes, asks
 * AirdropsDetailLoader to open the airdrop: success goes to OpenResultListener and closes the
 * dialog, while failures rewrite the button state and statusCode from the error code.
 */
package com.jallazo.busniess.airdrops.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.h;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.airdrops.activity.AirDropsDetailActivity;
import com.jallazo.busniess.airdrops.loader.AirdropsDetailLoader;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;

public class AirdropOpenDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivCover, ivClose;
    private TextView tvTitle, tvDetail, tvOpen;
    private SVGAImageView openAnim, luxuryGiftAnim;
    private OpenResultListener openResultListener;
    /**
     * remainingSeconds is the countdown shown on tvOpen and gates opening, since only values of 0
     * or less allow it. endTimestamp is the end time in epoch seconds used to recompute it.
     * statusCode starts from the caller's value and is rewritten to 1, 2 or 3 by open failures.
     */
    private int remainingSeconds, endTimestamp, statusCode, airdropType;
    private String airdropId, ownerId;
    /**
     * Rounded button backgrounds rebuilt on each showAirdrop call; selectBackground is used for
     * ended states, defaultBackground for the running countdown.
     */
    private Drawable selectBackground, defaultBackground;
    private Activity activity;
    private View rootBg;

    public AirdropOpenDialog(Activity activity) {
        super(activity, com.jallazo.wockaihei.R.style.WeslyDialog);
        this.activity = activity;
        setContentView(LayoutInflater.from(activity).inflate(com.jallazo.wockaihei.R.layout.open_airdrops_dialog, null));
        bindViews();
        setWindowStyle();
        // Back press and outside taps are disabled, so the dialog closes only through dismiss()
        // from the close button, the detail entry or a successful open.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops any pending countdown tick, so the handler stops updating the views of a
                // closed dialog.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void bindViews() {
        rootBg = findViewById(com.jallazo.wockaihei.R.id.v_bg);
        ivCover = (ImageView) findViewById(com.jallazo.wockaihei.R.id.iv_cover);
        ivClose = (ImageView) findViewById(com.jallazo.wockaihei.R.id.iv_close);
        tvTitle = (TextView) findViewById(com.svglibrary.R.id.tv_title);
        luxuryGiftAnim = (SVGAImageView) findViewById(com.jallazo.wockaihei.R.id.svg_gift);
        openAnim = (SVGAImageView) findViewById(com.jallazo.wockaihei.R.id.svg_open);
        tvOpen = (TextView) findViewById(com.jallazo.wockaihei.R.id.tv_open);
        tvDetail = (TextView) findViewById(com.jallazo.wockaihei.R.id.tv_detail);
        // The open animation plays a single pass, so its onFinished callback fires once per tap
        // and triggers the open request.
        openAnim.setLoops(1);
        ivClose.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
    }

    private void setWindowStyle() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width leaves 42dp on each side; e.g. a 1080px-wide screen at density 3 gives 1080 -
        // 126*2 = 828px, while the height fills the screen.
        params.width = ScreenUtils.getScreenWidth((Context) activity) - DimenUtils.dp2px(42) * 2;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 显示开启页面
     *
     * @param statusCode 0:可开启 3:空投已被抢光
     */

    public void showAirdrop(String ownerId, String id, int airdropType, int statusCode, int endTimestamp, String coverImg, String coverText) {
        // Without an id nothing is stored or shown, so the dialog stays hidden.
        if (TextUtils.isEmpty(id)) return;
        this.airdropId = id;
        this.ownerId = ownerId;
        this.airdropType = airdropType;
        this.statusCode = statusCode;
        ImageUtils.loadWithBorder((Context) activity, ivCover, coverImg, DimenUtils.dp2px(3), ResourceUtils.getColor(R.color.white));
        if (!TextUtils.isEmpty(coverText)) {
            SpannableString spannableText = null;
            // Types 1 and 2 build the same span; for any other type spannableText stays null and
            // the title keeps its previous text.
            if (airdropType == 1) {
                spannableText = new SpannableString(coverText + "");
            } else if (airdropType == 2) {
                spannableText = new SpannableString(coverText + "");
            }
            if (spannableText != null && coverText != null) {
                // Colors the whole cover text, from index 0 to its length.
                spannableText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FD80A9)), 0, coverText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(spannableText);
            }
        } else if (airdropType == 1) {
            tvTitle.setText("");
        } else if (airdropType == 2) {
            tvTitle.setText("");
        }
        selectBackground = DrawableUtils.createRoundRect(ResourceUtils.getColor(R.color.color_F0F0F0), DimenUtils.dp2px(25));
        defaultBackground = DrawableUtils.createRoundRect(ResourceUtils.getColor(R.color.color_C9C9C9), DimenUtils.dp2px(25));
        this.endTimestamp = endTimestamp;
        // Seconds left until endTimestamp by the device clock; e.g. endTimestamp 1700000090 at now
        // 1700000000 gives 90, and a past end gives zero or less.
        remainingSeconds = (int) (endTimestamp - System.currentTimeMillis() / 1000);
        if (remainingSeconds > 0) {
            tvOpen.setText(TimeFormatUtil.formatCountdown(remainingSeconds) + "");
            tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
            tvOpen.setBackground(defaultBackground);
            // Removing first keeps a single tick chain when showAirdrop is called again while a
            // countdown is still running.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000);
            // The detail entry is hidden while counting down, which setContentHeight below turns
            // into the shorter 320dp panel.
            tvDetail.setVisibility(View.GONE);
        } else {
            // Clamped to 0 so the onClick check and the animation choice below treat every ended
            // countdown alike.
            remainingSeconds = 0;
            if (statusCode == 3) {
                tvOpen.setText("空投已被抢光");
                tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
                tvOpen.setBackground(selectBackground);
                tvDetail.setVisibility(View.VISIBLE);
            } else if (statusCode == 2) {
                tvOpen.setText("");
                tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
                tvOpen.setBackground(selectBackground);
                tvDetail.setVisibility(View.VISIBLE);
            } else {
                tvOpen.setText("");
                tvOpen.setTextColor(ResourceUtils.getColor(R.color.color_222222));
                tvOpen.setBackground(ResourceUtils.getDrawable(com.jallazo.wockaihei.R.drawable.video_chat_card_dialog_use_btn));
                tvDetail.setVisibility(View.VISIBLE);
            }
        }
        // The gift animation depends on the type and on whether the countdown is still running;
        // other types load none.
        if (this.airdropType == 1) {
            if (remainingSeconds > 0) {
                h.b(luxuryGiftAnim, "");
            } else {
                h.b(luxuryGiftAnim, "airdrops_luxury_receive.svga");
            }
        } else if (this.airdropType == 2) {
            if (remainingSeconds > 0) {
                h.b(luxuryGiftAnim, "airdrops_super_send.svga");
            } else {
                h.b(luxuryGiftAnim, "airdrops_super_receive.svga");
            }
        }
        // Must run after tvDetail's visibility is decided, because the panel height is chosen from
        // it.
        setContentHeight();
        // The dialog is shown only while the activity isn't finishing; the show report below is
        // sent either way.
        if (!activity.isFinishing()) {
            super.show();
        }
        EventTracker.reportShow("");
    }


    /**
     * Sizes the background view to 340dp when the detail entry is visible and 320dp otherwise,
     * editing its existing LayoutParams object in place.
     */
    private void setContentHeight() {
        ViewGroup.LayoutParams params = rootBg.getLayoutParams();
        if (tvDetail.getVisibility() == View.VISIBLE) {
            params.height = DimenUtils.dp2px(340);
        } else {
            params.height = DimenUtils.dp2px(320);
        }
    }

    /**
     * Countdown tick on the main looper, so it can touch views directly. Each message with
     * remainingSeconds above 0 shows the value, steps it and schedules the next tick one second
     * later. The first message at 0 or below switches the button to the openable look and
     * schedules nothing, ending the chain.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (remainingSeconds > 0) {
                tvOpen.setText(TimeFormatUtil.formatCountdown(remainingSeconds) + "");
                // At 30, 10 and 5 seconds the value is recomputed from endTimestamp instead of
                // decremented, correcting drift from late messages; e.g. if the clock says 8
                // seconds remain at the 10 tick, the next tick shows 8.
                if (remainingSeconds == 30 || remainingSeconds == 10 || remainingSeconds == 5) { //在这几个节点按结束时间重新校正倒计时
                    if (endTimestamp > 0) {
                        remainingSeconds = (int) (endTimestamp - System.currentTimeMillis() / 1000);
                    }
                } else {
                    remainingSeconds--;
                }
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                remainingSeconds = 0;
                tvOpen.setText("");
                tvOpen.setTextColor(ResourceUtils.getColor(R.color.color_222222));
                tvOpen.setBackground(ResourceUtils.getDrawable(com.jallazo.wockaihei.R.drawable.video_chat_card_dialog_use_btn));
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jallazo.wockaihei.R.id.iv_close:
                if (!activity.isFinishing()) {
                    dismiss();
                }
                break;
            case com.jallazo.wockaihei.R.id.tv_open:
                // Taps do nothing until the countdown has ended, nor while statusCode is anything
                // but 0, so states set in onFail stop further opens.
                if (remainingSeconds <= 0) {
                    if (statusCode == 0) {
                        EventTracker.reportClick("");
                        openAnim.setVisibility(View.VISIBLE);
                        // The open request is sent only after the one-pass animation finishes; the
                        // animation is stopped and hidden before the request.
                        openAnim.setCallback(new SVGACallback() {
                            @Override
                            public void onFinished() {
                                openAnim.stopAnimation(true);
                                openAnim.setVisibility(View.GONE);
                                AirdropsDetailLoader.openAirdrop(ownerId, airdropId, new AirdropsDetailLoader.DetailCallback() {
                                    @Override
                                    public void onResult(AirdropsOpenBean bean, boolean hasRequest) {
                                        // A null bean is reported as a network problem and leaves
                                        // the dialog open for another tap.
                                        if (bean != null) {
                                            if (openResultListener != null) {
                                                openResultListener.onOpenResult(bean, hasRequest);
                                            }
                                            if (!activity.isFinishing()) {
                                                dismiss();
                                            }
                                        } else {
                                            MessageToast.showMessage(ResourceUtils.getString(com.jallazo.wockaihei.R.string.bad_net_work));
                                        }
                                    }

                                    @Override
                                    public void onFail(String errorCode, String message) {
                                        // An empty error code only shows the server message; a
                                        // non-empty one recomputes the height and maps the code to
                                        // a new button state.
                                        if (StringUtils.isEmpty(errorCode)) {
                                            MessageToast.showMessage(message);
                                        } else {
                                            setContentHeight();
                                            // 1002 switches to the sold-out state with statusCode
                                            // 3, and 1003 and 1004 to ended states with statusCode
                                            // 2 and 1. Each of these, and also 1000, 1005 and
                                            // 1007, posts event 114 with the airdrop id; any other
                                            // code only shows the message.
                                            if (errorCode.equals("1002")) {
                                                tvOpen.setText("空投已被抢光");
                                                tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
                                                tvOpen.setBackground(selectBackground);
                                                tvDetail.setVisibility(View.VISIBLE);
                                                MessageToast.showMessage("手慢啦，空投已被抢光咯~");
                                                statusCode = 3;
                                                EventBus.getInstance().postEvent(114, airdropId);
                                            } else if (errorCode.equals("1003")) {
                                                tvOpen.setText("");
                                                tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
                                                tvOpen.setBackground(selectBackground);
                                                tvDetail.setVisibility(View.VISIBLE);
                                                MessageToast.showMessage(message);
                                                statusCode = 2;
                                                EventBus.getInstance().postEvent(114, airdropId);
                                            } else if (errorCode.equals("1004")) {
                                                tvOpen.setText("");
                                                tvOpen.setTextColor(ResourceUtils.getColor(R.color.white));
                                                tvOpen.setBackground(selectBackground);
                                                tvDetail.setVisibility(View.VISIBLE);
                                                MessageToast.showMessage(message);
                                                statusCode = 1;
                                                EventBus.getInstance().postEvent(114, airdropId);
                                            } else {
                                                if ("1000".equals(errorCode) || "1005".equals(errorCode) || "1007".equals(errorCode)) {
                                                    EventBus.getInstance().postEvent(114, airdropId);
                                                }
                                                MessageToast.showMessage(message);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onStep(int percentage, double frameIndex) {

                            }

                            @Override
                            public void onRepeat() {

                            }
                        });
                        h.b(openAnim, airdropType == 1 ? "" : "airdrops_super_open.svga");
                    }
                }
                break;
            case com.jallazo.wockaihei.R.id.tv_detail:
                // Opens the detail screen for this airdrop id and type, then closes the dialog.
                AirDropsDetailActivity.start(activity, airdropId, airdropType);
                if (!activity.isFinishing()) {
                    dismiss();
                }
                break;
        }

    }

    /**
     * Must be set before an open succeeds for the result to be delivered; with no listener the
     * result is skipped and the dialog still closes.
     */
    public void setOpenResultListener(OpenResultListener openResultListener) {
        this.openResultListener = openResultListener;
    }

    /**
     * Receives the open result together with the hasRequest flag passed through from
     * AirdropsDetailLoader.
     */
    public interface OpenResultListener {
        void onOpenResult(AirdropsOpenBean openBean, boolean hasRequest);
    }
}
