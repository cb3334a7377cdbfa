/*
 * onSuccess pairs an int auditAdvice with a List of RejectedReason in one call; onLoginTimeout
 * reports a login timeout instead.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.RejectedReason;

import java.util.List;

public interface IAiOrderRejectedDetailQueryListener extends IStBaseListener {
    void onSuccess(int auditAdvice, List<RejectedReason> rejectedReasonList);

    void onLoginTimeout();
}
