/*
 * Shows the result of a three-player landlord game. It picks the landlord and two farmers from an
 * ItemGroup, chooses win or loss backgrounds from the current user's role and the winner uid, and
 * fills in the three names. The home button, the again button and a ten-second timer each end in a
 * GameOverListener call followed by dismiss. A main-looper Handler holds that timer and is cleared
 * by both buttons and by dismissal. A player list whose size is not three, or any exception, skips
 * the dialog and calls onHome instead.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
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

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.ItemGroup;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.ZegoGameManager;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 斗地主游戏结果
 */
public class DouDiZhuGameOverDialog extends BaseDialog {
    private RelativeLayout landlordLayout;//地主布局
    private TextView landlordName;//地主名称
    private RelativeLayout farmer1Layout;//农民1背景
    private TextView farmer1Name;//农民1名称
    private RelativeLayout farmer2Layout;//农民2背景
    private TextView farmer2Name;//农民2名称
    private ImageView homeButton;//回家
    private ImageView againButton;//再来一局
    private LinearLayout mainBg;//游戏结果主背景
    /**
     * Holds the ten-second auto-close runnable posted by showResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DouDiZhuGameOverDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        configureWindow();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dou_di_zhu_game_over, null));

        landlordLayout = findViewById(R.id.rl_di_zhu_bg);
        landlordName = findViewById(R.id.tv_di_zhu_name);
        farmer1Layout = findViewById(R.id.rl_nongmin_bg1);
        farmer1Name = findViewById(R.id.tv_nongming_name1);
        farmer2Layout = findViewById(R.id.rl_nongmin_bg2);
        farmer2Name = findViewById(R.id.tv_nongming_name2);
        homeButton = findViewById(R.id.im_go_home);
        againButton = findViewById(R.id.im_again);
        mainBg = findViewById(R.id.ll_main_bg);
        //关闭的时候要把所有的消息移除掉
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 展示界面
     */
    public void showResult(ItemGroup itemGroup, GameOverListener listener) {
        try {
            String currentUid = UserSession.getCurrentUid();
            // Exactly three players are required; otherwise an error is reported and the caller is
            // sent home without anything being shown.
            if (itemGroup.getUserList() == null || itemGroup.getUserList().size() != 3) {
                ZegoGameManager.getInstance().reportError("");
                listener.onHome();
                return;
            }
            String winUserId = itemGroup.getWinnerUid();//赢家
            List<UserBrief> nongMin = new ArrayList<>();//农民
            UserBrief diZhu = null;//地主
            boolean isDz = false;//是否是地主
            boolean isMe = false;//是否是自己

            // Farmers are kept in list order, so the first non-landlord fills farmer slot 1 and
            // the second fills slot 2. isMe is set when the current uid belongs to any of the
            // three players, landlord or farmer.
            for (int i = 0; i < itemGroup.getUserList().size(); i++) {
                UserBrief userBrief = itemGroup.getUserList().get(i);
                if (userBrief.isLandlord()) {
                    //是地主
                    if (TextUtils.equals(userBrief.getUid(), currentUid)) {
                        isDz = true;
                    }
                    diZhu = userBrief;
                } else {
                    //记录农民
                    nongMin.add(userBrief);
                }
                //是自己
                if (TextUtils.equals(userBrief.getUid(), currentUid)) {
                    isMe = true;
                }
            }
            // Without a landlord there is nothing to lay out, so this returns without showing the
            // dialog or calling the listener.
            if (diZhu == null) {
                return;
            }
            // On the user's own panel, bg2 marks a win and bg1 a loss. A landlord who is also the
            // winner gets the landlord-win background and bg2.
            if (isDz) {
                if (TextUtils.equals(winUserId, currentUid)) {
                    mainBg.setBackgroundResource(R.drawable.dou_di_zhu_di_zhu_win);
                    landlordLayout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg2);
                } else {
                    mainBg.setBackgroundResource(R.drawable.dou_di_zhu_di_zhu_fail);
                    landlordLayout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg1);
                }
            } else {
                // The farmers win or lose together, so the outcome is read from whether the
                // landlord's uid is the winner, not from the current uid.
                boolean dzWin = TextUtils.equals(winUserId, diZhu.getUid());
                if (dzWin) {
                    mainBg.setBackgroundResource(R.drawable.dou_di_zhu_nonming_fail);
                } else {
                    mainBg.setBackgroundResource(R.drawable.dou_di_zhu_nonming_win);
                }
                // Highlights the current user's slot. For example, if the second farmer is the
                // current user and the landlord did not win, farmer2Layout gets bg2. A user who is
                // neither farmer gets the landlord panel: bg1 if the landlord won, bg2 otherwise.
                if (TextUtils.equals(nongMin.get(0).getUid(), currentUid)) {
                    if (dzWin) {
                        farmer1Layout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg1);
                    } else {
                        farmer1Layout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg2);
                    }
                } else if (TextUtils.equals(nongMin.get(1).getUid(), currentUid)) {
                    if (dzWin) {
                        farmer2Layout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg1);
                    } else {
                        farmer2Layout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg2);
                    }
                } else {
                    if (dzWin) {
                        landlordLayout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg1);
                    } else {
                        landlordLayout.setBackgroundResource(R.drawable.dou_di_zhu_di_bg2);
                    }
                }
            }
            landlordName.setText(diZhu.getNickName());
            // These index reads throw when fewer than two non-landlords were found; the catch
            // below then reports the failure and sends the user home.
            farmer1Name.setText(nongMin.get(0).getNickName());
            farmer2Name.setText(nongMin.get(1).getNickName());
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending auto-close is removed first so the timer cannot call onHome a
                    // second time.
                    handler.removeCallbacksAndMessages(null);
                    listener.onHome();
                    dismiss();
                }
            });

            // The again button stays visible only for a player who is not at the room's compere
            // seat. Spectators and the compere seat see only the home button, although the click
            // listener below is attached either way.
            if (!LiveRoomManager.getInstance().isCompereSeat(LiveRoomManager.getInstance().getCurrentLiveId(), UserSession.getUserId()) && isMe) {
                EventTracker.trackShow("");
            } else {
                againButton.setVisibility(View.GONE);
            }
            againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.removeCallbacksAndMessages(null);
                    EventTracker.trackClick("");
                    listener.onAgain();
                    dismiss();
                }
            });
            EventTracker.trackShow("");

            //10s后自动回家并关闭
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onHome();
                    dismiss();
                }
            }, 10000);
            show();
        } catch (Exception e) {
            e.printStackTrace();
            ZegoGameManager.getInstance().reportError("" + e.getMessage());
            listener.onHome();
        }
    }


    /**
     * Receives the user's choice after a game: onAgain comes from the again button, and onHome
     * comes from the home button, the ten-second timer or a failed showResult.
     */
    public interface GameOverListener {
        //继续游戏
        void onAgain();

        //回家
        void onHome();
    }
}
