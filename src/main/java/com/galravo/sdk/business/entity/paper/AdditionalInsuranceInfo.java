/*
 * Holds one rider attached to a main policy on a paper order: its type code, names, coverage code,
 * the people it covers and its payment terms. Every value except the int type is a plain String,
 * so the class checks, parses and converts nothing. Each setter returns the same instance, so one
 * call chain can fill it. The covered-people list starts empty and its getter hands back the live
 * list.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalInsuranceInfo implements Serializable {

    // 保险类型
    private int type;

    // 保障类型名称
    private String typeName;

    // 保障名称
    private String name;

    // 保障代码
    private String code;

    // 被保人
    private List<InsuredPersonInfo> insuredPersonList = new ArrayList<>();

    // 供款期
    private String paymentPeriod;

    // 保障年期
    private String insuranceDuration;

    // 每期金额
    private String paymentAmountPerPeriod;


    public String getCode() {
        return code;
    }

    public String getInsuranceDuration() {
        return insuranceDuration;
    }

    /**
     * Returns the stored list itself, not a copy, so adding a person here changes this object.
     */
    public List<InsuredPersonInfo> getInsuredPersonList() {
        return insuredPersonList;
    }

    public String getName() {
        return name;
    }

    public String getPaymentAmountPerPeriod() {
        return paymentAmountPerPeriod;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public AdditionalInsuranceInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public AdditionalInsuranceInfo setInsuranceDuration(String insuranceDuration) {
        this.insuranceDuration = insuranceDuration;
        return this;
    }

    /**
     * Stores the given reference as is, so later edits to the caller's list show up here, and
     * passing null replaces the default empty list.
     */
    public AdditionalInsuranceInfo setInsuredPersonList(List<InsuredPersonInfo> insuredPersonList) {
        this.insuredPersonList = insuredPersonList;
        return this;
    }

    public AdditionalInsuranceInfo setName(String name) {
        this.name = name;
        return this;
    }

    public AdditionalInsuranceInfo setPaymentAmountPerPeriod(String paymentAmountPerPeriod) {
        this.paymentAmountPerPeriod = paymentAmountPerPeriod;
        return this;
    }

    public AdditionalInsuranceInfo setPaymentPeriod(String paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
        return this;
    }

    /**
     * Reads as 0, the int default, until this is called.
     */
    public AdditionalInsuranceInfo setType(int type) {
        this.type = type;
        return this;
    }

    public AdditionalInsuranceInfo setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }
}
