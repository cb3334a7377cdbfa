/*
 * Checks a device for an app update on a pool thread and turns the server's answer into listener
 * callbacks. checkUpdate verifies the network, posts START and runs requestUpdate, which posts
 * FAILURE for a null result or COMPLETION with the result. onResult validates the remote version
 * and compares it with the installed one through hasUpdate. It then reports resource file info as
 * a separate step.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IVersionUpdateListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.VersionUpdateResult;

/**
 * 版本更新辅助类
 *
 */

public final class VersionUpdateHelper extends BaseHelper {

    private IVersionUpdateListener mVersionUpdateListener;

    private VersionUpdateHelper(Context context) {
        super(context);
    }

    public static VersionUpdateHelper config(Context context) {
        return new VersionUpdateHelper(context);
    }

    /**
     * 判断是否有新版本
     */
    private boolean hasUpdate(String localVersion, String remoteVersion) {

        String[] lArray = localVersion.split("\\.");
        String[] rArray = remoteVersion.split("\\.");

        // A version that does not have exactly three dot-separated parts is treated as needing an
        // update.
        if (3 != lArray.length || 3 != rArray.length) {
            return true;
        }

        // Parts are compared as numbers from the left: 1.2.10 against 1.10.0 stops at the second
        // part, 2 < 10, so an update exists; equal versions fall through to false.
        for (int i = 0; i < 3; i++) {
            int leftVal = Integer.parseInt(lArray[i]);
            int rightVal = Integer.parseInt(rArray[i]);
            if (leftVal == rightVal) {
                continue;
            }
            return leftVal < rightVal;
        }

        return false;
    }

    private void requestUpdate(String deviceId) {
        ServiceImpl serviceImpl = new ServiceImpl(context);
        VersionUpdateResult result = serviceImpl.checkUpdate(deviceId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public VersionUpdateHelper addListener(IVersionUpdateListener listener) {
        super.setListener(listener);
        mVersionUpdateListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult result) {
        if (null != mVersionUpdateListener) {
            VersionUpdateResult updateResult = (VersionUpdateResult) result;
            // A missing or malformed remote version is reported as a server error with code 9005
            // rather than compared.
            if (null == updateResult.getVersionName() || 3 != updateResult.getVersionName().split("\\.").length) {
                mVersionUpdateListener.onFailure(9005, "服务器连接异常");
            } else {
                String localVersion = StAppUtil.getVersion(context);
                String remoteVersion = updateResult.getVersionName();
                if (!hasUpdate(localVersion, remoteVersion)) {
                    mVersionUpdateListener.noUpdate();
                } else {
                    // An update is only offered when both the download URL and its MD5 are
                    // present.
                    if (TextUtils.isEmpty(updateResult.getApkUrl()) || TextUtils.isEmpty(updateResult.getApkMd5())) {
                        mVersionUpdateListener.onFailure(9005, "服务器连接异常");
                    } else {
                        mVersionUpdateListener.haveUpdate(
                                updateResult.getApkUrl(),
                                updateResult.getApkMd5());
                    }
                }
            }
            //资源文件信息
            if (!TextUtils.isEmpty(updateResult.getAiFileMd5()) && !TextUtils.isEmpty(updateResult.getAsrFileMd5())) {
                // Resource info is reported independently of the update outcome, even after a
                // failure callback. Only the two MD5 values must be non-empty; the URLs may be
                // empty.
                mVersionUpdateListener.getResourceInfo(updateResult.getAiFileUrl(), updateResult.getAiFileMd5(), updateResult.getAsrFileUrl(), updateResult.getAsrFileMd5());
            }
        }
    }

    public void checkUpdate(String deviceId) {
        if (!checkNetwork()) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> requestUpdate(deviceId));
    }
}
