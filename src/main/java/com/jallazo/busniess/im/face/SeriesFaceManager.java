/*
 * Fetches face configuration from a server, keeps it in three in-memory collections, and plays a
 * chosen face on an SVGAImageView. Each poll method clears one collection, saves the raw response
 * under its own prefs key and passes it to parseFaceData. parseFaceData routes each entry by
 * whether it has a word, label or chatroom key, so the collection filled depends on the response
 * content, not on which poll fetched it. Readers get the live collections directly. showFace picks
 * a player by face kind and reports start and end through FaceAnimationListener.
 */
package com.jallazo.busniess.im.face;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.svgaplayer.SVGAImageView;
import com.jallazo.busniess.chatroom.ktv.EmojiAnimHelper;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesFaceManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SeriesFaceManager instance;

    /**
     * Each trigger word maps to its group's list object itself, so all words from one group share
     * one list.
     */
    private ConcurrentHashMap<String, List<SeriesFace>> wordFaces = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<SeriesFaceGroup> labelGroups = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<SeriesFace> chatroomFaces = new CopyOnWriteArrayList<>();

    public static SeriesFaceManager getInstance() {
        if (instance == null) {
            synchronized (SeriesFaceManager.class) {
                if (instance == null) {
                    instance = new SeriesFaceManager();
                }
            }
        }
        return instance;
    }

    public void pollFaceData(String url) {
        // Cleared when the request is made, not when the reply arrives, so lookups in between find
        // nothing.
        wordFaces.clear();
        HttpClient.get(url, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                AppPrefs.putString2("polling_key_face_data", data);
                parseFaceData(data);
            }
        });
    }

    public void pollSeriesFaceData(String url) {
        labelGroups.clear();
        HttpClient.get(url, new HttpCallback() {
            @Override
            public void onResponse(String data) {

                AppPrefs.putString2("polling_series_face_data", data);
                parseFaceData(data);
            }
        });
    }

    public void pollChatroomFaceData(String url) {
        chatroomFaces.clear();
        HttpClient.get(url, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                AppPrefs.putString2("polling_chatroom_face_data", data);
                parseFaceData(data);
            }
        });
    }

    /**
     * Parsing only adds: nothing is cleared here, so parsing the same data twice appends duplicate
     * label groups and chatroom faces, while word keys are overwritten by the later group. Any
     * exception, such as an array entry that is not an object, ends the loop and keeps what was
     * added before it.
     */
    public void parseFaceData(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                SeriesFaceGroup group = JsonUtils.fromJson(object.toString(), SeriesFaceGroup.class);
                if (group == null) {
                    continue;
                }
                // The checks run in order, so an entry with both word and label keys is treated
                // only as a word entry; an entry with none of the three keys is dropped.
                if (object.has("word")) {
                    JSONArray array = object.optJSONArray("word");
                    for (int j = 0; j < array.length(); j++) {
                        String key = array.optString(j);
                        if (group.getSeriesBeans() != null) {
                            wordFaces.put(key, group.getSeriesBeans());
                        }
                    }
                } else if (object.has("label")) {
                    labelGroups.add(group);
                } else if (object.has("chatroom")) {
                    if (group.getSeriesBeans() != null) {
                        // Marking room faces here is what later sends them down the
                        // EmojiAnimHelper path in showFace.
                        for (SeriesFace face : group.getSeriesBeans()) face.setRoomFace(true);
                        chatroomFaces.addAll(group.getSeriesBeans());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the word into each face's name before returning the shared list; since one list can
     * serve several words, a face's name is the last word looked up. Returns null when the word is
     * unknown.
     */
    public List<SeriesFace> getFacesForWord(String word) {
        if (wordFaces.containsKey(word)) {
            List<SeriesFace> faces = wordFaces.get(word);
            if (faces != null && !faces.isEmpty()) {
                for (SeriesFace face : faces) {
                    face.setName(word);
                }
            }
            return faces;
        }
        return null;
    }

    public List<SeriesFaceGroup> getLabelGroups() {
        return labelGroups;
    }

    public List<SeriesFace> getChatroomFaces() {
        return chatroomFaces;
    }

    public interface FaceAnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void showFace(SVGAImageView svgaImageView, SeriesFace face, FaceAnimationListener listener) {
        if (svgaImageView == null) {
            return;
        }
        if (face == null) {
            return;
        }
        // Room faces play by type and result whatever their URL; other faces play as SVGA when the
        // URL is an SVGA URL and as GIF otherwise.
        int fType = face.getFaceType();
        int fResult = face.getFaceResult();
        String furl = face.getUrl();
        if (face.isRoomFace()) {
            EmojiAnimHelper.playEmojiAnimation(svgaImageView, fType, fResult, listener);
        } else if (StringUtils.isSvgaUrl(furl)) {
            EmojiAnimHelper.playSvgaFromUrl(svgaImageView, furl, listener);
        } else {
            ImageUtils.loadGifImage(svgaImageView.getContext(), svgaImageView, furl, new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                            Target<GifDrawable> target, boolean isFirstResource) {
                    // A failed load gives the listener a start and an end call at once, although
                    // nothing plays.
                    if (listener != null) {
                        listener.onAnimationStart();
                        listener.onAnimationEnd();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model,
                                               Target<GifDrawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                    return handleGifReady(resource, model, target, dataSource, isFirstResource);
                }

                // Times the GIF so the listener learns when one pass ends. Reflection walks
                // GifDrawable.state, then GifState.frameLoader, then GifFrameLoader.gifDecoder,
                // and sums GifDecoder.getDelay over the frames. Returning false lets Glide still
                // put the drawable on the view.
                public boolean handleGifReady(GifDrawable resource, Object model,
                                              Target<GifDrawable> target, DataSource dataSource,
                                              boolean isFirstResource) {
                    if (resource == null) {
                        return false;
                    }
                    // Without a listener the GIF still shows but is never timed or cleared from
                    // the view.
                    if (listener == null) {
                        return false;
                    }
                    try {
                        Field stateField = GifDrawable.class.getDeclaredField("state");
                        stateField.setAccessible(true);
                        //找到 GifState 里面的 frameLoader
                        Class gifStateCls = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                        Field frameLoaderField = gifStateCls.getDeclaredField("frameLoader");
                        frameLoaderField.setAccessible(true);
                        //找到 GifFrameLoader 里面的 gifDecoder
                        Class gifFrameLoaderCls = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                        Field gifDecoderField = gifFrameLoaderCls.getDeclaredField("gifDecoder");
                        gifDecoderField.setAccessible(true);
                        //找到 GifDecoder 里面的 getDelay 方法
                        Class gifDecoderCls = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                        Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
                        Method getDelayMethod = gifDecoderCls.getDeclaredMethod("getDelay", int.class);
                        getDelayMethod.setAccessible(true);
                        final int frameCount = resource.getFrameCount();
                        // A 500 ms margin is added to the frame delays: ten frames of 80 ms give
                        // 500 + 800 = 1300 ms.
                        long duration = 5 * 100;
                        int delay;
                        for (int i = 0; i < frameCount; i++) {
                            delay = (int) getDelayMethod.invoke(gifDecoder, i);
                            duration += delay;
                        }
                        // Start is reported only once the duration is known; if reflection throws,
                        // neither start nor end is reported.
                        listener.onAnimationStart();
                        svgaImageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Loading a one-pixel transparent drawable clears the face from
                                // the view before end is reported.
                                ImageUtils.loadGifResource(svgaImageView.getContext(), svgaImageView, com.m7.imkfsdk.R.drawable.trans_1px);
                                svgaImageView.removeCallbacks(this);
                                listener.onAnimationEnd();
                            }
                        }, duration);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
        }
    }

}
