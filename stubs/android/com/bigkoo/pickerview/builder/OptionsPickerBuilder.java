/*
 * Android-PickerView 的替身（仓库无此包）：选项选择器的构建器，只有应用调用到的设置方法。
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;

public class OptionsPickerBuilder {

    private final PickerOptions mOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mOptions = new PickerOptions(context);
        mOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        mOptions.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        mOptions.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int bgColor) {
        mOptions.bgColorWheel = bgColor;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int titleBgColor) {
        mOptions.bgColorTitle = titleBgColor;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mOptions.textContentTitle = title;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int titleColor) {
        mOptions.textColorTitle = titleColor;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancelText) {
        mOptions.textContentCancel = cancelText;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        mOptions.textColorCancel = cancelColor;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String submitText) {
        mOptions.textContentConfirm = submitText;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        mOptions.textColorConfirm = submitColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mOptions.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setItemVisibleCount(int count) {
        mOptions.itemsVisibleCount = count;
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        mOptions.restoreItem = restoreItem;
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
        mOptions.isCenterLabel = isCenterLabel;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.cancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mOptions.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mOptions.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public OptionsPickerBuilder setDividerType(WheelView.DividerType dividerType) {
        mOptions.dividerType = dividerType;
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int outSideColor) {
        mOptions.outSideColor = outSideColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mOptions);
    }
}
