/*
 * Shows the result page for one airdrop, identified by the id and type passed through start.
 * onCreate reads those extras, looks up the views and asks AirdropsDetailLoader for the data. It
 * binds a RecyclerView to receiveList, which is filled later. When the loader answers through
 * onDetailLoaded, bindDetail fills the header and the viewer's own entry, the shared list is
 * refilled, and the expire image and bottom hint are chosen from the status and list size. A
 * failed load only shows a toast.
 */
package com.jallazo.busniess.airdrops.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.airdrops.adapter.AirdropsAdapter;
import com.jallazo.busniess.airdrops.loader.AirdropsDetailLoader;
import com.jallazo.busniess.airdrops.bean.AirdropsDetailBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AirDropsDetailActivity extends BaseActivity implements View.OnClickListener, AirdropsDetailLoader.DetailLoadCallback {
    private FrameLayout topFrame;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private AirdropsAdapter adapter;
    /**
     * The same list instance is handed to AirdropsAdapter, so onDetailLoaded must clear and refill
     * it in place and then notify; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<AirdropsDetailBean.ReceiveList> receiveList = new ArrayList<>();
    private String airdropsId;
    private int airdropsType;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView tagView;
    private TextView tipView;
    private TextView hintView;
    private View topView;
    private SVGAImageView svgView;
    private LinearLayout animLayout;
    private RelativeLayout itemLayout;
    private ImageView nickAvatarView;
    private TextView nickView;
    private TextView selfTagView;
    private TextView selfTagView2;
    private TextView timeView;
    private ImageView giftIconView;
    private TextView giftView;
    private TextView giftCoinView;
    private TextView bottomHintView;
    private TextView bottomHintView2;
    private View lineView;
    private ImageView expireView;
    private ImageView expireTopView;
    /**
     * The viewer's own receive record from the last load, or null. bindDetail reads it to decide
     * whether the own-entry row is shown, and onDetailLoaded uses it to pick the bottom-hint
     * threshold.
     */
    private AirdropsDetailBean.ReceiveList myReceive;
    private View gapView;

    /**
     * The id and type travel as the "key_airdrops_id" and "key_airdrops_type" extras, which
     * onCreate reads back.
     */
    public static void start(Context context, String id, int type) {
        Intent intent = new Intent(context, AirDropsDetailActivity.class);
        intent.putExtra("key_airdrops_id", id);
        intent.putExtra("key_airdrops_type", type);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean useDefaultBackground() {
        return false;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.airdrops_detail_activity);
        setStatusBarTransparent(true);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            airdropsId = intent.getStringExtra("key_airdrops_id");
            // A missing type extra defaults to 0. The load is requested only when an intent
            // exists, so with no intent the page stays empty.
            airdropsType = intent.getIntExtra("key_airdrops_type", 0);
            AirdropsDetailLoader.load(airdropsId, this);
        }
        adapter = new AirdropsAdapter(activity, receiveList);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        topFrame = findViewById(R.id.ff_top);
        topView = findViewById(R.id.view_top);
        backButton = findViewById(tech.sud.mgp.R.id.iv_back);
        avatarView = findViewById(R.id.iv_airdrops_avatar);
        nameView = findViewById(R.id.tv_name);
        tagView = findViewById(R.id.iv_tag);
        tipView = findViewById(R.id.tv_tip);
        svgView = findViewById(R.id.svg_airdrops);
        animLayout = findViewById(R.id.ll_airdrop_anim);
        hintView = findViewById(R.id.tv_hint);
        bottomHintView = findViewById(R.id.tv_bottom_hint);
        bottomHintView2 = findViewById(R.id.tv_bottom_hint2);
        itemLayout = findViewById(R.id.rl_airdrops_item);
        nickAvatarView = findViewById(R.id.iv_head_image);
        nickView = findViewById(R.id.tv_nick);
        selfTagView = findViewById(R.id.tv_self_tag);
        selfTagView2 = findViewById(R.id.tv_self_tag2);
        timeView = findViewById(R.id.tv_time);
        giftIconView = findViewById(R.id.svg_gift);
        giftView = findViewById(R.id.tv_gift);
        giftCoinView = findViewById(R.id.tv_gift_coin);
        lineView = findViewById(R.id.v_line);
        gapView = findViewById(R.id.v_gap);
        recyclerView = findViewById(R.id.rv_list);
        expireView = findViewById(R.id.iv_expire);
        expireTopView = findViewById(R.id.iv_expire_top);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animLayout.getLayoutParams();
        // Centers the 98dp-wide animation block horizontally. For example, on a 1080px-wide screen
        // at density 3, 98dp is 294px, so the left margin is (1080 − 294) / 2 = 393px.
        layoutParams.leftMargin = (ScreenUtils.getScreenWidth((Context) activity) - DimenUtils.dp2px(98)) / 2;

        topFrame.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        topView.setBackgroundColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
        // Pads the top view by the status bar height, since the status bar was made transparent in
        // onCreate.
        ScreenUtils.fitStatusBarHeight(this, topView);
        backButton.setOnClickListener(this);
    }

    /**
     * Expects myReceive to be set already, so onDetailLoaded assigns it before calling here.
     * Header fields are skipped entirely when the bean has no airdrop detail.
     */
    private void bindDetail(AirdropsDetailBean bean) {
        AirdropsDetailBean.AirdropDetail detail = bean.getAirdrop_detail();
        if (detail != null) {
            ImageUtils.loadCircleImageWithBorder((Context) activity, avatarView, detail.getHeadImg(), (float) DimenUtils.dp2px(1),
                    ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
            nameView.setText(detail.getNickName());
            // Categories 1 and 2 each choose their own tip text and asset name for h.b. Any other
            // category leaves the tip and animation untouched.
            if (detail.getCategory() == 1) {
                tipView.setText("召唤了豪华空投");
                h.b(svgView, "airdrops_luxury_receive.svga");
            } else if (detail.getCategory() == 2) {
                tipView.setText("召唤了超级空投");
                h.b(svgView, "airdrops_super_receive.svga");
            }
            hintView.setVisibility(View.VISIBLE);
            String duration = "";
            // Only status 2 appends the formatted use time to the hint. Any other status, or a use
            // time of 0, gives just the count and coin value.
            if (detail.getStatus() == 2) {
                duration = "，" + formatDuration(detail.getUse_time()) + "被抢光";
            }
            hintView.setText("共" + detail.getTool_num() + "个礼物价值" + detail.getDiamonds() + "金币" + duration);
        }

        // The own-entry row needs both a receive record and a gift id. Otherwise the row and the
        // gap view above it are hidden.
        if (myReceive != null && myReceive.getGift_id()!=null) {
            itemLayout.setVisibility(View.VISIBLE);
            selfTagView.setVisibility(View.VISIBLE);
            ImageUtils.loadAvatar(activity, nickAvatarView, myReceive.getHeadImg());
            nickView.setText(myReceive.getNickName());
            timeView.setText(myReceive.getReceive_time());
            ImageUtils.loadImage(activity, giftIconView, myReceive.getStatic_icon());
            giftView.setText(myReceive.getGift_name());
            giftCoinView.setText(myReceive.getdPrice());
            selfTagView.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_26FFB22E), DimenUtils.dp2px(8)));
            // A luck_king value of 1 adds the second tag with its yellow rounded background. Any
            // other value hides that tag, so an earlier binding cannot leave it showing.
            if (myReceive.getLuck_king() == 1) {
                selfTagView2.setVisibility(View.VISIBLE);
                selfTagView2.setText("手气最佳");
                selfTagView2.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.black));
                selfTagView2.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DimenUtils.dp2px(8)));
            } else {
                selfTagView2.setVisibility(View.GONE);
            }
        } else {
            itemLayout.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds text from day, hour, minute and second parts, and skips each part that is zero. For
     * example, 3725 gives 0 days, 1 hour (3725 / 3600), 2 minutes (125 / 60) and 5 seconds, so the
     * text is "1小时2分钟5秒". 3600 gives "1小时" only.
     */
    private String formatDuration(int second) {
        String timeText = "";
        // Zero returns the empty string. A negative input also ends up empty, because none of its
        // parts is greater than 0.
        if (second == 0) {
            return timeText;
        }
        int day = second / 86400;
        int hour = second % 86400 / 3600;
        // Taking modulo 3600 before dividing drops whole hours, so the minutes stay in 0 to 59.
        int minute = second % 3600 / 60;
        int secondVal = second % 60;
        if (day > 0) {
            timeText += day + "天";
        }
        if (hour > 0) {
            timeText += hour + "小时";
        }
        if (minute > 0) {
            timeText += minute + "分钟";
        }
        if (secondVal > 0) {
            timeText += secondVal + "秒";
        }
        return timeText;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tech.sud.mgp.R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDetailLoaded(AirdropsDetailBean bean) {
        List<AirdropsDetailBean.ReceiveList> list = bean.getReceive_list();
        myReceive = bean.getMy_receive();
        // bindDetail runs before the list is refilled, so the receive list plays no part in the
        // header.
        bindDetail(bean);
        // A null list keeps the previous rows instead of clearing them.
        if (list != null) {
            receiveList.clear();
            receiveList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Both expire images are reset first, so a repeated load cannot leave one showing from an
        // earlier status.
        expireView.setVisibility(View.GONE);
        expireTopView.setVisibility(View.GONE);
        AirdropsDetailBean.AirdropDetail detail = bean.getAirdrop_detail();
        if (detail != null) {
            int status = detail.getStatus();
            // Status 3 shows the large expire image when nobody received anything, and the smaller
            // top one when rows exist.
            if (status == 3) {
                if (receiveList.size() == 0) {
                    expireView.setVisibility(View.VISIBLE);
                } else {
                    expireTopView.setVisibility(View.VISIBLE);
                }
            }
        }
        // With an own entry shown, 4 list rows fit before the second bottom hint is used, and 5
        // without one. For example, myReceive non-null with 5 rows gives 5 > 4, so bottomHintView2
        // is shown.
        int totalSize = myReceive != null ? 4 : 5;
        if (receiveList.size() > totalSize) {
            bottomHintView.setVisibility(View.GONE);
            bottomHintView2.setVisibility(View.VISIBLE);
        } else {
            bottomHintView.setVisibility(View.VISIBLE);
            bottomHintView2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadError(String message) {
        // Shows the server message when there is one, and the generic network-error string
        // otherwise.
        if (!TextUtils.isEmpty(message)) {
            MessageToast.showMessage(message);
        } else {
            MessageToast.showMessageRes(R.string.bad_net_work);
        }
    }
}
