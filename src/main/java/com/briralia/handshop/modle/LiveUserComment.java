package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUserComment implements Serializable {

    private Long fromUnionId;
    private String headUrl;
    private Long id;
    private boolean isPlatformB;
    private Long liveId;
    private Long liveUserId;
    private Long msgId;
    private Long orgId;
    private Long sendOpenId;
    private Integer sendType;
    private String sendUserForbid;
    private Long sendUserId;
    private String sendUserName;
    private Integer sourceType;

    public Long getFromUnionId() {
        return fromUnionId;
    }

    public LiveUserComment setFromUnionId(Long fromUnionId) {
        this.fromUnionId = fromUnionId;
        return this;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public LiveUserComment setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public Long getId() {
        return id;
    }

    public LiveUserComment setId(Long id) {
        this.id = id;
        return this;
    }

    @JsonProperty("isPlatformB")
    public boolean isPlatformB() {
        return isPlatformB;
    }

    public LiveUserComment setPlatformB(boolean isPlatformB) {
        this.isPlatformB = isPlatformB;
        return this;
    }

    public Long getLiveId() {
        return liveId;
    }

    public LiveUserComment setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public Long getLiveUserId() {
        return liveUserId;
    }

    public LiveUserComment setLiveUserId(Long liveUserId) {
        this.liveUserId = liveUserId;
        return this;
    }

    public Long getMsgId() {
        return msgId;
    }

    public LiveUserComment setMsgId(Long msgId) {
        this.msgId = msgId;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveUserComment setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getSendOpenId() {
        return sendOpenId;
    }

    public LiveUserComment setSendOpenId(Long sendOpenId) {
        this.sendOpenId = sendOpenId;
        return this;
    }

    public Integer getSendType() {
        return sendType;
    }

    public LiveUserComment setSendType(Integer sendType) {
        this.sendType = sendType;
        return this;
    }

    public String getSendUserForbid() {
        return sendUserForbid;
    }

    public LiveUserComment setSendUserForbid(String sendUserForbid) {
        this.sendUserForbid = sendUserForbid;
        return this;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public LiveUserComment setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
        return this;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public LiveUserComment setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
        return this;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public LiveUserComment setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
        return this;
    }
}
