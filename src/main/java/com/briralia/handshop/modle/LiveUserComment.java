/*
 * A comment in a live as the server sends it: sender details, content, relative time, mention
 * data, nested replies, and the live and shop it belongs to. toLiveChat builds a LiveChatInfo for
 * the chat list from seven of these values and leaves out the rest, such as headUrl, msgId and the
 * replies. It is read from JSON with unknown keys ignored, and the setters chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briralia.handshop.modle.live.LiveChatInfo;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUserComment implements Serializable {

    private String fromUnionId;
    private String headUrl;
    private String id;
    private String content;
    /** Milliseconds from the live's start to this comment. */
    private long relativeTime;
    /** 31: a message that @-mentions someone. */
    private Integer notifyType;
    /**
     * Nickname of the user mentioned when notifyType is 31; it is passed on to the chat line
     * unchanged.
     */
    private String atNickName;
    /** The replies to this comment. */
    private List<LiveUserComment> listComment;
    private boolean isPlatformB;
    private Long liveId;
    private String liveUserId;
    private String msgId;
    private Long orgId;
    /**
     * A Long id, while fromUnionId and liveUserId are Strings; each is its own field and none is
     * derived from another.
     */
    private Long sendOpenId;
    private Integer sendType;
    private String sendUserForbid;
    private Long sendUserId;
    private String sendUserName;
    private Integer sourceType;

    public String getFromUnionId() {
        return fromUnionId;
    }

    public LiveUserComment setFromUnionId(String fromUnionId) {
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

    public String getContent() {
        return content;
    }

    public LiveUserComment setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Primitive, so a comment sent without relativeTime reads 0, the live's start.
     */
    public long getRelativeTime() {
        return relativeTime;
    }

    public LiveUserComment setRelativeTime(long relativeTime) {
        this.relativeTime = relativeTime;
        return this;
    }

    public Integer getNotifyType() {
        return notifyType;
    }

    public LiveUserComment setNotifyType(Integer notifyType) {
        this.notifyType = notifyType;
        return this;
    }

    public String getAtNickName() {
        return atNickName;
    }

    public LiveUserComment setAtNickName(String atNickName) {
        this.atNickName = atNickName;
        return this;
    }

    /**
     * Null when the JSON has no replies. Each reply is itself a LiveUserComment and can hold
     * replies of its own.
     */
    public List<LiveUserComment> getListComment() {
        return listComment;
    }

    public LiveUserComment setListComment(List<LiveUserComment> listComment) {
        this.listComment = listComment;
        return this;
    }

    /** This comment as a line of the live chat; null when it has no content. */
    public LiveChatInfo toLiveChat() {
        // A comment without content has nothing to show, so the method returns null, and callers
        // that map a list must drop the null results.
        if (content == null) {
            return null;
        }
        // The chained calls depend on each LiveChatInfo setter returning the LiveChatInfo. The
        // conditional turns sendUserId 1024 into "1024", and keeps a null id as null instead of
        // letting String.valueOf produce "null".
        return new LiveChatInfo().setContent(content).setNickName(sendUserName)
                .setUserId(sendUserId == null ? null : String.valueOf(sendUserId))
                .setNotifyType(notifyType).setAtNickName(atNickName).setLiveId(liveId).setOrgId(orgId);
    }

    public String getId() {
        return id;
    }

    public LiveUserComment setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the JSON key "isPlatformB" instead of Jackson's default "platformB".
     */
    @JsonProperty("isPlatformB")
    public boolean isPlatformB() {
        return isPlatformB;
    }

    public LiveUserComment setPlatformB(boolean isPlatformB) {
        this.isPlatformB = isPlatformB;
        return this;
    }

    /**
     * Copied into the chat line by toLiveChat, along with orgId.
     */
    public Long getLiveId() {
        return liveId;
    }

    public LiveUserComment setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public String getLiveUserId() {
        return liveUserId;
    }

    public LiveUserComment setLiveUserId(String liveUserId) {
        this.liveUserId = liveUserId;
        return this;
    }

    public String getMsgId() {
        return msgId;
    }

    public LiveUserComment setMsgId(String msgId) {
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
