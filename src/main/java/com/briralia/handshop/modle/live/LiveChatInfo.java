package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveChatInfo implements Serializable {

    private String atNickName;
    private String content;
    private String nickName;
    private Integer notifyType;
    private Long userId;

    public String getAtNickName() {
        return atNickName;
    }

    public LiveChatInfo setAtNickName(String atNickName) {
        this.atNickName = atNickName;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LiveChatInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public LiveChatInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Integer getNotifyType() {
        return notifyType;
    }

    public LiveChatInfo setNotifyType(Integer notifyType) {
        this.notifyType = notifyType;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public LiveChatInfo setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
}
