package com.jallazo.busniess.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.wockaihei.R;

/**
 * The family leader's hint above the family chat: leaving members can be made to wait for
 * approval; a tap opens the family settings, the close button hides the hint.
 */
public class FamilyLeaveVerifyHintView extends LinearLayout {

    private String groupId;

    public FamilyLeaveVerifyHintView(Context context) {
        this(context, null);
    }

    public FamilyLeaveVerifyHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_view_family_leave_verify, this);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilySettingActivity.start(getContext(), groupId, "1", 1);
            }
        });
        findViewById(R.id.iv_leave_verify_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void load(String groupId) {
        this.groupId = groupId;
        setVisibility(VISIBLE);
    }
}
