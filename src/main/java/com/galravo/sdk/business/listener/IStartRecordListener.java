/*
 * onSuccess carries a comeFromApp flag; onLoginTimeout reports a login timeout instead.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IStartRecordListener extends IStBaseListener {
    void onSuccess(boolean comeFromApp);

    void onLoginTimeout();
}
