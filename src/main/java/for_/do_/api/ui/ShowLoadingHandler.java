/*
 * Shows a loading overlay in ModalHost's container: a progress spinner, an optional title below it
 * and, when mask is set, a transparent full-size button that swallows touches. The views are
 * created on first use and reused afterwards. Each call starts from reset, and success is reported
 * as soon as the overlay is visible.
 */
package for_.do_.api.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import minigame.runtime.api.ApiHandler;
import for_.do_.api.dialog.ModalHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowLoadingHandler extends ApiHandler {

    public String title;
    public boolean mask;

    @Override public void parseParams(JSONObject params) throws JSONException {
        title = params.getString("title");
        mask = params.optBoolean("mask");
    }

    @Override public void execute() {
        DialogHost host = dispatcher.host;
        if (host != null) {
            ModalHost h = (ModalHost) host;

            // Clearing first means that a call with an empty title or without mask leaves no
            // earlier message or touch blocker showing.
            h.reset();

            h.container.bringToFront();

            FrameLayout.LayoutParams lp;
            // Sizes come from the container's current layout, so they are 0 before it is laid out.
            // Views built here keep the size taken at creation on later calls.
            int parentWidth = h.container.getWidth();
            int parentHeight = h.container.getHeight();

            if (h.progressBar == null) {
                // A 1000x2000 container gives a centred spinner of 100x200.
                lp = new FrameLayout.LayoutParams(parentWidth / 10, parentHeight / 10, Gravity.CENTER);
                h.progressBar = new ProgressBar(h.activity);
                h.container.addView(h.progressBar, lp);
            }
            h.progressBar.setVisibility(View.VISIBLE);

            if (!title.isEmpty()) {
                if (h.messageView == null) {
                    h.messageView = new TextView(h.activity);
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    // Puts the title at 55% of the height, just below the centred spinner: a
                    // container 2000 pixels tall gives a top margin of 1100.
                    lp.topMargin = parentHeight * 55 / 100;
                    h.container.addView(h.messageView, lp);
                }
                h.messageView.setText(title);
                h.messageView.setVisibility(View.VISIBLE);
            }

            if (mask) {
                // transparent full-size button that swallows touches
                if (h.confirmButton == null) {
                    h.confirmButton = new Button(h.activity);
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    h.container.addView(h.confirmButton, -1, lp);
                    h.confirmButton.setBackgroundColor(Color.TRANSPARENT);
                }
                h.confirmButton.setVisibility(View.VISIBLE);
            }

            h.container.setVisibility(View.VISIBLE);
            callback("success", null);
        } else {
            super.execute();
        }
    }
}
