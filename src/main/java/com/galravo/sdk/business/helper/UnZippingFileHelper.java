/*
 * Extracts every file entry of a zip archive into a target directory on a pool thread. Start,
 * progress, success, failure and cancel reach an IUnZippingFileListener through the base class
 * handler. unZipFile only schedules extract, which posts START from the worker itself. extract
 * rejects entries that resolve outside the target directory and posts FAILURE on any exception.
 * Progress is the running count of written bytes measured against the archive's size on disk.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.listener.IUnZippingFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件解压缩辅助类
 *
 */

public class UnZippingFileHelper extends BaseHelper {

    private IUnZippingFileListener mUnZippingFileListener;

    /**
     * Size of the archive itself, not of its uncompressed contents, so the bytes written can
     * exceed it.
     */
    private long fileSize;//当前压缩文件大小
    /**
     * Running total of uncompressed bytes written across all entries.
     */
    private long current = 0;//当前完成文件大小

    private UnZippingFileHelper(Context context) {
        super(context);
    }

    public static UnZippingFileHelper config(Context context) {
        return new UnZippingFileHelper(context);
    }

    private void extract(String srcPath, String dstPath) {
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        InputStream is = null;
        OutputStream os = null;
        String unZipFileName;

        try (ZipFile zipFile = new ZipFile(srcPath)) {
            fileSize = StFileUtil.getInstance().getFileSize(new File(srcPath));
            File dstDir = new File(dstPath + File.separator);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                is = zipFile.getInputStream(zipEntry);
                // The name comes from the archive, so a name such as ../x could point outside
                // dstPath; the canonical-path check below runs before anything is created.
                unZipFileName = dstPath + File.separator + zipEntry.getName();
                File entryFile = new File(unZipFileName);
                if (!isInsideDir(dstDir, entryFile)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                // Parent directories are created here for nested names because directory entries
                // are skipped above; an existing file is truncated by the FileOutputStream below.
                if (!entryFile.exists()) {
                    File entryParentFile = entryFile.getParentFile();
                    if (!entryParentFile.exists()) {
                        entryParentFile.mkdirs();
                    }
                    entryFile.createNewFile();
                }
                os = new FileOutputStream(entryFile);
                byte data[] = new byte[1024 * 1024];
                int len;
                while ((len = is.read(data)) > 0) {
                    os.write(data, 0, len);
                    current += len;
                    // A zero fileSize would divide by zero, and without a listener no progress is
                    // posted.
                    if (0 != fileSize && null != mUnZippingFileListener) {
                        // Example: with a 2,000,000-byte archive and 500,000 bytes written so far,
                        // progress is 25; since the compressed size is the divisor, the value can
                        // pass 100, hence the clamp.
                        int progress = (int) (current * 100 / fileSize);
                        handler.obtainMessage(BaseHandler.PROGRESS, progress > 100 ? 100 : progress).sendToTarget();
                    }
                }
                os.flush();
                os.close();
                is.close();
            }
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } finally {
            // Releases the streams of the entry in progress when an exception interrupted the
            // copy; after a normal loop they are already closed.
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/outx from passing as inside
        // /data/out.
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        // Example: dir /data/out and entry ../evil resolve to /data/evil, which does not start
        // with /data/out/, so extract throws and FAILURE is posted.
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public UnZippingFileHelper addListener(IUnZippingFileListener listener) {
        super.setListener(listener);
        mUnZippingFileListener = listener;
        return this;
    }

    @Override
    protected void onCanceled() {
        if (null != mUnZippingFileListener) {
            mUnZippingFileListener.onCancel();
        }
    }

    @Override
    protected void notifyNetworkError() {
        if (null != mUnZippingFileListener) {
            mUnZippingFileListener.onFailure(9003, "文件解压缩失败");
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (null != mUnZippingFileListener) {
            mUnZippingFileListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (null != mUnZippingFileListener) {
            mUnZippingFileListener.onSuccess();
        }
    }

    public void unZipFile(String srcPath, String dstPath) {
        StThreadPoolUtil.getInstance().execute(() -> extract(srcPath, dstPath));
    }
}
