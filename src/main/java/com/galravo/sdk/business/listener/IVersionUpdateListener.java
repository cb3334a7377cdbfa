package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface IVersionUpdateListener extends IStBaseListener {
    /**
     * 没有更新
     */
    void noUpdate();

    /**
     * 拿到最新版本的信息
     *
     * @param versionCode 版本号
     * @param changeLog   版本更新日志
     */
    void haveUpdate(String versionCode, String changeLog);

    /**
     * 获取资源的相关信息
     */
    void getResourceInfo(String resourceUrl, String resourceVersion, String resourceFileName, String resourceMd5);
}
