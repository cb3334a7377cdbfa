/*
 * onSuccess delivers totalCount together with a List of InsuranceProduct, the same shape as the
 * order-list listener; onLoginTimeout reports a login timeout.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.List;

/**
 * 保险产品列表查询监听
 */
public interface IInsuranceProductListQueryListener extends IStBaseListener {
    void onSuccess(int totalCount, List<InsuranceProduct> list);

    void onLoginTimeout();
}
