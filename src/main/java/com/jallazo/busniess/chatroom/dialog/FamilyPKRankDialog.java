/*
 * Shows a bottom sheet listing family PK ranking entries in a list with no refresh. The
 * constructor inflates the layout, sizes the window and the list around a screen-width header
 * image, and styles the content panel and empty view. loadRank stores the PK id and rank type,
 * picks the header image, requests the ranking through RoomApi and shows the dialog. The callback
 * replaces the shared rankData list, notifies the adapter and toggles the empty view.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.adapter.FamilyPKRankAdapter;
import com.jallazo.busniess.chatroom.bean.FamilyPKRankBean;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 厅内家族PK -- 榜单弹窗
 */
public class FamilyPKRankDialog extends BaseDialog {
    /**
     * Kept for the screen-width lookup in configureWindow.
     */
    private Context context;

    private RelativeLayout contentLayout;

    private TextView titleText;//标题
    private XRecyclerView rankList;//数据列表
    private RecycleEmptyView emptyView;
    private ImageView topBg;

    private FamilyPKRankAdapter adapter;

    private String pkId;
    private String rankType;
    /**
     * Owned by this dialog and handed to the adapter, so it is updated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<FamilyPKRankBean> rankData = new ArrayList<>();

    private FamilyPKRankAdapter.RankItemListener adapterListener = new FamilyPKRankAdapter.RankItemListener() {
    };

    public FamilyPKRankDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    public FamilyPKRankDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }


    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(com.jallazo.wockaihei.R.layout.dialog_live_pk_rank, null);
        contentLayout = root.findViewById(com.jallazo.wockaihei.R.id.rl_body_view);
        titleText = root.findViewById(com.svglibrary.R.id.tv_title);
        rankList = root.findViewById(com.jallazo.wockaihei.R.id.recyclerView);
        emptyView = root.findViewById(com.jallazo.wockaihei.R.id.empty_view);
        topBg = root.findViewById(com.jallazo.wockaihei.R.id.iv_top_bg);
        // configureWindow must run after the views above are found, because it reads the layout
        // params of topBg and rankList.
        setContentView(root);
        configureWindow();

        //列表
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rankList.setLayoutManager(manager);
        adapter = new FamilyPKRankAdapter(pkId, rankData, adapterListener);
        rankList.setAdapter(adapter);
        // Pull-to-refresh and load-more both start disabled; a non-empty result switches load-more
        // on in onSuccess.
        rankList.setPullRefreshEnabled(false);
        rankList.setLoadingMoreEnabled(false);

        emptyView.setEmptyText("暂时无人上榜哦~");
        emptyView.setEmptyImageResource(com.jallazo.wockaihei.R.drawable.family_pk_rank_empty);
        emptyView.getEmptyTextView().setTextSize(14f);
        emptyView.getEmptyTextView().setTextColor(ResourceUtils.getColor(R.color.color_C8CACC));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getEmptyTextView().getLayoutParams();
        // The cast requires the empty text view's parent to be a LinearLayout; zeroing its top
        // margin pulls the text up to the image.
        layoutParams.topMargin = 0;

        //背景
        int radius = DimenUtils.dp2px(16);
        int bgColor = ResourceUtils.getColor(R.color.white);
        float[] radius2 = new float[]{radius, radius, radius, radius, 0, 0, 0, 0,};
        GradientDrawable bg = DrawableUtils.createDrawable(bgColor, radius2, 255);
        contentLayout.setBackground(bg);
    }

    private void configureWindow() {
        Window window = getWindow();
        // Pinned to the bottom at full width and a fixed 420dp height, sliding in with AnimBottom
        // over a 40% dim.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DimenUtils.dp2px(420);
        window.setAttributes(lp);
        window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        window.setDimAmount(0.4f);

        //设置图片比例
        RelativeLayout.LayoutParams bgLayoutParam = (RelativeLayout.LayoutParams) topBg.getLayoutParams();
        bgLayoutParam.width = ScreenUtils.getScreenWidth(context);
        // The header keeps a 1125:513 ratio at screen width. On a 1080 px wide screen that is
        // 1080*513/1125 = 492 px after integer division, and the list then starts 60dp above the
        // header's bottom edge, overlapping the image.
        bgLayoutParam.height = bgLayoutParam.width * 513 / 1125;
        RelativeLayout.LayoutParams listLayoutParam = (RelativeLayout.LayoutParams) rankList.getLayoutParams();
        listLayoutParam.topMargin = bgLayoutParam.height - DimenUtils.dp2px(60);
    }

    public void loadRank(String pkId, String rankType) {
        // An empty PK id leaves the dialog hidden and sends no request.
        if (TextUtils.isEmpty(pkId)) {
            return;
        }
        this.pkId = pkId;
        this.rankType = rankType;
        // Rank type "2" gets header bg1; every other value, including null, gets bg2.
        if ("2".equals(rankType)) {
            topBg.setImageResource(com.jallazo.wockaihei.R.drawable.live_rank_top_bg1);
        } else {
            topBg.setImageResource(com.jallazo.wockaihei.R.drawable.live_rank_top_bg2);
        }
        // The request is started before show(), and the list fills in whenever the callback runs.
        requestRankList();
        this.show();
    }

    private void requestRankList() {
        RoomApi.fetchFamilyPkRank(pkId, rankType, new ResultCallback<List<FamilyPKRankBean>>() {
            @Override
            public void onSuccess(List<FamilyPKRankBean> data) {
                // Both completion calls run on every success, whatever the data, resetting the
                // list's loading indicators.
                rankList.refreshComplete();
                rankList.loadMoreComplete();
                // A non-empty result replaces the entire list rather than appending to it, and
                // load-more is enabled.
                if (data != null && data.size() > 0) {
                    rankData.clear();
                    rankData.addAll(data);
                    adapter.notifyDataSetChanged();
                    rankList.setLoadingMoreEnabled(true);
                } else {
                    // An empty response keeps the previous entries. With 100 or more already
                    // loaded, the footer gets the max-online string and no further loading;
                    // otherwise load-more is switched off.
                    if (rankData.size() >= 100) {
                        rankList.setFootViewText("", getContext().getString(com.jallazo.wockaihei.R.string.live_str_online_user_max));
                        rankList.setNoMore(true);
                    } else if (rankData.size() > 0 && rankData.size() == 0) {
                        rankList.setFootViewText("", "没有更多了！");
                        rankList.setNoMore(true);
                        rankList.setLoadingMoreEnabled(false);
                    } else {
                        rankList.setLoadingMoreEnabled(false);
                    }
                }
                // The empty view follows rankData, not this response, so earlier entries stay
                // visible after an empty reply.
                if (rankData.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                rankList.refreshComplete();
                rankList.loadMoreComplete();
                // Errors leave the list and empty view as they were and only show a toast when a
                // message is present.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }
}
