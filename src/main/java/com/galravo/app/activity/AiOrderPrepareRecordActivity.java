/*
 * Prepares the recording of one order. The user picks a TTS speed; pressing record checks camera
 * and microphone permission, fetches the order's PDF file list, compares each listed file with the
 * copy in the order's local PDF directory by name and MD5, downloads any that are missing or
 * differ, and then opens the recording screen with the chosen speed. Order id and flags arrive as
 * intent extras. A single click listener dispatches the record, remote-record and speed taps by
 * view id. A failed query or a failed download offers a retry that restarts from the file-list
 * query.
 */
package com.galravo.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galravo.base.activity.StBaseActivity;
import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.helper.StFileListDownloadHelper;
import com.galravo.base.business.listener.IStFileListDownloadListener;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StToastUtil;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.PdfFileInfo;
import com.galravo.sdk.business.helper.PdfFileListQueryHelper;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @DESC: 开始录制页面
 */
public class AiOrderPrepareRecordActivity extends BaseActivity {
    /**
     * Speeds indexed in the same order as `textViews`: 0 gives 75, 1 gives 100, 2 gives 125.
     * SPEED_DEFAULT of 1 therefore preselects 100.
     */
    private static final int[] SPEED = {75, 100, 125};
    private static final int SPEED_DEFAULT = 1;

    private TextView tvTtsSpeed075, tvTtsSpeed100, tvTtsSpeed125;
    private Button btnStartRecord;

    private long orderRecordId;
    private boolean supportRemote;
    private boolean isPaperOrder;
    /**
     * When true, leaving via the title back button also opens the wait-to-record order list.
     */
    private boolean isPaperOrderMakedFirstly;

    /**
     * Element order must match SPEED, because a selected view's index is used directly as a SPEED
     * index.
     */
    private TextView[] textViews;

