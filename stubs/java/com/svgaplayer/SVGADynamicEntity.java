// Stand-in for SVGAPlayer's SVGADynamicEntity (com.svgaplayer): texts and images that replace
// slots of a movie. Kept by key; the stand-in draws nothing, so they are only stored.
package com.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, Object> images = new HashMap<>();
    final Map<String, Object> texts = new HashMap<>();
    final Map<String, Boolean> hidden = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }

    /** The real player downloads the url; here the url is only recorded. */
    public void setDynamicImage(String url, String forKey) {
        images.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
    }

    public void setDynamicText(StaticLayout layout, String forKey) {
        texts.put(forKey, layout == null ? null : layout.getText());
    }

    public void setHidden(boolean value, String forKey) {
        hidden.put(forKey, value);
    }

    public void clearDynamicObjects() {
        images.clear();
        texts.clear();
        hidden.clear();
    }

    public Map<String, Object> getDynamicImages() {
        return images;
    }

    public Map<String, Object> getDynamicTexts() {
        return texts;
    }
}
