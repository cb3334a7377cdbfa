/*
 * Plain holder that pairs a phase name with a rejection reason text. Setters return this for
 * chaining. It does not implement Serializable, unlike the other entity classes here.
 */
package com.galravo.sdk.business.entity;

/**
 * Rejected Reason
 */

public class RejectedReason {

    private String bigPhaseName;
    private String reason;

    public String getBigPhaseName() {
        return bigPhaseName;
    }

    public String getReason() {
        return reason;
    }

    public RejectedReason setBigPhaseName(String bigPhaseName) {
        this.bigPhaseName = bigPhaseName;
        return this;
    }

    public RejectedReason setReason(String reason) {
        this.reason = reason;
        return this;
    }

}
