/*
 * Builds a page title bar in code, with no layout file. From top to bottom it holds a hidden
 * status-bar spacer, a 48dp bar and a divider. In the bar a left group, a centred title block and
 * a right group overlap, each placed by its gravity. The right-side controls start hidden and
 * appear when content is given to them. Clicks reach the page through small one-method listener
 * interfaces. The back button finishes its Activity until a listener replaces that.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;

/**
 * The page title bar: a status-bar spacer on top, then back button on the left, title (with an
 * optional sub-title) in the middle, a text button and two image buttons on the right, and a
 * divider line at the bottom.
 */
public class TitleBar extends LinearLayout {

    /**
     * Called when the back button is tapped, once a listener has been set.
     */
    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnRightImgClickListener {
        void onClick();
    }

    public interface OnRightBtn2ClickListener {
        void onClick();
    }

    /**
     * Spacer as tall as the system status bar; its colour or resource setters show it.
     */
    private final View statusBar;
    /**
     * A FrameLayout, so the left group, title block and right group can overlap and the title
     * stays centred on the whole bar.
     */
    private final FrameLayout bar;
    private final LinearLayout leftGroup;
    private final ImageView leftBtn;
    private final ImageView closeBtn;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout rightGroup;
    private final TextView rightBtnText;
    private final ImageView rightImgBtn;
    /**
     * An SVGA player view, so this button can show an animation; getRightImgBtn2 gives access to
     * it.
     */
    private final SVGAImageView rightImgBtn2;
    private final View bottomLine;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = context.getResources().getDisplayMetrics().density;

