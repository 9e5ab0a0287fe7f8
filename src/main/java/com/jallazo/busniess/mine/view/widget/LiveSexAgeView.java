/*
 * Shows an age badge whose background drawable depends on sex. All public setters go through
 * bindSexAge. The string forms treat only "1" as male, so any other value, including null, gets
 * the female background.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class LiveSexAgeView extends LinearLayout {

    private LinearLayout ageBackground;
    private ImageView sexIcon;
    private TextView ageText;

    public LiveSexAgeView(Context context) {
        super(context);
        initView(context);
    }

    public LiveSexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.live_sex_age_layout, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT);
        ageBackground = findViewById(R.id.ll_age_bg);
        sexIcon = findViewById(R.id.iv_sex_tag);
        ageText = findViewById(R.id.tv_age);
    }

    public void setSexAge(String age, String sex){
        boolean isMale = TextUtils.equals("1", sex);
        bindSexAge(age, isMale);
    }

    public void setAgeAndSex(String age, String sex){
        setSexAge(age, sex);
    }

    public void setAgeAndSex(String age, boolean isMale){
        bindSexAge(age, isMale);
    }

    public void bindSexAge(String age, boolean isMale){
        // A null or empty age hides the text, but the background is still chosen by sex, so the
        // badge container is styled either way.
        boolean isHide = StringUtils.isEmpty(age);
        ageText.setText(age);
        ageText.setVisibility(isHide ? View.GONE : View.VISIBLE);
        // The sex icon is always set INVISIBLE, so it keeps its space in the row while sex is
        // shown only by the background.
        sexIcon.setVisibility(View.INVISIBLE);
        if(isMale){
            ageBackground.setBackgroundResource(R.drawable.sex_male_bg);
        }else{
            ageBackground.setBackgroundResource(R.drawable.sex_female_bg);
        }

    }


}
