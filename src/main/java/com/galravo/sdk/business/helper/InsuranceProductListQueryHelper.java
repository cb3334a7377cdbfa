/*
 * Fetches a list of insurance products filtered by product, insure and risk type and passes the
 * total count and list to an IInsuranceProductListQueryListener. queryInsuranceProductList checks
 * the network, posts START and queues the request on the StThreadPoolUtil executor; the worker
 * posts FAILURE when ServiceImpl returns null and COMPLETION otherwise. onResult then splits the
 * returned code into success, login timeout or failure.
 */
package com.galravo.sdk.business.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.sdk.business.impl.ServiceImpl;
import com.galravo.sdk.business.listener.IInsuranceProductListQueryListener;
import com.galravo.sdk.business.result.BaseResult;
import com.galravo.sdk.business.result.InsuranceProductListQueryResult;

/**
 * Describe: 保险产品列表请求辅助类
 */
public final class InsuranceProductListQueryHelper extends BaseHelper {
    private IInsuranceProductListQueryListener mInsuranceProductListQueryListener;

    private InsuranceProductListQueryHelper(Context context) {
        super(context);
    }

    public static InsuranceProductListQueryHelper config(Context context) {
        return new InsuranceProductListQueryHelper(context);
    }

    private void requestInsuranceProductList(int pageNum, int productType, int insureType, int riskType) {
        // The first argument is fixed at 10 and not exposed to callers; pageNum and the three type
        // filters are passed through unchanged with no range check.
        InsuranceProductListQueryResult result = new ServiceImpl(context).queryInsuranceProductList(10, pageNum, productType, insureType, riskType);
        if (result == null) {
            handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
        } else {
            handler.obtainMessage(BaseHandler.COMPLETION, result).sendToTarget();
        }
    }

    public InsuranceProductListQueryHelper addListener(IInsuranceProductListQueryListener insuranceProductListQueryListener) {
        super.setListener(insuranceProductListQueryListener);
        mInsuranceProductListQueryListener = insuranceProductListQueryListener;
        return this;
    }

    @Override
    protected void onResult(BaseResult baseResult) {
        // If addListener was never called, both listener fields are null and nothing is reported
        // at all.
        if (mInsuranceProductListQueryListener != null) {
            InsuranceProductListQueryResult result = (InsuranceProductListQueryResult) baseResult;
            if (result.getCode() == BaseResult.RESULT_OK) {
                mInsuranceProductListQueryListener.onSuccess(result.getTotalCount(), result.getProductList());
            } else if (BaseResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
                mInsuranceProductListQueryListener.onLoginTimeout();
            } else {
                mInsuranceProductListQueryListener.onFailure(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * Arguments are captured by the lambda, so each call runs its own request with its own values
     * and produces its own START and outcome.
     */
    public void queryInsuranceProductList(int pageNum, int productType, int insureType, int riskType) {
        // 先进行网络检查
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestInsuranceProductList(pageNum, productType, insureType, riskType));
        }
    }
}
