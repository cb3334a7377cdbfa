/*
 * Callback with a data-free onSuccess and an onLoginTimeout, extending the base listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IAiOrderSubmitListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
