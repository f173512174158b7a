/*
 * Holds four counts about a shop's customer assets, as read from a response; setters return this
 * for chaining and unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop customer-asset counts by state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetsDataResp implements Serializable {

    /**
     * Primitive longs, unlike most models here: a count missing from the JSON stays 0 rather than
     * null, so a missing count cannot be told apart from a real zero.
     */
    private long distributePropertyCount;
    private long myPropertyCount;
    private long returnVisitNumber;
    private long notReturnVisitNumber;

    public long getDistributePropertyCount() {
        return distributePropertyCount;
    }

    public AssetsDataResp setDistributePropertyCount(long distributePropertyCount) {
        this.distributePropertyCount = distributePropertyCount;
        return this;
    }

    public long getMyPropertyCount() {
        return myPropertyCount;
    }

    public AssetsDataResp setMyPropertyCount(long myPropertyCount) {
        this.myPropertyCount = myPropertyCount;
        return this;
    }

    public long getReturnVisitNumber() {
        return returnVisitNumber;
    }

    public AssetsDataResp setReturnVisitNumber(long returnVisitNumber) {
        this.returnVisitNumber = returnVisitNumber;
        return this;
    }

    public long getNotReturnVisitNumber() {
        return notReturnVisitNumber;
    }

    public AssetsDataResp setNotReturnVisitNumber(long notReturnVisitNumber) {
        this.notReturnVisitNumber = notReturnVisitNumber;
        return this;
    }
}
