/*
 * Pings on the thread pool and tells the listener, on the main thread, whether the network is fine
 * or worse. onStart is called directly on the caller's thread before the work is queued. The
 * result comes back as a SUCCESS or FAILURE handler message, which the base handler turns into
 * onNetFine or onNetWorse.
 */
package com.galravo.base.business.helper;

import android.app.Activity;

import com.galravo.base.business.listener.IStNetworkQualityTestingListener;
import com.galravo.base.util.StNetworkQualityTestingUtil;
import com.galravo.base.util.StThreadPoolUtil;

/**
 * 网络质量检测
 */
public class StNetworkQualityTestingHelper extends StBaseHelper {
    private IStNetworkQualityTestingListener mStNetworkQualityTestingListener;

    private StNetworkQualityTestingHelper(Activity activity) {
        super(activity);
    }

    public static StNetworkQualityTestingHelper config(Activity activity) {
        return new StNetworkQualityTestingHelper(activity);
    }

    public StNetworkQualityTestingHelper addListener(IStNetworkQualityTestingListener stNetworkQualityTestingListener) {
        mStNetworkQualityTestingListener = stNetworkQualityTestingListener;
        return this;
    }

    @Override
    protected void onFailure() {
        if (mStNetworkQualityTestingListener != null) {
            mStNetworkQualityTestingListener.onNetWorse();
        }
    }

    @Override
    protected void onSuccess() {
        if (mStNetworkQualityTestingListener != null) {
            mStNetworkQualityTestingListener.onNetFine();
        }
    }

    /**
     * 开始测速
     */
    public void startSpeedTest() {
        if (mStNetworkQualityTestingListener != null) {
            mStNetworkQualityTestingListener.onStart();
        }
        StThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // ping blocks the pool thread, and the object it returns is then asked for the
                // outcome.
                StNetworkQualityTestingUtil pingUtil = StNetworkQualityTestingUtil
                        .getInstance()
                        .ping();
                if (pingUtil.isSuccess()) {
                    // Loss below 0.2 counts as fine: a value of 0.1 posts SUCCESS, while 0.2 or
                    // more, like a failed ping, posts FAILURE.
                    if (pingUtil.getPacketLoss() < 0.2) {
                        handler.obtainMessage(BaseHandler.SUCCESS).sendToTarget();
                    } else {
                        handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
                }
            }
        });
    }
}
