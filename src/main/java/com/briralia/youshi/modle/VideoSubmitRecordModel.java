package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

/** A submitted video demand and its order state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoSubmitRecordModel implements Serializable {

    private Long createTime;
    private List<JsonNode> data;
    private Long id;
    private String orderNo;
    private String replayContent;
    private Long replayTime;
    private Integer status;

    public Long getCreateTime() {
        return createTime;
    }

    public VideoSubmitRecordModel setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public List<JsonNode> getData() {
        return data;
    }

    public VideoSubmitRecordModel setData(List<JsonNode> data) {
        this.data = data;
        return this;
    }

    public Long getId() {
        return id;
    }

    public VideoSubmitRecordModel setId(Long id) {
        this.id = id;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public VideoSubmitRecordModel setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getReplayContent() {
        return replayContent;
    }

    public VideoSubmitRecordModel setReplayContent(String replayContent) {
        this.replayContent = replayContent;
        return this;
    }

    public Long getReplayTime() {
        return replayTime;
    }

    public VideoSubmitRecordModel setReplayTime(Long replayTime) {
        this.replayTime = replayTime;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public VideoSubmitRecordModel setStatus(Integer status) {
        this.status = status;
        return this;
    }

    /** Order state of a demand. */
    public enum Status {
        TO_BE_PAID(1), PAID(2), CANCEL(3);

        public final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
