/*
 * Downloads a list of files one after another and starts each file only after the previous one has
 * succeeded. Each file gets its own StFileDownloadHelper, whose listener advances currentIndex and
 * starts the next download. Progress is reported as the 1-based position of the current file out
 * of total, not as bytes or a percentage. The first failure, from a bad entry or a failed
 * download, is forwarded and nothing after it is started.
 */
package com.galravo.base.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.business.entity.DownloadFileInfo;
import com.galravo.base.business.listener.IStFileDownloadListener;
import com.galravo.base.business.listener.IStFileListDownloadListener;

import java.io.File;
import java.util.List;

public final class StFileListDownloadHelper extends StBaseHelper {
    private IStFileListDownloadListener mFilesDownloadListener;
    private List<DownloadFileInfo> mFileInfoList;
    private int currentIndex = 0;
    private int total;

    private StFileListDownloadHelper(Context context) {
        super(context);
    }

    public static StFileListDownloadHelper config(Context context) {
        return new StFileListDownloadHelper(context);
    }

    public StFileListDownloadHelper addListener(IStFileListDownloadListener filesDownloadListener) {
        super.setListener(filesDownloadListener);
        mFilesDownloadListener = filesDownloadListener;
        return this;
    }

    public void download(List<DownloadFileInfo> fileInfoList) {
        if (checkNetwork()) {
            this.mFileInfoList = fileInfoList;
            // The list must not be null; an empty list reports success at once.
            this.total = fileInfoList.size();
            if (total == 0) {
                if (mFilesDownloadListener != null) {
                    mFilesDownloadListener.onSuccess();
                }
                return;
            }
            // currentIndex is 0 on a new helper; every later entry is started from onSuccess
            // below, not from here.
            DownloadFileInfo fileInfo = mFileInfoList.get(currentIndex);
            downloadFile(fileInfo.getFile(), fileInfo.getFileUrl());
        }
    }

    private void downloadFile(File file, String fileUrl) {
        // A null file or empty URL stops the whole sequence with code 9003, and the entries after
        // it are never attempted.
        if (file == null || TextUtils.isEmpty(fileUrl)) {
            if (mFilesDownloadListener != null) {
                mFilesDownloadListener.onFailure(9003L, "\u6587\u4ef6\u8def\u5f84\u5f02\u5e38");
            }
            return;
        }

        // A new helper is built for each file, so the network and path checks run again for every
        // entry and report through the listener below.
        StFileDownloadHelper.config(context).addListener(new IStFileDownloadListener() {
            @Override
            public void onFailure(long code, String msg) {
                if (mFilesDownloadListener != null) {
                    mFilesDownloadListener.onFailure(code, msg);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mFilesDownloadListener != null) {
                    // Reports which file is in progress, for example 2 of 5 while the second entry
                    // downloads; the per-file progress value itself is dropped.
                    mFilesDownloadListener.onProgress(currentIndex + 1, total);
                }
            }

            @Override
            public void onStart() {
                if (mFilesDownloadListener != null) {
                    mFilesDownloadListener.onProgress(currentIndex + 1, total);
                }
            }

            @Override
            public void onSuccess() {
                currentIndex += 1;
                // With total 3, finishing index 2 makes currentIndex 3, which fails this test, so
                // the overall onSuccess fires once, after the last file.
                if (currentIndex <= total - 1) {
                    downloadFile(mFileInfoList.get(currentIndex).getFile(), mFileInfoList.get(currentIndex).getFileUrl());
                } else {
                    if (mFilesDownloadListener != null) {
                        mFilesDownloadListener.onSuccess();
                    }
                }
            }
        }).download(file.getAbsolutePath(), fileUrl);
    }
}