    public static void startActivity(Context context, long orderRecordId,
                                     boolean supportRemote, boolean isPaperOrder, boolean isPaperOrderMakedFirstly) {
        context.startActivity(new Intent(context, AiOrderPrepareRecordActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("supportRemote", supportRemote)
                .putExtra("isPaperOrder", isPaperOrder)
                .putExtra("isPaperOrderMakedFirstly", isPaperOrderMakedFirstly)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. initTitleViews reads supportRemote and the back
        // handler reads isPaperOrderMakedFirstly.
        initData();

        super.onCreate(savedInstanceState);

        // This relies on initView having filled `textViews` by this point; before that, the array
        // is null and the loop would fail.
        setTextViewStatus(SPEED_DEFAULT);
    }

    private void initData() {
        // A missing extra gives -1, which is still passed to the file query and the file manager
        // unchanged.
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
        supportRemote = getIntent().getBooleanExtra("supportRemote", false);
        isPaperOrder = getIntent().getBooleanExtra("isPaperOrder", false);
        isPaperOrderMakedFirstly = getIntent().getBooleanExtra("isPaperOrderMakedFirstly", false);
    }

    @Override
    protected void initView() {
        initTitleViews();

        btnStartRecord = findViewById(R.id.btn_record);

        tvTtsSpeed075 = findViewById(R.id.tv_ttsSpeed075);
        tvTtsSpeed100 = findViewById(R.id.tv_ttsSpeed100);
        tvTtsSpeed125 = findViewById(R.id.tv_ttsSpeed125);

        textViews = new TextView[]{tvTtsSpeed075, tvTtsSpeed100, tvTtsSpeed125};
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        showTitleLeftBackIcon();
        setTitleLeftClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Only a paper order that was just created goes on to the wait-to-record list; in
                // every case this screen finishes.
                if (isPaperOrderMakedFirstly)
                    AiOrderListWait2RecordActivity.startActivity(AiOrderPrepareRecordActivity.this);
                finish();
            }
        });
        setTitleText("温馨提示");
        // The right icon is hidden first, so the remote-record entry appears only for orders that
        // support remote recording.
        hideTitleRightImage();
        if (supportRemote) {
            setTitleRightIcon(R.drawable.ic_remote_record, mOnNonDoubleClickListener);
        }
    }

    @Override
    protected void initListener() {
        btnStartRecord.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed075.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed100.setOnClickListener(mOnNonDoubleClickListener);
        tvTtsSpeed125.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * As a field initializer, this runs at construction, before onCreate, so the listener already
     * exists when initTitleViews and initListener attach it.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_record:
                    checkEffectivePermission();

                    break;
                // The title's right icon uses an id from a different R class. Tapping it opens
                // remote recording for the same order.
                case com.galravo.asr.R.id.iv_title_right:
                    RemoteAiOrderPrepareRecordActivity.startActivity(AiOrderPrepareRecordActivity.this, orderRecordId, isPaperOrder);

                    break;
                case R.id.tv_ttsSpeed075:
                    setTextViewStatus(0);
                    break;
                case R.id.tv_ttsSpeed100:
                    setTextViewStatus(1);
                    break;
                case R.id.tv_ttsSpeed125:
                    setTextViewStatus(2);
                    break;
                default:
                    break;
            }
        }
    };

    private void setTextViewStatus(int index) {

        for (int i = 0; i < textViews.length; i++) {
            // Exactly one view ends up selected. For example, index 2 selects tvTtsSpeed125 with
            // white text and the pressed background, and resets the other two to color24 and the
            // selector background.
            textViews[i].setSelected(index == i);
            textViews[i].setTextColor(getResources().getColor(index == i ? com.galravo.asr.R.color.white : R.color.color24));
            textViews[i].setBackgroundResource(index == i ? R.drawable.bg_choose_tts_speed_press : R.drawable.bg_choose_tts_speed_selector);
        }
    }

    private void checkEffectivePermission() {
        // Both permissions are requested together. If any is denied, only a toast is shown and the
        // file check does not start.
        checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new StBaseActivity.IPermissionRequestListener() {
                    @Override
                    public void onPermissionsDenied(String[] permissions) {
                        StToastUtil.showShort(AiOrderPrepareRecordActivity.this, "请前往打开相机和麦克风权限");
                    }

                    @Override
                    public void onPermissionsGranted() {
                        queryPdfFileList();
                    }
                });
    }

    private void queryPdfFileList() {
        // On success, the loading dialog is closed before the local comparison starts. On failure,
        // retry repeats this same query.
        PdfFileListQueryHelper.config(this).addListener(new IQueryFileListListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(com.galravo.asr.R.string.msg_loading));
            }

            @Override
            public void onSuccess(List<PdfFileInfo> pdfFileList) {
                closeLoadingDialog();
                checkLocalFiles(pdfFileList);
            }

            @Override
            public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                showRetryDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        queryPdfFileList();
                    }
                });
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).queryPdfFileList(orderRecordId);
    }

    private void checkLocalFiles(List<PdfFileInfo> pdfFileList) {
        List<PdfFileInfo> pdfFilesOss2Download = new ArrayList<>();
        // 获取PDF文件夹下的文件列表
        List<String> fileNameListInPdfOrder = AiOrderFileManager.getInstance().queryFileNameListInPdfOrderDir(username, String.valueOf(orderRecordId));
        for (PdfFileInfo pdfFileInfo : pdfFileList) {
            String fileNameOss = pdfFileInfo.getFileName();
            String fileMd5Oss = pdfFileInfo.getFileMd5();
            // 在PDF文件夹下新建文件
            File file = AiOrderFileManager.getInstance()
                    .addFileInPdfOrderDir(username, String.valueOf(orderRecordId), fileNameOss);

            boolean ifNeedReDownload;
            // A name absent from the listing forces a download. If the listing itself is null, the
            // code falls through to the MD5 comparison.
            if (fileNameListInPdfOrder != null && !fileNameListInPdfOrder.contains(fileNameOss)) {
                ifNeedReDownload = true;
            } else {
                // TextUtils.equals treats two nulls as equal. A present file whose MD5 matches the
                // OSS value is skipped, while any mismatch triggers a download.
                ifNeedReDownload = !TextUtils.equals(fileMd5Oss, StMd5Util.getFileMd5(file));
            }

            if (ifNeedReDownload) {
                // The target File is attached so downloadPdfFileList can pair it with the OSS URL.
                pdfFileInfo.setFile(file);
                pdfFilesOss2Download.add(pdfFileInfo);
            }
        }

        // If every file is already up to date, recording starts immediately without any download.
        if (pdfFilesOss2Download.isEmpty()) {
            AiOrderRecordScreenActivity.startActivity(this, orderRecordId, getCurrentTtsSpeed());
        } else {
            downloadPdfFileList(pdfFilesOss2Download);
        }
    }

    private void downloadPdfFileList(List<PdfFileInfo> pdfFilesOss2Download) {
        List<DownloadFileInfo> downloadFileInfos = new ArrayList<>();
        for (PdfFileInfo pdfFileInfo : pdfFilesOss2Download) {
            // Each download entry pairs the local target file with that file's OSS URL.
            downloadFileInfos.add(new DownloadFileInfo().setFile(pdfFileInfo.getFile()).setFileUrl(pdfFileInfo.getOssUrl()));
        }
        StFileListDownloadHelper.config(this).addListener(new IStFileListDownloadListener() {
            @Override
            public void onStart() {
                showLoadingDialog("文件下载中...");
            }

            @Override
            public void onProgress(int fileCurrentIndex, int allFileCount) {
                // The loading dialog is reshown with new text for each file, for example
                // 正在下载第2个文件(共3个文件).
                showLoadingDialog("正在下载第" + fileCurrentIndex + "个文件\n(共" + allFileCount + "个文件)");
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                // Recording starts only after the whole list has downloaded.
                AiOrderRecordScreenActivity.startActivity(AiOrderPrepareRecordActivity.this, orderRecordId, getCurrentTtsSpeed());
            }

            @Override
            public void onFailure(long errorCode, String message) {
                closeLoadingDialog();
                showRetryDialog("文件下载失败，请重试", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        // Retry restarts from the file-list query, so every file is checked again
                        // and those downloaded correctly before the failure are skipped.
                        queryPdfFileList();
                    }
                });
            }
        })
                .download(downloadFileInfos);
    }

    /**
     * 获取当前语速
     */
    private int getCurrentTtsSpeed() {
        // Falls back to 100 if no view is selected; otherwise the first selected view decides the
        // speed.
        int ttsSpeed = SPEED[SPEED_DEFAULT];
        for (int i = 0; i < textViews.length; i++) {
            if (textViews[i].isSelected()) {
                ttsSpeed = SPEED[i];
                break;
            }
        }
        return ttsSpeed;
    }

    @Override
    protected int getLayoutResId() {
        // Layout that must contain btn_record and the three tv_ttsSpeed views looked up in
        // initView.
        return R.layout.activity_ai_order_prepare_record;
    }
}
