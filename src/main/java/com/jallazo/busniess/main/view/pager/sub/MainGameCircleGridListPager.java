/*
 * Shows a paged list of game-circle entries and, while selected, plays gift animations that arrive
 * through the app EventBus. onShow loads the first page, reloads after five minutes, or else arms
 * refreshHandler for the time left. loadCircles sends both cursors, the circle id and the chosen
 * option ids to GameCircleApi. onPagesLoaded and onFailure clear the requesting flag, update
 * circles and the empty view, and re-arm the timer. Between onResume and onPause the pager
 * observes the EventBus; update stores a gift message and initRoot picks what to play.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.m7.imkfsdk.R;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.SVGADrawable;
import com.svgaplayer.SVGADynamicEntity;
import com.svgaplayer.h;
import com.svgaplayer.SVGAVideoEntity;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftHelper;
import com.jallazo.busniess.main.adapter.MainGameCircleGridAdapter;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

/**
 * 游戏圈列表
 */
public class MainGameCircleGridListPager extends BaseMainGameCircleListPager implements GameCircleApi.DataPageCallback, Observer {
    /**
     * Set from the previous response's respbatchid and sent with cursor on the next fetch. It is
     * cleared together with cursor on a fresh load.
     */
    protected String lastCursor;
    //空数据视图
    protected RecycleEmptyView emptyView;
    private XRecyclerView recyclerView;
    private List<GameCircleDataBean> circles;
    private MainGameCircleGridAdapter adapter;

    /**
     * Main-thread handler used as a delayed timer. Every path cancels pending messages before
     * queuing a new one, so at most one message is pending at a time.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    //礼物动画返回数据
    private GiftMessageBean giftMessage;
    //游戏圈礼物动画开关默认false
    private boolean animEnabled;
    //礼物播放动画view
    private SVGAImageView giftAnimView;

    /**
     * Plays the stored gift only when animation is enabled, a gift message and entity exist, and
     * the gift is big and in SVGA format; otherwise it returns without touching the view. If a
     * file already exists at GiftHelper's path it is played from there with local true; otherwise
     * the entity's special icon is passed with local false.
     */
    private void initRoot() {
        if (giftMessage == null || !animEnabled) {
            return;
        }
        GiftEntity giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (giftEntity.isBigGift()) {
            //本地路径
            String localPath = GiftHelper.getGiftFilePath(giftEntity);
            File file = new File(localPath);
            boolean exists = file.exists();
            if (giftEntity.isSVGA()) {
                playSvga(exists ? file.getPath() : giftEntity.getSpecialIcon(), exists);
            }
        }
    }

