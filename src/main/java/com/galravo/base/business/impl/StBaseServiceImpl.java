/*
 * Base for service classes that keeps a context and offers a file download, which passes the file,
 * URL and progress listener to a new StHttpUtils and returns its boolean result.
 */
package com.galravo.base.business.impl;

import android.content.Context;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.util.StHttpUtils;

import java.io.File;

/**
 * 业务逻辑实现基类
 */
public class StBaseServiceImpl {
    protected Context context;

    public StBaseServiceImpl(Context context) {
        this.context = context;
    }

    public boolean downloadFile(File file, String url, IStProgressListener stProgressListener) {
        return new StHttpUtils(context).downloadFile(file, url, stProgressListener);
    }
}
