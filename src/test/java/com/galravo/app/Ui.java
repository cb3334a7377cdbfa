package com.galravo.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * 页面操作：按id找控件、输入、点击、读取当前弹窗
 */
public final class Ui {
    private Ui() {
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * 点击；OnNonDoubleClickListener会忽略600ms（真实时间）内对同一监听器的再次点击
     */
    public static void click(View root, int id) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        root.findViewById(id).performClick();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /**
     * 下拉手势的结果：SwipeRefreshLayout显示刷新并通知它的OnRefreshListener
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
