/*
 * Holds one chat conversation on top of BaseConversation: the other side's open id, nickname, head
 * image and platform name, a boss org id, a cmd code and the count of unread messages. Setters
 * return this for chaining and unknown JSON keys are skipped on reading.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.modle.conversation.BaseConversation;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A chat with a person (a live viewer, a customer), kept on the device. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Conversation extends BaseConversation implements Serializable {

    public Conversation() {
    }

    /**
     * Sets only openId; every other field here stays null, and unreadMsgCount stays 0.
     */
    public Conversation(Long openId) {
        this.openId = openId;
    }

    private Long bossOrgId;
    /**
     * A boxed Integer that nothing in this class reads; its codes are not defined here.
     */
    private Integer cmd;
    private String headUrl;
    private String nickname;
    private String platformName;
    private Long openId;
    /** Messages of this chat not read yet. */
    private int unreadMsgCount;

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Accepts any int, including negative values; nothing here clamps it, so code that lowers the
     * count must stop at 0 itself.
     */
    public Conversation setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public Conversation setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public Integer getCmd() {
        return cmd;
    }

    public Conversation setCmd(Integer cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Conversation setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public Conversation setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public Conversation setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public Long getOpenId() {
        return openId;
    }

    public Conversation setOpenId(Long openId) {
        this.openId = openId;
        return this;
    }
}
