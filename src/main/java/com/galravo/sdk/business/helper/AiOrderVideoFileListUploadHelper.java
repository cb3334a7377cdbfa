/*
 * Drives a batch of AI orders through three stages: video upload via OssVideoUploadHelper, zipping
 * of each order's picture directory via ZippingFileHelper, then order submission via
 * AiOrderSubmitHelper. uploadVideos(List) builds one UploadInfo per order, keyed 0..n-1 in a
 * SparseArray that lines up with selectedOrderList, and hands the array to the OSS helper. Its
 * onUploadSuccess starts zipping, and the zip's onSuccess starts submission. Each stage's
 * callbacks update the matching UploadInfo and re-send the whole array through onUploadInfoUpdate.
 * The inherited interrupted flag is checked at the start of the zip and submit stages, so
 * cancelUpload stops the chain there and reports onCancelSuccess.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.util.SparseArray;

import com.galravo.base.constant.Order;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StSharedPreferenceUtil;
import com.galravo.sdk.business.aliyun.OssVideoStatusManager;
import com.galravo.sdk.business.entity.UploadInfo;
import com.galravo.sdk.business.listener.IAiOrderSubmitListener;
import com.galravo.sdk.business.listener.IAiOrderVideoDirListOssUploadListener;
import com.galravo.sdk.business.listener.IOssVideoUploadListener;
import com.galravo.sdk.business.listener.IZippingFileListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiOrderVideoFileListUploadHelper extends BaseHelper {
    /**
     * Receives the batch-level events; each call to it in this class is guarded by a null check,
     * so the chain still runs without a listener.
     */
    private IAiOrderVideoDirListOssUploadListener mAiOrderFileListUploadListener;
    /**
     * Stage helpers for the most recent order, kept so cancelUpload can flag them; each order
     * entering a stage replaces the previous instance.
     */
    private ZippingFileHelper mZippingFileHelper;
    private OssVideoUploadHelper ossVideoUploadHelper;
    private AiOrderSubmitHelper mAiOrderSubmitHelper;
    /**
     * Keyed by position in the caller's list (0..n-1), so the index returned by indexOfValue also
     * indexes selectedOrderList. indexOfValue compares by reference, so callbacks must hand back
     * the very UploadInfo instance stored here.
     */
    private SparseArray<UploadInfo> orderUploadInfoSparseArray;
    private List<Order> selectedOrderList;
    private Context mContext;

    private AiOrderVideoFileListUploadHelper(Context context) {
        super(context);
        mContext = context;
    }

    public static AiOrderVideoFileListUploadHelper config(Context context) {
        return new AiOrderVideoFileListUploadHelper(context);
    }

    /**
     * Looks up the latest video file from the stored username (empty string when none is saved),
     * the order record id and the video index; the result is stored as the source file as
     * returned.
     */
    private File getVideoFile(Order order){
        long videoIndex = order.getLatestVideo().getVideoIndex();
        String username = StSharedPreferenceUtil.getInstance(mContext)
                .getString("username", "");
        return AiOrderFileManager.getInstance().queryAiVideo(
                username, String.valueOf(order.getOrderRecordId()), videoIndex);
    }

    /**
     * Gives the size in whole decimal megabytes, truncated. For example, 2,500,000 bytes gives
     * 2500000 / 1000000 = 2, so "2M". Any file under 1,000,000 bytes gives "0M", the same as a
     * missing file.
     */
    private String getVideoSize(Order order){
        long videoIndex = order.getLatestVideo().getVideoIndex();
        String username = StSharedPreferenceUtil.getInstance(mContext)
                .getString("username", "");
        File videoFile = AiOrderFileManager.getInstance().queryAiVideo(
                username, String.valueOf(order.getOrderRecordId()), videoIndex);

        if (videoFile == null){
            return "0M";
        }

        return videoFile.length() / 1000000L + "M";
    }

    /**
     * Final stage for one order: jsonFile is the order's text file, and pictureFile is the zip or
     * null when there was no picture directory.
     */
    private void submitAiOrder(UploadInfo uploadInfo, File jsonFile, File pictureFile, String videoUrl) {
        if (isTaskInterrupted()) { // 已经停止
            if (mAiOrderFileListUploadListener != null) mAiOrderFileListUploadListener.onCancelSuccess();
        } else { // 正常上传
            mAiOrderSubmitHelper = AiOrderSubmitHelper.config(mContext)
                    .addListener(new IAiOrderSubmitListener() {
                        @Override
                        public void onStart() {
                            if (mAiOrderFileListUploadListener != null) {
                                // Clears any interrupted mark left by an earlier failure, so the
                                // listener sees the order as active again.
                                uploadInfo.setInterrupted(false);
                                orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                                mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                            }
                        }

                        @Override
                        public void onLoginTimeout() {
                            if (mAiOrderFileListUploadListener != null){
                                mAiOrderFileListUploadListener.onLoginTimeout();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // Local order files and the saved OSS status are removed before the
                            // listener check, so cleanup happens even without a listener.
                            CLog.e("订单" + uploadInfo.getOrderId() + "已成功，准备删除");
                            String username = StSharedPreferenceUtil.getInstance(mContext).getString("username", "");
                            AiOrderFileManager.getInstance().deleteAiOrderDir(username, String.valueOf(uploadInfo.getOrderId()));
                            OssVideoStatusManager.config(mContext).resetOrderVideoUploadStatus(uploadInfo.getOrderId());
                            if (mAiOrderFileListUploadListener != null) {
                                // Marks the order as done at 100, whatever the last upload
                                // progress was.
                                uploadInfo.setProgress(100);
                                orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                                mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                                // The SparseArray index doubles as the selectedOrderList index
                                // because of the key layout built in uploadVideos.
                                mAiOrderFileListUploadListener.onUploadCompletion(selectedOrderList.get(orderUploadInfoSparseArray.indexOfValue(uploadInfo)));
                            }
                        }

                        @Override
                        public void onFailure(long code, String message) {
                            if (mAiOrderFileListUploadListener != null){
                                // A submission failure only marks this order as interrupted;
                                // unlike a zip failure, it does not call the batch listener's
                                // onFailure.
                                uploadInfo.setInterrupted(true);
                                orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                                mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                            }
                        }
                    });
            mAiOrderSubmitHelper.submitAiOrder(jsonFile, pictureFile, videoUrl, uploadInfo.isRemoteVideo(), uploadInfo.getRciId(),
                    uploadInfo.getaStartTime(), uploadInfo.getbStartTime(), uploadInfo.getVideoDuration());
        }
    }

    /**
     * Middle stage, entered when OSS reports that an order's video has been uploaded.
     */
    private void zipAiOrderVideoDir(UploadInfo uploadInfo) {
        if (isTaskInterrupted()) {
            if (mAiOrderFileListUploadListener != null)
                mAiOrderFileListUploadListener.onCancelSuccess();
        } else {
            // Finds the order through the shared index, so uploadInfo must be one of the instances
            // stored by uploadVideos.
            Order order = selectedOrderList.get(orderUploadInfoSparseArray.indexOfValue(uploadInfo));
            long videoIndex = order.getLatestVideo().getVideoIndex();
            String username = StSharedPreferenceUtil.getInstance(mContext).getString("username", "");
            File dir = AiOrderFileManager.getInstance().queryAiPicDir(username, String.valueOf(order.getOrderRecordId()), videoIndex);
            File txt = AiOrderFileManager.getInstance().queryAiVideoTxtFile(username, String.valueOf(order.getOrderRecordId()), videoIndex);
            // With a picture directory, zips it into a sibling file named after it (for example, a
            // directory "pics" becomes "pics.zip" next to it) and submits once zipping succeeds.
            // Without one, it submits right away with no picture.
            if (dir != null) {
                File zip = new File(dir.getParent(), dir.getName() + ".zip");
                // Captured for the elapsed-time log in onSuccess.
                long startTime = System.currentTimeMillis();
                mZippingFileHelper = ZippingFileHelper.config(mContext)
                        .addListener(new IZippingFileListener() {
                            @Override
                            public void onStart() {
                                if (mAiOrderFileListUploadListener != null) {
                                    uploadInfo.setInterrupted(false);
                                    orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                                    mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onSuccess() {
                                CLog.e("压缩时间 - ", String.valueOf((System.currentTimeMillis() - startTime)));
                                submitAiOrder(uploadInfo, txt, zip, uploadInfo.getVideoOssUrl());
                            }

                            @Override
                            public void onFailure(long code, String message) {
                                // A zip failure is passed to the batch listener as a whole-batch
                                // failure, not only as a per-order interruption.
                                if (mAiOrderFileListUploadListener != null)
                                    mAiOrderFileListUploadListener.onFailure(code, message);
                            }

                            @Override
                            public void onCancel() {
                                if (mAiOrderFileListUploadListener != null) {
                                    mAiOrderFileListUploadListener.onCancelSuccess();
                                }
                            }
                        });
                mZippingFileHelper.zippingFile(dir, zip);
            } else {
                submitAiOrder(uploadInfo, txt, null, uploadInfo.getVideoOssUrl());
            }
        }
    }

    /**
     * The listener is not registered with the base class through setListener; it is only called
     * directly from this class.
     */
    public AiOrderVideoFileListUploadHelper addListener(IAiOrderVideoDirListOssUploadListener listener) {
        mAiOrderFileListUploadListener = listener;
        return this;
    }

    /**
     * Flags this helper and the current zip and submit helpers, then cancels OSS uploading; call
     * it only after uploadVideos, which creates ossVideoUploadHelper.
     */
    public void cancelUpload() {
        setTaskInterrupted(true);
        if (mZippingFileHelper != null) mZippingFileHelper.setTaskInterrupted(true);
        if (mAiOrderSubmitHelper != null) mAiOrderSubmitHelper.setTaskInterrupted(true);
        ossVideoUploadHelper.cancelUpload();
    }

    /**
     * Clears only this helper's flag, then retries one order through the existing OSS helper; on
     * success the order rejoins the chain at onUploadSuccess.
     */
    public void reUpload(UploadInfo uploadInfo) {
        setTaskInterrupted(false);
        ossVideoUploadHelper.reUpload(uploadInfo);
    }

    /**
     * Replaces any previous batch state. Progress is read from the preference key orderRecordId +
     * "_progress", defaulting to 0. Every order must have a latest video, since its fields are
     * copied from getLatestVideo.
     */
    public AiOrderVideoFileListUploadHelper uploadVideos(List<Order> orderList) {
        selectedOrderList = new ArrayList<>();
        orderUploadInfoSparseArray = new SparseArray<>();
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            UploadInfo uploadInfo = new UploadInfo();
            String orderId = String.valueOf(order.getOrderRecordId());
            int progress = StSharedPreferenceUtil.getInstance(mContext).getInt(orderId + "_progress", 0);
            uploadInfo.setInterrupted(false)
                    .setCustomerName(order.getCustomerName())
                    .setProgress(progress)
                    .setOrderId(orderId)
                    .setRemoteVideo(order.getLatestVideo().isRemoteVideo())
                    .setRciId(order.getLatestVideo().getRciId())
                    .setaStartTime(order.getLatestVideo().getaStartTime())
                    .setbStartTime(order.getLatestVideo().getbStartTime())
                    .setVideoDuration(order.getLatestVideo().getVideoDuration())
                    .setSrcFile(getVideoFile(order))
                    .setVideoSize(getVideoSize(order));
            // Key i equals the insertion position, which keeps the SparseArray indexes and the
            // selectedOrderList indexes in step.
            orderUploadInfoSparseArray.put(i, uploadInfo);
            selectedOrderList.add(order);
        }
        uploadVideos(orderUploadInfoSparseArray);
        return this;
    }

    private void uploadVideos(SparseArray<UploadInfo> orderUploadInfoSparseArray) {
        if (mAiOrderFileListUploadListener != null) mAiOrderFileListUploadListener.onStart(orderUploadInfoSparseArray);
        // A new OSS helper is created for each batch; its callbacks update the array and pass
        // finished uploads to the zip stage.
        ossVideoUploadHelper = OssVideoUploadHelper.config(mContext)
                .addListener(new IOssVideoUploadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUploadProgress(UploadInfo uploadInfo) {
                        if (mAiOrderFileListUploadListener != null) {
                            orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                            mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                        }
                    }

                    @Override
                    public void onUploadSuccess(UploadInfo uploadInfo) {
                        // Starts the zip-then-submit chain for this order.
                        zipAiOrderVideoDir(uploadInfo);
                    }

                    @Override
                    public void onUploadStart(UploadInfo uploadInfo) {
                        if (mAiOrderFileListUploadListener != null) {
                            uploadInfo.setInterrupted(false);
                            int index = orderUploadInfoSparseArray.indexOfValue(uploadInfo);
                            // Skips the store when the instance is not in the array (index -1),
                            // but still re-sends the array.
                            if (index != -1) orderUploadInfoSparseArray.setValueAt(index, uploadInfo);
                            mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                        }
                    }

                    @Override
                    public void onUploadFailure(UploadInfo uploadInfo) {
                        if (mAiOrderFileListUploadListener != null) {
                            orderUploadInfoSparseArray.setValueAt(orderUploadInfoSparseArray.indexOfValue(uploadInfo), uploadInfo);
                            mAiOrderFileListUploadListener.onUploadInfoUpdate(orderUploadInfoSparseArray);
                        }
                    }

                    @Override
                    public void onFailure(long code, String message) {
                        if (mAiOrderFileListUploadListener != null)
                            mAiOrderFileListUploadListener.onFailure(code, message);
                    }

                    @Override
                    public void onCancelSuccess() {
                        if (mAiOrderFileListUploadListener != null) mAiOrderFileListUploadListener.onCancelSuccess();
                    }

                    @Override
                    public void onLoginTimeout() {
                        if (mAiOrderFileListUploadListener != null){
                            mAiOrderFileListUploadListener.onLoginTimeout();
                        }
                    }
                });
        ossVideoUploadHelper.uploadVideos(orderUploadInfoSparseArray);
    }
}
