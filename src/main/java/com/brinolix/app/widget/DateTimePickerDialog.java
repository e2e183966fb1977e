/*
 * Opens a date picker for the birthday, starting at the given date, or today when the date is
 * null. The chosen day is formatted as yyyy-MM-dd. That text goes into the target TextView and is
 * then saved through UserInfoPresenter.updateBirthday.
 */
package com.brinolix.app.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brinolix.app.presenter.UserInfoPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生日：打开在给定日期（没有时为今天），选中的日期写到文字上并保存
 */
public class DateTimePickerDialog {
    private final Activity activity;
    private final UserInfoPresenter presenter;
    /**
     * Start date of the picker; may be null.
     */
    private final Date date;

    public DateTimePickerDialog(Activity activity, UserInfoPresenter presenter, Date date) {
        this.activity = activity;
        this.presenter = presenter;
        this.date = date;
    }

    public void show(final TextView target) {
        // Defaults to now; replaced only when a date was passed in.
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        // Calendar months and DatePicker months both count from 0, so the values pass through
        // unchanged.
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar chosen = Calendar.getInstance();
                // The month index stays zero-based here; the formatter turns index 0 into "01".
                chosen.set(year, month, day);
                // Locale.US keeps the digits ASCII whatever the device language is.
                String text = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(chosen.getTime());
                target.setText(text);
                presenter.updateBirthday(text);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
