/*
 * Deletes the order record with the given id on the service side and reports the result to an
 * IOrderDeleteListener. deleteOrder checks the network, posts START and queues requestOrderDelete
 * on the StThreadPoolUtil executor; a null result becomes FAILURE and any other result becomes
 * COMPLETION. onResult maps that result to success, login timeout, or failure with the server's
 * code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IOrderDeleteListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.OrderDeleteResult;

/**
 * Describe: 删除面签视频辅助类
 */

public final class OrderDeleteHelper extends BaseHelper {
    private IOrderDeleteListener mOrderDeleteListener;

    private OrderDeleteHelper(Context context) {
        super(context);
    }

    public static OrderDeleteHelper config(Context context) {
        return new OrderDeleteHelper(context);
    }

    /**
     *  用于删除订单
     */
    private void requestOrderDelete(long orderRecordId) {
        // The id is sent as given; zero or negative ids are not filtered out before the service
        // call.
        OrderDeleteResult result = new ServiceImpl(context).deleteOrder(orderRecordId);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public OrderDeleteHelper addListener(IOrderDeleteListener orderDeleteListener) {
        super.setListener(orderDeleteListener);
        mOrderDeleteListener = orderDeleteListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (mOrderDeleteListener != null) {
            OrderDeleteResult result = (OrderDeleteResult) baseResult;
            // Success carries no data; login timeout gets a callback of its own, and every other
            // code goes to onFailure.
            if (BaseResult.RESULT_OK == result.getCode() ) {
                mOrderDeleteListener.onSuccess();
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mOrderDeleteListener.onLoginTimeout();
            } else {
                mOrderDeleteListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }


    public void deleteOrder(long orderRecordId) {
        // 网络校验
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            // orderRecordId is captured per call, so repeated calls run separate deletions, each
            // with its own START and outcome.
            StThreadPoolUtil.getInstance().execute(() -> requestOrderDelete(orderRecordId));
        }
    }
}
