/*
 * onSuccess delivers the isExsit flag with an Order; onLoginTimeout reports a login timeout
 * instead.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.base.constant.Order;

public interface IAiOrderCreateListener extends IStBaseListener {
    void onSuccess(boolean isExsit, Order order);

    void onLoginTimeout();
}
