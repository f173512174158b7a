/*
 * Summary figures of a live: a distributor count with the distributors' head image URLs, plus
 * counts of viewers, fans, clients and orders. The four counts are primitive longs that read 0
 * when absent. Their setters return void, while the setters for distrCount and distrHeaderUrls
 * return the object for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveStatisticsData implements Serializable {

    /**
     * Boxed and null when absent. It is kept apart from the size of distrHeaderUrls, and nothing
     * here keeps the two equal.
     */
    private Integer distrCount;
    /** Viewers, new fans, new clients and orders of the live. */
    private long pepoleNum;
    private long fansNum;
    private long clientNum;
    private long orderNum;
    /**
     * May be null rather than empty when the JSON has no URLs.
     */
    private List<String> distrHeaderUrls;

    public Integer getDistrCount() {
        return distrCount;
    }

    public LiveStatisticsData setDistrCount(Integer distrCount) {
        this.distrCount = distrCount;
        return this;
    }

    public List<String> getDistrHeaderUrls() {
        return distrHeaderUrls;
    }

    public LiveStatisticsData setDistrHeaderUrls(List<String> distrHeaderUrls) {
        this.distrHeaderUrls = distrHeaderUrls;
        return this;
    }

    /**
     * The getter's spelling sets the JSON key that Jackson maps, so the server must send
     * "pepoleNum" for this value to arrive.
     */
    public long getPepoleNum() {
        return pepoleNum;
    }

    public void setPepoleNum(long pepoleNum) {
        this.pepoleNum = pepoleNum;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getClientNum() {
        return clientNum;
    }

    public void setClientNum(long clientNum) {
        this.clientNum = clientNum;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }
}
