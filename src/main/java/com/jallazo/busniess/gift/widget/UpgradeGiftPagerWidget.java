/*
 * Builds, in code, a vertical page for sending one upgrade gift: a close button, an optional
 * group-member picker, icon, name, level line and a price button. The level line is read from
 * UpgradeGiftManager when built and again on each matching event from the app EventBus, for which
 * the page registers while attached to a window. Sending and closing go to an UpgradeListener set
 * from outside, and getReceiveUser tells it who receives.
 */
package com.jallazo.busniess.gift.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.listener.CpGiftTabListener;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.busniess.gift.upgrade.UpgradeGiftManager;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;

import java.util.Observable;
import java.util.Observer;

/**
 * Upgrade gift page opened over the gift panel: the gift in its current skin, its level progress,
 * the receiver (group members in group chats) and a send button. Level changes (event 211) refresh
 * the progress.
 */
public class UpgradeGiftPagerWidget extends LinearLayout implements Observer {

    /**
     * Gift shown on this page; its pid, when set, names the upgrade gift whose progress is shown.
     */
    private final GiftEntity entity;
    private final GiftTabWidgetPager tabPager;
    /**
     * Panel type code; GiftTypes checks on it decide the colours and whether the member picker
     * appears.
     */
    private final int source;
    private UpgradeListener listener;
    private SelectGiftMemberView memberView;
    private TextView levelText;
    /**
     * Starts true; dismiss turns it false once and nothing sets it back.
     */
    private boolean showing = true;

    public UpgradeGiftPagerWidget(Context context, GiftEntity entity, GiftTabWidgetPager tabPager, int source) {
        super(context);
        this.entity = entity;
        this.tabPager = tabPager;
        this.source = source;
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so a page taken off screen stops receiving
        // events.
        EventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Type one gets a white background with dark text; the others a dark background with white
        // text.
        setBackgroundColor(GiftTypes.isTypeOne(source) ? 0xFFFFFFFF : 0xFF201F3D);
        // Clickable so taps on the page do not fall through to the views beneath it.
        setClickable(true);
        int pad = DimenUtils.dp2px(16);
        setPadding(pad, pad, pad, pad);
        int textColor = GiftTypes.isTypeOne(source) ? 0xFF333333 : 0xFFFFFFFF;

        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(textColor);
        closeView.setTextSize(20);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Only type-three panels get a member picker; elsewhere memberView stays null and
        // getReceiveUser falls back to the panel's receiver.
        if (GiftTypes.isTypeThree(source)) {
            memberView = new SelectGiftMemberView(context, !GiftTypes.isTypeOne(source));
            memberView.setGroupInfo(tabPager.getGroupId(), tabPager.getGroupType());
            // The picker is told this page is not a cp tab.
            memberView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                @Override
                public boolean isCpTab() {
                    return false;
                }
            });
            addView(memberView, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp2px(50)));
        }

        ImageView iconView = new ImageView(context);
        addView(iconView, new LayoutParams(DimenUtils.dp2px(96), DimenUtils.dp2px(96)));
        ImageUtils.loadImageFitCenter(context, iconView, entity.getStaticIcon());

        TextView nameView = new TextView(context);
        nameView.setTextColor(textColor);
        nameView.setText(entity.getGiftName());
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        levelText = new TextView(context);
        levelText.setTextColor(textColor);
        addView(levelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called once the level view exists, so the line is filled before first display.
        updateLevel();

        TextView sendView = new TextView(context);
        sendView.setGravity(Gravity.CENTER);
        sendView.setTextColor(0xFFFFFFFF);
        sendView.setBackgroundColor(0xFFFF5D8A);
        sendView.setText(entity.getTextPrice());
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends with one user, one gift and select-all off, however many members are
                    // picked.
                    listener.onUpgradeSend(entity, 1, 1, false);
                }
            }
        });
        LayoutParams sendLp = new LayoutParams(DimenUtils.dp2px(120), DimenUtils.dp2px(36));
        sendLp.topMargin = DimenUtils.dp2px(12);
        addView(sendView, sendLp);
    }

    private void updateLevel() {
        // A skinned gift carries the upgrade gift's id as pid, so lookup uses it; a plain gift
        // uses its own id.
        String id = TextUtils.isEmpty(entity.getPid()) ? entity.getGiftId() : entity.getPid();
        UpgradeGiftBean bean = UpgradeGiftManager.getUpgradeGift(id);
        if (bean == null) {
            levelText.setText("");
        } else {
            // Example: level 2 of 5 with 30 of 100 toward the next level gives "Lv.2/5  30/100".
            levelText.setText("Lv." + bean.getNowLevel() + "/" + bean.getMaxLevel() + "  " + bean.getNowNum() + "/" + bean.getNeedNum());
        }
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Closes the page; the panel removes it after its slide-out. */
    public void dismiss() {
        // Repeated taps or calls notify the listener only once.
        if (!showing) {
            return;
        }
        showing = false;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    public SelectGiftMemberView getMemberView() {
        return memberView;
    }

    /**
     * Group members chosen on this page, else the panel's receiver.
     */
    public GiftTextInfo getReceiveUser() {
        // Selected account ids, when non-empty, take priority over the panel's receiver.
        if (memberView != null && !TextUtils.isEmpty(memberView.getSelectAccIds())) {
            return GiftTextInfo.withText(memberView.getSelectAccIds());
        }
        return tabPager.getGiftPanelReceiveUser();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 211) {
            // Posting runs the refresh on the view's UI thread, where levelText may be changed.
            post(new Runnable() {
                @Override
                public void run() {
                    updateLevel();
                }
            });
        }
    }

    public interface UpgradeListener {
        void onUpgradeSend(GiftEntity entity, int userNum, int giftNum, boolean selectAll);

        void onDismiss(View view);
    }
}
