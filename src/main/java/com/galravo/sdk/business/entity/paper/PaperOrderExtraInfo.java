/*
 * Holds two extra values for a paper order, an address and insureOneself, both plain Strings that
 * stay null until set through the chained setters.
 */
package com.galravo.sdk.business.entity.paper;

import java.io.Serializable;

public class PaperOrderExtraInfo implements Serializable{

    private String address;

    private String insureOneself;

    public String getAddress() {
        return address;
    }

    public String getInsureOneself() {
        return insureOneself;
    }

    public PaperOrderExtraInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public PaperOrderExtraInfo setInsureOneself(String insureOneself) {
        this.insureOneself = insureOneself;
        return this;
    }


}
