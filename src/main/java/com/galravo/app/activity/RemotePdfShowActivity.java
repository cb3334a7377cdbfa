/*
 * Displays one local PDF file whose path arrives in the pdfFilePath intent extra, fitted to the
 * screen width with double-tap zoom turned off, and uses the file name as the page title.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;

import java.io.File;

/**
 * 文件(pdf)预览页
 */
public class RemotePdfShowActivity extends BaseActivity {

    private File pdfFile;
    private String pdfFilePath;
    private PDFView pdfReader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData runs ahead of super.onCreate, so pdfFile and pdfFilePath are already set when
        // anything started from the base onCreate reads them.
        initData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_remote_pdf_show;
    }

    @Override
    protected void initView() {
        initTitleViews();
        pdfReader = findViewById(R.id.pdfReader);
        // 加载pdf
        pdfReader.fromFile(pdfFile)
                .enableDoubletap(false)
                .pageFitPolicy(FitPolicy.WIDTH)
                .load();
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        // The null check covers the empty-extra case, where pdfFile is never assigned.
        setTitleText(pdfFile != null ? pdfFile.getName() : "");
    }

    private void initData() {
        pdfFilePath = getIntent().getStringExtra("pdfFilePath");
        if (!TextUtils.isEmpty(pdfFilePath)) {
            pdfFile = new File(pdfFilePath);
        } else {
            StToastUtil.showShort(this, "文件异常");
            // A missing or empty path shows a toast and finishes the page, leaving pdfFile null.
            finish();
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * NEW_TASK allows launching from a non-Activity Context; RemotePdfFileListActivity passes only
     * paths of local copies whose MD5 matched.
     */
    public static void startActivity(Context context, String pdfFilePath) {
        context.startActivity(new Intent(context, RemotePdfShowActivity.class)
                .putExtra("pdfFilePath", pdfFilePath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
