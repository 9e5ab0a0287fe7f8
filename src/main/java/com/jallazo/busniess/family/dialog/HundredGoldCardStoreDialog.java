/*
 * Shows a bottom sheet with the family's stored card count and a send button, plus links to a help
 * dialog and a record dialog. loadAndShow shows the sheet at once, unless the owning Activity is
 * finishing, and fills the counts and the send button state when the existing-card request
 * returns. The send button is active only when the card's status is 1; a tap then asks the server
 * for the new count, shows it and closes the sheet. The help and record dialogs receive the card
 * most recently loaded here.
 */
package com.jallazo.busniess.family.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

/**
 * 百金卡
 */
public class HundredGoldCardStoreDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept so loadAndShow can skip showing while the Activity is finishing.
     */
    private Activity ownerActivity;
    private View contentView;
    private ImageView backgroundView;
    private ImageView closeButton;
    private ImageView questionButton;
    private TextView recordText;
    private TextView cardNum1Text;
    private TextView cardNum2Text;
    private ImageView sendButton;
    private String familyId;
    /**
     * Set only by a successful, non-null response; stays null until then.
     */
    private HundredGoldCardBean card;

    public HundredGoldCardStoreDialog(Activity context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        initWindow();
    }

    public void loadAndShow(String familyId) {
        this.familyId = familyId;
        // The request is asynchronous: the sheet is shown below before this callback runs, so the
        // counts and button stay at their layout defaults until the response arrives. Errors leave
        // them that way.
        FamilyRequests.getHundredGoldExisting(familyId, new ResultCallback<HundredGoldCardBean>() {
            @Override
            public void onSuccess(HundredGoldCardBean bean) {
                if (bean != null) {
                    card = bean;
                    cardNum1Text.setText("" + bean.getCard_num());
                    cardNum2Text.setText("" + bean.getCard_num() + "");
                    // Status 1 selects the active send image; any other status gets the gray one,
                    // and onClick applies the same rule.
                    if (card.getStatus() == 1) {
                        sendButton.setImageResource(R.drawable.hundred_gold_card_store_send);
                    } else {
                        sendButton.setImageResource(R.drawable.hundred_gold_card_store_send_gray);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        if (!ownerActivity.isFinishing()) {
            super.show();
        }
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.trackClose("");
            }
        });
        EventTracker.trackShow("");
    }

    private void initWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        int maxHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is 75.2% of the screen height, e.g. a 2000px screen gives 1504px.
        params.height = (int) (maxHeight * 0.752f);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    private void initViews(Activity context) {
        this.ownerActivity = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hundred_gold_card_store, null);
        setContentView(contentView);

        backgroundView = contentView.findViewById(R.id.iv_bg);
        closeButton = contentView.findViewById(R.id.iv_close);
        questionButton = contentView.findViewById(R.id.iv_question);
        recordText = contentView.findViewById(R.id.tv_record);
        cardNum1Text = contentView.findViewById(R.id.tv_card_num1);
        cardNum2Text = contentView.findViewById(R.id.tv_card_num2);
        sendButton = contentView.findViewById(R.id.iv_send);

        closeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        recordText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.iv_question) {
            // The help and record dialogs get the current card, which is still null if the load
            // has not finished or failed.
            HundredGoldQuestionDialog questionDialog = new HundredGoldQuestionDialog(mContext);
            questionDialog.showCard(card);
        } else if (viewId == R.id.tv_record) {
            HundredGoldRecordDialog recordDialog = new HundredGoldRecordDialog(mContext);
            recordDialog.showCard(card);
        } else if (viewId == R.id.iv_send) {
            // A send only goes out for a loaded card with status 1, and the family id fills both
            // request arguments.
            if (card != null && card.getStatus() == 1) {
                FamilyRequests.getAfterNum(familyId, familyId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer number) {
                        // The new count returned by the server updates both labels before the
                        // sheet closes; on error the sheet stays open, with a toast only if there
                        // is a message.
                        cardNum1Text.setText("" + number);
                        cardNum2Text.setText("" + number + "");
                        dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            MessageToast.showMessage(errorMsg);
                        }
                    }
                });
            }
            // The click is tracked whether or not a send request was made.
            EventTracker.trackClick("");
        }
    }
}
