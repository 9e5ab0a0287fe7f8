/*
 * Builds a popup window at the top of the screen for one PopupBean and turns every way it can end
 * into a single callback choice. show lays out an image, a title and content line, and a close
 * mark, then starts a ten-second timer. Tapping the row, tapping the close mark and the timer all
 * go through choose, whose chosen flag lets only the first of them reach the callback.
 */
package com.jallazo.busniess.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.popup.bean.PopupBean;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;

/**
 * Top popup offering a dispatched room: tapping it enters the room (choice 1); closing it or
 * letting it time out refuses (choice 2).
 */
public class DispatchPopup {

    /**
     * Delay before an untouched popup counts as refused: 10,000 ms, ten seconds.
     */
    private static final long AUTO_CLOSE_MS = 10_000L;

    private final Activity activity;
    private PopupWindow window;
    private RecommendChoiceCallback callback;
    /**
     * Set by the first choice and never reset, so one DispatchPopup answers at most once; taps and
     * the timeout of a second show on the same object do nothing.
     */
    private boolean chosen;

    public DispatchPopup(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(RecommendChoiceCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing for a null or finishing activity or a null bean. This activity, not the one
     * given to the constructor, builds and anchors the popup, while dismiss checks the
     * constructor's activity.
     */
    public void show(Activity activity, PopupBean bean) {
        if (activity == null || activity.isFinishing() || bean == null) {
            return;
        }
        int pad = DimenUtils.dp2px(12);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Nearly opaque white (alpha 0xF2).
        content.setBackgroundColor(0xF2FFFFFF);
        content.setPadding(pad, pad, pad, pad);
        ImageView imageView = new ImageView(activity);
        content.addView(imageView, new LinearLayout.LayoutParams(DimenUtils.dp2px(44), DimenUtils.dp2px(44)));
        ImageUtils.loadImage(activity, imageView, bean.getImage());
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(0xFF222222);
        titleView.setText(bean.getTitle());
        texts.addView(titleView);
        TextView contentView = new TextView(activity);
        contentView.setTextColor(0xFF666666);
        contentView.setText(bean.getContent());
        texts.addView(contentView);
        // Width 0 with weight 1 gives the text column whatever room is left between the 44 dp
        // image and the close mark, so long text wraps instead of pushing the close mark off.
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView closeView = new TextView(activity);
        closeView.setText("×");
        closeView.setTextSize(18);
        closeView.setTextColor(0xFF999999);
        content.addView(closeView);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
        FrameLayout holder = new FrameLayout(activity);
        holder.addView(content);
        window = new PopupWindow(holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, 40 dp below the top of the decor view.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, DimenUtils.dp2px(40));
        // Posted on the holder view, so it runs on the main thread; it is not removed when a
        // choice is made, but choose ignores it once chosen is set.
        holder.postDelayed(new Runnable() {
            @Override
            public void run() {
                choose(2);
            }
        }, AUTO_CLOSE_MS);
    }

    private void choose(int choice) {
        if (chosen) {
            return;
        }
        chosen = true;
        dismiss();
        if (callback != null) {
            callback.onChoice(choice);
        }
    }

    public void dismiss() {
        // Skips the dismiss when the window was never shown, is already closed, or the
        // constructor's activity is destroyed. Calling dismiss directly does not set chosen, so a
        // timer still pending later reports choice 2.
        if (window != null && window.isShowing() && !activity.isDestroyed()) {
            window.dismiss();
        }
    }
}
