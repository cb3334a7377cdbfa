/*
 * Two-button confirm dialog with a left cancel button and a right confirm button. It works like
 * the single-button alert: views are found in initView during the parent constructor, and chained
 * setters fill in text, colors and listeners.
 */
package com.galravo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galravo.sample.common.R;

public class StConfirmDialog extends StBaseDialog {
    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvContent;
    private TextView tvTitle;

    public StConfirmDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_confirm;
    }

    @Override
    public void initView() {
        // These fields must stay without initializers. An initializer would run after the parent
        // constructor and wipe out the views found here.
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public StConfirmDialog setCancelListener(View.OnClickListener listener) {
        // A null listener keeps any earlier listener on the cancel button.
        if (listener != null) {
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StConfirmDialog setConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StConfirmDialog setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        return this;
    }

    public StConfirmDialog setLeftButtonText(CharSequence text) {
        // The left button is the cancel button. Empty text falls back to the cancel string
        // resource.
        btnCancel.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        return this;
    }

    public StConfirmDialog setLeftButtonTextColor(@ColorRes int colorId) {
        // A zero color id leaves the layout's color unchanged.
        if (colorId != 0) {
            btnCancel.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    public StConfirmDialog setRightButtonText(CharSequence text) {
        // The right button is the confirm button. Empty text falls back to the confirm string
        // resource.
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StConfirmDialog setRightButtonTextColor(@ColorRes int colorId) {
        if (colorId != 0) {
            btnConfirm.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    /**
     * Overloads Dialog.setTitle. Empty text shows the tip string.
     */
    public StConfirmDialog setTitle(String text) {
        tvTitle.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tip) : text);
        return this;
    }
}
