/*
 * onSuccess passes totalCount alongside orderList, so the receiver gets a total separate from the
 * list's own size; onLoginTimeout reports a login timeout.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.constant.Order;

import java.util.List;

/**
 * 订单列表
 * 待提交、审批中、已通过、已拒绝、已作废 都调用这个接口
 */
public interface IAiOrderListQueryListener extends IStBaseListener {
    void onSuccess(int totalCount, List<Order> orderList);

    void onLoginTimeout();
}
