/*
 * Builds a date picker dialog from the pickerview library with a fixed look. Dates are limited to
 * the range from 1 January 1900 to the current moment, with 1 January 2000 preselected. Only the
 * year, month and day wheels are shown. After build(), the dialog is docked full width at the
 * bottom with zero side margins, a slide animation and bottom gravity, the same as the options
 * picker factory. The null checks skip those steps when no dialog or window exists.
 */
package com.galravo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.dhag.R;

import java.util.Calendar;

/**
 * @Description 自定义时间pickerView样式
 */
public class TimePickerViewFactory {

    /**
     * 配置时间选择对话框
     */
    public static TimePickerView createTimePickerViewDialog(final Context context, OnTimeSelectListener listener){

        /*
         * @Description 时间选择
         */

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January. set(year, month, day) keeps the current
        // time of day that getInstance filled in.
        startDate.set(1900,0,1);

        // Left at the current moment, so today is the latest date that can be picked.
        Calendar endDate = Calendar.getInstance();

        Calendar selectDate = Calendar.getInstance();
        // Same zero-based month: this preselects 1 January 2000 when the dialog opens.
        selectDate.set(2000,0,1);

        // The six flags map to year, month, day, hour, minute and second in that order, so only
        // the date wheels appear. The wheel text size is 7 dp converted to pixels for the screen
        // density.
        TimePickerView pickerView = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(StDeviceInfoUtil.dip2px(context,7))
                .setDividerColor(context.getResources().getColor(R.color.color16))
                .setBgColor(context.getResources().getColor(com.galravo.asr.R.color.white))
                .setTitleBgColor(context.getResources().getColor(com.galravo.asr.R.color.white))
                .setTitleText("")
                .setTitleColor(context.getResources().getColor(com.galravo.asr.R.color.white))
                .setCancelText("取 消")
                .setCancelColor(context.getResources().getColor(R.color.color5))
                .setSubmitText("确 定")
                .setSubmitColor(context.getResources().getColor(R.color.color5))
                .setTextColorCenter(context.getResources().getColor(R.color.color4))
                .isDialog(true)
                .setItemVisibleCount(5)
                .setOutSideCancelable(false)//点外面不影响
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setRangDate(startDate, endDate)
                .setDate(selectDate)
                .build();
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            int screenWidth = StScreenUtil.getScreenWidth(context);
            // Full screen width with WRAP_CONTENT height and no side margins makes the picker an
            // edge-to-edge bottom sheet.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(layoutParams);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                //修改动画样式
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                //改成Bottom,底部显示
                dialogWindow.setGravity(Gravity.BOTTOM);

            }
        }

        return pickerView;
    }

}
