/*
 * Callback reporting a data-free success or a login timeout, besides the methods inherited from
 * the base listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 告诉客户端录音录像已经启动或停止
 *
 */
public interface IAgentAliveListener extends IStBaseListener {
    void onSuccess();

    void onLoginTimeout();
}
