/*
 * A lazily created singleton that loads three typefaces from the app's assets once, then applies
 * them to TextViews or returns the DIN bold one. AppContext must already hold a context before the
 * first getInstance call, because the constructor reads the assets.
 */
package com.jallazo.common.theme;

import android.graphics.Typeface;
import android.widget.TextView;

import com.jallazo.business.AppContext;

public class FontManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FontManager instance;

    private Typeface mediumTypeface;
    private Typeface boldTypeface;
    private Typeface dinBoldTypeface;

    private FontManager() {
        mediumTypeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "Montserrat-Medium.ttf");
        boldTypeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "Montserrat-Bold.ttf");
        dinBoldTypeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "DIN-Bold.otf");
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public Typeface getDinBoldTypeface() {
        return dinBoldTypeface;
    }

    public void applyMediumTypeface(TextView textView) {
        textView.setTypeface(mediumTypeface);
    }

    public void applyBoldTypeface(TextView textView) {
        textView.setTypeface(boldTypeface);
    }
}
