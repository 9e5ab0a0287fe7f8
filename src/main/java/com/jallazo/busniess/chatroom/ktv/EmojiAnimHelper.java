/*
 * Plays a one-shot SVGA animation in an SVGAImageView, either from a remote URL or from an asset
 * picked by an emoji type, and reports start and end to a FaceAnimationListener. Both play methods
 * first set one loop and a callback whose onFinished stops the view and fires onAnimationEnd. They
 * then decode asynchronously through the shared SVGAParser. On success they build a drawable,
 * start it and fire onAnimationStart; on a parse error they fire start and end back to back.
 * playEmojiAnimation also looks up a drawable through getEmojiResource and binds it as a dynamic
 * image under a key picked by the type, so the picture inside the animation depends on emojiIndex.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.graphics.BitmapFactory;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.jallazo.busniess.im.face.SeriesFaceManager.FaceAnimationListener;
import com.jallazo.wockaihei.R;

import java.net.URL;

public class EmojiAnimHelper {
    /**
     * Plays once. Only the onFinished() override notifies the listener, after calling view.stopAnimation(); the other
     * overrides are empty. A bad URL is caught and printed, and then nothing plays.
     */
    public static void playSvgaFromUrl(SVGAImageView view,String url,final FaceAnimationListener listener){
        try {
            view.setLoops(1);
            // Installed before decoding starts, so it is already attached by the time onComplete
            // calls startAnimation and the finish can be reported.
            view.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    view.stopAnimation();
                    if (listener != null){
                        listener.onAnimationEnd();
                    }
                }
                @Override
                public void onPause() {
                }
                @Override
                public void onStep(int i, double v) {
                }
                @Override
                public void onRepeat() {
                }
            });
            // The override that receives an exception gives the listener a start and an end call
            // at once, although nothing plays.
            com.svgaplayer.SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new com.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(com.svgaplayer.SVGAVideoEntity svgaVideoEntity) {
                    //加上动态变量
                    com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
                    //生成对应的 Drawable
                    com.svgaplayer.SVGADrawable drawable = new com.svgaplayer.SVGADrawable(svgaVideoEntity, dynamicItem);
                    // The drawable is set and started before the listener hears onAnimationStart,
                    // so start comes before the end that onFinished fires later.
                    view.setImageDrawable(drawable);
                    view.startAnimation();
                    if (listener != null){
                        listener.onAnimationStart();
                    }
                }
                @Override
                public void onError(Exception e, String s) {
                    if (listener != null){
                        listener.onAnimationStart();
                        listener.onAnimationEnd();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same callback wiring as playSvgaFromUrl: one loop, and onFinished stops the view
     * and notifies onAnimationEnd. emojiType picks both the asset file and the dynamic image key,
     * and emojiIndex picks the drawable through getEmojiResource.
     */
    public static void playEmojiAnimation(SVGAImageView view, int emojiType, int emojiIndex, final FaceAnimationListener listener){
        try {
            view.setLoops(1);
            view.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    view.stopAnimation();
                    if (listener != null){
                        listener.onAnimationEnd();
                    }
                }
                @Override
                public void onPause() {
                }
                @Override
                public void onStep(int i, double v) {
                }
                @Override
                public void onRepeat() {
                }
            });

            // Only types 1 to 4 map to an asset name here; any other type leaves the name as
            // initialised.
            String fileName = "";
            if (emojiType == 1){
                fileName = "shaizi.svga";
            }else if (emojiType == 2){
                fileName = "yaoganji.svga";
            }else if (emojiType == 3){
                fileName = "zhenxinhua.svga";
            }else if (emojiType == 4){
                fileName = "rock_paper_scissors.svga";
            }

            com.svgaplayer.SVGAParser.Companion.shareParser().decodeFromAssets(fileName, new com.svgaplayer.SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(com.svgaplayer.SVGAVideoEntity svgaVideoEntity) {
                    //加上动态变量
                    com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
                    // Each branch looks up the drawable for this type and index. A -1 result
                    // returns from onComplete before any drawable is built, so nothing plays and
                    // the listener gets neither start nor end. For example, type 1 with index 7
                    // has no entry, so the call ends silently.
                    if (emojiType == 1){
                        int emojiResource = getEmojiResource(1, emojiIndex);
                        if (emojiResource == -1){
                            return;
                        }
                        // The decoded bitmap fills the animation's image slot named by the key
                        // string. Types 1, 3 and 4 use key "1", type 2 uses "winning", and the
                        // last branch uses "result".
                        dynamicItem.setDynamicImage(BitmapFactory.decodeResource(view.getResources(), emojiResource), "1");
                    }else if (emojiType == 2){
                        int emojiResource = getEmojiResource(2, emojiIndex);
                        if (emojiResource == -1){
                            return;
                        }
                        dynamicItem.setDynamicImage(BitmapFactory.decodeResource(view.getResources(), emojiResource), "winning");
                    }else if (emojiType == 3){
                        int emojiResource = getEmojiResource(3, emojiIndex);
                        if (emojiResource == -1){
                            return;
                        }
                        dynamicItem.setDynamicImage(BitmapFactory.decodeResource(view.getResources(), emojiResource), "1");
                    }else if (emojiType == 4){
                        int emojiResource = getEmojiResource(4, emojiIndex);
                        if (emojiResource == -1){
                            return;
                        }
                        dynamicItem.setDynamicImage(BitmapFactory.decodeResource(view.getResources(), emojiResource), "1");
                    }else if (emojiType == 6){
                        int emojiResource = getEmojiResource(6, emojiIndex);
                        if (emojiResource == -1){
                            return;
                        }
                        dynamicItem.setDynamicImage(BitmapFactory.decodeResource(view.getResources(), emojiResource), "result");
                    }
                    //生成对应的 Drawable
                    com.svgaplayer.SVGADrawable drawable = new com.svgaplayer.SVGADrawable(svgaVideoEntity, dynamicItem);
                    view.setImageDrawable(drawable);
                    view.startAnimation();
                    if (listener != null){
                        listener.onAnimationStart();
                    }
                }
                @Override
                public void onError(Exception e, String s) {
                    // As in playSvgaFromUrl, a parse error fires start and end together, so a
                    // waiting caller is still released.
                    if (listener != null){
                        listener.onAnimationStart();
                        listener.onAnimationEnd();
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while setting up are printed and swallowed, and the listener is
            // not told.
            e.printStackTrace();
        }
    }

    /**
     * 查询表情包对应图片资源
     */
    public static int getEmojiResource(int emojiType,int index){

        // Maps a type and a 1-based index to a drawable id. Type 1 accepts 1 to 6, type 2 accepts
        // 1 to 9, type 3 accepts 1 to 2, and type 4 accepts 1 to 3. An index outside its range
        // matches no case and falls through to return -1, as does any other type. For example, (2,
        // 9) yields ic_exp_yaogan_9 while (3, 3) yields -1.
        if (emojiType ==1){
            switch (index){
                case 1:
                    return R.drawable.ic_exp_shaizi_1;
                case 2:
                    return R.drawable.ic_exp_shaizi_2;
                case 3:
                    return R.drawable.ic_exp_shaizi_3;
                case 4:
                    return R.drawable.ic_exp_shaizi_4;
                case 5:
                    return R.drawable.ic_exp_shaizi_5;
                case 6:
                    return R.drawable.ic_exp_shaizi_6;
            }
        }else if(emojiType ==2){
            switch (index){
                case 1:
                    return R.drawable.ic_exp_yaogan_1;
                case 2:
                    return R.drawable.ic_exp_yaogan_2;
                case 3:
                    return R.drawable.ic_exp_yaogan_3;
                case 4:
                    return R.drawable.ic_exp_yaogan_4;
                case 5:
                    return R.drawable.ic_exp_yaogan_5;
                case 6:
                    return R.drawable.ic_exp_yaogan_6;
                case 7:
                    return R.drawable.ic_exp_yaogan_7;
                case 8:
                    return R.drawable.ic_exp_yaogan_8;
                case 9:
                    return R.drawable.ic_exp_yaogan_9;
            }
        }else if(emojiType ==3){
            switch (index){
                case 1:
                    return R.drawable.ic_exp_true_word;
                case 2:
                    return R.drawable.ic_exp_big_adventure;
            }
        }else if(emojiType ==4){
            switch (index){
                case 1:
                    return R.drawable.ic_exp_shitou;
                case 2:
                    return R.drawable.ic_exp_jiandao;
                case 3:
                    return R.drawable.ic_exp_bu;
            }
        }
        // -1 is the not-found value that playEmojiAnimation checks before decoding a bitmap.
        return -1;
    }
}
