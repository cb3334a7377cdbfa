/*
 * Builds a string options picker from the pickerview library as a dialog with a fixed look, then
 * docks that dialog to the bottom of the screen at full screen width. The builder sets the colors,
 * button labels, five visible rows and the first item as the default selection. Once build() has
 * created the picker, its dialog container and window are adjusted. The null checks skip those
 * changes when no dialog or window exists. No option lists are set here, so the returned picker
 * still needs its data before it is shown.
 */
package com.galravo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.galravo.base.util.StScreenUtil;
import com.galravo.dhag.R;

/**
 * @Description 自定义pickerView样式
 */
public class OptionsPickerViewFactory {

    /**
     * 配置选项选择对话框
     */
    public static OptionsPickerView<String> createOptionsPickerViewDialog(final Context context, OnOptionsSelectListener listener){
        // setOutSideCancelable(false) stops a tap outside from dismissing the picker.
        // setOutSideColor(0) gives the area outside it a fully transparent color, because 0 as
        // ARGB is transparent.
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(context, listener)
                .setDividerColor(context.getResources().getColor(R.color.color16))
                .setSelectOptions(0)//默认选中项
                .setBgColor(context.getResources().getColor(com.galravo.asr.R.color.white))
                .setTitleBgColor(context.getResources().getColor(com.galravo.asr.R.color.white))
                .setTitleText("")
                .setTitleColor(context.getResources().getColor(R.color.color5))
                .setCancelText("取 消")
                .setCancelColor(context.getResources().getColor(R.color.color5))//取消按钮文字颜色
                .setSubmitText("确 定")
                .setSubmitColor(context.getResources().getColor(R.color.color5))//确定按钮文字颜色
                .setTextColorCenter(context.getResources().getColor(R.color.color4))//当前选项文字颜色
                .setItemVisibleCount(5)//模块可见项，奇数
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideCancelable(false)//点外面不影响
                .isDialog(true)
                .setLineSpacingMultiplier(2.0f)//文字之间的间距
                .setDividerType(WheelView.DividerType.FILL)//样式
                .setOutSideColor(0)
                .build();

        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            // The container takes the full screen width with zero side margins, so the sheet spans
            // edge to edge. WRAP_CONTENT lets the wheel rows decide its height.
            int screenWidth = StScreenUtil.getScreenWidth(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(layoutParams);
            // Window gravity BOTTOM pins the dialog to the bottom of the screen, and the slide
            // animation style is applied to its window.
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
