/*
 * Shows a centered 290dp dialog that summarizes a couple's intimacy level, a coin goal and a row
 * of heart states, all read from one CpInfo. The constructor stores the CpInfo, then initViews
 * inflates the layout, finds every view and sets the progress maximum, and then bindData fills in
 * the text, avatars, progress and heart grid. initViews must run first, because bindData writes
 * into the view fields it assigns. The confirm button closes the dialog. The rule icon opens a web
 * rule page and leaves the dialog open, and it is shown only while PollingHelper reports polling.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.im.adapter.IntimacyHeartAdapter;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntimacyTipsDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView fromHeadImage;
    private ImageView toHeadImage;
    private TextView confirmText;
    private TextView intimacyText;
    private ProgressBar intimacyProgress;
    private TextView progressText;
    private TextView descText;
    private CpInfo cpInfo;
    private RecyclerView heartList;
    private TextView heartCoinText;
    private TextView heartTipsText;
    private ImageView ruleIcon;


    /**
     * cpInfo must be non-null, because initViews reads it right away to size the progress bar
     * before bindData runs.
     */
    public IntimacyTipsDialog(Context context, CpInfo cpInfo) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.cpInfo = cpInfo;
        initViews();
        bindData();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_intimacy_tips, null);
        setContentView(view);
        intimacyText = view.findViewById(com.g.gysdk.R.id.title);
        intimacyProgress = view.findViewById(com.jallazo.wockaihei.R.id.progressBar);
        progressText = view.findViewById(com.jallazo.wockaihei.R.id.progress);
        descText = view.findViewById(com.jallazo.wockaihei.R.id.desc);
        heartList = view.findViewById(com.jallazo.wockaihei.R.id.rv_heart);
        heartTipsText = view.findViewById(com.jallazo.wockaihei.R.id.tv_heart_tips);
        heartCoinText = view.findViewById(com.jallazo.wockaihei.R.id.tv_heart_coin);
        fromHeadImage = view.findViewById(com.jallazo.wockaihei.R.id.fromHeadImg);
        toHeadImage = view.findViewById(com.jallazo.wockaihei.R.id.toHeadImg);
        confirmText = view.findViewById(com.jallazo.wockaihei.R.id.confirm);
        ruleIcon = view.findViewById(com.jallazo.wockaihei.R.id.iv_rule);
        // The maximum is the current intimacy plus the amount still needed, so the bar shows
        // progress through the current level. With 120 earned and 80 to go, the max is 200, and
        // setProgress(120) in bindData fills 60%.
        intimacyProgress.setMax(cpInfo.getIntimacy() + cpInfo.getToNextLevelIntimacy());
        confirmText.setOnClickListener(this);
        ruleIcon.setOnClickListener(this);
        adjustWindow();
    }

    private void bindData() {
        String headImg = cpInfo.getOther() != null ? cpInfo.getOther().getHeadImage() : "";
        int intimacy = cpInfo.getIntimacy();
        int toNextLevelIntimacy = cpInfo.getToNextLevelIntimacy();
        // A missing cp record and an unparsable cpType both give -1, which makes the next level 0
        // for the name lookup and the description.
        int nowLevel = cpInfo.getCp() != null ? StringUtils.parseInt(cpInfo.getCp().getCpType(), -1) : -1;
        String nowLevelName = CpLevelUtils.getLevelName(nowLevel);
        String nextLevelName = CpLevelUtils.getLevelName(nowLevel + 1);
        String highestLevel = cpInfo.getCp() != null ? cpInfo.getCp().getHighestLevel() : "";
        //数据显示
        SpannableStringBuilder ssb = new SpannableStringBuilder("" + intimacy + "");
        ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColorByName("")), 4, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        intimacyText.setText(ssb);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("" + intimacy + "" + (intimacy + toNextLevelIntimacy) + "");
        ssb2.setSpan(new ForegroundColorSpan(ResourceUtils.getColorByName("")), 4, String.valueOf(intimacy).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(ssb2);
        // Only the exact string "1" in highestLevel selects the top-level message. A null cp gives
        // an empty string here and falls through to the next-level text.
        if (TextUtils.equals("1", highestLevel)) {
            descText.setText("已升至最高等级" + nowLevelName);
        } else {
            // Negative remaining intimacy is shown as 0 instead of a minus value.
            descText.setText("" + Math.max(toNextLevelIntimacy, 0) + "" + (nowLevel + 1) + "" + nextLevelName);
        }
        // The other user's avatar goes in the left image and the logged-in account's avatar in the
        // right. Both get a 2dp white border, and a null other user loads an empty path.
        ImageUtils.loadBorderedImage(context, fromHeadImage, headImg, DimenUtils.dpToPx(2), ResourceUtils.getColor(R.color.white));
        ImageUtils.loadBorderedImage(context, toHeadImage, AccountManager.getInstance(context).getAvatar(), DimenUtils.dpToPx(2), ResourceUtils.getColor(R.color.white));
        intimacyProgress.setProgress(intimacy);
        int curCoin = cpInfo.getCurCoin();
        int targetCoin = cpInfo.getTargetCoin();
        SpannableStringBuilder coinInfo = new SpannableStringBuilder(curCoin + "/" + targetCoin + "");
        coinInfo.setSpan(new ForegroundColorSpan(ResourceUtils.getColorByName("")), 0, String.valueOf(curCoin).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        heartCoinText.setText(coinInfo);
        // The tip switches to the success text once the current coins reach or pass the target.
        if (curCoin < targetCoin) {
            heartTipsText.setText("送礼抢救小心心");
        } else {
            heartTipsText.setText("小心心抢救成功");
        }
        int heartNum = cpInfo.getHeartNum();
        int maxHeartNum = cpInfo.getTotalHeartNum();
        List<String> heartStatusList = new ArrayList<>();
        // Hearts before heartNum are "2", heart heartNum is "2" if the coin goal is met and
        // otherwise "1", and later hearts are "0". With heartNum 3, total 5 and 40 of 100 coins,
        // the list is 2,2,1,0,0. A total of 0 or less gives an empty grid.
        for (int i = 1; i <= maxHeartNum; i++) {
            if (i < heartNum || (i == heartNum && curCoin >= targetCoin)) {
                heartStatusList.add("2");
            } else if (i == heartNum && curCoin < targetCoin) {
                heartStatusList.add("1");
            } else {
                heartStatusList.add("0");
            }
        }
        IntimacyHeartAdapter adapter = new IntimacyHeartAdapter(mContext, heartStatusList);
        // The hearts sit in a 7-column grid with 12dp gaps both ways. The column count passed to
        // the decoration must match the layout manager.
        heartList.setLayoutManager(new GridLayoutManager(mContext, 7));
        heartList.addItemDecoration(new GridSpaceItemDecoration(7, DimenUtils.dpToPx(12), DimenUtils.dpToPx(12)));
        heartList.setAdapter(adapter);
        // The rule icon and its show event appear only while polling is active.
        if (PollingHelper.isPolling()) {
            ruleIcon.setVisibility(View.VISIBLE);
            EventTracker.trackShow("");
        } else {
            ruleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Centers the dialog at a fixed 290dp width with wrap-content height and a 40% dim behind it.
     * This is skipped if the dialog has no window.
     */
    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimenUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.jallazo.wockaihei.R.id.confirm) {
            dismiss();
        } else if (id == com.jallazo.wockaihei.R.id.iv_rule) {
            // Opens the rule page and records the click without dismissing, so the dialog is still
            // there on return.
            H5Navigator.openH5(mContext, ApiUrls.INTIMACY_RULE_URL);
            EventTracker.trackClick("");
        }
    }
}
