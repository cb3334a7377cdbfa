/*
 * Downloads a zip of algorithm resources to a local file on a pool thread and reports progress and
 * success to an IResourceZipFileDownloadListener. The download URL is a constant built once when
 * the class loads, from the dhag.server.url system property or its default. doDownloadResourceFile
 * passes sendDownloadProgress to the service, so each progress value from the worker thread is
 * reposted as a PROGRESS message. The outcome is posted as SUCCESS or FAILURE rather than
 * COMPLETION, so this helper overrides onProgress and onSuccess instead of onResult.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IResourceZipFileDownloadListener;

import java.io.File;
import java.net.URI;

/**
 * 算法资源文件下载帮助类
 */
public final class ResourceZipFileDownloadHelper extends BaseHelper {
    /**
     * 资源包链接（系统属性dhag.server.url指向其他服务器时，从该服务器的同一路径下载）
     */
    private static final String RESOURCE_ZIP_FILE_URL = URI.create(System.getProperty("dhag.server.url", "http://downloads.example/"))
            .resolve("/android/aiResource/resource20191227.zip").toString();

    /**
     * 算法资源文件下载监听器
     */
    private IResourceZipFileDownloadListener mResourceZipFileDownloadListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private ResourceZipFileDownloadHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 算法资源文件下载帮助类
     */
    public static ResourceZipFileDownloadHelper config(Context context) {
        return new ResourceZipFileDownloadHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iResourceZipFileDownloadListener 算法资源文件下载监听器
     * @return 算法资源文件下载帮助类
     */
    public ResourceZipFileDownloadHelper addListener(IResourceZipFileDownloadListener iResourceZipFileDownloadListener) {
        setListener(iResourceZipFileDownloadListener);
        // The listener is kept with its own type so that onProgress and onSuccess can reach the
        // download-specific methods.
        mResourceZipFileDownloadListener = iResourceZipFileDownloadListener;
        return this;
    }

    /**
     * 下载算法资源文件
     *
     * @param absolutePath 保存算法资源文件到本地的绝对路径
     */
    public void downloadResourceZipFile(String absolutePath) {
        // With no network, nothing is posted and no file is created or fetched.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doDownloadResourceFile(absolutePath));
        }
    }

    private void doDownloadResourceFile(String absolutePath) {
        ServiceImpl service = new ServiceImpl(context);
        // The target file is built from the absolute path as given. Creating parent folders and
        // writing the file are left to the service.
        File file = new File(absolutePath);
        // RESOURCE_ZIP_FILE_URL resolves an absolute path against the property value, so only the
        // scheme and host of that value are used and any path in it is replaced. Because the
        // constant is set at class load, changing the property later has no effect.
        boolean success = service.downloadResourceFile(file, RESOURCE_ZIP_FILE_URL, this::sendDownloadProgress);
        if (success) {
            // Only the boolean from the service decides the outcome. SUCCESS and FAILURE carry no
            // payload.
            handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        }
    }

    private void sendDownloadProgress(int progress) {
        // This runs on the download thread. Posting through the handler makes onProgress run on
        // the handler's thread instead.
        handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget();
    }

    @Override
    protected void onProgress(int progress) {
        // Progress and success are simply dropped when no listener was added.
        if (null != mResourceZipFileDownloadListener) {
            mResourceZipFileDownloadListener.onProgress(progress);
        }
    }

    @Override
    protected void onSuccess() {
        if (null != mResourceZipFileDownloadListener) {
            mResourceZipFileDownloadListener.onSuccess();
        }
    }
}
