package com.jallazo.busniess.im.face;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Shows "[name]" emoji tokens of a message text as images (EmojiManager).
 */
public class FaceManager {

    public static void handlerEmojiText(TextView view, String text, boolean force) {
        EmojiManager.setEmojiText(view, text, force);
    }

    public static void handlerEmojiText(TextView view, SpannableStringBuilder text, boolean force) {
        EmojiManager.applyEmojiSpans(view, text, force);
    }
}
