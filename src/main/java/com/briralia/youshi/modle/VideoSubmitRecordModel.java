/*
 * Holds one submitted demand as read from JSON: its answers as DemandData entries (a title with
 * its values), an order number, a reply with its time, and a status. data, orderNo and values
 * start as an empty list or empty string, so a fresh object has no null there. The Status enum
 * numbers the order states 1 to 3.
 */
package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A submitted video demand and its order state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoSubmitRecordModel implements Serializable {

    private Long createTime;
    /**
     * setData stores its argument as given, so unlike values this list can become null.
     */
    private List<DemandData> data = new java.util.ArrayList<>();
    private Long id;
    private String orderNo = "";
    private String replayContent;
    private Long replayTime;
    /**
     * Boxed, so it is null when no status was set; unboxing it to an int without a check would
     * throw.
     */
    private Integer status;

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public List<DemandData> getData() {
        return data;
    }

    public void setData(List<DemandData> data) {
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getReplayContent() {
        return replayContent;
    }

    public void setReplayContent(String replayContent) {
        this.replayContent = replayContent;
    }

    public Long getReplayTime() {
        return replayTime;
    }

    public void setReplayTime(Long replayTime) {
        this.replayTime = replayTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** One answered question of the demand form: its title and the values given. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DemandData implements Serializable {
        private String title;
        private List<String> values = new java.util.ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            // A null argument becomes a new empty list; with the initial empty list, values is
            // never null, e.g. setValues(null) then getValues().size() gives 0.
            this.values = values == null ? new java.util.ArrayList<>() : values;
        }
    }

    /** Order state of a demand. */
    public enum Status {
        TO_BE_PAID(1), PAID(2), CANCEL(3);

        /**
         * Public and final, so reading it directly or through getValue gives the same number.
         */
        public final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
