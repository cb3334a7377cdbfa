/*
 * Shows the remote PDF files attached to one order, identified by the orderRecordId extra, and
 * lets the user upload, download, view and delete them. Each server operation goes through a
 * helper configured with a listener whose callbacks open and close dialogs. Upload, download and
 * remote delete each call queryPdfFileList again when they succeed, either directly or after a
 * local copy or delete succeeds. Each query refills pdfFileInfoList, which the adapter holds by
 * reference. updatePdfFileList then marks which entries have a complete local copy, so a tap can
 * open RemotePdfShowActivity. Local copies live in the order's PDF directory, keyed by username,
 * order id and file name.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.app.adapter.PdfFileListAdapter;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StMd5Util;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.entity.PdfFileInfo;
import com.galravo.sdk.business.helper.PdfFileDeleteHelper;
import com.galravo.sdk.business.helper.PdfFileDownloadHelper;
import com.galravo.sdk.business.helper.PdfFileListQueryHelper;
import com.galravo.sdk.business.helper.PdfFileOssUrlQueryHelper;
import com.galravo.sdk.business.helper.PdfFileUploadHelper;
import com.galravo.sdk.business.listener.IPdfFileDeleteListener;
import com.galravo.sdk.business.listener.IPdfFileDownloadListener;
import com.galravo.sdk.business.listener.IPdfFileOssUrlQueryListener;
import com.galravo.sdk.business.listener.IPdfFileUploadListener;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.util.AiOrderFileManager;
import com.galravo.sdk.util.UriToFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 远程文件(pdf)管理页
 */
public class RemotePdfFileListActivity extends BaseActivity {

