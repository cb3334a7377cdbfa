package com.galravo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galravo.sample.common.R;

/**
 * 带输入框的确认弹窗
 */
public class StInputConfirmDialog extends StBaseDialog {
    private Button btnCancel;
    private Button btnConfirm;
    private EditText etInput;
    private TextView tvTitle;

    public StInputConfirmDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_input_confirm;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etInput = findViewById(R.id.et_input);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public String getInput() {
        return etInput.getText().toString().trim();
    }

    public StInputConfirmDialog setCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StInputConfirmDialog setConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StInputConfirmDialog setTitle(String text) {
        tvTitle.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tip) : text);
        return this;
    }

    public StInputConfirmDialog setInputHint(String hint) {
        etInput.setHint(hint);
        return this;
    }

    public StInputConfirmDialog setInputContent(String content) {
        etInput.setText(content);
        return this;
    }

    public StInputConfirmDialog setLeftButtonText(CharSequence text) {
        btnCancel.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        return this;
    }

    public StInputConfirmDialog setLeftButtonTextColor(@ColorRes int colorId) {
        if (colorId != 0) {
            btnCancel.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    public StInputConfirmDialog setRightButtonText(CharSequence text) {
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StInputConfirmDialog setRightButtonTextColor(@ColorRes int colorId) {
        if (colorId != 0) {
            btnConfirm.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }
}
