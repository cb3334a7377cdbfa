/*
 * Android-PickerView 的替身（仓库无此包）：时间选择器，用 android.widget.DatePicker 选年月日，
 * 范围为 setRangDate 的范围，初始为 setDate 的日期（默认今天）；点“确定”时回调所选日期的本地零点。
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final DatePicker mDatePicker;

    public TimePickerView(PickerOptions options) {
        super(options);
        mDatePicker = new DatePicker(mContext);
        // 先设上限再设下限，避免与默认范围冲突
        if (options.endDate != null) {
            mDatePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        if (options.startDate != null) {
            mDatePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        mWheelLayout.addView(mDatePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), v);
        }
    }
}
