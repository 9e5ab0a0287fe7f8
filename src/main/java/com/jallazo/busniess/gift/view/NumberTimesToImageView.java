/*
 * Renders a positive long as a row of digit images in a horizontal LinearLayout, followed by an
 * optional unit image. setNumberImageResIds supplies the image table and builds ten digit
 * ImageViews plus the unit view, once. It must be called before setNumber can show anything, and
 * setDisplayUnit only affects that first build. setNumber maps each decimal digit to
 * numberImageResIds[digit]. When max is non-zero and exceeded, it instead shows three images from
 * the number_luck_images array in the first three slots. Unused slots, and all views on invalid
 * input, are set to GONE rather than removed.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

//用图片显示数字倍数
public class NumberTimesToImageView extends LinearLayout {
    /**
     * Read only by createImageViews, so changing it after the views exist neither adds nor removes
     * the unit image.
     */
    private boolean displayUnit = true;
    /**
     * Indexed by digit value 0–9, and at index 10 for the unit image when displayUnit is true, so
     * such an array needs at least 11 entries. While it is null, setNumber hides everything.
     */
    private int[] numberImageResIds = null;
    /**
     * Loaded from resources when the view is constructed. The over-max branch of setNumber reads
     * entries 0, 1 and 2, so the array needs at least three.
     */
    private final int[] luckImageResIds = ResourceUtils.getIntArray(R.array.number_luck_images);

    /**
     * One field per display position, left to right: digitImage0 holds the most significant digit.
     */
    private ImageView digitImage0;
    private ImageView digitImage1;
    private ImageView digitImage2;
    private ImageView digitImage3;
    private ImageView digitImage4;
    private ImageView digitImage5;
    private ImageView digitImage6;
    private ImageView digitImage7;
    private ImageView digitImage8;
    private ImageView digitImage9;

    /**
     * Null when displayUnit was false at build time, hence the null checks before each use.
     */
    private ImageView unitImage;
    /**
     * Last accepted value. setNumber returns before assigning it for zero or negative input, so
     * getNumber keeps the previous value in that case.
     */
    private long number;
    /**
     * 0 means no cap, because the over-max branch requires max != 0.
     */
    private long max;

    public void setNumber(long number) {
        // Zero or negative input, or a missing or empty image table, clears the whole row
        // including the unit. setNumberImageResIds is the only setter of the table and it builds
        // the views, so passing this check also means digitImage0–2 exist.
        if (number <= 0 || numberImageResIds == null || numberImageResIds.length <= 0 || getContext() == null) {
            hideAllImages();
            return;
        }

        this.number = number;
        // 将数字转换为字符数组
        String numberStr = String.valueOf(number);
        char[] digits = numberStr.toCharArray();
        if (digits.length > 0) {
            if (unitImage != null) {
                // The unit image is shown with both the digit display and the luck display.
                unitImage.setVisibility(VISIBLE);
            }
            // 检查是否超过最大值
            if (number > max && max != 0) {
                // 超过最大值时显示幸运图标
                digitImage0.setVisibility(VISIBLE);
                // Example: with max 9999, the value 10000 shows the three luck images instead of
                // digits. With max 0, every positive value takes the digit path.
                digitImage0.setImageResource(luckImageResIds[0]);

                digitImage1.setVisibility(VISIBLE);
                digitImage1.setImageResource(luckImageResIds[1]);

                digitImage2.setVisibility(VISIBLE);
                digitImage2.setImageResource(luckImageResIds[2]);

                // 隐藏其他位置
                if (digitImage3 != null) digitImage3.setVisibility(GONE);
                // Positions 3 to 9 are all hidden here so that digits left over from an earlier,
                // longer value do not stay beside the luck images.
                if (digitImage4 != null) digitImage4.setVisibility(GONE);
                if (digitImage5 != null) digitImage5.setVisibility(GONE);
                if (digitImage6 != null) digitImage6.setVisibility(GONE);
                if (digitImage7 != null) digitImage7.setVisibility(GONE);
                if (digitImage8 != null) digitImage8.setVisibility(GONE);
                if (digitImage9 != null) digitImage9.setVisibility(GONE);
            } else {

                // 按位显示数字，多余的位隐藏
                for (int i = 0; i < 10; i++) {
                    // Positions 0–9 are filled. Example: 305 sets images at positions 0–2 and
                    // hides positions 3–9.
                    if (i < digits.length) {
                        // The digit character is converted by StringUtils.charToInt, and the
                        // result is used directly as the index into numberImageResIds. For 305 the
                        // indexes are 3, 0 and 5.
                        int digit = StringUtils.charToInt(Character.valueOf(digits[i]));
                        // The switch maps the loop index to the matching field because the ten
                        // views are separate fields, not an array. Digits past the tenth have no
                        // slot and are not drawn, which only matters for values of 11 or more
                        // digits.
                        switch (i) {
                            case 0:
                                digitImage0.setVisibility(VISIBLE);
                                digitImage0.setImageResource(numberImageResIds[digit]);
                                break;
                            case 1:
                                digitImage1.setVisibility(VISIBLE);
                                digitImage1.setImageResource(numberImageResIds[digit]);
                                break;
                            case 2:
                                digitImage2.setVisibility(VISIBLE);
                                digitImage2.setImageResource(numberImageResIds[digit]);
                                break;
                            case 3:
                                digitImage3.setVisibility(VISIBLE);
                                digitImage3.setImageResource(numberImageResIds[digit]);
                                break;
                            case 4:
                                digitImage4.setVisibility(VISIBLE);
                                digitImage4.setImageResource(numberImageResIds[digit]);
                                break;
                            case 5:
                                digitImage5.setVisibility(VISIBLE);
                                digitImage5.setImageResource(numberImageResIds[digit]);
                                break;
                            case 6:
                                digitImage6.setVisibility(VISIBLE);
                                digitImage6.setImageResource(numberImageResIds[digit]);
                                break;
                            case 7:
                                digitImage7.setVisibility(VISIBLE);
                                digitImage7.setImageResource(numberImageResIds[digit]);
                                break;
                            case 8:
                                digitImage8.setVisibility(VISIBLE);
                                digitImage8.setImageResource(numberImageResIds[digit]);
                                break;
                            case 9:
                                digitImage9.setVisibility(VISIBLE);
                                digitImage9.setImageResource(numberImageResIds[digit]);
                                break;
                        }
                    } else {
                        // 隐藏多余的位
                        switch (i) {
                            // Hiding instead of removing keeps each view in its place in the row
                            // for the next call.
                            case 0:
                                digitImage0.setVisibility(GONE);
                                break;
                            case 1:
                                digitImage1.setVisibility(GONE);
                                break;
                            case 2:
                                digitImage2.setVisibility(GONE);
                                break;
                            case 3:
                                digitImage3.setVisibility(GONE);
                                break;
                            case 4:
                                digitImage4.setVisibility(GONE);
                                break;
                            case 5:
                                digitImage5.setVisibility(GONE);
                                break;
                            case 6:
                                digitImage6.setVisibility(GONE);
                                break;
                            case 7:
                                digitImage7.setVisibility(GONE);
                                break;
                            case 8:
                                digitImage8.setVisibility(GONE);
                                break;
                            case 9:
                                digitImage9.setVisibility(GONE);
                                break;
                        }
                    }
                }
            }
        } else {
            hideAllImages();
        }
    }

    /**
     * Each view is null-checked because this can run before any views exist. It is also called
     * right after the views are built, so the row starts empty.
     */
    private void hideAllImages() {
        if (unitImage != null) unitImage.setVisibility(GONE);
        if (digitImage0 != null) digitImage0.setVisibility(GONE);
        if (digitImage1 != null) digitImage1.setVisibility(GONE);
        if (digitImage2 != null) digitImage2.setVisibility(GONE);
        if (digitImage3 != null) digitImage3.setVisibility(GONE);
        if (digitImage4 != null) digitImage4.setVisibility(GONE);
        if (digitImage5 != null) digitImage5.setVisibility(GONE);
        if (digitImage6 != null) digitImage6.setVisibility(GONE);
        if (digitImage7 != null) digitImage7.setVisibility(GONE);
        if (digitImage8 != null) digitImage8.setVisibility(GONE);
        if (digitImage9 != null) digitImage9.setVisibility(GONE);
    }

    /**
     * Measurement is left to LinearLayout, which sizes the row from its children; GONE slots take
     * no space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children are laid out in a row and centered vertically; attrs is accepted but not read.
     */
    private void setupLayout(AttributeSet attrs) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public NumberTimesToImageView(Context context) {
        super(context);
        setupLayout(null);
    }

    public NumberTimesToImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(attrs);
    }

    public NumberTimesToImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(attrs);
    }

    /**
     * Mirrors the table check at the top of setNumber, so callers can tell whether setNumber will
     * display anything.
     */
    public boolean hasNumberImages() {
        return numberImageResIds != null && numberImageResIds.length > 0;
    }

    /**
     * Views are built on the first call only. Later calls just swap the table and blank the row
     * until the next setNumber.
     */
    public void setNumberImageResIds(int[] numberImageResIds) {
        this.numberImageResIds = numberImageResIds;
        // 创建图片显示控件
        createImageViews();
        hideAllImages();
    }


    /**
     * Adds the ten digit views first and then, if displayUnit is set, the unit view, so the unit
     * sits to the right of the digits. All children share one WRAP_CONTENT LayoutParams instance
     * and use CENTER_INSIDE scaling.
     */
    public void createImageViews() {
        // 如果已经创建过，不再重复创建
        if (digitImage0 != null) {
            // Repeat calls return here, so the child count stays at ten plus the optional unit.
            return;
        }

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        // Ten digit views are created here. The fields stay null until this runs, which is why
        // the hiding code checks them.
        for (int i = 0; i < 10; i++) {
            switch (i) {
                case 0:
                    digitImage0 = new ImageView(getContext());
                    digitImage0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage0.setLayoutParams(params);
                    addView(digitImage0);
                    break;
                case 1:
                    digitImage1 = new ImageView(getContext());
                    digitImage1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage1.setLayoutParams(params);
                    addView(digitImage1);
                    break;
                case 2:
                    digitImage2 = new ImageView(getContext());
                    digitImage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage2.setLayoutParams(params);
                    addView(digitImage2);
                    break;
                case 3:
                    digitImage3 = new ImageView(getContext());
                    digitImage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage3.setLayoutParams(params);
                    addView(digitImage3);
                    break;
                case 4:
                    digitImage4 = new ImageView(getContext());
                    digitImage4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage4.setLayoutParams(params);
                    addView(digitImage4);
                    break;
                case 5:
                    digitImage5 = new ImageView(getContext());
                    digitImage5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage5.setLayoutParams(params);
                    addView(digitImage5);
                    break;
                case 6:
                    digitImage6 = new ImageView(getContext());
                    digitImage6.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage6.setLayoutParams(params);
                    addView(digitImage6);
                    break;
                case 7:
                    digitImage7 = new ImageView(getContext());
                    digitImage7.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage7.setLayoutParams(params);
                    addView(digitImage7);
                    break;
                case 8:
                    digitImage8 = new ImageView(getContext());
                    digitImage8.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage8.setLayoutParams(params);
                    addView(digitImage8);
                    break;
                case 9:
                    digitImage9 = new ImageView(getContext());
                    digitImage9.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    digitImage9.setLayoutParams(params);
                    addView(digitImage9);
                    break;
            }
        }

        // Reads numberImageResIds[10], so when the unit is displayed the table must already be set
        // and hold at least 11 entries.
        if (displayUnit) {
            unitImage = new ImageView(getContext());
            unitImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            unitImage.setLayoutParams(params);
            unitImage.setImageResource(numberImageResIds[10]);
            addView(unitImage);
        }
    }

    /**
     * Must be called before setNumberImageResIds to take effect, since the unit view is only
     * created during the first build.
     */
    public void setDisplayUnit(boolean displayUnit) {
        this.displayUnit = displayUnit;
    }


    public long getNumber() {
        return number;
    }

    public long getMax() {
        return max;
    }

    /**
     * Takes effect at the next setNumber call; the current display is not redrawn.
     */
    public void setMax(long max) {
        this.max = max;
    }
}
