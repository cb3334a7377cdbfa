/*
 * Holds the main policy of a paper order: its type and names, coverage code, policy number,
 * several premium figures, payment period, term, payment method and per-period amount, plus the
 * people it covers and the riders attached to it. Each rider is an AdditionalInsuranceInfo with
 * its own covered-people list, so one order forms a two-level tree of policy and riders. Money
 * values are Strings, so no totals are computed or checked against each other. Both lists start
 * empty and are reached only through their getters, and the setters return this for chaining.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * des:主险信息
 */
public class MainInsuranceInfo implements Serializable {

    // 保险类型
    private int type;

    // 保障类型名称
    private String typeName;

    // 保障名称
    private String name;

    // 保障代码
    private String code;

    // 主险保费
    private String premium;

    // 保单号码
    private String orderNum;

    // 保费
    private String totalPremiumOfMainInsurance;

    // 第一期保费
    private String totalPremiumInFirstPeriod;

    // 第一年保费
    private String totalPremiumInFirstYear;

    // 供款期
    private String paymentPeriod;

    // 保障年期
    private String insuranceDuration;

    // 缴费方式
    private String paymentWay;

    // 每期缴费金额
    private String paymentAmountPerPeriod;

    // 被保人
    private List<InsuredPersonInfo> insuredPersonList = new ArrayList<>();

    // 附加险
    private List<AdditionalInsuranceInfo> additionalInsuranceList = new ArrayList<>();

    /**
     * Returns the live rider list. No setter exists for it, so riders are added by calling add on
     * the list this returns.
     */
    public List<AdditionalInsuranceInfo> getAdditionalInsuranceList() {
        return additionalInsuranceList;
    }

    public String getCode() {
        return code;
    }

    public String getInsuranceDuration() {
        return insuranceDuration;
    }

    /**
     * Works the same way for covered people: the list is created with the object and is filled
     * through the returned reference.
     */
    public List<InsuredPersonInfo> getInsuredPersonList() {
        return insuredPersonList;
    }

    public String getName() {
        return name;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPaymentAmountPerPeriod() {
        return paymentAmountPerPeriod;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    /**
     * premium, totalPremiumOfMainInsurance, totalPremiumInFirstPeriod and totalPremiumInFirstYear
     * are separate strings, and none is derived from the others, so the caller must keep them
     * consistent.
     */
    public String getPremium() {
        return premium;
    }

    public String getTotalPremiumInFirstPeriod() {
        return totalPremiumInFirstPeriod;
    }

    public String getTotalPremiumInFirstYear() {
        return totalPremiumInFirstYear;
    }

    public String getTotalPremiumOfMainInsurance() {
        return totalPremiumOfMainInsurance;
    }

    /**
     * Reads 0 when setType was never called.
     */
    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public MainInsuranceInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public MainInsuranceInfo setInsuranceDuration(String insuranceDuration) {
        this.insuranceDuration = insuranceDuration;
        return this;
    }

    public MainInsuranceInfo setName(String name) {
        this.name = name;
        return this;
    }

    public MainInsuranceInfo setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    public MainInsuranceInfo setPaymentAmountPerPeriod(String paymentAmountPerPeriod) {
        this.paymentAmountPerPeriod = paymentAmountPerPeriod;
        return this;
    }

    public MainInsuranceInfo setPaymentPeriod(String paymentPeriod) {
        this.paymentPeriod = paymentPeriod;
        return this;
    }

    /**
     * The payment way is free text and has no effect on how the per-period amount or the premiums
     * are stored.
     */
    public MainInsuranceInfo setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
        return this;
    }

    public MainInsuranceInfo setPremium(String premium) {
        this.premium = premium;
        return this;
    }

    public MainInsuranceInfo setTotalPremiumInFirstPeriod(String totalPremiumInFirstPeriod) {
        this.totalPremiumInFirstPeriod = totalPremiumInFirstPeriod;
        return this;
    }

    public MainInsuranceInfo setTotalPremiumInFirstYear(String totalPremiumInFirstYear) {
        this.totalPremiumInFirstYear = totalPremiumInFirstYear;
        return this;
    }

    public MainInsuranceInfo setTotalPremiumOfMainInsurance(String totalPremiumOfMainInsurance) {
        this.totalPremiumOfMainInsurance = totalPremiumOfMainInsurance;
        return this;
    }

    public MainInsuranceInfo setType(int type) {
        this.type = type;
        return this;
    }

    public MainInsuranceInfo setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }
}
