/*
 * Standalone callback that does not extend the base listener, with onStart and an onSuccess
 * carrying one Order.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.constant.Order;

/**
 * 查询订单的监听（等待提交、已拒绝的订单存在本地缓存文件中，再暂时使用这个回调）
 */
public interface IAiOrderQueryInFileListener {
    void onStart();

    void onSuccess(Order order);
}
