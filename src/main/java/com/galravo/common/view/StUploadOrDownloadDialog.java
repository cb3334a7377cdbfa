/*
 * Progress dialog with a title, a progress bar and a percent label; setLoadingMsg starts a new
 * phase by setting the title and resetting both the bar and the label to zero, and setProgress
 * moves both together.
 */
package com.galravo.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravo.asr.R;
import com.galravo.base.dialog.StBaseDialog;

/**
 * @Description 上传/下载进度弹窗
 */
public class StUploadOrDownloadDialog extends StBaseDialog {

    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView tvProgress;

    public StUploadOrDownloadDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.dhag.R.layout.st_dialog_upload_or_download;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(com.galravo.dhag.R.id.pb_progress);
        tvProgress = findViewById(com.galravo.dhag.R.id.tv_progress);
    }

    public StUploadOrDownloadDialog setLoadingMsg(CharSequence message) {
        // An empty or null message changes nothing, including the progress shown.
        if (!TextUtils.isEmpty(message)) {
            tvTitle.setText(message);
            progressBar.setProgress(0);
            tvProgress.setText("0%");
        }

        return this;
    }

    public StUploadOrDownloadDialog setProgress(int progress) {
        progressBar.setProgress(progress);
        // For 42 the bar moves to 42 and the label reads 42%; the label shows the raw value even
        // where the bar keeps to its own range.
        tvProgress.setText(progress + "%");
        return this;
    }

}
