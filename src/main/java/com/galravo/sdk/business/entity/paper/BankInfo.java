/*
 * Holds bank-side details for a paper order: bank and branch names, the customer's affordability,
 * risk tolerance result and household income, plus the financial manager's name and the bank's
 * service line. All seven values are free-form Strings with no validation or parsing, so amounts
 * such as the yearly income carry no unit or currency of their own. The fields start null, and
 * each setter returns this so several can be set in one chained statement.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;

/**
 * des:理财经理信息
 */
public class BankInfo implements Serializable {

    //所属银行名称
    private String bankName;

    //分行名称
    private String branchBankName;

    //支付能力信息
    private String affordability;

    //风险承受能力评估结果
    private String riskToleranceAssessmentResults;

    //家庭年收入
    private String annualHouseholdIncome;

    //理财经理姓名
    private String financialManagerName;

    //银行热线
    private String bankCustomerServiceNumber;

    public String getAffordability() {
        return affordability;
    }

    /**
     * Returns the income text exactly as stored; nothing here turns it into a number.
     */
    public String getAnnualHouseholdIncome() {
        return annualHouseholdIncome;
    }

    public String getBankCustomerServiceNumber() {
        return bankCustomerServiceNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchBankName() {
        return branchBankName;
    }

    public String getFinancialManagerName() {
        return financialManagerName;
    }

    /**
     * The result is stored as text, so any grading scale is up to the caller.
     */
    public String getRiskToleranceAssessmentResults() {
        return riskToleranceAssessmentResults;
    }

    public BankInfo setAffordability(String affordability) {
        this.affordability = affordability;
        return this;
    }

    public BankInfo setAnnualHouseholdIncome(String annualHouseholdIncome) {
        this.annualHouseholdIncome = annualHouseholdIncome;
        return this;
    }

    public BankInfo setBankCustomerServiceNumber(String bankCustomerServiceNumber) {
        this.bankCustomerServiceNumber = bankCustomerServiceNumber;
        return this;
    }

    public BankInfo setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }

    public BankInfo setBranchBankName(String branchBankName) {
        this.branchBankName = branchBankName;
        return this;
    }

    public BankInfo setFinancialManagerName(String financialManagerName) {
        this.financialManagerName = financialManagerName;
        return this;
    }

    public BankInfo setRiskToleranceAssessmentResults(String riskToleranceAssessmentResults) {
        this.riskToleranceAssessmentResults = riskToleranceAssessmentResults;
        return this;
    }
}
