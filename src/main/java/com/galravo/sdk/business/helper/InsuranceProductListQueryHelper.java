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

    private void requestInsuranceProductList(int pageNum, int pageSize, int productType, int productTypeId) {
        InsuranceProductListQueryResult result = new ServiceImpl(context).queryInsuranceProductList(10, pageNum, pageSize, productType, productTypeId);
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
    protected void onResult(BaseResult result) {
        if (mInsuranceProductListQueryListener != null) {
            InsuranceProductListQueryResult mResult = (InsuranceProductListQueryResult) result;
            if (mResult.getCode() == 0) {
                mInsuranceProductListQueryListener.onSuccess(mResult.getTotalCount(), mResult.getProductList());
            } else if (2909 == mResult.getCode()) {
                mInsuranceProductListQueryListener.onLoginTimeout();
            } else {
                mInsuranceProductListQueryListener.onFailure(mResult.getCode(), mResult.getMsg());
            }
        }
    }

    public void queryInsuranceProductList(int pageNum, int pageSize, int productType, int productTypeId) {
        // 先进行网络检查
        if (checkNetwork()) {
            // 通知开始
            handler.obtainMessage(BaseHandler.START).sendToTarget();
            StThreadPoolUtil.getInstance().execute(() -> requestInsuranceProductList(pageNum, pageSize, productType, productTypeId));
        }
    }
}