    /**
     * Matches the picker result in onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_CODE_CHOOSE_PDF_FILE = 1; // 选择文件的请求码
    /**
     * Stays -1 when the launching intent lacks the extra, and that value is then passed unchanged
     * to every helper call and to each local directory lookup.
     */
    private long orderRecordId; // 订单id
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private PdfFileListAdapter pdfFileListAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced. isFileUploaded also reads it, so duplicate checks see the list from the last
     * successful query.
     */
    private List<PdfFileInfo> pdfFileInfoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Loads the list once at start; later reloads come from pull-to-refresh or from the end of
        // an upload, download or delete.
        queryPdfFileList(); // 获取文件列表
    }

    @Override
    protected int getLayoutResId() {
        return com.galravo.dhag.R.layout.activity_remote_file_manager;
    }

    private void initData() {
        orderRecordId = getIntent().getLongExtra("orderRecordId", -1);
    }

    @Override
    protected void initView() {
        initTitleViews();
        mSwipeRefreshLayout = findViewById(com.galravo.dhag.R.id.swipeRefreshLayout);
        recyclerView = findViewById(com.galravo.dhag.R.id.rv_fileList);
        mSwipeRefreshLayout.setColorSchemeResources(com.galravo.dhag.R.color.color0);
        // The refresh spinner travels down to 150 px without scaling.
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 150);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        setTitleLeftClickListener(null);
        setTitleText("文件");
        // The upload button uses the field listener, which is already set because field
        // initializers run when the instance is built, before onCreate.
        setTitleRightText("上传", mOnNonDoubleClickListener);
    }

    @Override
    protected void initListener() {
        pdfFileListAdapter = new PdfFileListAdapter(this, pdfFileInfoList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pdfFileListAdapter);
        // 监听下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this::queryPdfFileList);
        // 条目操作监听
        pdfFileListAdapter.setItemOperationListener(new PdfFileListAdapter.ItemOperationListener() {

            @Override
            public void onDownloadClick(PdfFileInfo info) {
                // Downloading takes two requests: first fetch a download URL for the entry, then
                // downloadFile writes the file into the local order directory.
                queryPdfFileOssUrl(info);
            }

            @Override
            public void onItemClick(PdfFileInfo info) {
                // filePath is non-null only when updatePdfFileList found a non-empty local copy
                // whose MD5 matches the server record, so a missing or partial download asks the
                // user to download first.
                if (TextUtils.isEmpty(info.getFilePath())) {
                    StToastUtil.showShort(RemotePdfFileListActivity.this, "需要先下载文件后才能查看");
                } else {
                    RemotePdfShowActivity.startActivity(RemotePdfFileListActivity.this, info.getFilePath());
                }
            }

            @Override
            public void onLongClick(PdfFileInfo info) {
                // The source check runs only after the user confirms, so any entry can open this
                // dialog.
                showTwoButtonDialog(getString(R.string.tip), "是否确认删除该文件？", "取消", "删除", null, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // 系统获取的文件不能删除
                        if (info.getFileSource() == 1) {
                            // Only source value 1 reaches the server delete; any other value ends
                            // with a toast and nothing is sent.
                            deletePdfFile(info);
                        } else {
                            StToastUtil.showShort(RemotePdfFileListActivity.this, "系统获取的文件不能删除");
                        }
                    }
                });
            }
        });
    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            // Only the title's right text view opens the picker. The type accepts any MIME type,
            // so non-PDF choices are filtered after the result returns.
            if (v.getId() == R.id.tv_title_right) { // 上传文件
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");//设置选择类型为任意类型
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_PDF_FILE);
            }
        }
    };

    /**
     * 启动当前界面
     */
    public static void startActivity(Context context, long orderRecordId) {
        // NEW_TASK lets callers start this page from a non-Activity Context.
        context.startActivity(new Intent(context, RemotePdfFileListActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; a cancelled picker normally returns no data, which this
        // condition skips.
        if (requestCode == REQUEST_CODE_CHOOSE_PDF_FILE && data != null && data.getData() != null) {
            // 通过Uri获取到真实的文件路径
            Uri uri = data.getData();
            // A URI ending in .apk is rejected before any path lookup is attempted.
            if (uri.toString().endsWith(".apk")) {
                StToastUtil.showShort(this, "只支持上传pdf文件");
                return;
            }
            // A File is needed for the suffix, MD5, size and later copy steps. A null result means
            // the URI could not be mapped to a path and ends in the last toast below.
            String realPathFromUri_AboveApi19 = UriToFileUtils.getRealPathFromUri_AboveApi19(this, uri);
            if (realPathFromUri_AboveApi19 != null) {
                File file = new File(realPathFromUri_AboveApi19);
                // The suffix check is case-sensitive, so a name like report.PDF is refused.
                if (file.getName().endsWith(".pdf")) {
                    if (isFileUploaded(file)) { // 已存在同名且md5相同的文件
                        StToastUtil.showShort(this, "该文件已存在，不允许重复上传");
                    } else {
                        showTwoButtonDialog(getString(R.string.tip), String.format("是否确认上传文件：%s", file.getName()), getString(R.string.cancel), "上传", null, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                Long byteSize = StFileUtil.getInstance().getFileSize(file);
                                // 50 * 1024 * 1024 = 52,428,800 bytes; a file of exactly that size
                                // is still uploaded, one byte more is refused.
                                if (byteSize > 50 * 1024 * 1024) {
                                    StToastUtil.showShort(RemotePdfFileListActivity.this, "上传的文件超过50MB，不允许上传");
                                    return;
                                }
                                uploadPdfFile(file); // 上传文件
                            }
                        });
                    }
                } else {
                    StToastUtil.showShort(this, "只支持上传pdf文件");
                }
            } else {
                StToastUtil.showShort(this, "无法访问此文件目录中的文件");
            }
        }
    }

    /**
     * 判断文件是否已上传过
     */
    private boolean isFileUploaded(File file) {
        String fileName = file.getName();
        String fileMd5 = StMd5Util.getFileMd5(file);
        for (int i = 0; i < pdfFileInfoList.size(); i++) {
            PdfFileInfo info = pdfFileInfoList.get(i);
            // Both name and content must match: a file with the same name but a different MD5, or
            // the same content under another name, counts as new.
            if (fileName.equals(info.getFileName()) && fileMd5.equals(info.getFileMd5())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传文件
     */
    private void uploadPdfFile(File file) {
        PdfFileUploadHelper pdfFileUploadHelper = PdfFileUploadHelper.config(this).addListener(new IPdfFileUploadListener() {

            @Override
            public void onStart() {
                showUploadOrDownloadDialog("文件上传中...");
            }

            @Override
            public void onProgress(int progress) {
                updateUploadOrDownloadDialog(progress);
            }

            @Override
            public void onSuccess() {
                closeUploadOrDownloadDialog();
                StToastUtil.showShort(RemotePdfFileListActivity.this, "上传成功");
                // After the server accepts the file, a copy is placed in the order directory so
                // the refreshed list can mark it viewable without downloading it back.
                copyFileToLocal(file); // 拷贝文件
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                closeUploadOrDownloadDialog();
                StToastUtil.showShort(RemotePdfFileListActivity.this, errorMessage);
            }

            @Override
            public void onLoginTimeout() {
                closeUploadOrDownloadDialog();
                showLoginTimeoutDialog();
            }
        });
        pdfFileUploadHelper.uploadPdfFile(file, orderRecordId);
    }

    /**
     * 将文件拷贝到本地订单pdf文件目录
     */
    private void copyFileToLocal(File srcFile) {
        File newFile = AiOrderFileManager.getInstance().addFileInPdfOrderDir(username, String.valueOf(orderRecordId), srcFile.getName());
        // When no destination is returned nothing further happens, so the list is not refreshed
        // after this upload.
        if (newFile != null) {
            boolean copyFileResult = StFileUtil.getInstance().copyFileUsingFileChannels(srcFile, newFile);
            if (copyFileResult) { // 复制文件成功
                // The refresh runs only after the copy exists, so updatePdfFileList can match the
                // copy's MD5 against the server record.
                queryPdfFileList();
            } else {
                StToastUtil.showShort(this, "复制文件失败");
            }
        }
    }

    /**
     * 查询PDF文件列表
     */
    private void queryPdfFileList() {
        PdfFileListQueryHelper helper = PdfFileListQueryHelper.config(this).addListener(new IQueryFileListListener() {

            @Override
            public void onStart() {
                // A pull-to-refresh already shows the spinner, so the blocking dialog is used only
                // for reloads started in code.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    showLoadingDialog(getString(R.string.msg_loading));
                }
            }

            @Override
            public void onSuccess(List<PdfFileInfo> list) {
                closeLoadingDialog();
                // Every outcome stops the spinner; otherwise it would keep turning after the
                // request has ended.
                mSwipeRefreshLayout.setRefreshing(false);
                pdfFileInfoList.clear();
                pdfFileInfoList.addAll(list);
                // Local paths are filled in before the adapter is notified, so rows are drawn with
                // their current download state.
                updatePdfFileList();
                pdfFileListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                StToastUtil.showShort(RemotePdfFileListActivity.this, errorMessage);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                showLoginTimeoutDialog();
            }
        });
        helper.queryPdfFileList(orderRecordId);
    }

    /**
     * 更新列表中的本地文件路径
     */
    private void updatePdfFileList() {
        for (int i = 0; i < pdfFileInfoList.size(); i++) {
            PdfFileInfo info = pdfFileInfoList.get(i);
            File pdfFile = AiOrderFileManager.getInstance().addFileInPdfOrderDir(username, String.valueOf(orderRecordId), info.getFileName());
            String filePath = null;
            if (pdfFile != null) {
                // An empty file leaves the path null, as does an MD5 mismatch such as a download
                // cut off halfway; only a non-empty file with a matching MD5 gets its absolute
                // path.
                if (pdfFile.length() == 0) { // 存在空的文件
                    filePath = null;
                } else if (TextUtils.equals(info.getFileMd5(), StMd5Util.getFileMd5(pdfFile))) { // md5相同才说明下载完成
                    filePath = pdfFile.getAbsolutePath();
                }
            }
            // Assigned on every pass, so an entry whose local copy has vanished or changed drops
            // back to null.
            info.setFilePath(filePath);
        }
    }

    /**
     * 获取pdf文件oss下载链接
     */
    private void queryPdfFileOssUrl(PdfFileInfo info) {
        PdfFileOssUrlQueryHelper pdfFileOssUrlQueryHelper = PdfFileOssUrlQueryHelper.config(this).addListener(new IPdfFileOssUrlQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(String ossUrl) {
                closeLoadingDialog();
                downloadFile(info, ossUrl); // 下载文件
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                closeLoadingDialog();
                StToastUtil.showShort(RemotePdfFileListActivity.this, errorMessage);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        });
        // The entry's getOufId value identifies it to the server; the URL arrives in onSuccess and
        // is handed straight to downloadFile.
        pdfFileOssUrlQueryHelper.queryPdfFileOssUrl(info.getOufId());
    }

    /**
     * pdf文件下载
     */
    private void downloadFile(PdfFileInfo info, String ossUrl) {
        // 获取文件
        File file = AiOrderFileManager.getInstance().addFileInPdfOrderDir(username, String.valueOf(orderRecordId), info.getFileName());
        // With no target file the URL is dropped without a message; the loading dialog was already
        // closed in onSuccess.
        if (file != null) {
            PdfFileDownloadHelper pdfFileDownloadHelper = PdfFileDownloadHelper.config(this).addListener(new IPdfFileDownloadListener() {
                @Override
                public void onStart() {
                    showUploadOrDownloadDialog("文件下载中...");
                }

                @Override
                public void onProgress(int progress) {
                    updateUploadOrDownloadDialog(progress);
                }

                @Override
                public void onSuccess() {
                    closeUploadOrDownloadDialog();
                    StToastUtil.showShort(RemotePdfFileListActivity.this, "文件下载成功");
                    // The list is re-queried rather than the path being set here, so the MD5 check
                    // in updatePdfFileList decides whether the download is complete.
                    queryPdfFileList();  // 重新查询列表
                }

                @Override
                public void onFailure(long errorCode, String errorMessage) {
                    closeUploadOrDownloadDialog();
                    StToastUtil.showShort(RemotePdfFileListActivity.this, errorMessage);
                }
            });
            // The helper writes to the target's absolute path, the same location updatePdfFileList
            // later checks.
            pdfFileDownloadHelper.downloadPdfFile(file.getAbsolutePath(), ossUrl);
        }
    }

    /**
     * 删除pdf文件
     */
    private void deletePdfFile(PdfFileInfo info) {
        PdfFileDeleteHelper pdfFileDeleteHelper = PdfFileDeleteHelper.config(this).addListener(new IPdfFileDeleteListener() {

            @Override
            public void onStart() {
                showLoadingDialog("正在删除文件...");
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                StToastUtil.showShort(RemotePdfFileListActivity.this, "删除成功"); // 删除成功
                // Local removal runs only after the server confirms the delete; a server failure
                // leaves both the remote and local copies in place.
                deleteLocalPdfFile(info); // 删除本地文件
            }

            @Override
            public void onFailure(long errorCode, String errorMessage) {
                closeLoadingDialog();
                StToastUtil.showShort(RemotePdfFileListActivity.this, errorMessage);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        });
        pdfFileDeleteHelper.deletePdfFile(info.getOufId());
    }

    /**
     * 删除本地pdf文件
     */
    private void deleteLocalPdfFile(PdfFileInfo info) {
        // 获取文件
        File file = AiOrderFileManager.getInstance().addFileInPdfOrderDir(username, String.valueOf(orderRecordId), info.getFileName());
        // The list is refreshed only when this returns true. On false only a toast appears, and
        // the list keeps showing the removed entry until the next reload.
        boolean deleteFileResult = StFileUtil.getInstance().deleteFile(file);
        if (deleteFileResult) { // 删除成功
            queryPdfFileList(); // 重新查询列表
        } else {
            StToastUtil.showShort(this, "本地文件删除失败");
        }
    }

}
