/*
 * onSuccess delivers key, secret and token strings, the bucket and the endpoint in one call, plus
 * a String array of video URLs.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IOssStsListener extends IStBaseListener{
    void onSuccess(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endPoint, String[] videoUrls);
    void onLoginTimeout();
}
