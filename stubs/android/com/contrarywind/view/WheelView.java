/*
 * Android-PickerView 的替身（仓库无此包）：com.contrarywind:wheelview 的 WheelView。
 * 应用只用到分割线样式枚举 DividerType，所以这里只保留这个枚举，不是真正的滚轮控件。
 */
package com.contrarywind.view;

public final class WheelView {

    /** 分割线样式 */
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private WheelView() {
    }
}
