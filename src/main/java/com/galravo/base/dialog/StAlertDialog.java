/*
 * Single-button notice dialog whose title, message, button text, button color and click handler
 * are set through chained setters. The parent constructor calls initView, so the views are found
 * before any setter can run.
 */
package com.galravo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galravo.sample.common.R;

public class StAlertDialog extends StBaseDialog {
    private Button btnConfirm;
    private TextView tvContent;
    private TextView tvTitle;

    public StAlertDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_alert;
    }

    @Override
    public void initView() {
        // These fields must have no initializers. A Java field initializer runs after the parent
        // constructor, so it would overwrite the views found here.
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public StAlertDialog setConfirmButtonText(CharSequence text) {
        // Null or empty text falls back to the confirm string resource.
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StAlertDialog setConfirmButtonTextColor(@ColorRes int colorId) {
        // A color id of 0 is ignored, so the layout's color stays.
        if (colorId != 0) {
            btnConfirm.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    public StAlertDialog setConfirmListener(View.OnClickListener listener) {
        // A null listener is ignored and leaves any earlier listener in place.
        if (listener != null) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StAlertDialog setContent(CharSequence content) {
        // Empty content leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        return this;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) and does not override it. A String argument
     * selects this version, and empty text falls back to the tip string.
     */
    public StAlertDialog setTitle(String text) {
        tvTitle.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tip) : text);
        return this;
    }
}