        statusBar = new View(context);
        // Looks up the platform's status bar height by resource name; if that resource is not
        // found, the spacer is 0 px high.
        int sbId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int sbHeight = sbId > 0 ? context.getResources().getDimensionPixelSize(sbId) : 0;
        statusBar.setVisibility(GONE);
        addView(statusBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sbHeight));

        bar = new FrameLayout(context);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        LinearLayout left = new LinearLayout(context);
        leftGroup = left;
        left.setGravity(Gravity.CENTER_VERTICAL);
        // Left group pinned to the start edge and as tall as the bar.
        bar.addView(left, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        leftBtn = new ImageView(context);
        leftBtn.setImageResource(android.R.drawable.ic_media_previous);
        leftBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        left.addView(leftBtn, new LayoutParams((int) (44 * dp), ViewGroup.LayoutParams.MATCH_PARENT));
        closeBtn = new ImageView(context);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setVisibility(GONE);
        left.addView(closeBtn, new LayoutParams((int) (36 * dp), ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        // Centred on the full bar width and not between the side groups, so very long text can run
        // under the buttons.
        bar.addView(center, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleText = new TextView(context);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        center.addView(titleText);
        subTitleText = new TextView(context);
        subTitleText.setTextColor(0xFF999999);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subTitleText.setVisibility(GONE);
        center.addView(subTitleText);

        rightGroup = new LinearLayout(context);
        rightGroup.setGravity(Gravity.CENTER_VERTICAL);
        // Right group pinned to the end edge. Its children are added in order, so the text button
        // sits furthest right, after the image button and then the animated button.
        bar.addView(rightGroup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        rightImgBtn2 = new SVGAImageView(context);
        rightImgBtn2.setVisibility(GONE);
        rightGroup.addView(rightImgBtn2, new LayoutParams((int) (36 * dp), (int) (36 * dp)));
        rightImgBtn = new ImageView(context);
        rightImgBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImgBtn.setVisibility(GONE);
        rightGroup.addView(rightImgBtn, new LayoutParams((int) (44 * dp), ViewGroup.LayoutParams.MATCH_PARENT));
        rightBtnText = new TextView(context);
        rightBtnText.setTextColor(0xFF333333);
        rightBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightBtnText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * dp);
        rightBtnText.setPadding(pad, 0, pad, 0);
        rightBtnText.setVisibility(GONE);
        rightGroup.addView(rightBtnText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFEEEEEE);
        // Half a dp, but never below 1 px: at density 1 the result (int) 0.5 is 0, and max raises
        // it to 1.
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp))));

        setBackgroundColor(Color.WHITE);
        // Without a listener the back button closes the page it sits in.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; any other context makes the default
                // tap do nothing.
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
    }

    // ---- title ----

    public void setTitelText(CharSequence text) {
        // setText does not change visibility, so a title hidden by setTitleVisibility stays
        // hidden.
        titleText.setText(text);
    }

    public void setTitelTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setTitleTextSize(float sp) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setSubTitelText(CharSequence text) {
        subTitleText.setText(text);
        // Setting a sub-title also shows it below the title.
        subTitleText.setVisibility(VISIBLE);
    }

    public void setTitleSubVisibility(int visibility) {
        subTitleText.setVisibility(visibility);
    }

    // ---- left ----

    public void setLeftBtnOnClickListener(final OnLeftClickListener listener) {
        // Replaces the default finish action for good. Passing null leaves a button that does
        // nothing when tapped.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
    }

    public void setLeftImgBtnImg(int resId) {
        leftBtn.setImageResource(resId);
    }

    public void setLeftBtnVisible(boolean visible) {
        leftBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackVisible(boolean visible) {
        // Same as setLeftBtnVisible; it hides only the back button, not the close button.
        setLeftBtnVisible(visible);
    }

    public void setCloseBtnVisible(boolean visible) {
        closeBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getCloseBtn() {
        // Gives direct access so callers can set the close button's click handling themselves.
        return closeBtn;
    }

    // ---- right ----

    public void setRightBtnText(CharSequence text) {
        rightBtnText.setText(text);
        // Setting the text also shows the button.
        rightBtnText.setVisibility(VISIBLE);
    }

    public void setRightBtnTextColor(int color) {
        rightBtnText.setTextColor(color);
    }

    public void setRightBtnTvVisibility(int visibility) {
        // Takes any View visibility, including INVISIBLE, which keeps the button's space.
        rightBtnText.setVisibility(visibility);
    }

    public void setRightBtnVisible(boolean visible) {
        rightBtnText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButtonVisible(boolean visible) {
        setRightBtnVisible(visible);
    }

    public void setRightVisible(boolean visible) {
        // Hides or shows the whole right group; the children keep their own visibility inside it.
        rightGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightBtnOnClickListener(final OnRightClickListener listener) {
        rightBtnText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setRightImgBtn(int resId) {
        rightImgBtn.setImageResource(resId);
        // Setting the image also shows the button.
        rightImgBtn.setVisibility(VISIBLE);
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImgBtn.setVisibility(visibility);
    }

    public ImageView getRightImgBtn() {
        return rightImgBtn;
    }

    public void setRightBtnImgOnClickListener(final OnRightImgClickListener listener) {
        rightImgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setRightImgBtn2Visibility(int visibility) {
        rightImgBtn2.setVisibility(visibility);
    }

    public SVGAImageView getRightImgBtn2() {
        return rightImgBtn2;
    }

    public void setRightBtn2OnClickListener(final OnRightBtn2ClickListener listener) {
        rightImgBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public ViewGroup getLayoutRightGroup() {
        // Exposed so callers can add their own views to the right side.
        return rightGroup;
    }

    // ---- bar ----

    public void setDividerVisible(boolean visible) {
        // setBottomLineVisible and showBottomLine both end up here.
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        setDividerVisible(visible);
    }

    public void showBottomLine(boolean visible) {
        setDividerVisible(visible);
    }

    /** Shows the status-bar spacer above the bar, painted in this colour. */
    public void setCustomStatusBarColor(int color) {
        // Showing the spacer pushes the bar down by the status bar height.
        statusBar.setVisibility(VISIBLE);
        statusBar.setBackgroundColor(color);
    }

    /** Hides the status-bar spacer. */
    public void hideStatusBarSpace() {
        statusBar.setVisibility(GONE);
    }

    /** Takes the status-bar spacer out of the bar for good. */
    public void removeStatusBarView() {
        // After removal the spacer setters still change the view, but it is no longer in the bar
        // and nothing shows.
        removeView(statusBar);
    }

    /** For pages drawn under the status bar: the spacer keeps the bar below it. */
    public void setImmersive() {
        statusBar.setVisibility(VISIBLE);
        // The spacer stays transparent, so the page drawn under the status bar shows through while
        // the bar sits below it.
        statusBar.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setCustomStatusBarResource(int resId) {
        statusBar.setVisibility(VISIBLE);
        statusBar.setBackgroundResource(resId);
    }

    public String getTitle() {
        // Returns an empty string instead of null when no title is set.
        return titleText.getText() == null ? "" : titleText.getText().toString();
    }

    public TextView getTitleTextSub() {
        return subTitleText;
    }

    /** The left side of the bar (back and close buttons). */
    public ViewGroup getLeftGroup() {
        return leftGroup;
    }
}
