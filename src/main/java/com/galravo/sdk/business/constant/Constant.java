/*
 * Holds string keys for insurance product fields and factory methods for the fixed option lists of
 * Chinese labels used on insurance forms.
 */
package com.galravo.sdk.business.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constant {

    public static final String INSURANCE_PRODUCT_CODE = "insurance_product_code";
    public static final String INSURANCE_PRODUCT_NAME = "insurance_product_name";
    public static final String INSURANCE_PRODUCT_TYPE = "insurance_product_type";
    public static final String INSURANCE_PRODUCT_TYPE_NAME = "insurance_product_type_name";

    /**
     * Arrays.asList returns a fixed-size list over a new array on each call, so add or remove
     * throws UnsupportedOperationException, while set still works.
     */
    public static List<String> getAffordabilityList() {
        return Arrays.asList("较好", "一定");
    }

    public static List<String> getGenderList() {
        return Arrays.asList("男", "女");
    }

    public static List<String> getIdTypeList() {
        return Arrays.asList("身份证", "户口本", "护照", "其他");
    }

    public static List<String> getInsuranceDurationList() {
        // Builds 101 entries: the lifelong option "至终身" at index 0, then "1" to "100", so index i
        // holds the number i. A new ArrayList is returned each time, so callers may change it.
        ArrayList<String> list = new ArrayList<>();
        list.add("至终身");
        for (int i = 1; i <= 100; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public static List<String> getInsuranceDurationUnitList() {
        return Arrays.asList("年", "岁");
    }

    public static List<String> getInsuranceTabNameList() {
        return Arrays.asList("全部", "分红险", "万能险", "投连险", "其他");
    }

    public static List<String> getInsureOneselfList() {
        return Arrays.asList("是", "否");
    }

    /**
     * Built the same way as getInsuranceDurationList: 101 entries, with the lifelong option first
     * and then "1" to "100".
     */
    public static List<String> getPaymentPeriodList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("至终身");
        for (int i = 1; i <= 100; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public static List<String> getPaymentPeriodUnitList() {
        return Arrays.asList("年", "岁");
    }

    public static List<String> getPaymentWayList() {
        return Arrays.asList("趸缴", "年缴", "半年缴", "季缴", "月缴");
    }

    public static List<String> getRelationList() {
        return Arrays.asList("本人", "配偶", "父母", "子女", "其他");
    }

    public static List<String> getRiskToleranceAssessmentResultsList() {
        return Arrays.asList("正常", "较好", "较差");
    }

}
