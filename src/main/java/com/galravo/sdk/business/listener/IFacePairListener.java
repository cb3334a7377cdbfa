/*
 * onSuccess reports a passed flag together with the similarity as a String, not a number.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IFacePairListener extends IStBaseListener {
    void onSuccess(boolean passed, String similarity);

    void onLoginTimeout();
}