    /**
     * Plays a single loop. onFinished hides and stops the view, and a load error only hides it.
     * The local flag chooses between h.b and h.a, and both pass a successful result to
     * onSvgaLoaded.
     */
    private void playSvga(String path, boolean local) {
        giftAnimView.setVisibility(View.VISIBLE);
        giftAnimView.setLoops(1);
        giftAnimView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int currentFrame, double percentage) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                giftAnimView.setVisibility(View.INVISIBLE);
                giftAnimView.stopAnimation();
            }

            @Override
            public void onRepeat() {

            }
        });
        if (local) {
            h.b(path, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    onSvgaLoaded(videoItem);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    giftAnimView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            h.a(path, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    onSvgaLoaded(videoItem);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    giftAnimView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Builds an SVGADynamicEntity from the gift's animation config, skipping null entries and keys
     * missing from the movie's image map. Type "1" entries fill a slot with text and type "2"
     * entries fill it with an image from the value. Any exception is printed, and the animation
     * then does not start.
     */
    private void onSvgaLoaded(SVGAVideoEntity videoItem) {
        try {
            Map<String, ByteString> map = videoItem.getMovieItem().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            AnimationConfig animationConfig = giftMessage.getAnimationConfig();
            if (animationConfig != null && animationConfig.getData() != null && !animationConfig.getData().isEmpty()) {
                List<AnimationConfig.DataBean> dataBeans = animationConfig.getData();
                for (AnimationConfig.DataBean dataBean : dataBeans) {
                    if (dataBean == null || !map.containsKey(dataBean.getKey())) {
                        continue;
                    }
                    if (TextUtils.equals("1", dataBean.getType())) {
                        String textColr = dataBean.getTextColr();
                        int textSize = dataBean.getTextSize();
                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        // A missing colour falls back to white and a non-positive size to 32, so a
                        // config with size 0 draws 32px text.
                        textPaint.setColor(TextUtils.isEmpty(textColr) ? ResourceUtils.getColor(R.color.white) : ResourceUtils.parseColor(textColr));
                        textPaint.setTextSize(textSize > 0 ? textSize : 32f);
                        dynamicEntity.setDynamicText(dataBean.getValue(), textPaint, dataBean.getKey());
                    } else if (TextUtils.equals("2", dataBean.getType())) {
                        dynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());
                    }
                }
            }
            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
            giftAnimView.setImageDrawable(drawable);
            giftAnimView.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only an AppEvent of type 29 whose data is a GiftMessageBean, and only while this
     * pager is selected. A newer event overwrites giftMessage before initRoot runs.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent
                && ((AppEvent) arg).getType() == 29
                && selected
                && ((AppEvent) arg).getData() instanceof GiftMessageBean) {
            giftMessage = (GiftMessageBean) ((AppEvent) arg).getData();
            initRoot();
        }
    }


    /**
     * Unlike the CP pager, a show within five minutes queues a timer for the rest of the window:
     * two minutes after the last request it waits 300000 − 120000 = 180000 ms. If the elapsed time
     * is zero or negative, it waits the full 300000 ms.
     */
    @Override
    public void onShow(boolean isRefresh) {
        super.onShow(isRefresh);
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRequestTime >= 5 * 60 * 1000) {
                loadCircles(false);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                long flag = System.currentTimeMillis() - lastRequestTime;
                long time = flag > 0 && flag < 5 * 60 * 1000 ? 5 * 60 * 1000 - flag : 5 * 60 * 1000;
                refreshHandler.sendEmptyMessageDelayed(0, time);
            }
        } else {
            firstLoad = false;
            loadCircles(false);
        }

    }

    /**
     * Cancels any pending timer so a hidden pager has nothing scheduled.
     */
    @Override
    public void onHidden(boolean isRefresh) {
        super.onHidden(isRefresh);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removing the observer here pairs with the addObserver in onResume, so gift events are only
     * handled between the two.
     */
    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacksAndMessages(null);
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView.reset();
    }

    @Override
    public void onResume() {
        recyclerView.reset();
        EventBus.getInstance().addObserver(this);
    }

    /**
     * Skipped while a request is in flight or within 10 ms of the last one. A fresh load clears
     * both cursors. When hosted in FamilyDetailsActivity it copies the group id into filterId.
     * Each option id falls back to an empty string when no option is chosen.
     */
    private void loadCircles(boolean loadNext) {
        if (System.currentTimeMillis() - lastRequestTime < 10 || requesting) {
            return;
        }
        if (!loadNext) {
            cursor = "";
            lastCursor = "";
        }
        lastRequestTime = System.currentTimeMillis();
        refreshHandler.removeCallbacksAndMessages(null);
        requesting = true;
        if (activity instanceof FamilyDetailsActivity) {
            filterId = ((FamilyDetailsActivity) activity).getGroupId2();
        }
        String token = selectedOption != null ? selectedOption.getId() : "";
        String secondToken = secondOption != null ? secondOption.getId() : "";
        GameCircleApi.fetchPage(cursor, lastCursor, circleId, token, secondToken, this);
    }

    /**
     * An empty this.cursor marks a first-page response, so circles is cleared and refilled. Later
     * pages set no-more only when rows already exist and the new page is empty. The new cursor and
     * respbatchid are stored after the list changes, and the five-minute timer is re-armed while
     * the pager is selected.
     */
    @Override
    public void onPagesLoaded(List<GameCircleDataBean> list, String cursor, String respbatchid, String batchid) {
        requesting = false;
        if (TextUtils.isEmpty(this.cursor)) {
            recyclerView.refreshComplete();
            circles.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (circles.size() > 0 && list.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }

        // Both the id and accid of each log entity come from the entry's accid, and batchidx
        // counts from 1 within the page. respbatchid goes to setRespbatchid and batchid to
        // setBatchpgnum.
        for (int i = 0; i < list.size(); i++) {
            LogBaseEntity entity = new LogBaseEntity();
            entity.setPointIdType(getPointIdType());
            entity.setId(list.get(i).getAccid());
            entity.setAccid(list.get(i).getAccid());
            entity.setRespbatchid(respbatchid);
            entity.setBatchpgnum(batchid);
            entity.setBatchidx(i + 1 + "");
            list.get(i).setLogBaseEntity(entity);
        }
        circles.addAll(list);
        adapter.notifyDataSetChanged();
        this.cursor = cursor;
        lastCursor = respbatchid;
        if (circles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (selected) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
        reportExposure(recyclerView);
    }

    /**
     * Keeps the current list and both cursors, so the next load-more resumes from the same place.
     * While selected it still re-arms the five-minute timer.
     */
    @Override
    public void onFailure(String error) {
        requesting = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(error)) {
            MessageToast.showMessage(error);
        }

        if (circles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (selected) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000);
        }
    }

    protected MainGameCircleGridListPager() {
        super(null);
    }

}
