/*
 * Shows a timed card dialog that lets a family member claim a reward once before a countdown runs
 * out. showCard fills the reward range, then either shows the card as already claimed or starts a
 * one-second countdown handler and refreshes the card from the server through loadCard. The
 * countdown lives in shared fields (countdown, invalidTs) that the handler lowers each tick and
 * now and then resyncs against the card's expiry timestamp, and the dialog closes itself when the
 * count runs out. Tapping the entry button closes the dialog at once and then sends the exchange
 * request for the current card.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.wockaihei.R;

/**
 * 百金卡入口
 */
public class HundredGoldCardEntryDialog extends BaseDialog {
    private ImageView closeButton;
    private TextView rewardText;
    private TextView countdownText;
    private ImageView entryButton;

    /**
     * Card last received from showCard or loadCard; the click handler reads its order, group and
     * family ids.
     */
    private HundredGoldCardBean card;
    /**
     * Seconds left, shown in the countdown text and lowered by the handler.
     */
    private int countdown;
    /**
     * Expiry time as epoch seconds, used to resync countdown; 0 or less turns the resync off.
     */
    private int invalidTs;

    public HundredGoldCardEntryDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_hundred_gold_card_entry, null));
        initWindow();

        closeButton = findViewById(R.id.iv_close);
        rewardText = findViewById(R.id.tv_desc);
        countdownText = findViewById(R.id.tv_countdown);
        entryButton = findViewById(R.id.iv_entry);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No card yet, or a card already claimed (is_received == 1), makes the tap do
                // nothing.
                if (card == null) {
                    return;
                }
                if (card.getIs_received() == 1) {
                    return;
                }
                EventTracker.trackClick("");
                // The dialog closes before the request is sent, so the result appears only as a
                // toast; the gray image is still set on the dismissed dialog's button.
                dismiss();
                // 参与点击
                FamilyRequests.exchangeHundredGold(card.getOrder_id(), card.getGroup_id(), card.getFamily_id(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (success) {
                            MessageToast.showMessage("");
                            entryButton.setImageResource(R.drawable.hundred_gold_card_entry_btn_gray);
                        } else {
                            MessageToast.showMessage("");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            MessageToast.showMessage(errorMsg);
                        }
                    }
                });
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops any pending countdown tick so no tick runs after the dialog has closed.
                countdownHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // A fixed 332x341dp centered window with a scale animation, closable by back or by
            // touching outside.
            params.width = DimenUtils.dp2px(332);
            params.height = DimenUtils.dp2px(341);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.dialog_scale);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 展示百金卡
     */
    public void showCard(HundredGoldCardBean card) {
        // A null card returns without any change.
        if (card == null) {
            return;
        }
        // The card is stored before the ttl check, so an expired card still replaces the previous
        // one even though the dialog is not shown.
        this.card = card;
        if (card.getTtl() <= 0) {
            MessageToast.showMessage("当前百金卡已失效");
            return;
        }

        String rewardMin = "100";
        String rewardMax = "500";
        // The reward range is 100 to 500 unless the card holds at least two values; then only the
        // first two are used, e.g. {200, 800, 900} shows 200 and 800.
        if (card.getReward_range() != null && card.getReward_range().length > 1) {
            rewardMin = card.getReward_range()[0] + "";
            rewardMax = card.getReward_range()[1] + "";
        }
        rewardText.setText("" + rewardMin + "" + rewardMax + "");
        if (this.card.getIs_received() == 1) {
            entryButton.setImageResource(R.drawable.hundred_gold_card_entry_btn_gray);
            // A claimed card stops any running countdown and clears its text.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownText.setText("");
        } else {
            entryButton.setImageResource(R.drawable.hundred_gold_card_entry_btn);
            // Starts the countdown from ttl; removing pending message 0 first keeps repeated
            // showCard calls from stacking a second tick chain, which would count twice as fast.
            invalidTs = card.getInvalid_ts();
            countdown = card.getTtl();
            countdownText.setText("(" + countdown + "");
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            // The server copy of the card may replace the one just shown, once loadCard's response
            // arrives.
            loadCard(card.getFamily_id());
        }
        show();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.trackClose("");
            }
        });
        EventTracker.trackShow("");
    }

    private void loadCard(String familyId) {
        // The family id is passed as both arguments of the request.
        FamilyRequests.getHundredGoldCard(familyId, familyId,
                new ResultCallback<HundredGoldCardBean>() {
                    @Override
                    public void onSuccess(HundredGoldCardBean bean) {
                        // A null response leaves the current card and countdown unchanged; errors
                        // are ignored the same way.
                        if (bean == null) {
                            return;
                        }
                        // A response with no order id or no time left closes the dialog with a
                        // toast.
                        if (TextUtils.isEmpty(bean.getOrder_id()) || bean.getTtl() <= 0) {
                            MessageToast.showMessage("当前百金卡已失效");
                            dismiss();
                            return;
                        }
                        card = bean;
                        if (card.getIs_received() == 1) {
                            entryButton.setImageResource(R.drawable.hundred_gold_card_entry_btn_gray);
                            countdownHandler.removeCallbacksAndMessages(null);
                            countdownText.setText("");
                        } else {
                            // Same start-up as in showCard, so the server's ttl restarts the
                            // countdown.
                            entryButton.setImageResource(R.drawable.hundred_gold_card_entry_btn);
                            invalidTs = card.getInvalid_ts();
                            countdown = card.getTtl();
                            countdownText.setText("(" + countdown + "");
                            countdownHandler.removeMessages(0);
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Created at field initialization, which runs before the constructor body, so the
     * constructor's dismiss listener can already use it. Each tick lowers countdown by one and
     * schedules the next tick a second later; when a tick finds countdown at 1 or below, the
     * dialog is dismissed instead, so ttl = 3 closes it on the third tick.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (countdown > 1) {
                countdown = countdown - 1;
                // At 30, 10 and 5 the count is recomputed from invalidTs minus the current epoch
                // seconds: with invalidTs 28 seconds ahead, a count that just reached 30 becomes
                // 28, correcting for ticks that ran late.
                if (countdown == 30 || countdown == 10 || countdown == 5) {
                    if (invalidTs > 0) {
                        countdown = (int) (invalidTs - System.currentTimeMillis() / 1000);
                    }
                }
                countdownText.setText("(" + countdown + "");
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                dismiss();
            }
        }
    };
}
