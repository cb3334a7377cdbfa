/*
 * Serializable holder for an add-on insurance line. It keeps the product plus the payment amount
 * per period, the payment term and the insurance term, all as strings. Setters return this, so a
 * record can be built in one chained expression.
 */
package com.galravo.sdk.business.entity;

import java.io.Serializable;

/**
 * 附加险种
 */

public class AdditionalInsurance implements Serializable {

    /**
     * InsuranceProduct is Serializable too, so serializing this object also writes the product it
     * refers to.
     */
    private InsuranceProduct product;
    private String paymentAmountPerPeriod;// 每期缴费金额
    private String paymentPeriod;// 缴费期限
    private String insurancePeriod;// 保险期限

    public String getInsurancePeriod() {
        return insurancePeriod;
    }

    public String getPaymentAmountPerPeriod() {
        return paymentAmountPerPeriod;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    public InsuranceProduct getProduct() {
        return product;
    }

    /**
     * Like every setter here, it returns this so calls can be chained.
     */
    public AdditionalInsurance setInsurancePeriod(String insurancePeriod) {
        this.insurancePeriod = insurancePeriod;
        return this;
    }

    public AdditionalInsurance setPaymentAmountPerPeriod(String paymentAmountPerPeriod) {
        this.paymentAmountPerPeriod = paymentAmountPerPeriod;
        return this;
    }

    public AdditionalInsurance setPaymentPeriod(String paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
        return this;
    }

    public AdditionalInsurance setProduct(InsuranceProduct product) {
        this.product = product;
        return this;
    }

}
