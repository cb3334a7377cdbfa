/*
 * Delivers six per-status order counts in one onSuccess call, from waiting-to-record through
 * cancelled, or reports a login timeout.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IAiOrderListCountQueryListener extends IStBaseListener {
    void onSuccess(int wait2RecordCount, int wait2UploadCount, int wait2AuditCount, int rejectedCount, int completedCount, int cancelledCount);

    void onLoginTimeout();
}
