/*
 * Holds a user-detail action area. A main button shows an icon picked by a status code, a skill
 * button opens the skill list in a full-height bottom H5 dialog, and a hint popup scales into
 * view. showPopup stores the account id that the skill button uses later. It then either hides the
 * popup and skill button, or shows the skill button and schedules the popup animation 2000 ms
 * later. A tap on the main button sends the last status from setBtnStatus to the SingleCallback.
 * The close icon hides the popup.
 */
package com.jallazo.busniess.mine.view.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class PerfectDataView extends RelativeLayout {


    private RelativeLayout popupLayout;
    /**
     * The last value given to setBtnStatus, 0 until then. The main button reports it as is, even
     * when it is not one of the four icon codes.
     */
    private int btnStatus;

    private ImageView gameIcon;

    private TextView editText;

    private ImageView hintIcon;

    private ImageView closeIcon;

    private SingleCallback<Integer> singleCallback;

    private String accountId;

    private LinearLayout btnLayout;
    private LinearLayout skillBtnLayout;
    private ImageView skillIcon;
    private TextView skillText;

    public PerfectDataView(Context context) {
        super(context);
        initView(context);
    }

    public PerfectDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_perfect_data, this);
        btnLayout = findViewById(R.id.ll_btn);
        gameIcon = findViewById(R.id.im_game_icon);
        popupLayout = findViewById(R.id.rl_perfect_data_popup);
        hintIcon = findViewById(R.id.iv_hint);
        closeIcon = findViewById(R.id.iv_close);
        editText = findViewById(R.id.tv_edit_data);
        skillBtnLayout = findViewById(R.id.ll_skill_btn);
        skillIcon = findViewById(R.id.iv_skill_icon);
        skillText = findViewById(R.id.tv_skill);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint image is cleared on close, and showPopupAnimation loads it again only
                // when the next scale-in ends.
                ImageUtils.clearImage(hintIcon);
                popupLayout.setVisibility(INVISIBLE);
            }
        });

        btnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleCallback != null) {
                    singleCallback.onCallback(btnStatus);
                }
            }
        });
        skillBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs this view's context to be an Activity, and the dialog is given
                // the full screen height.
                BottomH5Dialog bottomH5Dialog = new BottomH5Dialog((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true);
                // The query is built by plain concatenation. For example, accountId "42" appends
                // "toAccid=42&originId=1" to URL_SKILL_LIST.
                String url = StringUtils.appendQuery(ApiUrls.URL_SKILL_LIST, "toAccid=" + accountId + "&originId=" + "1");
                bottomH5Dialog.showUrl(url);
                EventTracker.trackClick("");
            }
        });

    }

    public void showPopup(boolean isClear, String accountId) {
        this.accountId = accountId;
        if (isClear) {
            popupLayout.setVisibility(INVISIBLE);
            skillBtnLayout.setVisibility(GONE);
        } else {
            // Runs on the main thread after 2000 ms. Each non-clearing call queues another
            // runnable, and nothing here cancels one already queued.
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupAnimation();
                }
            }, 2000);
            skillBtnLayout.setVisibility(VISIBLE);
            EventTracker.trackShow("");
        }
    }

    public void setBtnStatus(int status) {
        this.btnStatus = status;
        // Codes 1 to 4 each pick an icon and set the text. Any other code leaves the icon and text
        // from before but is still stored and reported.
        if (status == 1) {
            gameIcon.setImageResource(R.drawable.ic_user_detail_edit_btn);
            editText.setText("");
        } else if (status == 2) {
            gameIcon.setImageResource(R.drawable.ic_user_detail_friend_btn);
            editText.setText("");
        } else if (status == 3) {
            gameIcon.setImageResource(R.drawable.ic_user_detail_chat_btn);
            editText.setText("");
        } else if (status == 4) {
            gameIcon.setImageResource(R.drawable.ic_user_detail_game_btn);
            editText.setText("");
        }
    }


    private void showPopupAnimation() {
        // Starts at zero scale while visible, then grows to full size over 500 ms with
        // deceleration. setListener replaces any listener left from a previous run, so the hint
        // loads once per animation.
        popupLayout.setScaleX(0f);
        popupLayout.setScaleY(0f);
        popupLayout.setVisibility(View.VISIBLE);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        popupLayout.animate().setDuration(500).scaleX(1f).scaleY(1f).setInterpolator(decelerateInterpolator).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ImageUtils.loadResourceIntoView(hintIcon, R.drawable.icon_hint);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void reset() {

    }

    public void setSingleCallback(SingleCallback<Integer> singleCallback) {
        this.singleCallback = singleCallback;
    }


}
