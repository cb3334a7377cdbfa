/*
 * Android-PickerView 的替身（仓库无此包）：选项选择回调。
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** 点“确定”时回调各列选中的下标（没有的列为 0），v 是确定按钮 */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
