/*
 * Android-PickerView 的替身（仓库无此包）：选项选择器，每一列是一个 android.widget.NumberPicker，
 * 显示各项的 toString()；点“确定”时回调各列当前下标（没有的列为 0）。
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    /** 三列对应的 NumberPicker，列表为 null 的列没有控件 */
    private final NumberPicker[] mPickers = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** 单列 */
    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    /** 不联动的多列，为 null 的列不显示 */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mWheelLayout.removeAllViews();
        mPickers[0] = addColumn(options1Items, mPickerOptions.option1);
        mPickers[1] = addColumn(options2Items, mPickerOptions.option2);
        mPickers[2] = addColumn(options3Items, mPickerOptions.option3);
    }

    private NumberPicker addColumn(List<T> items, int selected) {
        if (items == null) {
            return null;
        }
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        mWheelLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private int valueOf(int column) {
        return mPickers[column] == null ? 0 : mPickers[column].getValue();
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(valueOf(0), valueOf(1), valueOf(2), v);
        }
    }
}
