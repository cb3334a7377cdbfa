/*
 * Callback with a data-free onSuccess and an onLoginTimeout, extending the base listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * pdf文件删除的回调
 *
 */
public interface IPdfFileDeleteListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
