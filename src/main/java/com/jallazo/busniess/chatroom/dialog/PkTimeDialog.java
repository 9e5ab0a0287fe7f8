/*
 * A bottom-anchored dialog lets the user pick a countdown on two wheels (minutes and seconds, 0–59
 * each), then either send it to the room or cancel the room's countdown. The constructor builds
 * the views, then initData fills the label lists, reads the room's current total time, converts it
 * to wheel positions and attaches the adapters and listeners. The minutes and seconds fields are
 * the shared state: setCurrentTime seeds them, the wheel listeners overwrite them by parsing the
 * centered label, and onClick turns them into milliseconds.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.mine.view.widget.calendar.adapter.AbstractWheelTextAdapter;
import com.jallazo.busniess.mine.view.widget.calendar.view.WheelView;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;

public class PkTimeDialog extends BaseDialog implements View.OnClickListener {

    private WheelView minuteWheel;
    private WheelView secondWheel;
    /**
     * After any wheel movement these hold 0–59, parsed from a label; setCurrentTime stores the
     * caller's values as given, even when no label matches them.
     */
    private long minutes, seconds;
    private final ArrayList<String> minuteItems = new ArrayList<>();
    private final ArrayList<String> secondItems = new ArrayList<>();
    private final int textSizeSelected = 18;
    private final int textSizeNormal = 14;
    /**
     * Positions in the item lists. They must be set by setCurrentTime before the adapters are
     * built, because they become both the initial wheel item and each adapter's selectedIndex.
     */
    private int minuteIndex = 0;
    private int secondIndex = 0;

    private final Context context;
    private final String roomId;

    public PkTimeDialog(Context context, String roomId) {
        super(context, R.style.Dialog_Fullscreen_60);
        this.context = context;
        this.roomId = roomId;
        // initView must run first: initData uses the wheels that initView looks up.
        initView(context);
        initData();
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.wheel_family_pk_time_layout, null));
        TextView mSure = findViewById(R.id.btn_dialog_sure);
        TextView mCancel = findViewById(R.id.btn_dialog_cancel);
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        minuteWheel = findViewById(R.id.wv_minutes);
        secondWheel = findViewById(R.id.wv_seconds);
        minuteWheel.setCenterDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pk_time_left_center));
        secondWheel.setCenterDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_pk_time_right_center));
        minuteWheel.setNeedShadow(false);
        secondWheel.setNeedShadow(false);

        mCancel.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(27), new int[]{0xff2c2d5b, 0xff344373}, GradientDrawable.Orientation.LEFT_RIGHT));
        mSure.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(27), new int[]{0xff3a293e, 0xff63503a}, GradientDrawable.Orientation.LEFT_RIGHT));

        setupWindow();
    }

    private void setupWindow() {
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(attributes);
        }
        // Tapping outside closes the dialog without sending any request, unlike the cancel button.
        setCanceledOnTouchOutside(true);
    }

    private void initData() {
        //填充集合数据
        fillMinutes();
        fillSeconds();

        // Stays 0 when the room has no LiveInfo, so both wheels then start at their first item.
        long totalTime = 0L;
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null) {
            totalTime = liveInfo.getTotalTime();
        }

        // Splits milliseconds into whole minutes and leftover seconds, dropping any sub-second
        // part: 125000 ms gives 125000/60/1000 = 2 minutes and 125000 % 60000 / 1000 = 5 seconds,
        // so "2分" and "5秒" are preselected.
        setCurrentTime(totalTime / 60 / 1000, totalTime % 60000 / 1000);

        //设置分钟选择
        TimeWheelAdapter minuteAdapter = new TimeWheelAdapter(context, minuteItems, minuteIndex, textSizeSelected, textSizeNormal);
        minuteWheel.setVisibleItems(5);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(minuteIndex);

        //设置秒钟选择
        TimeWheelAdapter secondAdapter = new TimeWheelAdapter(context, secondItems, secondIndex, textSizeSelected, textSizeNormal);
        secondWheel.setVisibleItems(5);
        secondWheel.setViewAdapter(secondAdapter);
        secondWheel.setCurrentItem(secondIndex);

        minuteWheel.addChangingListener(new com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Uses the wheel's current item rather than newValue, strips the "分" suffix and
                // parses the rest, so "12分" sets minutes to 12.
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText, minuteAdapter);
                minutes = StringUtils.toLong(currentText.replace("分", ""));
            }
        });
        minuteWheel.addScrollingListener(new com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) minuteAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText, minuteAdapter);
                minutes = StringUtils.toLong(currentText.replace("分", ""));
            }
        });

        secondWheel.addChangingListener(new com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) secondAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText, secondAdapter);
                seconds = StringUtils.toLong(currentText.replace("秒", ""));
            }
        });
        secondWheel.addScrollingListener(new com.jallazo.busniess.mine.view.widget.calendar.listener.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {}

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) secondAdapter.getItemText(wheel.getCurrentItem());
                highlightItem(currentText, secondAdapter);
                seconds = StringUtils.toLong(currentText.replace("秒", ""));
            }
        });
    }


    /**
     * Only maps values to indices and stores them; the wheels are not moved here. A value with no
     * label, such as 75 minutes, falls back to index 0 while this.minutes keeps 75.
     */
    public void setCurrentTime(long minutes, long seconds) {
        minuteIndex = minuteItems.indexOf(minutes + "分");
        if (minuteIndex < 0) minuteIndex = 0;
        secondIndex = secondItems.indexOf(seconds + "秒");
        if (secondIndex < 0) secondIndex = 0;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Serves labels from the given list. selectedIndex is fixed at construction, so getItem colors
     * only the initial item; later highlighting comes from highlightItem.
     */
    private static class TimeWheelAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> items;
        int selectedIndex;

        protected TimeWheelAdapter(Context context, ArrayList<String> list, int currentIndex, int textSizeSelected, int textSizeNormal) {
            super(context, R.layout.wheel_family_pk_time_item, 0, currentIndex, textSizeSelected, textSizeNormal);
            this.items = list;
            this.selectedIndex = currentIndex;
            this.setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            MediumBoldTextView textHour = view.findViewById(R.id.tempValue);
            // Item views can be recycled through cachedView, so typeface, color and stroke are
            // reset on every bind; each branch sets both color and stroke.
            textHour.setTypeface(Typeface.DEFAULT);
            if (index == selectedIndex) {
                textHour.setTextColor(Color.parseColor("#CEDEFF"));
                textHour.setStrokeWidth(1f);
            } else {
                textHour.setTextColor(Color.parseColor("#767E9E"));
                textHour.setStrokeWidth(0f);
            }
            return view;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenation makes the result a String, which the wheel listeners rely on when they
            // cast getItemText.
            return "" + items.get(index);
        }
    }

    private void fillMinutes() {
        // Produces "0分" through "59分", so an item's index equals its minute value and indexOf on
        // an in-range value returns that value.
        for (int i = 0; i < 60; i++) {
            minuteItems.add(i + "分");
        }
    }

    private void fillSeconds() {
        for (int i = 0; i < 60; i++) {
            secondItems.add(i + "秒");
        }
    }

    /**
     * Matches by label text, not by index, restyling every item view the adapter holds. Each view
     * is cast to MediumBoldTextView, so the item views must be of that type. Text size changes
     * only here, never in getItem.
     */
    public void highlightItem(String currentItem, TimeWheelAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            MediumBoldTextView textHour = (MediumBoldTextView) arrayList.get(i);
            String currentText = textHour.getText().toString();
            if (currentItem.equals(currentText)) {
                textHour.setTextSize(textSizeSelected);
                textHour.setTextColor(Color.parseColor("#CEDEFF"));
                textHour.setStrokeWidth(1f);
            } else {
                textHour.setTextColor(Color.parseColor("#767E9E"));
                textHour.setTextSize(textSizeNormal);
                textHour.setStrokeWidth(0f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_sure:
                // 1 minute 30 seconds gives 60000 + 30000 = 90000 ms. With both at 0 the total is
                // 0, so the toast is shown and the dialog stays open.
                long totalTime = minutes * 60L * 1000 + seconds * 1000;
                if (totalTime <= 0) {
                    MessageToast.showMessage("倒计时设置不能少于1秒");
                    return;
                }
                // dismiss runs right after the request starts, not in the callback; hideLoading
                // runs later in the callback, and the Boolean result is not checked.
                showLoading();
                RoomApi.setCountdown(roomId, totalTime, new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        hideLoading();
                    }
                });
                dismiss();
                break;

            case R.id.btn_dialog_cancel:
                // The cancel button sends a cancel request for the room's countdown rather than
                // only closing; it needs no selection, and like confirm it dismisses at once and
                // hides loading in the callback.
                showLoading();
                RoomApi.cancelCountdown(roomId, new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        hideLoading();
                    }
                });
                dismiss();
                break;
        }
    }
}
