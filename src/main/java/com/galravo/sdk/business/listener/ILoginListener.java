package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * Login success hands back role, name, token and channel in this order.
 */
public interface ILoginListener extends IStBaseListener {
    /**
     * @param role    角色
     * @param name    姓名
     * @param token   登录成功后返回的token
     * @param channel 渠道
     */
    void onSuccess(int role, String name, String token, String channel);
}
