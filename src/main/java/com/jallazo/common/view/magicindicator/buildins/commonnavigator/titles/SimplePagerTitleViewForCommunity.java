package com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A text tab (optionally with an expand arrow): normal and selected colour and size (px), optionally bold when selected and a short
 * bar under the text while selected (setHasBottomSel).
 */
public class SimplePagerTitleViewForCommunity extends FrameLayout implements IPagerTitleView {

    private final TextView textView;
    private final View bottomSel;
    private int normalColor = 0xFF999999;
    private int selectedColor = 0xFF333333;
    private float normalSize;
    private float selectedSize;
    private boolean selectedTextBold;
    private boolean hasBottomSel;
    private final android.widget.ImageView arrow;
    private boolean expandable;
    private boolean expanded;

    public SimplePagerTitleViewForCommunity(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * dp);
        setPadding(pad, 0, pad, 0);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        normalSize = textView.getTextSize();
        selectedSize = normalSize;
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(textView);
        arrow = new android.widget.ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        arrow.setVisibility(GONE);
        row.addView(arrow);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomSel = new View(context);
        GradientDrawable bar = new GradientDrawable();
        bar.setCornerRadius(2 * dp);
        bar.setColor(selectedColor);
        bottomSel.setBackground(bar);
        bottomSel.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams((int) (12 * dp), (int) (3 * dp), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (4 * dp);
        addView(bottomSel, lp);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        textView.setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        ((GradientDrawable) bottomSel.getBackground()).setColor(color);
    }

    public void setNormalSize(float px) {
        normalSize = px;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setSelectedSize(float px) {
        selectedSize = px;
    }

    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
    }

    public void setHasBottomSel(boolean hasBottomSel) {
        this.hasBottomSel = hasBottomSel;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        textView.setTextColor(selectedColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        textView.setTypeface(selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        bottomSel.setVisibility(hasBottomSel ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        textView.setTextColor(normalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        textView.setTypeface(Typeface.DEFAULT);
        bottomSel.setVisibility(INVISIBLE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    /** An expandable tab shows an arrow; expanded turns it up (a list is open under the tab). */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        arrow.setVisibility(expandable ? VISIBLE : GONE);
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        arrow.setRotation(expanded ? 180f : 0f);
    }
}
