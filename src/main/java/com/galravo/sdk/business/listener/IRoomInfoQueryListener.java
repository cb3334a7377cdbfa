/*
 * onSuccess delivers roomId, userId, userSig and privateMapKey strings together with an int rciId.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IRoomInfoQueryListener extends IStBaseListener {
    void onSuccess(String roomId, String userId, String userSig, String privateMapKey, int rciId);

    void onLoginTimeout();
}
