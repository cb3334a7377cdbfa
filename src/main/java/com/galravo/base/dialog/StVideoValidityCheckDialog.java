package com.galravo.base.dialog;

import android.content.Context;

import com.galravo.sample.common.R;

/**
 * 视频有效性检测中弹窗（不可取消）
 */
public class StVideoValidityCheckDialog extends StBaseDialog {

    public StVideoValidityCheckDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_video_validity_check;
    }

    @Override
    protected void initView() {
    }
}
