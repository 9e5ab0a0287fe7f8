/*
 * Plays a noble user's entrance effects on two kinds of animation views. Two methods decode an
 * SVGA file from a URL in a parser callback. They put the avatar into the "head" image slot and
 * formatted captions into text slots, then start the animation. The third method plays a locally
 * cached file on an AnimView and supplies the avatar and shortened texts on request through an
 * IFetchResource. Failures are reported as false through the optional callback, and all three
 * methods hide their view when setup throws.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.image.BitmapCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gift.message.ResourceCache;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.net.URL;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NobleEnterEffect {

    /**
     * Decodes the SVGA at svgaUrl and shows a highlighted caption in the "name" slot. The callback
     * receives false for an empty URL, a decode error or any exception, and true once the
     * animation has started.
     */
    public static void playNobleEnterSvga(SVGAImageView svgaImageView,String svgaUrl, String level,String nickname, String headImg,
                                          SingleCallback<Boolean> callback) {
        try {
            if (StringUtils.isEmpty(svgaUrl)) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                return;
            }

            // A name longer than three characters is cut to three plus an ellipsis, so "Alexander"
            // becomes "Ale…". A null or empty name passes through unchanged.
            if (!StringUtils.isEmpty(nickname)&&nickname.length()>3){
                nickname = nickname.substring(0,3)+"…";
            }
            // An effectively final copy, so the anonymous parser callback can capture the possibly
            // shortened name.
            String finalNickname = nickname;
            // new URL throws for a malformed string. The outer catch then hides the view and
            // reports false before any decoding starts.
            com.svgaplayer.SVGAParser.Companion.shareParser().decodeFromURL(new URL(svgaUrl), new com.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(com.svgaplayer.SVGAVideoEntity videoItem) {
                    boolean success = true;
                    try {
                        com.svgaplayer.SVGADynamicEntity dynamicEntity = new com.svgaplayer.SVGADynamicEntity();
                        dynamicEntity.setDynamicImage(headImg, "head");
                        com.svgaplayer.SVGADrawable drawable1 = new com.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                        svgaImageView.setImageDrawable(drawable1);

                        // splitHighlights takes the segments to colour from the raw formatted
                        // text. Every '#' is then stripped, so the indexes below refer to the
                        // displayed text.
                        String text = ResourceUtils.getFormattedString(R.string.noble_enter_anim, finalNickname,level);
                        List<String> range = StringUtils.splitHighlights(text);
                        text = text.replaceAll("#", "");
                        SpannableStringBuilder builder = new SpannableStringBuilder(text);
                        for (int i = 0; i < range.size(); i++) {
                            String key = range.get(i);
                            // indexOf finds only the first occurrence, so a segment that appears
                            // twice is coloured once. For segment "Ann" in "Ann joined", start is
                            // 0 and end is 3. A segment that is not found gives start -1 and is
                            // skipped.
                            int start = text.indexOf(key);
                            int end = start + key.length();
                            if (start >= 0 && end <= text.length()) {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FED94B")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        com.svgaplayer.SVGADrawable drawable2 = new com.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(Color.parseColor("#FFFFFF"));
                        textPaint.setTextSize(28.0f);
                        // The layout uses white text at 28 pixels and is registered as the dynamic
                        // text for the "name" key on the same entity that holds the avatar.
                        StaticLayout staticLayout = new StaticLayout(builder, 0, builder.length(), textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        dynamicEntity.setDynamicText(staticLayout, "name");
                        svgaImageView.setImageDrawable(drawable2);

                        // Playback starts only after both slots are filled. If anything above
                        // throws, the animation is not started and the callback reports false.
                        svgaImageView.startAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                    if (callback != null) {
                        callback.onCallback(success);
                    }
                }

                @Override
                public void onError(Exception e, String msg) {
                    // On a decode error the view is hidden, and the caller is told the effect did
                    // not play.
                    svgaImageView.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            });
        } catch (Exception e) {
            svgaImageView.setVisibility(View.GONE);
            e.printStackTrace();
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }

    /**
     * Plays a cached animation file on animView, with the avatar and two texts supplied on
     * request. Unlike the SVGA methods, the callback is invoked only with false: when there is no
     * cached path, when the file is missing, or when setup throws. Successful playback does not
     * call it.
     */
    public static void playNobleEnterAnim(Context context, AnimView animView,String lottieUrl,String effectNameStr,String nickname, String headImg,
                                          SingleCallback<Boolean> callback) {
        try {
            // Only a file already held by ResourceCache can play; this method downloads nothing.
            String path = ResourceCache.getResourcePath(lottieUrl);
            if (StringUtils.isEmpty(path) || !(new File(path).exists())) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                return;
            }
            animView.setFetchResource(new IFetchResource() {
                @Override
                public void fetchImage(Resource resource, Function1<? super Bitmap, Unit> resultCallback) {
                    // hit makes sure that a tag other than "head" still gets an answer, which is
                    // null.
                    boolean hit = false;
                    try {
                        if (TextUtils.equals("head", resource.getTag())) {
                            hit = true;
                            // For "head" the answer comes later from the image loader: the bitmap
                            // on success, or null on failure.
                            ImageUtils.loadBitmap(context, headImg, new BitmapCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    resultCallback.invoke(bitmap);
                                }

                                @Override
                                public void onFailure() {
                                    resultCallback.invoke(null);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!hit) {
                        resultCallback.invoke(null);
                    }
                }

                @Override
                public void fetchText(Resource resource, Function1<? super String, Unit> resultCallback) {
                    boolean hit = false;
                    try {
                        if (TextUtils.equals("name", resource.getTag())) {
                            hit = true;
                            // The name is cut at three characters and the effect name at six, each
                            // followed by an ellipsis. For example, "Diamond Duke" as an effect
                            // name becomes "Diamon…". Any other tag gets null below.
                            resultCallback.invoke(nickname.length() > 3 ? (nickname.substring(0, 3) + "…") : nickname);
                        } else if (TextUtils.equals("effect", resource.getTag())) {
                            hit = true;
                            resultCallback.invoke(effectNameStr.length() > 6 ? (effectNameStr.substring(0, 6) + "…") : effectNameStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!hit) {
                        resultCallback.invoke(null);
                    }
                }

                @Override
                public void releaseResource(List<Resource> list) {
                    // Bitmaps that the player hands back, including the loaded avatar, are
                    // recycled here and can't be drawn again afterwards.
                    for (Resource resource : list) {
                        if (resource.getBitmap() != null) {
                            resource.getBitmap().recycle();
                        }
                    }
                }
            });
            // The resource provider is registered before playback starts, so it is already in
            // place when the player first asks for a slot.
            animView.startPlay(new File(path));
        } catch (Exception e) {
            animView.setVisibility(View.GONE);
            e.printStackTrace();
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }

    /**
     * Banner variant of the SVGA flow. The avatar goes to "head", a formatted title to "name" and
     * a description to "effect". Names longer than six characters are cut, so "Alexander" becomes
     * "Alexan…". The callback follows the same true/false rules as the entrance method.
     */
    public static void playNobleBannerSvga(SVGAImageView svgaImageView, String svgaUrl, String nickname, String headImg, SingleCallback<Boolean> callback) {
        try {
            if (StringUtils.isEmpty(svgaUrl)) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                return;
            }

            if (!StringUtils.isEmpty(nickname)&&nickname.length()>6){
                nickname = nickname.substring(0,6)+"…";
            }

            // Title and description are built before decoding and captured by the callback. Unlike
            // the entrance caption, they get no highlight spans.
            String title = ResourceUtils.getFormattedString(R.string.noble_enter_banner_title, nickname);
            String desc = ResourceUtils.getFormattedString(R.string.noble_enter_banner_desc, nickname);
            SpannableStringBuilder builderTitle = new SpannableStringBuilder(title);
            SpannableStringBuilder builderDesc = new SpannableStringBuilder(desc);

            com.svgaplayer.SVGAParser.Companion.shareParser().decodeFromURL(new URL(svgaUrl), new com.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(com.svgaplayer.SVGAVideoEntity videoItem) {
                    boolean success = true;
                    try {
                        com.svgaplayer.SVGADynamicEntity dynamicEntity = new com.svgaplayer.SVGADynamicEntity();
                        dynamicEntity.setDynamicImage(headImg, "head");
                        com.svgaplayer.SVGADrawable drawable1 = new com.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                        svgaImageView.setImageDrawable(drawable1);


                        com.svgaplayer.SVGADrawable drawable2 = new com.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                        TextPaint textPaint = new TextPaint();
                        textPaint.setColor(Color.WHITE);
                        textPaint.setTextSize(24.0f);
                        // Both texts use white 24-pixel paint. They are added to the same dynamic
                        // entity, so the final drawable shows the avatar and both captions.
                        StaticLayout staticLayout = new StaticLayout(builderTitle, 0, builderTitle.length(), textPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        dynamicEntity.setDynamicText(staticLayout, "name");
                        svgaImageView.setImageDrawable(drawable2);

                        com.svgaplayer.SVGADrawable drawable3 = new com.svgaplayer.SVGADrawable(videoItem, dynamicEntity);
                        TextPaint textPaint2 = new TextPaint();
                        textPaint2.setColor(Color.WHITE);
                        textPaint2.setTextSize(24.0f);
                        StaticLayout staticLayout2 = new StaticLayout(builderDesc, 0, builderDesc.length(), textPaint2, 0, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        dynamicEntity.setDynamicText(staticLayout2, "effect");
                        svgaImageView.setImageDrawable(drawable3);

                        svgaImageView.startAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                    if (callback != null) {
                        callback.onCallback(success);
                    }
                }

                @Override
                public void onError(Exception e, String msg) {
                    // A decode error reports false but leaves the view's visibility as it was.
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                }
            });
        } catch (Exception e) {
            // Reached for a malformed URL or a formatting failure. The view is hidden and false is
            // reported.
            svgaImageView.setVisibility(View.GONE);
            e.printStackTrace();
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }
}
