/*
 * Loads bundled emoji images into a shared bitmap cache and turns bracketed tokens in text into
 * inline image spans. preloadEmojis decodes each name from the emoji_filter string array on a
 * background thread. It stores each decoded bitmap in the cache under that name and appends an
 * Emoji to a list that is replaced, not edited, on each add. The span methods only find images
 * already in the cache, so text shown before preloading finishes keeps its raw tokens.
 */
package com.jallazo.busniess.im.face;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.common.span.CenteredImageSpan;
import com.jallazo.wockaihei.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情
 */
public class EmojiManager {

    private static final int iconSize = DimenUtils.dp(32);
    /**
     * Replaced with a fresh copy on every add under the class lock, so a list already handed out
     * by getEmojis is never changed by the loader.
     */
    private static volatile ArrayList<Emoji> emojis = new ArrayList<>();
    /**
     * LruCache here has no sizeOf override, so it counts entries: up to 1024 bitmaps whatever
     * their byte size.
     */
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<>(1024);
    /**
     * Read when the class is first loaded, so AppContext must already hold a context before any
     * member of this class is touched.
     */
    private static String[] filterNames = AppContext.getContext().getResources().getStringArray(R.array.emoji_filter);

    public static ArrayList<Emoji> getEmojis() {
        return emojis;
    }

    public static List<Emoji> getVisibleEmojis() {
        // Index 0 is left out only when there are at least two entries. The result is a view over
        // the current list snapshot, not a copy.
        ArrayList<Emoji> list = emojis;
        return list.size() > 1 ? list.subList(1, list.size()) : list;
    }

    public static void preloadEmojis() {
        // Loading runs off the calling thread; calling this again loads the same names again and
        // appends duplicate entries to the list.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < filterNames.length; i++) {
                    String name = filterNames[i];
                    loadEmoji(name, "emoji/" + name + "@2x.png", true);
                }
            }
        }.start();
    }

    /**
     * Returns null when opening or decoding throws; when decoding yields no bitmap it returns an
     * Emoji with neither icon nor filter set, and nothing is cached or listed.
     */
    private static Emoji loadEmoji(String filter, String assetName, boolean saveToArray) {
        Emoji emoji = null;
        InputStream is = null;
        try {
            emoji = new Emoji();
            Resources res = AppContext.getContext().getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Declaring the asset as 480 dpi makes the decoder scale it to the device density: on
            // a 320 dpi screen a 96 px image decodes to 64 px.
            options.inDensity = 480;
            options.inScreenDensity = res.getDisplayMetrics().densityDpi;
            options.inTargetDensity = res.getDisplayMetrics().densityDpi;
            is = AppContext.getContext().getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(0, 0, iconSize, iconSize), options);
            if (bitmap != null) {
                bitmapCache.put(filter, bitmap);
                emoji.setIcon(bitmap);
                emoji.setFilter(filter);
                if (saveToArray) {
                    synchronized (EmojiManager.class) {
                        // Copy, add, then publish the new list through the volatile field, so
                        // readers see either the old list or the complete new one.
                        ArrayList<Emoji> next = new ArrayList<>(emojis);
                        next.add(emoji);
                        emojis = next;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            emoji = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return emoji;
    }

    public static boolean isCached(String filter) {
        return bitmapCache.get(filter) != null;
    }

    public static void setEmojiText(TextView v, String text, boolean force) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The key is the whole match including its brackets, so a token only renders if a cached
        // filter name carries the brackets too; the lazy \S+? stops at the first closing bracket,
        // so "[a][b]" gives two tokens.
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(text);
        boolean findEmoji = false;
        while (m.find()) {
            String key = m.group();
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null) {
                findEmoji = true;
                builder.setSpan(new CenteredImageSpan(AppContext.getContext(), bitmap), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // With force set, text with no cached token leaves the view untouched; without force the
        // view text is always replaced.
        if (!findEmoji && force) {
            return;
        }

        // The caret offset is read before setText, which moves it, and put back afterwards for
        // EditText.
        int selection = v.getSelectionStart();

        v.setText(builder);

        if (v instanceof EditText) {
            ((EditText) v).setSelection(selection);
        }
    }

    /**
     * Same matching as setEmojiText, but spans go onto the caller's builder in place, keeping any
     * spans it already holds, and that builder is then shown.
     */
    public static void applyEmojiSpans(TextView v, SpannableStringBuilder builder, boolean force) {
        String text = builder.toString();
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(text);
        boolean findEmoji = false;
        while (m.find()) {
            String key = m.group();
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null) {
                findEmoji = true;
                builder.setSpan(new CenteredImageSpan(AppContext.getContext(), bitmap), m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        if (!findEmoji && force) {
            return;
        }

        int selection = v.getSelectionStart();

        v.setText(builder);

        if (v instanceof EditText) {
            ((EditText) v).setSelection(selection);
        }
    }

}
