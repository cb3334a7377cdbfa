/*
 * Serializable description of an insurance product: its code, name, numeric type and type name.
 * Setters return this so they can be chained.
 */
package com.galravo.sdk.business.entity;

import java.io.Serializable;

/**
 * 险种
 */

public class InsuranceProduct implements Serializable {

    private String productCode;//产品代码
    private String productName;//产品名称
    /**
     * This int defaults to 0 until it is set, while the String fields default to null.
     */
    private int productType;//产品类型
    private String productTypeName;//产品类型名称

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public InsuranceProduct setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public InsuranceProduct setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public InsuranceProduct setProductType(int productType) {
        this.productType = productType;
        return this;
    }

    public InsuranceProduct setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
        return this;
    }

}
