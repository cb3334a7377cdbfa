/*
 * onSuccess delivers the file location as one String url; onLoginTimeout reports a login timeout.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

/**
 * 查询pdf文件在oss中的路径
 *
 */
public interface IPdfFileOssUrlQueryListener extends IStBaseListener {
    /**
     * 该接口必须在文件上传完成之后调用
     */
    void onSuccess(String url);

    void onLoginTimeout();
}
