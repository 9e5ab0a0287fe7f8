// Stand-in for SVGAPlayer's SVGADynamicEntity under its obfuscated name (com.svgaplayer.e):
// a(...) overloads are setDynamicImage / setDynamicText.
package com.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

public class e extends SVGADynamicEntity {
    public void a(Bitmap bitmap, String forKey) {
        setDynamicImage(bitmap, forKey);
    }

    public void a(String url, String forKey) {
        setDynamicImage(url, forKey);
    }

    public void a(String text, TextPaint paint, String forKey) {
        setDynamicText(text, paint, forKey);
    }

    public void a(StaticLayout layout, String forKey) {
        setDynamicText(layout, forKey);
    }
}
