/*
 * Looks up order information from the text of a scanned QR code on a pool thread and passes it to
 * an IQrCodeOrderInfoQueryListener. queryQrCodeOrderInfo checks the network, posts START and runs
 * doQueryQrCodeOrderInfo in the background. That method posts FAILURE when the service returns
 * null and COMPLETION with the result otherwise. onResult then splits a completed result three
 * ways by its code: success with the order info, login timeout, or failure with code and message.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IQrCodeOrderInfoQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.QrCodeOrderInfoQueryResult;

/**
 * 根据二维码内容查询订单信息帮助类
 */
public final class QrCodeOrderInfoQueryHelper extends BaseHelper {
    /**
     * 根据二维码内容查询订单信息监听器
     */
    private IQrCodeOrderInfoQueryListener mQrCodeOrderInfoQueryListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    private QrCodeOrderInfoQueryHelper(Context context) {
        super(context);
    }

    /**
     * 创建串联方法的执行入口
     *
     * @param context 上下文
     * @return 根据二维码内容查询订单信息帮助类
     */
    public static QrCodeOrderInfoQueryHelper config(Context context) {
        return new QrCodeOrderInfoQueryHelper(context);
    }

    /**
     * 添加接口监听器
     *
     * @param iOrderQueryListener 根据二维码内容查询订单信息监听器
     * @return 根据二维码内容查询订单信息帮助类
     */
    public QrCodeOrderInfoQueryHelper addListener(IQrCodeOrderInfoQueryListener iOrderQueryListener) {
        setListener(iOrderQueryListener);
        // The listener is kept with its specific type as well as in the base class, so that
        // onResult can call onSuccess with the order info and onLoginTimeout.
        mQrCodeOrderInfoQueryListener = iOrderQueryListener;
        return this;
    }

    /**
     * 查询订单信息
     *
     * @param qrCode 二维码内容
     */
    public void queryQrCodeOrderInfo(String qrCode) {
        // Without network, no START message is sent and no query runs.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> doQueryQrCodeOrderInfo(qrCode));
        }
    }

    private void doQueryQrCodeOrderInfo(String qrCode) {
        ServiceImpl service = new ServiceImpl(context);
        QrCodeOrderInfoQueryResult result = service.queryQrCodeOrderInfo(qrCode);
        // A null result becomes FAILURE with no payload. A result carrying an error code still
        // goes out as COMPLETION.
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    @Override
    protected void onResult(BaseResult result) {
        if (mQrCodeOrderInfoQueryListener != null) {
            QrCodeOrderInfoQueryResult queryResult = (QrCodeOrderInfoQueryResult) result;
            if (BaseResult.RESULT_OK == queryResult.getCode()) {
                mQrCodeOrderInfoQueryListener.onSuccess(queryResult.getQrCodeOrderInfo());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == queryResult.getCode()) {
                // RESULT_LOGIN_TIMEOUT gets its own callback with no code or message. Every other
                // code that is not RESULT_OK falls through to onFailure.
                mQrCodeOrderInfoQueryListener.onLoginTimeout();
            } else {
                mQrCodeOrderInfoQueryListener.onFailure(queryResult.getCode(), queryResult.getMsg());
            }
        }
    }
}
