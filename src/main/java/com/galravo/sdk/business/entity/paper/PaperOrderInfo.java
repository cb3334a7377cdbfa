/*
 * Groups everything read from one paper order: extra info, applicant, main insured person, main
 * policy, sales details and bank details. Each part is created along with this object, and there
 * are no setters. Callers fetch a part through its getter and fill it in place with that part's
 * chained setters.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;

/**
 * des:纸面件信息
 */
public class PaperOrderInfo implements Serializable {

    private PaperOrderExtraInfo paperOrderExtraInfo = new PaperOrderExtraInfo();

    private ApplicantInfo applicantInfo = new ApplicantInfo();

    private InsuredPersonInfo insuredPersonInfo = new InsuredPersonInfo();

    private MainInsuranceInfo mainInsurance = new MainInsuranceInfo();

    private SalesmanInfo salesmanInfo = new SalesmanInfo();

    private BankInfo bankInfo = new BankInfo();

    public ApplicantInfo getApplicantInfo() {
        return applicantInfo;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public InsuredPersonInfo getInsuredPersonInfo() {
        return insuredPersonInfo;
    }

    public MainInsuranceInfo getMainInsurance() {
        return mainInsurance;
    }

    public PaperOrderExtraInfo getPaperOrderExtraInfo() {
        return paperOrderExtraInfo;
    }

    public SalesmanInfo getSalesmanInfo() {
        return salesmanInfo;
    }

}
