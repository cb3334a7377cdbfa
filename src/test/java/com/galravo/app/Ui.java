package com.galravo.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.dhag.R;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面操作：按id找控件、输入、点击、读取当前弹窗
 */
public final class Ui {
    private Ui() {
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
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

    /**
     * 列表滚动到第position行并布局，返回这一行
     */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Host.advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * 正在显示的弹窗的标题（tv_title），没有弹窗或弹窗无标题（如加载框）时为空串
     */
    public static String dialogTitle() {
        TextView title = dialog() == null ? null : dialogView().findViewById(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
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

    /**
     * 在打开的选择器里选中各列的第values[i]项，点“确 定”
     */
    public static void pick(int... values) {
        List<View> views = new ArrayList<>();
        collect(dialogView(), views);
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(values[column++]);
            }
        }
        submit(views);
    }

    /**
     * 在打开的日期选择器里选中日期（month从1起），点“确 定”
     */
    public static void pickDate(int year, int month, int day) {
        List<View> views = new ArrayList<>();
        collect(dialogView(), views);
        for (View view : views) {
            if (view instanceof DatePicker) {
                ((DatePicker) view).updateDate(year, month - 1, day);
            }
        }
        submit(views);
    }

    private static void submit(List<View> views) {
        for (View view : views) {
            if (view instanceof Button && "确 定".contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no picker is open");
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup && !(view instanceof NumberPicker) && !(view instanceof DatePicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * 等待加载对话框关闭，再完成布局
     */
    public static void waitLoaded() {
        Host.waitUntil("the loading dialog to close", () -> dialog() == null);
        Host.advance(100);
    }

    /**
     * 订单信息页（llyt_content）显示的内容：[分组标题] 与 字段=值
     */
    public static List<String> detailLines(Activity detail) {
        ViewGroup content = detail.findViewById(R.id.llyt_content);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View item = content.getChildAt(i);
            TextView title = item.findViewById(R.id.tv_title);
            shown.add(title != null ? "[" + title.getText() + "]" : text(item, R.id.tv_key) + "=" + text(item, R.id.et_value));
        }
        return shown;
    }
}
