/*
 * Dialog that shows an image code, takes the user's typed answer and can show or hide an error
 * line below the input. The parent constructor finds all the views in initView. Chained setters
 * then fill in the image, the button texts, the colors and the click handlers, including a handler
 * on the image itself. The caller reads the typed value with getInput and can reset it with
 * clearInput.
 */
package com.galravo.base.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.sample.common.R;

public class StGraphicVerificationCodeDialog extends StBaseDialog {
    private Button btnCancel;
    private Button btnConfirm;
    private EditText etGraphicVerificationCode;
    private ImageView ivGraphicVerificationCode;
    private TextView tvGraphicVerificationCodeError;
    private TextView tvTitle;

    public StGraphicVerificationCodeDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_graphic_verification_code_confirm;
    }

    public StGraphicVerificationCodeDialog clearInput() {
        if (etGraphicVerificationCode != null) {
            // Empties the input box, for example after a wrong answer, so the user can type again.
            etGraphicVerificationCode.setText("");
        }
        return this;
    }

    public String getInput() {
        if (etGraphicVerificationCode != null) {
            // Leading and trailing spaces are removed. Null is returned only when the input view
            // was not found.
            return etGraphicVerificationCode.getText().toString().trim();
        }
        return null;
    }

    public StGraphicVerificationCodeDialog hideGraphicVerificationCodeError() {
        if (tvGraphicVerificationCodeError != null) {
            // GONE, not INVISIBLE, so the error line takes no space while hidden.
            tvGraphicVerificationCodeError.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivGraphicVerificationCode = findViewById(R.id.iv_graphicVerificationCode);
        // These view fields must have no initializers, because an initializer would run after the
        // parent constructor and clear them.
        etGraphicVerificationCode = findViewById(R.id.et_graphicVerificationCode);
        tvGraphicVerificationCodeError = findViewById(R.id.tv_graphicVerificationCodeError);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    public StGraphicVerificationCodeDialog setBitmap(Bitmap bm) {
        // A null bitmap is ignored and leaves the current image.
        if (bm != null) {
            ivGraphicVerificationCode.setImageBitmap(bm);
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setCancelListener(View.OnClickListener listener) {
        // A null listener keeps any earlier listener on the cancel button.
        if (listener != null) {
            btnCancel.setOnClickListener(listener);
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setConfirmListener(View.OnClickListener listener) {
        // A null listener keeps any earlier listener on the confirm button.
        if (listener != null) {
            btnConfirm.setOnClickListener(listener);
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setGraphicVerificationCodeClickListener(OnNonDoubleClickListener clickListener) {
        if (ivGraphicVerificationCode != null) {
            // Attaches the click handler to the code image. A null argument removes any earlier
            // handler, because this method does not check for null.
            ivGraphicVerificationCode.setOnClickListener(clickListener);
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setLeftButtonText(CharSequence text) {
        // Empty text falls back to the cancel string resource.
        btnCancel.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        return this;
    }

    public StGraphicVerificationCodeDialog setLeftButtonTextColor(@ColorRes int colorId) {
        // A color id of 0 is ignored.
        if (colorId != 0) {
            btnCancel.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setRightButtonText(CharSequence text) {
        // Empty text falls back to the confirm string resource.
        btnConfirm.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.confirm) : text);
        return this;
    }

    public StGraphicVerificationCodeDialog setRightButtonTextColor(@ColorRes int colorId) {
        if (colorId != 0) {
            btnConfirm.setTextColor(getContext().getResources().getColor(colorId));
        }
        return this;
    }

    public StGraphicVerificationCodeDialog setTitle(String text) {
        // Overloads Dialog.setTitle. Empty text falls back to the tip string.
        tvTitle.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.tip) : text);
        return this;
    }

    public StGraphicVerificationCodeDialog showGraphicVerificationCodeError() {
        if (tvGraphicVerificationCodeError != null) {
            // Shows the error line. It stays visible until hideGraphicVerificationCodeError is
            // called.
            tvGraphicVerificationCodeError.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
