package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * noUpdate and haveUpdate are separate outcomes; resource info comes through its own callback.
 */
public interface IVersionUpdateListener extends IStBaseListener {
    /**
     * 没有更新
     */
    void noUpdate();

    /**
     * 拿到最新版本的信息
     *
     * @param apkUrl 安装包下载地址
     * @param apkMd5 安装包MD5
     */
    void haveUpdate(String apkUrl, String apkMd5);

    /**
     * 获取资源的相关信息
     */
    void getResourceInfo(String aiUrl, String aiMd5, String asrUrl, String asrMd5);
}
