package com.galravo.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galravo.sample.common.R;

/**
 * 加载中弹窗
 */
public class StLoadingDialog extends StBaseDialog {
    private TextView tvContent;

    public StLoadingDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_loading;
    }

    @Override
    protected void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    public StLoadingDialog setLoadingContent(String content) {
        tvContent.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.msg_loading) : content);
        return this;
    }
}
