package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCountDto implements Serializable {

    private String end;
    private String quotaEnd;
    private String quotaNotStart;
    private String quotaStart;
    private String start;

    public String getEnd() {
        return end;
    }

    public TaskCountDto setEnd(String end) {
        this.end = end;
        return this;
    }

    public String getQuotaEnd() {
        return quotaEnd;
    }

    public TaskCountDto setQuotaEnd(String quotaEnd) {
        this.quotaEnd = quotaEnd;
        return this;
    }

    public String getQuotaNotStart() {
        return quotaNotStart;
    }

    public TaskCountDto setQuotaNotStart(String quotaNotStart) {
        this.quotaNotStart = quotaNotStart;
        return this;
    }

    public String getQuotaStart() {
        return quotaStart;
    }

    public TaskCountDto setQuotaStart(String quotaStart) {
        this.quotaStart = quotaStart;
        return this;
    }

    public String getStart() {
        return start;
    }

    public TaskCountDto setStart(String start) {
        this.start = start;
        return this;
    }
}
