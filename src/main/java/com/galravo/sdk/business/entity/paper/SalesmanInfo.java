/*
 * Holds the sales company's name for a paper order; the setter returns this, like the other
 * entities here.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;

/**
 * des:销售信息
 */
public class SalesmanInfo implements Serializable {

    //所属公司名称
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public SalesmanInfo setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }
}
