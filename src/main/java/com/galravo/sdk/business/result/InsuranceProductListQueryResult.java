/*
 * Parses a product list response into InsuranceProduct entries, one for each element of
 * productInfoList, in response order. It also keeps the server's totalCount. Nothing is filled
 * when the code is not RESULT_OK.
 */
package com.galravo.sdk.business.result;

import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险产品列表查询结果
 */
public class InsuranceProductListQueryResult extends BaseResult {
    private int totalCount;
    private final List<InsuranceProduct> productList = new ArrayList<>();

    @Override
    protected void parseResult() throws JSONException {
        if (this.code != RESULT_OK) {
            return;
        }
        JSONObject resultObject = this.json.getJSONObject("result");
        this.totalCount = resultObject.getInt("totalCount");
        JSONArray productInfoListArray = resultObject.getJSONArray("productInfoList");
        int productInfoListLength = productInfoListArray.length();
        // Each element needs productCode, productType, productName and productTypeName. A single
        // missing key throws JSONException and stops the loop, and products already added stay in
        // the list.
        for (int i = 0; i < productInfoListLength; i++) {
            this.productList.add(new InsuranceProduct()
                    .setProductCode(productInfoListArray.getJSONObject(i).getString("productCode"))
                    .setProductType(productInfoListArray.getJSONObject(i).getInt("productType"))
                    .setProductName(productInfoListArray.getJSONObject(i).getString("productName"))
                    .setProductTypeName(productInfoListArray.getJSONObject(i).getString("productTypeName")));
        }
    }

    /**
     * Returns the internal list rather than a copy.
     */
    public List<InsuranceProduct> getProductList() {
        return productList;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
