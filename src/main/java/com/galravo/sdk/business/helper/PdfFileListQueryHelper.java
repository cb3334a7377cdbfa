/*
 * Lists the PDF files that belong to a business id. The public call checks the network, posts
 * START, and queries on the shared thread pool. A null result becomes FAILURE, and anything else
 * COMPLETION, which onResult turns into a listener call.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IQueryFileListListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.PdfFileListQueryResult;

/**
 * 查询PDF文件列表助手
 */
public final class PdfFileListQueryHelper extends BaseHelper {

    private IQueryFileListListener mQueryFileListListener;

    private PdfFileListQueryHelper(Context context) {
        super(context);
    }

    public static PdfFileListQueryHelper config(Context context) {
        return new PdfFileListQueryHelper(context);
    }

    private void requestPdfFileList(long businessId) {
        PdfFileListQueryResult result = new ServiceImpl(context).queryPdfFileList(businessId);
        if (null == result) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public PdfFileListQueryHelper addListener(IQueryFileListListener listener) {
        super.setListener(listener);
        mQueryFileListListener = listener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        if (null != mQueryFileListListener) {
            PdfFileListQueryResult result = ((PdfFileListQueryResult) baseResult);
            if (BaseResult.RESULT_OK == result.getCode()) {
                mQueryFileListListener.onSuccess(result.getPdfFileInfoList());
            } else {
                mQueryFileListListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * 查询PDF文件列表
     *
     * @param businessId 所属业务ID
     */
    public void queryPdfFileList(long businessId) {
        // Without a network no START is posted and no query runs.
        if (checkNetwork()) {
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestPdfFileList(businessId));
        }
    }

}
