/*
 * Shows the first-charge dialog: three day tabs, up to three reward slots for the chosen day, and
 * one charge button whose image and pulse depend on the offer state. bindData stores the offer,
 * picks the opening tab through selectDay and shows the dialog. selectDay repaints the tabs, slots
 * and button, and restarts the button animation. onClick either starts the first charge or claims
 * the selected day's reward. chargeInfo, selectedDay and animator are shared between these
 * methods, and bindData must run before any tab or button is tapped, since both read chargeInfo.
 */
package com.jallazo.busniess.charge.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.charge.api.FirstChargeApi;
import com.jallazo.busniess.charge.bean.ChargeDayBean;
import com.jallazo.busniess.charge.bean.FirstChargeBean;
import com.jallazo.common.anim.ViewAnimator;
import com.jallazo.wockaihei.R;

public class FirstChargeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton, reward2Icon, reward3Icon, chargeButton, reward1Icon;
    private TextView titleText, reward1Name, reward2Name, reward3Name, reward2Desc, reward3Desc, titleDesc, day1Text, day2Text, day3Text, reward1Desc;
    private RelativeLayout reward1Layout, reward2Layout, reward3Layout;
    private String userId;
    private boolean fromCache;
    /**
     * Offer from FirstChargeApi; its reward list is indexed 0 to 2 by day.
     */
    private FirstChargeBean chargeInfo;
    /**
     * Index of the shown tab, 0 to 2; claims send it plus one as the day number.
     */
    private int selectedDay;
    /**
     * Pulse animation on the charge button; selectDay and the dismiss listener cancel it, so one
     * runs at a time.
     */
    private AnimatorSet animator;
    private ChargeCallback listener;
    private SingleCallback<Boolean> dismissCallback;

    /**
     * Called with true on every dismiss and when bindData throws, so set it before bindData if
     * failures must be reported.
     */
    public void setDismissCallback(SingleCallback<Boolean> dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public FirstChargeDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    /**
     * Builds the views right away, so the fields are ready before bindData.
     */
    public FirstChargeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_charge, null);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        closeButton = view.findViewById(R.id.iv_close);
        reward2Icon = view.findViewById(R.id.iv_reward2);
        reward3Icon = view.findViewById(R.id.iv_reward3);
        reward1Name = view.findViewById(R.id.tv_reward1);
        reward2Name = view.findViewById(R.id.tv_reward2);
        reward2Desc = view.findViewById(R.id.tv_reward2_des);
        reward3Name = view.findViewById(R.id.tv_reward3);
        reward3Desc = view.findViewById(R.id.tv_reward3_des);
        chargeButton = view.findViewById(R.id.iv_charge);
        titleDesc = view.findViewById(R.id.title_dsc);
        day1Text = view.findViewById(R.id.tv_day1);
        day2Text = view.findViewById(R.id.tv_day2);
        day3Text = view.findViewById(R.id.tv_day3);
        reward1Icon = view.findViewById(R.id.iv_reward1);
        reward1Desc = view.findViewById(R.id.tv_reward1_des);
        reward1Layout = view.findViewById(R.id.rl_reward1);
        reward2Layout = view.findViewById(R.id.rl_reward2);
        reward3Layout = view.findViewById(R.id.rl_reward3);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.dp2px(365);
        lp.height = DimenUtils.dpToPx(416.5f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setDimAmount(0.7f);
        // Back presses and outside touches do not close the dialog; only the close button or the
        // first-charge path dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        chargeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        day1Text.setOnClickListener(this);
        day2Text.setOnClickListener(this);
        day3Text.setOnClickListener(this);
        // Cancels the pulse on dismiss so it does not keep running on a hidden button.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onCallback(true);
                }
                if (animator != null) {
                    animator.cancel();
                }
            }
        });
    }

    /**
     * When the reward list has fewer than three days, or gold is null, it returns without showing
     * and without calling dismissCallback. The tracking events here and in onClick are skipped
     * when fromCache is true.
     */
    public void bindData(String userId, boolean fromCache, FirstChargeBean chargeInfo, ChargeCallback listener) {
        try {
            this.userId = userId;
            this.listener = listener;
            this.fromCache = fromCache;
            this.chargeInfo = chargeInfo;
            // At least three days are required because selectDay reads reward indexes up to 2.
            if (chargeInfo.getReward() == null || chargeInfo.getGold() == null || chargeInfo.getReward().size() < 3) {
                return;
            }
            if (null != chargeInfo.getGold().getCustom() && !TextUtils.isEmpty(chargeInfo.getGold().getCustom().getFirst_desc())) {
                titleDesc.setText(chargeInfo.getGold().getCustom().getFirst_desc());
            }
            // Appending "" turns the price into text, whatever its numeric type.
            titleText.setText(chargeInfo.getGold().getPrice() + "");
            // date_idx 2 and 3 open on the second and third day tab
            if (chargeInfo.getDate_idx() == 2) {
                selectDay(1);
            } else if (chargeInfo.getDate_idx() == 3) {
                selectDay(2);
            } else {
                // Any other date_idx, including 0 and 1, opens the first tab.
                selectDay(0);
            }
            show();
            if (!fromCache) {
                EventTracker.trackShow("", this.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dismissCallback != null) {
                dismissCallback.onCallback(true);
            }
        }
    }

    /**
     * Callers pass 0, 1 or 2. Tabs 1 and 2 highlight the second and third day; any other value
     * highlights the first, but it still indexes the reward list.
     */
    private void selectDay(int day) {
        if (animator != null) {
            animator.cancel();
        }
        selectedDay = day;
        // The offer counts as a first charge only when is_first is 1 and date_idx is 0; onClick
        // makes the same test.
        boolean isFirstCharge = chargeInfo.getIs_first() == 1 && chargeInfo.getDate_idx() == 0;
        ChargeDayBean dayBean = chargeInfo.getReward().get(selectedDay);
        if (day == 1) {
            day2Text.setBackgroundResource(R.drawable.first_charge_day_item_bg);
            day2Text.setTextColor(0xFF333333);
            day3Text.setBackground(null);
            day1Text.setBackground(null);
            day3Text.setTextColor(0xFF999999);
            day1Text.setTextColor(0xFF999999);
        } else if (day == 2) {
            day3Text.setBackgroundResource(R.drawable.first_charge_day_item_bg);
            day3Text.setTextColor(0xFF333333);
            day2Text.setBackground(null);
            day1Text.setBackground(null);
            day2Text.setTextColor(0xFF999999);
            day1Text.setTextColor(0xFF999999);
        } else {
            day1Text.setBackgroundResource(R.drawable.first_charge_day_item_bg);
            day1Text.setTextColor(0xFF333333);
            day2Text.setBackground(null);
            day3Text.setBackground(null);
            day2Text.setTextColor(0xFF999999);
            day3Text.setTextColor(0xFF999999);
        }
        // When the day has no reward list, all three slots keep whatever the previously shown day
        // put there.
        if (dayBean.getRewards() != null) {
            if (dayBean.getRewards().size() > 0) {
                ChargeDayBean.Reward reward1 = dayBean.getRewards().get(0);
                ImageUtils.loadImageFitCenter(mContext, reward1Icon, reward1.getStatic_icon());
                reward1Name.setText(reward1.getItem_name());
                // A slot shows reward_num when expire_type is 1, or when expire_time and
                // expire_type are both 0. Otherwise it shows expire_time. For example, type 1,
                // time 30 and num 5 shows "5", while type 2 and time 7 shows "7".
                if ((reward1.getExpire_time() == 0 && reward1.getExpire_type() == 0) || reward1.getExpire_type() == 1) {
                    reward1Desc.setText(reward1.getReward_num() + "");
                } else {
                    reward1Desc.setText(reward1.getExpire_time() + "");
                }
                reward1Layout.setVisibility(View.VISIBLE);
            } else {
                reward1Layout.setVisibility(View.GONE);
            }
            if (dayBean.getRewards().size() > 1) {
                ChargeDayBean.Reward reward2 = dayBean.getRewards().get(1);
                ImageUtils.loadImageFitCenter(mContext, reward2Icon, reward2.getStatic_icon());
                reward2Name.setText(reward2.getItem_name());
                if ((reward2.getExpire_time() == 0 && reward2.getExpire_type() == 0) || reward2.getExpire_type() == 1) {
                    reward2Desc.setText(reward2.getReward_num() + "");
                } else {
                    reward2Desc.setText(reward2.getExpire_time() + "");
                }
                reward2Layout.setVisibility(View.VISIBLE);
            } else {
                reward2Layout.setVisibility(View.GONE);
            }
            if (dayBean.getRewards().size() > 2) {
                ChargeDayBean.Reward reward3 = dayBean.getRewards().get(2);
                ImageUtils.loadImageFitCenter(mContext, reward3Icon, reward3.getStatic_icon());
                reward3Name.setText(reward3.getItem_name());
                if ((reward3.getExpire_time() == 0 && reward3.getExpire_type() == 0) || reward3.getExpire_type() == 1) {
                    reward3Desc.setText(reward3.getReward_num() + "");
                } else {
                    reward3Desc.setText(reward3.getExpire_time() + "");
                }
                // With three slots the middle one gets a 5dp left margin, and with two or fewer it
                // gets 15dp. Both branches set it, so switching tabs never keeps the other margin.
                reward3Layout.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) reward2Layout.getLayoutParams()).leftMargin = DimenUtils.dp2px(5);
            } else {
                ((LinearLayout.LayoutParams) reward2Layout.getLayoutParams()).leftMargin = DimenUtils.dp2px(15);
                reward3Layout.setVisibility(View.GONE);
            }
        }
        // In order: first charge pulses the charge image. A status equal to the value a successful
        // claim writes shows the claimed image. A date_idx above the tab index pulses the claim
        // image, so date_idx 2 makes tabs 0 and 1 claimable. Otherwise the button shows the
        // not-yet image.
        if (isFirstCharge) {
            animator = ViewAnimator.startScaleAnimation(chargeButton, new float[]{});
            chargeButton.setImageResource(R.drawable.first_charge_btn);
        } else if (TextUtils.equals(dayBean.getStatus(), "")) {
            // Cancelling an AnimatorSet leaves the view at its current scale, so the static states
            // reset it to 1.
            chargeButton.setScaleX(1.0f);
            chargeButton.setScaleY(1.0f);
            chargeButton.setImageResource(R.drawable.first_charge_has_reward);
        } else if (chargeInfo.getDate_idx() > selectedDay) {
            animator = ViewAnimator.startScaleAnimation(chargeButton, new float[]{});
            chargeButton.setImageResource(R.drawable.first_charge_get_reward);
        } else {
            chargeButton.setScaleX(1.0f);
            chargeButton.setScaleY(1.0f);
            chargeButton.setImageResource(R.drawable.first_charge_not_get_reward);
        }
    }

    /**
     * Tabs only repaint through selectDay. The charge button either hands off to the listener or
     * claims the selected day.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_charge) {
            if (!fromCache) {
                EventTracker.trackClick("", userId);
            }
            boolean isFirstCharge = chargeInfo.getIs_first() == 1 && chargeInfo.getDate_idx() == 0;
            // In the first-charge state the listener runs before dismiss, so it sees the dialog
            // still showing.
            if (isFirstCharge) {
                if (listener != null) {
                    listener.onComplete();
                }
                dismiss();
            } else {
                ChargeDayBean day = chargeInfo.getReward().get(selectedDay);
                // A claim is sent only when the day is not already marked claimed and date_idx is
                // above the tab index; any other tap on the button does nothing.
                if (!TextUtils.equals(day.getStatus(), "")) {
                    if (chargeInfo.getDate_idx() > selectedDay) {
                        EventTracker.trackEvent("");
                        // selectedDay + 1 gives the 1-based day the server expects, so tab 0
                        // claims day "1".
                        FirstChargeApi.claimReward((selectedDay + 1) + "", new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                MessageToast.showMessage("");
                                // Marking the bean in place makes later taps and tab switches
                                // treat this day as claimed without a refetch.
                                day.setStatus("");
                                chargeButton.setImageResource(R.drawable.first_charge_has_reward);
                            }

                            @Override
                            public void onError(int code, String error) {
                                MessageToast.showMessage(error);
                            }
                        });
                    }
                }
            }
        } else if (id == R.id.iv_close) {
            dismiss();
            if (!fromCache) {
                EventTracker.trackClose("", userId);
            }
        } else if (id == R.id.tv_day1) {
            selectDay(0);
            EventTracker.trackClick("", "");
        } else if (id == R.id.tv_day2) {
            selectDay(1);
            EventTracker.trackClick("", "");
        } else if (id == R.id.tv_day3) {
            selectDay(2);
            EventTracker.trackClick("", "");
        }
    }

    /**
     * Called only when the charge button is tapped in the first-charge state, just before the
     * dialog dismisses.
     */
    public interface ChargeCallback {
        void onComplete();
    }
}
