/*
 * Uploads a batch of order videos to OSS with resumable uploads and reports each order's start,
 * progress, success or failure to one listener. The public uploadVideos call stores the batch and
 * asks OssStsHelper for temporary credentials sized to it. Only when that reply succeeds does the
 * private uploadVideos build the OSS client and start one upload per order. Upload callbacks
 * arrive on SDK threads and are posted as messages 8, 9 and 10 to OssUploadHandler, which calls
 * the listener. Each order's object path and done flag are read from shared preferences by order
 * id, so an order already flagged done is reported as successful without uploading again.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.galravo.base.business.helper.StEventReportHelper;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.sdk.business.aliyun.OssVideoStatusManager;
import com.galravo.sdk.business.entity.UploadInfo;
import com.galravo.sdk.business.listener.IOssStsListener;
import com.galravo.sdk.business.listener.IOssVideoUploadListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OssVideoUploadHelper extends BaseHelper {

    /**
     * Running upload task per order id, filled by uploadToOss and walked by cancelUpload. Entries
     * are not removed when a task ends, and uploading the same order again replaces its entry.
     */
    private Map<String, OSSAsyncTask> ossAsyncTaskMap = new HashMap<>();
    /**
     * This field and the five below are all written by the STS success callback, then read by
     * initOssService and uploadToOss. They stay null until that reply arrives.
     */
    private String mBucketName;
    private String mEndpoint;
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;
    /**
     * Object paths from the STS reply, matched to orders by position: entry i goes to the order at
     * index i of the sparse array, not to its key.
     */
    private String[] mVideoUrls;
    /**
     * Rebuilt by initOssService for every batch with that batch's credentials. reUpload reuses
     * whichever client the last batch built.
     */
    private OSS mOss;
    private IOssVideoUploadListener iOssVideoUploadListener;
    private OssUploadHandler mOssUploadHandler;
    /**
     * Batch from the last public uploadVideos call. The private overload iterates it once
     * credentials are in.
     */
    private SparseArray<UploadInfo> orderUploadInfoSparseArray;
    private OssVideoStatusManager ossVideoStatusManager;

    private OssVideoUploadHelper(Context context) {
        super(context);
        mOssUploadHandler = new OssUploadHandler(context, this);
        ossVideoStatusManager = OssVideoStatusManager.config(this.context);
    }

    public static OssVideoUploadHelper config(Context context) {
        return new OssVideoUploadHelper(context);
    }

    /**
     * Returns the path stored under the bare order id, or an empty string when none is stored. The
     * batch loop treats empty as "no path assigned yet".
     */
    private String getOrderOssPath(String orderId) {
        return StSharedPreferenceUtil.getInstance(context).getString(orderId, "");
    }

    /**
     * 15-second connect and socket timeouts, at most 5 concurrent requests and 2 retries per
     * request. Credentials come from the fields set by the STS callback, so this must run after
     * that callback.
     */
    private void initOssService() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        mOss = new OSSClient(context, mEndpoint,
                new OSSStsTokenCredentialProvider(mAccessKeyId, mAccessKeySecret, mSecurityToken),
                conf);
        OSSLog.enableLog();
    }

    /**
     * The flag is stored under the order id plus "_status", so order "A1" is read from key
     * "A1_status". It defaults to false when absent.
     */
    private boolean isOrderVideoUploadSuccess(String orderId) {
        return StSharedPreferenceUtil.getInstance(context).getBoolean(orderId + "_status", false);
    }

    private void onOrderFailure(UploadInfo uploadInfo) {
        if (null != iOssVideoUploadListener) {
            iOssVideoUploadListener.onUploadFailure(uploadInfo);
        }
    }

    private void onOrderProgress(UploadInfo uploadInfo) {
        if (null != iOssVideoUploadListener) {
            iOssVideoUploadListener.onUploadProgress(uploadInfo);
        }
    }

    private void onOrderSuccess(UploadInfo uploadInfo) {
        if (null != iOssVideoUploadListener) {
            iOssVideoUploadListener.onUploadSuccess(uploadInfo);
        }
    }

    /**
     * Failure and login timeout go straight to the listener, and no upload starts. On success
     * every credential field is stored before the private uploadVideos runs, because that method
     * builds the client from them.
     */
    private void queryOssSts(int totalOrderSize) {
        OssStsHelper.config(context)
                .addListener(new IOssStsListener() {
                    @Override
                    public void onFailure(long code, String errMsg) {
                        if (null != iOssVideoUploadListener) {
                            iOssVideoUploadListener.onFailure(code, errMsg);
                        }
                    }

                    @Override
                    public void onLoginTimeout() {
                        if (null != iOssVideoUploadListener) {
                            iOssVideoUploadListener.onLoginTimeout();
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endpoint, String[] videoUrls) {
                        mAccessKeyId = accessKeyId;
                        mAccessKeySecret = accessKeySecret;
                        mSecurityToken = securityToken;
                        mBucketName = bucket;
                        mEndpoint = endpoint;
                        mVideoUrls = videoUrls;
                        uploadVideos();
                    }
                })
                .queryOssSts(totalOrderSize);
    }

    /**
     * onUploadStart fires before the done check, so an order that is skipped still gets a start
     * call followed by a success call.
     */
    private void uploadToOss(UploadInfo uploadInfo, String videoUrl) {
        if (null != iOssVideoUploadListener) {
            iOssVideoUploadListener.onUploadStart(uploadInfo);
        }
        // Skip path for orders already flagged done. The stored path and progress 99 are set only
        // when a listener exists, and nothing else happens without one.
        if (isOrderVideoUploadSuccess(uploadInfo.getOrderId())) {
            if (null != iOssVideoUploadListener) {
                uploadInfo.setVideoOssUrl(getOrderOssPath(uploadInfo.getOrderId())).setProgress(99);
                iOssVideoUploadListener.onUploadSuccess(uploadInfo);
            }
        } else {
            // Directory where the resumable request keeps its part records, letting a later
            // request for the same file and object continue instead of restarting.
            final String ossRecordSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
            File recordDirectory = new File(ossRecordSavePath);
            if (!recordDirectory.exists()) {
                // noinspection ResultOfMethodCallIgnored
                recordDirectory.mkdirs();
            }
            ResumableUploadRequest request = new ResumableUploadRequest(mBucketName, videoUrl, uploadInfo.getSrcFile().getAbsolutePath(), recordDirectory.getAbsolutePath());
            // Uploaded parts are kept when the task is cancelled, so cancelUpload leaves the
            // upload resumable.
            request.setDeleteUploadOnCancelling(false);
            request.setProgressCallback((OSSProgressCallback<ResumableUploadRequest>) (request1, currentSize, totalSize) -> reportUploadProgress(uploadInfo, request1, currentSize, totalSize));
            OSSAsyncTask task = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    CLog.e(uploadInfo.getCustomerName() + " 上传成功");
                    // The reported URL is the stored path for the order, not anything read from
                    // the upload result. The order is then flagged done before message 9 is
                    // posted.
                    uploadInfo.setVideoOssUrl(getOrderOssPath(uploadInfo.getOrderId())).setInterrupted(false);
                    ossVideoStatusManager.setOrderVideoUploadStatus(uploadInfo.getOrderId(), true);
                    mOssUploadHandler.obtainMessage(9, uploadInfo).sendToTarget();
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    CLog.e(uploadInfo.getCustomerName() + " onFailure");
                    // Local errors mark the upload as not interrupted and send the message to the
                    // event report.
                    if (null != clientException) {
                        // 本地异常如网络异常等
                        CLog.e(clientException.getMessage());
                        uploadInfo.setInterrupted(false);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("message", clientException.getMessage());
                        StEventReportHelper.config(context)
                                .report("OssVideoUpload_clientException", map);
                    }
                    // Both branches can run for one failure. If both exceptions are present,
                    // interrupted ends up true, because this branch runs second.
                    if (null != serviceException) {
                        // 服务异常
                        CLog.e(serviceException.getRawMessage());
                        uploadInfo.setInterrupted(true);
                        // A 403 from the service makes the status manager reset this order's
                        // stored upload status.
                        if (403 == serviceException.getStatusCode()) {
                            // 403 时重置该订单的上传状态
                            ossVideoStatusManager.resetOrderVideoUploadStatus(uploadInfo.getOrderId());
                        }
                        HashMap<String, Object> map = new HashMap<>(4);
                        map.put("statusCode", serviceException.getStatusCode());
                        map.put("errorCode", serviceException.getErrorCode());
                        map.put("message", serviceException.getMessage());
                        map.put("rawMessage", serviceException.getRawMessage());
                        StEventReportHelper.config(context)
                                .report("OssVideoUpload_serviceException", map);
                    }

                    // Every failure path ends here: the order is flagged not done and message 10
                    // is posted, whatever the exception type.
                    ossVideoStatusManager.setOrderVideoUploadStatus(uploadInfo.getOrderId(), false);
                    mOssUploadHandler.obtainMessage(10, uploadInfo).sendToTarget();
                }
            });
            // Stored after the task is created, so cancelUpload only reaches tasks whose start
            // call has returned.
            ossAsyncTaskMap.put(uploadInfo.getOrderId(), task);
        }
    }

    /**
     * Multiplies before dividing in long arithmetic: 300 of 1000 bytes gives 30000 / 1000 = 30,
     * where dividing first would give 0. A full transfer, 1000 of 1000, gives 100, which the next
     * line turns into 99. The listener therefore sees at most 99 from progress messages, the same
     * value the skip path reports.
     */
    private void reportUploadProgress(UploadInfo uploadInfo, ResumableUploadRequest request1, long currentSize, long totalSize) {
        int progress = (int) (100L * currentSize / totalSize);
        progress = progress == 100 ? 99 : progress;
        CLog.e(uploadInfo.getCustomerName() + " 上传进度：" + progress);
        uploadInfo.setProgress(progress).setInterrupted(false);
        ossVideoStatusManager.setOrderVideoUploadedProgress(uploadInfo.getOrderId(), progress);
        mOssUploadHandler.obtainMessage(8, uploadInfo).sendToTarget();
    }

    /**
     * Also hands the listener to BaseHelper, so base messages such as FAILURE reach it as well.
     */
    public OssVideoUploadHelper addListener(IOssVideoUploadListener listener) {
        super.setListener(listener);
        iOssVideoUploadListener = listener;
        return this;
    }

    /**
     * Cancels every task in the map, including ones that already finished, then reports
     * onCancelSuccess at once without waiting for the tasks to stop.
     */
    public void cancelUpload() {
        for (Map.Entry<String, OSSAsyncTask> stringOSSAsyncTaskEntry : ossAsyncTaskMap.entrySet()) {
            OSSAsyncTask ossAsyncTask = stringOSSAsyncTaskEntry.getValue();
            if (null != ossAsyncTask) {
                ossAsyncTask.cancel();
            }
        }
        if (null != iOssVideoUploadListener) {
            iOssVideoUploadListener.onCancelSuccess();
        }
    }

    /**
     * Uploads one order again to its stored path. It relies on mOss and mBucketName having been
     * set by an earlier batch.
     */
    void reUpload(UploadInfo uploadInfo) {
        uploadToOss(uploadInfo, getOrderOssPath(uploadInfo.getOrderId()));
    }

    /**
     * A null batch posts FAILURE to the base handler and sends no STS query. Otherwise the batch
     * size sets the scope of the credential request.
     */
    public void uploadVideos(SparseArray<UploadInfo> orderUploadInfoSparseArray) {
        this.orderUploadInfoSparseArray = orderUploadInfoSparseArray;
        if (null == orderUploadInfoSparseArray) {
            mOssUploadHandler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            // 获取需要上传的视频个数
            int orderUploadSize = orderUploadInfoSparseArray.size();
            queryOssSts(orderUploadSize);
        }
    }

    private void uploadVideos() {
        initOssService();
        for (int i = 0; i < orderUploadInfoSparseArray.size(); i++) {
            String orderId = orderUploadInfoSparseArray.get(orderUploadInfoSparseArray.keyAt(i)).getOrderId();
            // A path is taken from the STS reply only when none is stored, so an order that was
            // tried before keeps its earlier object path. Either way, the path passed on is the
            // one read back from preferences.
            if (TextUtils.isEmpty(getOrderOssPath(orderId))) {
                ossVideoStatusManager.setOrderOssPath(orderId, mVideoUrls[i]);
            }
            int keyAt = orderUploadInfoSparseArray.keyAt(i);
            UploadInfo uploadInfo = orderUploadInfoSparseArray.get(keyAt);
            uploadToOss(uploadInfo, getOrderOssPath(uploadInfo.getOrderId()));
        }
    }

    /**
     * Keeps a strong reference to the helper and a weak one to the context. Codes it does not
     * handle go to BaseHandler.
     */
    public static class OssUploadHandler extends BaseHandler {
        private WeakReference<Context> reference;
        private OssVideoUploadHelper mOssVideoUploadHelper;

        public OssUploadHandler(Context context, OssVideoUploadHelper ossVideoUploadHelper) {
            super(context, ossVideoUploadHelper);
            reference = new WeakReference<>(context);
            mOssVideoUploadHelper = ossVideoUploadHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the context has been collected, every message, including base ones, is dropped
            // without reaching the listener.
            Context context = reference.get();
            if (null != context) {
                switch (msg.what) {
                    case 8:
                        mOssVideoUploadHelper.onOrderProgress((UploadInfo) msg.obj);
                        break;
                    case 9:
                        mOssVideoUploadHelper.onOrderSuccess((UploadInfo) msg.obj);
                        break;
                    case 10:
                        mOssVideoUploadHelper.onOrderFailure((UploadInfo) msg.obj);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    }

}
