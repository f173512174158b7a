/*
 * A live-room chat message as read from or written to JSON, carrying the sender, the text, an
 * optional @-target, the live and org ids, a source type and a notification type. from() turns a
 * raw message string into one: it parses the string when it looks like a JSON object and otherwise
 * wraps it as plain content. chatType never goes to or comes from JSON and starts as NOR.
 */
package com.briralia.handshop.modle.live;

import com.briralia.handshop.utils.JacksonUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveChatInfo implements Serializable {

    private String atNickName;
    private String content;
    private String nickName;
    private Integer notifyType;
    private String userId;
    private Long liveId;
    private Long orgId;
    private Integer sourceType;
    private String toUserId;
    /**
     * Kept out of JSON, so a parsed message starts as NOR and any other type has to be set locally
     * after reading.
     */
    @JsonIgnore
    private ChatType chatType = ChatType.NOR;

    /** Where a chat line comes from. */
    public enum ChatType {
        NOR
    }

    /**
     * Returns a fresh empty message with chatType NOR, ready for chained setters.
     */
    public static LiveChatInfo newInstance() {
        return new LiveChatInfo();
    }

    /** A chat line from a message's text: its fields when it is the JSON of one, else the text as its content. */
    public static LiveChatInfo from(String content) {
        LiveChatInfo info = null;
        // Only text whose first non-blank character is { is tried as JSON; e.g. "hi" skips parsing
        // and becomes a message whose content is "hi".
        if (content != null && content.trim().startsWith("{")) {
            info = JacksonUtil.readValue(content, LiveChatInfo.class);
        }
        // When parsing gives null, the raw text is kept as content instead; a null input gives a
        // message with null content and every other field unset.
        return info != null ? info : new LiveChatInfo().setContent(content);
    }

    public ChatType getChatType() {
        return chatType;
    }

    public LiveChatInfo setChatType(ChatType chatType) {
        this.chatType = chatType;
        return this;
    }

    public Long getLiveId() {
        return liveId;
    }

    public LiveChatInfo setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveChatInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public LiveChatInfo setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public String getToUserId() {
        return toUserId;
    }

    public LiveChatInfo setToUserId(String toUserId) {
        this.toUserId = toUserId;
        return this;
    }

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

    public String getUserId() {
        return userId;
    }

    public LiveChatInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
