/*
 * Requests a wedding reward claim for an order and, on success, shows what was granted.
 * requestAndShow calls GiftApi.receiveWeddingReward and builds the dialog inside the success
 * callback. It skips the dialog when the context is an Activity that ActivityUtils reports
 * destroyed, and on error it only shows a toast. The constructor wires four buttons that each
 * dismiss after acting: view all opens WeddingAllRewardDialog for the same order, two dispatch an
 * AppEvent through EventBus, and close just dismisses. bindInfo then fills the gift name, count
 * and icon, or switches to the empty state for a null info.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.WeddingRewardInfo;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.wockaihei.R;

public class WeddingRewardDialog extends BaseDialog {
    /**
     * These view references are kept in fields because bindInfo changes their visibility and
     * content after the constructor has found them.
     */
    private ImageView giftBadge;
    private ImageView giftCover;
    private TextView giftNameNum;
    private TextView emptyText;
    private TextView viewAllButton;
    private ImageView rewardBg;

    public static void requestAndShow(final Context context, String groupId, String roomId, final String orderId) {
        GiftApi.receiveWeddingReward("9", groupId, roomId, orderId, new ResultCallback<WeddingRewardInfo>() {
            @Override
            public void onSuccess(WeddingRewardInfo weddingRewardInfo) {
                Context context2 = context;
                // Skip showing when the hosting activity is already gone
                if (!(context2 instanceof Activity)) {
                    // A context that is not an Activity has no lifecycle to check, so the dialog
                    // is shown directly.
                    new WeddingRewardDialog(context, weddingRewardInfo, orderId).show();
                } else if (!ActivityUtils.isDestroyed((Activity) context2)) {
                    new WeddingRewardDialog(context, weddingRewardInfo, orderId).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // No dialog appears on failure, and the server message is shown as a toast.
                MessageToast.showMessage(msg);
            }
        });
    }

    /**
     * orderId is captured by the view-all listener rather than stored in a field.
     */
    public WeddingRewardDialog(Context context, WeddingRewardInfo weddingRewardInfo, final String orderId) {
        super(context, R.style.WeslyDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_wedding_reward, null);
        setContentView(inflate);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_blessing);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.iv_close);
        this.viewAllButton = (TextView) inflate.findViewById(R.id.tv_view_all);
        this.giftBadge = (ImageView) inflate.findViewById(R.id.g_bg);
        this.giftNameNum = (TextView) inflate.findViewById(R.id.tv_gift_name_num);
        this.giftCover = (ImageView) inflate.findViewById(R.id.iv_gift_cover);
        this.emptyText = (TextView) inflate.findViewById(R.id.tv_data_null);
        this.rewardBg = (ImageView) inflate.findViewById(R.id.iv_reward_bg);
        this.viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddingRewardDialog.this.onViewAllClicked(orderId, view);
            }
        });
        ((TextView) inflate.findViewById(R.id.tv_view_package)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddingRewardDialog.this.onViewPackageClicked(view);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddingRewardDialog.this.onBlessingClicked(view);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeddingRewardDialog.this.onCloseClicked(view);
            }
        });
        layoutWindow();
        // bindInfo runs last because it dereferences the view fields assigned above.
        bindInfo(weddingRewardInfo);
    }

    private void onViewAllClicked(String orderId, View view) {
        // The full-reward list opens with this dialog's context and the same orderId before this
        // dialog closes.
        WeddingAllRewardDialog.showAllRewards(this.mContext, orderId);
        dismiss();
    }

    private void onViewPackageClicked(View view) {
        AppEvent appEvent = new AppEvent();
        // This uses the same event type as onBlessingClicked, so receivers can tell the two apart
        // only by the data string.
        appEvent.setData("_backpack_gift");
        appEvent.setType(128);
        EventBus.getInstance().dispatch(appEvent);
        dismiss();
    }

    private void onBlessingClicked(View view) {
        AppEvent appEvent = new AppEvent();
        appEvent.setData("_gift");
        appEvent.setType(128);
        EventBus.getInstance().dispatch(appEvent);
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * A null info produces the empty state. Only emptyText stays visible, and the other views
     * become INVISIBLE, so they still hold their layout space. View-all's top margin is set to 0.
     */
    private void bindInfo(WeddingRewardInfo weddingRewardInfo) {
        if (weddingRewardInfo == null) {
            this.emptyText.setVisibility(View.VISIBLE);
            this.giftBadge.setVisibility(View.INVISIBLE);
            this.giftCover.setVisibility(View.INVISIBLE);
            this.giftNameNum.setVisibility(View.INVISIBLE);
            this.rewardBg.setVisibility(View.INVISIBLE);
            ((ViewGroup.MarginLayoutParams) this.viewAllButton.getLayoutParams()).topMargin = 0;
            return;
        }
        // Name and count are joined with an empty separator, so an item with count 3 reads as the
        // name followed directly by 3.
        this.giftNameNum.setText(weddingRewardInfo.getItemName() + "" + weddingRewardInfo.getGiftNum());
        ImageUtils.loadImageNoCache(this.mContext, this.giftCover, weddingRewardInfo.getStaticIcon());
    }

    // Full width, centered and shifted up by 50dp
    private void layoutWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 is MATCH_PARENT, -2 is WRAP_CONTENT and 17 is Gravity.CENTER. A negative y lifts
            // the window above center.
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 17;
            attributes.y = -DimenUtils.dp2px(50);
            window.setAttributes(attributes);
        }
    }
}
