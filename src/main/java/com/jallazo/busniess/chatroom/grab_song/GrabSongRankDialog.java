/*
 * Shows the grab-song ranking list in a centered, full-width dialog that can be closed only by its
 * close button, a tap on the outer container, or a timer. Each showRanks call displays the dialog,
 * hands the items to the adapter and schedules a dismissal 4 seconds later. A generation counter
 * makes sure only the latest call's timer closes it.
 */
package com.jallazo.busniess.chatroom.grab_song;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongRankInfo;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.wockaihei.R;

import java.util.Collection;
import java.util.List;

public class GrabSongRankDialog extends BaseDialog {
    private GrabSongRankAdapter rankAdapter;
    private List<GrabSongRankInfo> rankItems;
    /**
     * Incremented on every showRanks; a pending timer dismisses only if the value has not moved on
     * since it was scheduled.
     */
    private int dismissGeneration;

    public GrabSongRankDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        configureWindow();
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_grab_song_rank,
                null
        );
        setContentView(contentView);

        // 关闭按钮点击事件
        contentView.findViewById(R.id.iv_rank_close).setOnClickListener(this::onCloseClicked);

        // 外层布局
        contentView.findViewById(com.xyz.xyzad.R.id.fl_container).setOnClickListener(this::onContainerClicked);

        RecyclerView rvRankList = findViewById(R.id.rv_rank_list);
        rvRankList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rankAdapter = new GrabSongRankAdapter();
        rvRankList.setAdapter(rankAdapter);
        rvRankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first row gets a 9 dp top gap and every later row gets 24 dp.
                int itemPosition = parent.getChildLayoutPosition(view);
                if (itemPosition == 0) {
                    outRect.top = DimenUtils.dp(9);
                } else {
                    outRect.top = DimenUtils.dp(24);
                }
            }
        });
    }

    // 点击关闭按钮
    private void onCloseClicked(View view) {
        dismiss();
    }

    // 外层布局点击事件
    private void onContainerClicked(View view) {
        dismiss();
    }

    // 配置弹窗
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // 设置内容居中
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;

            window.setAttributes(layoutParams);
        }

        // Back presses and outside touches do nothing, leaving the close button, the container tap
        // and the timer as the ways to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showRanks(List<GrabSongRankInfo> rankItems) {
        show();
        this.rankItems = rankItems;
        rankAdapter.addAll((Collection) rankItems);
        // Example: a call at 0 s takes generation 1 and another at 2 s takes 2, so the timer at 4
        // s sees 2 and does nothing, and the timer at 6 s dismisses.
        final int generation = ++dismissGeneration;
        MainThreadExecutor.getInstance().postDelayed(() -> {
            if (generation == dismissGeneration) {
                dismissIfShowing();
            }
        }, 4000L);
    }

    /**
     * The dialog may already have been closed by a tap before the timer fires.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
