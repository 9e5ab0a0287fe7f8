/*
 * Builds a fixed layout in code: a row with a 64dp cover beside a column of name, id and level
 * texts, and a notice line below that row. setGroupInfo then fills these views from a
 * FamilyGroupInfo. The views are created once in the constructor, and only their contents change
 * afterwards, so setGroupInfo can be called again for another group.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.wockaihei.R;

/**
 * Head of the family / small group details: cover, name, id, level and member count, and the
 * notice.
 */
public class FamilyInfoView extends LinearLayout {

    /**
     * All five views are created by the two-argument constructor, which the one-argument
     * constructor also calls, so they are non-null once construction ends.
     */
    private ImageView coverView;
    private TextView nameView;
    private TextView idView;
    private TextView levelView;
    private TextView noticeView;

    public FamilyInfoView(Context context) {
        this(context, null);
    }

    public FamilyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The 16dp padding is reused: half of it (8dp) separates the text column from the cover
        // and the notice from the head row.
        int pad = DimenUtils.dp2px(16);
        setPadding(pad, pad, pad, pad);
        LinearLayout head = new LinearLayout(context);
        head.setOrientation(HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // LayoutParams resolves to LinearLayout.LayoutParams because this class extends
        // LinearLayout, so the cover is a fixed 64x64dp square, center-cropped.
        head.addView(coverView, new LayoutParams(DimenUtils.dp2px(64), DimenUtils.dp2px(64)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad / 2, 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextSize(17);
        nameView.setTextColor(0xFF222222);
        texts.addView(nameView);
        idView = new TextView(context);
        idView.setTextColor(0xFF999999);
        texts.addView(idView);
        levelView = new TextView(context);
        levelView.setTextColor(0xFF666666);
        texts.addView(levelView);
        head.addView(texts);
        addView(head);
        noticeView = new TextView(context);
        noticeView.setTextColor(0xFF666666);
        noticeView.setPadding(0, pad / 2, 0, 0);
        addView(noticeView);
    }

    public void setGroupInfo(FamilyGroupInfo groupInfo) {
        // A null info returns early and leaves the previous contents showing; it does not clear
        // them.
        if (groupInfo == null) {
            return;
        }
        // The cover's corners are rounded with an 8dp radius, and default_head is passed as the
        // fallback drawable.
        ImageUtils.loadRoundedImage(getContext(), coverView, groupInfo.getGroupCover(), DimenUtils.dp2px(8), R.drawable.default_head);
        nameView.setText(groupInfo.getGroupName());
        idView.setText("ID:" + groupInfo.getGroupId());
        // Level and member count share one line with two spaces between them, so level 3 with 25
        // members shows "Lv.3  25".
        levelView.setText("Lv." + groupInfo.getGroupLevel() + "  " + groupInfo.getMemberCount());
        noticeView.setText(groupInfo.getGroupNotice());
    }
}
