/*
 * Stores the video upload state of each order in shared preferences through
 * StSharedPreferenceUtil, using three keys built from the order id. The bare id holds the storage
 * path, id + "_status" holds the uploaded flag, and id + "_progress" holds the progress. config
 * makes a new instance around the Context on each call, and the Context is the only state kept.
 */
package com.galravo.sdk.business.aliyun;

import android.content.Context;

import com.galravo.base.util.StSharedPreferenceUtil;

public class OssVideoStatusManager {

    private Context mContext;

    private OssVideoStatusManager(Context context) {
        this.mContext = context;
    }

    public static OssVideoStatusManager config(Context context) {
        return new OssVideoStatusManager(context);
    }

    /**
     * Writes all three entries back to their start values: not uploaded, an empty path and
     * progress 0.
     */
    public void resetOrderVideoUploadStatus(String orderId) {
        setOrderVideoUploadStatus(orderId, false);
        setOrderOssPath(orderId, "");
        setOrderVideoUploadedProgress(orderId, 0);
    }

    public void setOrderOssPath(String orderId, String ossPath) {
        StSharedPreferenceUtil.getInstance(mContext).setString(orderId, ossPath);
    }

    public void setOrderVideoUploadStatus(String orderId, boolean uploaded) {
        StSharedPreferenceUtil.getInstance(mContext).setBoolean(orderId + "_status", uploaded);
    }

    public void setOrderVideoUploadedProgress(String orderId, int progress) {
        StSharedPreferenceUtil.getInstance(mContext).setInt(orderId + "_progress", progress);
    }

}
