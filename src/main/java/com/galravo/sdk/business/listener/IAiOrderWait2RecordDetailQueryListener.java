/*
 * onSuccess delivers the order detail as a single String rather than a typed object.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IAiOrderWait2RecordDetailQueryListener extends IStBaseListener {
    void onSuccess(String orderDetail);

    void onLoginTimeout();
}
