/*
 * Callback whose onSuccess carries no data and whose onLoginTimeout reports a login timeout; it
 * extends the base listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 覆盖、取消订单成功
 *
 */
public interface IAiOrderCoverOrCancelCreateListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
