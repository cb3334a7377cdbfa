/*
 * onSuccess passes the order information as a single String, orderInfoJson; onLoginTimeout reports
 * a login timeout.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 二维码获取订单信息的回调
 *
 */
public interface IQrCodeOrderInfoQueryListener extends IStBaseListener {
    void onSuccess(String orderInfoJson);

    void onLoginTimeout();
}
