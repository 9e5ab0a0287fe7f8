package com.jallazo.busniess.playmate_calling.dialog;

import android.app.Activity;

import com.jallazo.wockaihei.R;

/**
 * The heat-chat (game partner) call invitation card; it works like the playmate one.
 */
public class HeatBlackCallingRecommendDialog extends PlaymateCallingRecommendDialog {

    public HeatBlackCallingRecommendDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getTitleRes() {
        return R.string.heat_black_invite_title;
    }
}
