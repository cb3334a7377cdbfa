/*
 * Same shape as the order-create listener, with onSuccess passing a hasOrder flag and an Order.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.constant.Order;

/**
 * 纸险保全订单创建
 */
public interface IPaperAiOrderCreateListener extends IStBaseListener {
    void onSuccess(boolean hasOrder, Order order);

    void onLoginTimeout();
}
