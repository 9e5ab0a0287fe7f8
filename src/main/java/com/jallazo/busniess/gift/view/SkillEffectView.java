/*
 * Plays SVGA animations one after another from a queue, filling named slots in each animation with
 * text or images. enqueueAnimations parses an animationList JSON array into AnimationConfig
 * entries. When nothing is playing, it shows the view, installs the finish callback and starts the
 * head of the queue. loadAndPlay resolves the cached path and loads the entity, and playEntity
 * builds the dynamic content and starts playback. playNext moves on after a finish, a load error
 * or a playback exception, and the isPlaying flag decides whether a new batch starts a run or only
 * joins the queue.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.svgaplayer.proto.MovieEntity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.message.ResourceCache;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放动效的控件
 */
public class SkillEffectView extends RelativeLayout {
    private SVGAImageView svgaImage;
    /**
     * A ConcurrentLinkedQueue tolerates adds and polls from different threads.
     */
    private final ConcurrentLinkedQueue<AnimationConfig> animationQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set true when a config starts loading. Set false again in onFinished(), on a load error or when
     * playback cannot start.
     */
    private boolean isPlaying = false;

    public SkillEffectView(Context context) {
        super(context);
        initView();
    }

    public SkillEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkillEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.skill_effect_layout, this);
        svgaImage = (SVGAImageView) findViewById(R.id.siv_skill);
        // Each animation plays once, so onFinished fires after a single pass and drives the queue.
        // The view starts hidden.
        svgaImage.setLoops(1);
        setVisibility(GONE);
    }

    public void enqueueAnimations(JSONObject itemsObj) {
        // Each list entry gives a url and an optional data array of k, v, t, tc and ts fields.
        // optString returns an empty string for a missing field, and optInt returns 0 for a
        // missing ts.
        JSONArray animationList = itemsObj.optJSONArray("animationList");
        if (animationList != null) {
            for (int i = 0; i < animationList.length(); i++) {
                AnimationConfig animationConfig = new AnimationConfig();
                JSONObject object = animationList.optJSONObject(i);
                animationConfig.setUrl(object.optString("url"));
                //key是动画里面标签，type：1=文本，2=图片，value对应的数据
                List<AnimationConfig.DataBean> dataBeans = new ArrayList<>();
                JSONArray data = object.optJSONArray("data");
                if (data != null) {
                    for (int j = 0; j < data.length(); j++) {
                        AnimationConfig.DataBean bean = new AnimationConfig.DataBean();
                        JSONObject dataObj = data.optJSONObject(j);
                        bean.setKey(dataObj.optString("k"));
                        bean.setValue(dataObj.optString("v"));
                        bean.setType(dataObj.optString("t"));
                        bean.setTextColr(dataObj.optString("tc"));
                        bean.setTextSize(dataObj.optInt("ts"));
                        dataBeans.add(bean);
                    }
                }

                animationConfig.setData(dataBeans);
                animationQueue.add(animationConfig);

            }
        }
        // When a run is already in progress, new configs wait in the queue and are picked up by
        // playNext.
        if (!isPlaying) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            AnimationConfig config = animationQueue.poll();
            if (config != null) {
                // The callback is installed when a run starts. onFinished() chains to the next queued
                // config and hides the view once the queue is empty.
                svgaImage.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStep(int currentFrame, double percentage) {
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onFinished() {
                        svgaImage.stopAnimation();
                        playNext();
                    }

                });
                loadAndPlay(config);
            }
        }
    }

    /**
     * isPlaying is raised before loading, so an enqueue that arrives during the asynchronous load
     * does not start a second run.
     */
    private void loadAndPlay(AnimationConfig config) {
        isPlaying = true;
        String url = config.getUrl();
        String path = ResourceCache.getResourcePath(url);
        // A path that is still a URL goes to one loader call and anything else to the other. Both
        // send success to playEntity and failure to playNext.
        if (StringUtils.isUrl(path)) {
            com.svgaplayer.h.a(path, new ResultCallback<com.svgaplayer.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.svgaplayer.SVGAVideoEntity videoItem) {
                    playEntity(config, videoItem);
                }

                @Override
                public void onError(int code, String message) {
                    // Moves on to the next queued config, or hides the view when none is left.
                    playNext();
                }
            });
        } else {
            com.svgaplayer.h.b(path, new ResultCallback<com.svgaplayer.SVGAVideoEntity>() {
                @Override
                public void onSuccess(com.svgaplayer.SVGAVideoEntity videoItem) {
                    playEntity(config, videoItem);
                }

                @Override
                public void onError(int code, String message) {
                    playNext();
                }
            });
        }
    }

    /**
     * isPlaying drops before polling. When the queue is empty the view is hidden, and the next
     * enqueueAnimations starts a new run.
     */
    private void playNext() {
        isPlaying = false;
        AnimationConfig next = animationQueue.poll();
        if (next != null) {
            loadAndPlay(next);
        } else {
            setVisibility(GONE);
        }
    }

    private void playEntity(AnimationConfig config, com.svgaplayer.SVGAVideoEntity videoItem) {
        try {
            MovieEntity movieEntity = videoItem.getMovieItem();
            com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
            Map<String, ByteString> images = movieEntity.images;
            // A bean is applied only if its key names an image slot in the movie. Type 1 becomes
            // text, type 2 becomes an image from the value, and any other type is skipped.
            if (config != null && config.getData() != null && !config.getData().isEmpty()) {
                for (AnimationConfig.DataBean bean : config.getData()) {
                    if (bean == null) {
                        continue;
                    }

                    if (images.containsKey(bean.getKey())) {
                        // 处理文字类型和图片类型
                        if (TextUtils.equals("1", bean.getType())) {
                            // 文字内容处理
                            // 获取文字颜色，如果为空则使用默认颜色
                            String textColor = bean.getTextColr();
                            int textSize = bean.getTextSize();

                            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                            textPaint.setColor(!TextUtils.isEmpty(textColor) ? ResourceUtils.parseColor(textColor) : ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            // ts is doubled, and a missing or non-positive ts falls back to 28, so
                            // ts 14 and ts 0 both give size 28.
                            textPaint.setTextSize(textSize > 0 ? textSize * 2 : 28);
                            StaticLayout textLayout = new StaticLayout(bean.getValue(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 0, 0, false);
                            dynamicItem.setDynamicText(textLayout, bean.getKey());
                        } else if (TextUtils.equals("2", bean.getType())) {
                            // 图片内容处理
                            dynamicItem.setDynamicImage(bean.getValue(), bean.getKey());
                        }
                    }
                }
            }


            com.svgaplayer.SVGADrawable drawable = new com.svgaplayer.SVGADrawable(videoItem, dynamicItem);
            svgaImage.setImageDrawable(drawable);
            svgaImage.startAnimation();
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
            playNext();
        }
    }

    /**
     * Stops the current animation and drops every waiting config; isPlaying and visibility are not
     * changed here.
     */
    public void clearAnimations() {
        svgaImage.stopAnimation();
        animationQueue.clear();
    }

}
