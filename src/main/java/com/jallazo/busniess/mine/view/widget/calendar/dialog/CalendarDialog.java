/*
 * Shows year, month and day NumberPickers in a dialog pinned to the bottom of the window. The
 * constructor parses the start date, clamps each part into its picker's range and wires year and
 * month changes to updateDays, which resets the day picker's maximum to that month's length. The
 * confirm button dismisses the dialog and then hands the three picker values to the listener set
 * with setOnDateSelectListener; cancel only dismisses.
 */
package com.jallazo.busniess.mine.view.widget.calendar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.jallazo.wockaihei.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a birthday with year, month and day wheels, starting at the given date ("yyyyMMdd"; empty
 * starts at 20 years ago). Confirming reports the parts as strings, month and day two digits.
 */
public class CalendarDialog extends Dialog {

    public interface OnDateSelectListener {
        void onDateSelected(String selectYear, String selectMonth, String selectDay);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateSelectListener listener;

    public CalendarDialog(Activity activity, String birthday) {
        super(activity, R.style.WeslyDialog);
        setContentView(R.layout.dialog_calendar);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        yearPicker = findViewById(R.id.np_calendar_year);
        monthPicker = findViewById(R.id.np_calendar_month);
        dayPicker = findViewById(R.id.np_calendar_day);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Defaults used when birthday is null, not eight characters long, or not numeric: twenty
        // years before the current year, month 1, day 1.
        int year = thisYear - 20;
        int month = 1;
        int day = 1;
        // The parts are parsed in order, so a bad part keeps the defaults for itself and for every
        // part after it: "1990xx15" keeps year 1990 but leaves month 1 and day 1.
        if (birthday != null && birthday.length() == 8) {
            try {
                year = Integer.parseInt(birthday.substring(0, 4));
                month = Integer.parseInt(birthday.substring(4, 6));
                day = Integer.parseInt(birthday.substring(6, 8));
            } catch (NumberFormatException ignored) {
            }
        }
        yearPicker.setMinValue(thisYear - 100);
        yearPicker.setMaxValue(thisYear);
        // A year outside the last hundred years is pulled to the nearer end, e.g. one 150 years
        // back becomes thisYear - 100.
        yearPicker.setValue(Math.max(thisYear - 100, Math.min(thisYear, year)));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(Math.max(1, Math.min(12, month)));
        dayPicker.setMinValue(1);
        // updateDays must run after year and month are set and before the day is, so the day is
        // clamped to the real month length: a 31st in a 30-day month lands on the 30th.
        updateDays();
        dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), day)));
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // Only year and month changes recompute the day range; NumberPicker lowers a day above the
        // new maximum to it, e.g. 31 becomes 30 when the month turns to 4.
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        findViewById(R.id.tv_calendar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_calendar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Month and day are zero-padded under Locale.US so they are two ASCII digits
                    // (3 gives "03"); the year is passed unpadded.
                    listener.onDateSelected(String.valueOf(yearPicker.getValue()),
                            String.format(Locale.US, "%02d", monthPicker.getValue()),
                            String.format(Locale.US, "%02d", dayPicker.getValue()));
                }
            }
        });
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() resets every field before set, so only the year, the zero-based month (picker
        // value minus one) and day 1 decide getActualMaximum: 28 or 29 for month 2 depending on
        // leap year, 30 or 31 otherwise.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
