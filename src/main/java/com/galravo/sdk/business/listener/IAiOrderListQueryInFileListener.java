/*
 * Standalone callback that does not extend the base listener, with onStart and an onSuccess
 * carrying a List of Order.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.constant.Order;

import java.util.List;

/**
 * 查询订单列表的监听（等待提交、已拒绝的订单存在本地缓存文件中，再暂时使用这个回调）
 */
public interface IAiOrderListQueryInFileListener {
    void onStart();

    void onSuccess(List<Order> orderList);
}
