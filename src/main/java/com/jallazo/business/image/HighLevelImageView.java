package com.jallazo.business.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose ImageUtils loads run at Priority.IMMEDIATE, ahead of other queued loads. */
public class HighLevelImageView extends AppCompatImageView {

    public HighLevelImageView(Context context) {
        super(context);
    }

    public HighLevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLevelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
