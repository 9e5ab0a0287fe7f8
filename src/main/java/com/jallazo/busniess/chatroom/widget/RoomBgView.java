/*
 * Shows a chat room background in one of three views: an SVGA player, a normal image view and a
 * fit image view. showBackground stores the room type and hides everything. It then picks a path
 * by URL (SVGA, WebP or another image), and each load failure falls back to
 * showRoomTypeBackground, which maps the stored room type to a built-in drawable. The wedding and
 * boss methods show fixed drawables in the fit view. Each show method hides all views before
 * showing one.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.svgaplayer.SVGAImageView;
import com.svgaplayer.h;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.image.LoadCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class RoomBgView extends RelativeLayout {
    private SVGAImageView svgaBg;
    private ImageView normalBg;
    private ImageView fitBg;
    /**
     * Set by showBackground and read by showRoomTypeBackground, including from later load-failure
     * callbacks. Before any showBackground call it is 0, which maps to the default drawable.
     */
    private int roomType;


    public RoomBgView(Context context) {
        this(context, null);
    }

    public RoomBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.room_bg_view, this);
        svgaBg = findViewById(R.id.svga_bg);
        normalBg = findViewById(R.id.normal_bg);
        fitBg = findViewById(R.id.fit_bg);
    }

    // 根据URL类型显示背景
    public void showBackground(String url, int roomType) {
        // Must be stored before any fallback below, because showRoomTypeBackground reads the
        // field.
        this.roomType = roomType;

        // 先隐藏所有背景
        hideAllBackgrounds();

        // 1. 如果URL为空或为特定房间类型，显示房间类型背景
        if (StringUtils.isEmpty(url)
                || roomType == 7
                || roomType == 12
                || roomType == 8
                || roomType == 10
                || roomType == 14
        ) {
            // Reached for an empty URL or for types 7, 12, 8, 10 and 14, which ignore the URL; for
            // example, type 7 shows the KTV drawable even with a valid URL.
            showRoomTypeBackground();
            return;
        }

        // 2. 如果是SVGA，显示SVGA
        if (StringUtils.isSvgaUrl(url)) {
            // A false load result falls back to the room-type drawable; a true result changes
            // nothing here.
            svgaBg.setVisibility(VISIBLE);
            h.b(svgaBg, url, new SingleCallback<Boolean>() {
                @Override
                public void onCallback(Boolean aBoolean) {
                    if (!aBoolean){
                        showRoomTypeBackground();
                    }
                }
            });
            return;
        }
        // 3. 如果是webp，显示webp
        if (StringUtils.isWebpUrl(url)) {
            normalBg.setVisibility(View.VISIBLE);
            // Only onFailed acts, by switching to the room-type drawable.
            ImageUtils.loadImageWithCallback(normalBg, url, -1, new LoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResourceReady(WebpDrawable drawable) {

                }

                @Override
                public void onFailed() {
                    showRoomTypeBackground();
                }
            });
            return;
        }
        // 4. 其他图片显示普通背景
        normalBg.setVisibility(View.VISIBLE);
        // Returning false from onResourceReady lets Glide carry on with its normal handling;
        // onLoadFailed returns true so the room-type background it shows is kept.
        ImageUtils.loadImageWithPlaceholderListener(getContext(), normalBg, url, R.drawable.bg_chat_room_background_default, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                showRoomTypeBackground();
                return true;
            }
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    // 显示婚礼背景
    public void setWeddingBackground(int weddingType) {
        hideAllBackgrounds();
        fitBg.setVisibility(View.VISIBLE);

        // Types 2 and 3 have their own images; any other value shows wedding image 1.
        if (weddingType == 2) {
            fitBg.setImageResource(R.drawable.bg_chat_room_background_wedding_2);
        } else if (weddingType == 3) {
            fitBg.setImageResource(R.drawable.bg_chat_room_background_wedding_3);
        } else {
            fitBg.setImageResource(R.drawable.bg_chat_room_background_wedding_1);
        }
    }

    // 显示BOSS背景
    public void showBossBackground() {
        hideAllBackgrounds();
        fitBg.setVisibility(View.VISIBLE);
        fitBg.setImageResource(R.drawable.bg_chat_room_background_boss);
    }

    // 根据房间类型显示背景
    public void showRoomTypeBackground() {
        hideAllBackgrounds();
        normalBg.setVisibility(View.VISIBLE);
        // The live info matters only for type 14, which gets the small-group PK image when that
        // info carries small-group PK data and otherwise falls through to the default.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        int bgResId;
        if (roomType == 2) {
            bgResId = R.drawable.bg_chat_room_background_cp_five;
        } else if (roomType == 3) {
            bgResId = R.drawable.bg_chat_room_background_small_dark;
        } else if (roomType == 5) {
            bgResId = R.drawable.bg_chat_room_background_cp_small_dark;
        } else if (roomType == 4) {
            bgResId = R.drawable.bg_chat_room_background_small_dark_nine;
        } else if (roomType == 6) {
            bgResId = R.drawable.bg_chat_room_background_pk;
        } else if (roomType == 7 || roomType == 12) {
            bgResId = R.drawable.bg_chat_room_background_ktv;
        } else if (roomType == 8) {
            bgResId = R.drawable.bg_chat_room_background_black_fleet;
        } else if (roomType == 10) {
            bgResId = R.drawable.bg_chat_room_background_boss;
        } else if (roomType == 13) {
            bgResId = R.drawable.bg_room_game_model;
        } else if (roomType == 14 && liveInfo != null && liveInfo.getSmallGroupPkInfo() != null) {
            bgResId = R.drawable.bg_chat_room_background_small_group_pk;
        } else {
            bgResId = R.drawable.bg_chat_room_background_cp_three;
        }

        normalBg.setImageResource(bgResId);
    }

    // 隐藏所有背景
    public void hideAllBackgrounds() {
        // The SVGA player is stopped and its drawable cleared, not only hidden.
        svgaBg.stopAnimation(false);
        svgaBg.setImageDrawable(null);
        svgaBg.setVisibility(View.GONE);
        normalBg.setVisibility(View.GONE);
        fitBg.setVisibility(View.GONE);
    }
}
