/*
 * Returns a staff home listing of live moments as the AllMomentInfo items plus an allRecord total,
 * mapped by Jackson with unknown keys ignored.
 */
package com.briralia.handshop.modle.live;

import com.briralia.handshop.modle.Res.AllMomentInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffHomeLiveResp implements Serializable {

    /**
     * Needed because declaring the two-argument constructor removes the default one that Jackson
     * relies on to build the object.
     */
    public StaffHomeLiveResp() {
    }

    public StaffHomeLiveResp(Integer allRecord, List<AllMomentInfo> data) {
        this.allRecord = allRecord;
        this.data = data;
    }

    /**
     * A separate total; nothing here ties it to data.size().
     */
    private Integer allRecord;
    private List<AllMomentInfo> data;

    public Integer getAllRecord() {
        return allRecord;
    }

    public StaffHomeLiveResp setAllRecord(Integer allRecord) {
        this.allRecord = allRecord;
        return this;
    }

    public List<AllMomentInfo> getData() {
        return data;
    }

    public StaffHomeLiveResp setData(List<AllMomentInfo> data) {
        this.data = data;
        return this;
    }
}
