/*
 * Drives a matching page that shows a tag cloud of players and a count of remaining match chances.
 * The player list is fetched once, on the first show, through GameCircleApi.fetchPlayers; its
 * callback replaces the adapter's data and the tip text. Each show restarts the SVGA button
 * animation and resets the tag cloud's scale. Each hide removes pending handler messages, stops
 * the animation and both wave views, hides the container and clears the matching state fields.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.widget.CustomWaveView;
import com.jallazo.busniess.gamecircle.adapter.GameCirclePlayerTagAdapter;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleMatchResultBean;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.tagcloub.TagCloudView;
import com.jallazo.busniess.main.view.pager.BasePager;

import java.util.ArrayList;
import java.util.List;

public class MainGameCirclePlayPager extends BasePager {

    private SVGAImageView svgaImageView;
    private TagCloudView tagCloudView;
    private GameCirclePlayerTagAdapter adapter = new GameCirclePlayerTagAdapter(new ArrayList<>());

    private FrameLayout container;
    private CustomWaveView waveView1;
    private CustomWaveView waveView2;

    private TextView tipText;
    private boolean needLoad = true;

    private boolean loading;

    private int remainingCount;
    private boolean matching;
    private GameCircleMatchResultBean matchResult;
    private String lastMatchKey;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void initRoot() {
        // The loading flag blocks a second fetch until the first one answers, whether with success
        // or failure.
        if (loading) return;
        loading = true;

        GameCircleApi.fetchPlayers(new GameCircleApi.PlayerListCallback() {
            @Override
            public void onPlayersLoaded(List<GameCirclePlayer> players, int remainingMatchCount) {
                loading = false;
                // The adapter's list is cleared before adding, so the players shown always match
                // the latest response instead of piling up.
                adapter.getMDataList().clear();
                adapter.getMDataList().addAll(players);
                adapter.refresh();
                // A positive count is shown as the tip; a count of zero or below shows the fixed
                // used-up message instead.
                if (remainingMatchCount > 0) {
                    tipText.setText("" + remainingMatchCount + "");
                } else {
                    tipText.setText("今日速配机会已用完");
                }
                remainingCount = remainingMatchCount;
            }

            @Override
            public void onFailure(String msg) {
                // needLoad is already false at this point, so later shows do not retry, and the
                // previous list and tip stay in place.
                loading = false;
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        // Players are fetched only on the first show while needLoad is still true. needLoad is
        // cleared before the call, so later shows skip the request.
        if (isFirst && needLoad) {
            needLoad = false;
            initRoot();
        }
        h.b(svgaImageView, "game_match_button.svga");
        tagCloudView.a = 1;
        // The tag cloud is returned to full size on every show, undoing any scaling left over from
        // an earlier visit.
        tagCloudView.setScaleX(1f);
        tagCloudView.setScaleY(1f);
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        handler.removeCallbacksAndMessages(null);
        svgaImageView.stopAnimation();
        tagCloudView.a = 0;
        waveView1.stop();
        waveView2.stop();
        container.setVisibility(View.GONE);

        // The match state is reset so that the next show starts without a previous result or key.
        matchResult = null;
        lastMatchKey = "";
        matching = false;
    }

    protected MainGameCirclePlayPager() {
        super(null);
    }
}
