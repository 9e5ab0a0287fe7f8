/*
 * Shows a row of heart images for a CP pair and opens the intimacy tips dialog on tap. bindCpInfo
 * stores the info that the tap handler reads. It also rebuilds the adapter with one full or empty
 * marker per heart.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.adapter.IntimacyHeartAdapter;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.dialog.IntimacyTipsDialog;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The CP hearts of a CP chat (filled of the total); a tap explains intimacy (IntimacyTipsDialog).
 */
public class CpIntimacyView extends LinearLayout {

    private final RecyclerView heartList;
    private CpInfo cpInfo;

    public CpIntimacyView(Context context) {
        this(context, null);
    }

    public CpIntimacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_view_cp_intimacy, this);
        heartList = findViewById(R.id.rv_cp_hearts);
        heartList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any info is bound, a tap does nothing.
                if (cpInfo != null) {
                    new IntimacyTipsDialog(getContext(), cpInfo).show();
                }
            }
        });
    }

    public void bindCpInfo(CpInfo cpInfo) {
        this.cpInfo = cpInfo;
        // Null info clears the stored info, so taps stop opening the dialog, but the last hearts
        // stay on screen.
        if (cpInfo == null) {
            return;
        }
        // A total of zero or less falls back to the default count.
        int total = cpInfo.getTotalHeartNum() > 0 ? cpInfo.getTotalHeartNum() : CpInfo.DEFAULT_TOTAL_HEART_NUM;
        List<String> hearts = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            // Example: heartNum 3 with a total of 5 gives full, full, full, empty, empty. A
            // heartNum above the total fills every heart.
            hearts.add(i < cpInfo.getHeartNum() ? CpInfo.INTIMACY_HEART_FULL : CpInfo.INTIMACY_HEART_ZERO);
        }
        // Each bind replaces the previous list with a new adapter.
        heartList.setAdapter(new IntimacyHeartAdapter(getContext(), hearts));
    }
}
