/*
 * Holds one insured person's details: name, ID type code and number, phone, gender, birthday,
 * profession and address. All are unchecked Strings that stay null until set. PaperOrderInfo keeps
 * one instance for the main insured person, while MainInsuranceInfo and AdditionalInsuranceInfo
 * keep lists of them for the people each policy covers. Each setter returns this for chaining.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;

/**
 * des:主被保险人
 */
public class InsuredPersonInfo implements Serializable {


    //姓名
    private String name;

    //证件类型代码
    private String idType;

    //证件号码
    private String idNum;

    //电话号码
    private String phoneNum;

    //性别
    private String gender;

    //生日
    private String birthday;

    //职业
    private String profession;

    //地址
    private String address;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The number is kept as given and is not checked against the ID type code.
     */
    public String getIdNum() {
        return idNum;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Unlike ApplicantInfo, this class has no relationship field, so the person's link to the
     * applicant is not held here.
     */
    public InsuredPersonInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public InsuredPersonInfo setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public InsuredPersonInfo setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public InsuredPersonInfo setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public InsuredPersonInfo setIdType(String idType) {
        this.idType = idType;
        return this;
    }

    public InsuredPersonInfo setName(String name) {
        this.name = name;
        return this;
    }

    public InsuredPersonInfo setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public InsuredPersonInfo setProfession(String profession) {
        this.profession = profession;
        return this;
    }
}
