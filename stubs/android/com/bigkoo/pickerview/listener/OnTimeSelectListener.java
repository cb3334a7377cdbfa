/*
 * Android-PickerView 的替身（仓库无此包）：时间选择回调。
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** 点“确定”时回调选中的日期（当天本地零点），v 是确定按钮 */
    void onTimeSelect(Date date, View v);
}
