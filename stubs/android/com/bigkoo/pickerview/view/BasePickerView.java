/*
 * Android-PickerView 的替身（仓库无此包）：选择器的公共部分。
 * 结构：FrameLayout（根）→ 竖直 LinearLayout 容器（getDialogContainerLayout()）→ 标题栏（取消 / 标题 / 确定）+ 选择控件区。
 * isDialog(true) 时在构造时建好 Dialog（调用方都用对话框形式）。
 * 点“确定”时从控件读取当前值回调监听器，然后关闭；点“取消”直接关闭。
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final Context mContext;
    /** 放选择控件（NumberPicker / DatePicker）的横向布局 */
    protected final LinearLayout mWheelLayout;

    private final FrameLayout mRootView;
    private final LinearLayout mContainer;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        mContext = options.context;

        mRootView = new FrameLayout(mContext);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        if (options.bgColorWheel != 0) {
            mContainer.setBackgroundColor(options.bgColorWheel);
        }
        mRootView.addView(mContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // 标题栏：取消 / 标题 / 确定
        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        if (options.bgColorTitle != 0) {
            titleBar.setBackgroundColor(options.bgColorTitle);
        }
        Button cancel = new Button(mContext);
        cancel.setText(options.textContentCancel);
        if (options.textColorCancel != 0) {
            cancel.setTextColor(options.textColorCancel);
        }
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(mContext);
        title.setText(options.textContentTitle);
        title.setGravity(Gravity.CENTER);
        if (options.textColorTitle != 0) {
            title.setTextColor(options.textColorTitle);
        }
        Button submit = new Button(mContext);
        submit.setText(options.textContentConfirm);
        if (options.textColorConfirm != 0) {
            submit.setTextColor(options.textColorConfirm);
        }
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWheelLayout = new LinearLayout(mContext);
        mWheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        mWheelLayout.setGravity(Gravity.CENTER);

        mContainer.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainer.addView(mWheelLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (options.isDialog) {
            createDialog();
        }
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRootView);
        mDialog.setCanceledOnTouchOutside(mPickerOptions.cancelable);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 点“确定”时由子类读取控件当前值并回调监听器，v 是确定按钮 */
    protected abstract void onSubmit(View v);

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** isDialog(true) 时的对话框，否则为 null */
    public Dialog getDialog() {
        return mDialog;
    }

    /** 选择器内容容器，父布局是 FrameLayout */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }
}
