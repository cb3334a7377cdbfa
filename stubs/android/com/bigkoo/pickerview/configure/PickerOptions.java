/*
 * Android-PickerView 的替身（仓库无此包）：构建器收集的配置，由选择器视图读取。
 * 颜色为 0 表示未设置（沿用控件默认值）；尺寸、行距、分割线等只保存，不影响显示。
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    // 标题栏
    public String textContentTitle = "";
    public String textContentCancel = "取消";
    public String textContentConfirm = "确定";
    public int textColorTitle;
    public int textColorCancel;
    public int textColorConfirm;
    public int bgColorTitle;
    public int bgColorWheel;

    // 只保存的样式参数
    public int dividerColor;
    public int textColorCenter;
    public int textSizeContent;
    public int itemsVisibleCount = 5;
    public float lineSpacingMultiplier = 1.6f;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int outSideColor;
    public boolean restoreItem;
    public boolean isCenterLabel;
    public boolean isAlphaGradient;

    public boolean cancelable = true;
    public boolean isDialog;

    // 选项选择器：初始选中项
    public int option1;
    public int option2;
    public int option3;

    // 时间选择器：年月日时分秒是否显示（只保存），范围与初始日期
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
