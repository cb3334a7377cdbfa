/*
 * Compresses a file or a whole directory tree into a zip archive on a pool thread, posting START,
 * PROGRESS, SUCCESS, CANCELED or FAILURE messages to the inherited handler, while the overridden
 * hooks forward events to the registered IZippingFileListener. config creates an instance,
 * addListener registers the listener, and the public zippingFile starts the work. Progress is the
 * percentage of bytes read so far against the total size of the source measured before zipping
 * starts. The byte counter in current is not reset in this class, so an instance tracks one run.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.listener.IZippingFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZippingFileHelper extends BaseHelper {
    private IZippingFileListener mZippingFileListener;
    /**
     * Running count of bytes read across every file in the run, not per file.
     */
    private long current = 0L;
    /**
     * Total source size taken in startZipping; when it is 0, progress updates are skipped, which
     * avoids dividing by zero.
     */
    private long fileSize;

    private ZippingFileHelper(Context context) {
        super(context);
    }

    public static ZippingFileHelper config(Context context) {
        return new ZippingFileHelper(context);
    }

    private void sendProgress(int progress) {
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    /**
     * Runs on the pool thread; the size is measured before zipping so percentages can be computed
     * from the first chunk.
     */
    private void startZipping(File source, File target) {
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        CLog.e("开始压缩...");
        fileSize = StFileUtil.getInstance().getFileSize(source);

        zippingFile(source.getAbsolutePath(), target.getAbsolutePath(), (progress) -> sendProgress(progress));
    }

    /**
     * Writes a directory entry ending in "/" and then each child under that prefix, stopping at
     * the first child that reports cancellation.
     */
    private boolean zipDir(ZipOutputStream zos, String entryName, File dir,
                           IStProgressListener listener) throws IOException {
        File[] files = dir.listFiles();
        String dirEntryName = entryName + "/";
        zos.putNextEntry(new ZipEntry(dirEntryName));
        for (File file : files) {
            if (!zipFile(zos, dirEntryName + file.getName(), file, listener)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false on cancellation, checked before each file and before each 1024-byte chunk, so
     * a cancelled run stops within one chunk.
     */
    private boolean zipFile(ZipOutputStream zos, String entryName, File file,
                            IStProgressListener listener) throws IOException {
        if (isTaskInterrupted()) {
            return false;
        }
        if (file.isDirectory()) {
            return zipDir(zos, entryName, file, listener);
        }
        FileInputStream is = null;
        try {
            CLog.e("压缩文件  " + file.getName());
            zos.putNextEntry(new ZipEntry(entryName));
            is = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int length;
            while ((length = is.read(buf)) != -1) {
                if (isTaskInterrupted()) {
                    return false;
                }
                // The long multiply keeps current * 100 from overflowing; for example with
                // fileSize 2048, the first 1024-byte chunk reports 50.
                current += length;
                if (0 != fileSize && null != listener) {
                    listener.update((int) (current * 100 / fileSize));
                }
                zos.write(buf, 0, length);
            }
            CLog.e("fileSize = " + fileSize + ",current = " + current);
            zos.flush();
        } finally {
            if (null != is) {
                is.close();
            }
        }
        return true;
    }

    public ZippingFileHelper addListener(IZippingFileListener listener) {
        super.setListener(listener);
        this.mZippingFileListener = listener;
        return this;
    }

    @Override
    protected void onCanceled() {
        if (null != mZippingFileListener) {
            mZippingFileListener.onCancel();
        }
    }

    @Override
    protected void notifyNetworkError() {
        if (null != mZippingFileListener) {
            // Zip failures are reported to the listener as code 9003 with a fixed message.
            mZippingFileListener.onFailure(9003L, "文件压缩失败");
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (null != mZippingFileListener) {
            mZippingFileListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (null != mZippingFileListener) {
            mZippingFileListener.onSuccess();
        }
    }

    /**
     * 压缩文件
     *
     * @param srcFile source file.
     * @param dstFile target file.
     */
    public void zippingFile(File srcFile, File dstFile) {
        StThreadPoolUtil.getInstance().execute(() -> startZipping(srcFile, dstFile));
    }

    /**
     * Wraps the file stream in a CRC32 CheckedOutputStream and zips from the source's own name as
     * the root entry; the archive is closed before SUCCESS or CANCELED is posted so the file is
     * complete when the listener hears of it, and any exception posts FAILURE instead.
     */
    private void zippingFile(String srcPath, String destPath, IStProgressListener listener) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(destPath), new CRC32()));
            File src = new File(srcPath);
            boolean isFinished = zipFile(zos, src.getName(), src, listener);
            zos.close();
            if (isFinished) {
                CLog.e("压缩成功...");
                handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
            } else {
                CLog.e("压缩已取消...");
                handler.obtainMessage(BaseHandler.CANCELED).sendToTarget();
            }
        } catch (Exception ex) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (null != zos) {
                try {
                    zos.finish();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}
