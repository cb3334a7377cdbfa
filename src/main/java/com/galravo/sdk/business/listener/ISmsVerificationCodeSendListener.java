/*
 * Declares only a data-free onSuccess beyond the base listener's inherited methods.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface ISmsVerificationCodeSendListener extends IStBaseListener {
    void onSuccess();
}
